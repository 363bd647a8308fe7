/*
 * Spaces the items of a grid with five per row: every item except the first of a row gets a left
 * gap, and every item below the first row gets a top gap, both using the constructor's dp value.
 */
package app.ui.list;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingDecoration(int spacing) {
        super();
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@androidx.annotation.NonNull Rect outRect, @androidx.annotation.NonNull View view, @androidx.annotation.NonNull RecyclerView parent, @androidx.annotation.NonNull RecyclerView.State state) {
        // For example, position 7 gives 7 % 5 = 2, so it gets a left gap, and 7 >= 5 adds a top
        // gap; position 5 gets only the top gap.
        if (parent.getChildAdapterPosition(view) % 5 == 0) {
            outRect.left = 0;
        } else {
            outRect.left = DensityUtils.dpToPx(spacing);
        }
        if (parent.getChildAdapterPosition(view) >= 5) {
            outRect.top = DensityUtils.dpToPx(spacing);
        } else {
            outRect.top = 0;
        }
    }
}

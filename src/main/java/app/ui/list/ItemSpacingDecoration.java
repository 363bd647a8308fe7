/*
 * Gives every list item 7.5dp of margin on the left and right and 15dp below, with none above, so
 * two side-by-side items end up 15dp apart, the same as the gap below them.
 */
package app.ui.list;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@androidx.annotation.NonNull Rect outRect, @androidx.annotation.NonNull View view, @androidx.annotation.NonNull RecyclerView parent, @androidx.annotation.NonNull RecyclerView.State state) {
        outRect.left = DensityUtils.dpToPx(7.5f);
        outRect.right = DensityUtils.dpToPx(7.5f);
        outRect.top = 0;
        outRect.bottom = DensityUtils.dpToPx(15);

    }
}

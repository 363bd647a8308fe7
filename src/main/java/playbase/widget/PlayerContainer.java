/*
 * Lays out a player as two full-size layers, a render layer below a cover layer, and keeps the
 * cover layer's children sorted by cover level. Each cover view's level is stored in a map when
 * the view is added. A new cover is inserted before the first child with a higher level, and
 * FrameLayout draws later children on top, so higher levels show above lower ones.
 */
package playbase.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import playbase.receiver.BaseCover;

/**
 * The view a player puts into the page: the render view at the bottom, the covers above it,
 * ordered by their level (higher levels on top).
 */
public class PlayerContainer extends FrameLayout {

    private final FrameLayout renderLayer;
    private final FrameLayout coverLayer;
    private final java.util.Map<View, Integer> coverLevels = new java.util.HashMap<>();

    public PlayerContainer(Context context) {
        super(context);
        renderLayer = new FrameLayout(context);
        coverLayer = new FrameLayout(context);
        addView(renderLayer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(coverLayer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setRenderView(View renderView) {
        renderLayer.removeAllViews();
        if (renderView != null) {
            // A view can have only one parent, so it is removed from any earlier container before
            // it is added here.
            detachFromParent(renderView);
            renderLayer.addView(renderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
        }
    }

    public void addCover(BaseCover cover) {
        View view = cover == null ? null : cover.getView();
        // A cover already in this layer is ignored, so adding it twice keeps one copy at its first
        // position.
        if (view == null || view.getParent() == coverLayer) {
            return;
        }
        detachFromParent(view);
        int level = cover.getCoverLevel();
        int index = coverLayer.getChildCount();
        // Equal levels stay in the order they were added, the newest on top. For example, with
        // children at levels 0, 0 and 64, a cover at level 32 goes to index 2, between them.
        for (int i = 0; i < coverLayer.getChildCount(); i++) {
            Integer other = coverLevels.get(coverLayer.getChildAt(i));
            if (other != null && other > level) {
                index = i;
                break;
            }
        }
        coverLevels.put(view, level);
        coverLayer.addView(view, index, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeCover(BaseCover cover) {
        View view = cover == null ? null : cover.getView();
        if (view != null && view.getParent() == coverLayer) {
            coverLayer.removeView(view);
        }
        // The level entry is dropped even when the view was no longer in this layer.
        coverLevels.remove(view);
    }

    public void removeAllCovers() {
        coverLayer.removeAllViews();
        coverLevels.clear();
    }

    private static void detachFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}

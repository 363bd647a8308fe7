/*
 * Gives a receiver a view that is built once in the constructor, reports when that view is
 * attached to or detached from a window, and has an integer stacking level that PlayerContainer
 * uses to order covers. A cover without a view is allowed: the view calls then do nothing or
 * return null, and the attach hooks never fire.
 */
package playbase.receiver;

import android.content.Context;
import android.view.View;

/**
 * A receiver with a view that the player shows over the video. Covers are stacked by level:
 * levelOf(0) lowest, levelOf(2) highest.
 */
public abstract class BaseCover extends BaseReceiver {

    /**
     * levelOf multiplies by this step, so levels 0, 1 and 2 become 0, 32 and 64.
     */
    private static final int LEVEL_STEP = 32;

    private final View view;

    public BaseCover(Context context) {
        super(context);
        // createView runs inside this constructor, before any subclass field initializer, so it
        // can only use the context and state that superclasses have set.
        view = createView(context);
        if (view != null) {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    onCoverAttached();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    onCoverDetached();
                }
            });
        }
    }

    /**
     * Builds the cover's view; called once, from the constructor. May return null for a cover
     * without a view.
     */
    public abstract View createView(Context context);

    public View getView() {
        return view;
    }

    public final <T extends View> T findViewById(int id) {
        return view == null ? null : view.<T>findViewById(id);
    }

    public void setCoverVisibility(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * A cover that does not override this sits lowest; an override returning levelOf(1) or
     * levelOf(2) is drawn above it.
     */
    public int getCoverLevel() {
        return levelOf(0);
    }

    /**
     * Level 0 is low, 1 medium and 2 high.
     */
    protected int levelOf(int level) {
        return level * LEVEL_STEP;
    }

    /**
     * The cover's view has been attached to a window (the player container is on screen).
     */
    public void onCoverAttached() {
    }

    public void onCoverDetached() {
    }
}

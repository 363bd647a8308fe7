/*
 * Loads a URL into an ImageView through Glide. Two methods use the plain into(ImageView) path, one
 * of them with a placeholder. The other two supply an ImageViewTarget that sets the drawable and
 * makes the background transparent, and one of those also fixes the decoded size.
 */
package app.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;

public class ImageLoader {

    public static void loadTransparentBackground(ImageView ivGif, String url) {
        // Passing the view to Glide.with ties the request to the lifecycle of the screen that
        // contains the view.
        Glide.with(ivGif)
                .load(url)
                .into(new ImageViewTarget<Drawable>(ivGif) {
                    @Override
                    public void setResource(@Nullable Drawable resource) {
                        // A null resource, as when a load is cleared, leaves the current image and
                        // background untouched.
                        if (resource != null) {
                            view.setImageDrawable(resource);
                            // An alpha of 00 makes this colour fully transparent, so any
                            // background the view had is hidden once the image arrives.
                            view.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                        }
                    }
                });
    }

    public static void loadWithPlaceholder(ImageView iv, String url, int placeHolderRes) {
        // The placeholder shows until the load completes, and this request is bound to the view's
        // Context rather than to the view itself.
        Glide.with(iv.getContext())
                .load(url)
                .placeholder(placeHolderRes)
                .into(iv);
    }

    public static void loadResized(ImageView iv, String url, int resizeWidth, int resizeHeight) {
        // override makes Glide decode at this width and height in pixels instead of the view's
        // measured size.
        Glide.with(iv)
                .load(url).override(resizeWidth, resizeHeight)
                .into(new ImageViewTarget<Drawable>(iv) {
                    @Override
                    public void setResource(@Nullable Drawable resource) {
                        if (resource != null) {
                            view.setImageDrawable(resource);
                            view.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                        }
                    }
                });
    }

    public static void load(ImageView iv, String url) {
        Glide.with(iv.getContext())
                .load(url).into(iv);
    }

}

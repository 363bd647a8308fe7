/*
 * Thin wrappers that start a Glide load of a URL or path string into an ImageView and swallow any
 * Throwable the request throws. loadImage only fires the request and does not report back.
 * loadImageWithListener reports the outcome through OnLoadListener. It calls onLoadFailed for bad
 * arguments, a thrown error or Glide's own failure, and onResourceReady on success.
 */
package com.lanlelin.picker.select;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class GlideLoadUtils {

    public interface OnLoadListener {
        void onLoadFailed();

        void onResourceReady();
    }

    /**
     * A null context or view, or an empty url, starts nothing; options are applied as given.
     */
    public static void loadImage(Context context, String url, RequestOptions options, final ImageView imageView) {
        if (context == null || TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        try {
            Glide.with(context).load(url).apply(options).into(imageView);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    public static void loadImageWithListener(Context context, String url, RequestOptions options, final ImageView imageView, @Nullable final OnLoadListener onLoadListener) {
        if (context == null || TextUtils.isEmpty(url) || imageView == null) {
            if (onLoadListener != null) {
                onLoadListener.onLoadFailed();
            }
            return;
        }
        try {
            RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                    .load(url);
            // Null options leave Glide's defaults in place instead of being passed to apply.
            if (options != null) {
                requestBuilder = requestBuilder.apply(options);
            }
            requestBuilder.listener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (onLoadListener != null) {
                        onLoadListener.onLoadFailed();
                    }
                    // Returning false lets Glide still show the error drawable on the target; the
                    // listener only observes.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (onLoadListener != null) {
                        onLoadListener.onResourceReady();
                    }
                    // Returning false lets Glide set the drawable on the view as usual.
                    return false;
                }

            }).into(imageView);
        } catch (Throwable t) {
            if (onLoadListener != null) {
                onLoadListener.onLoadFailed();
            }
            t.printStackTrace();
        }
    }
}

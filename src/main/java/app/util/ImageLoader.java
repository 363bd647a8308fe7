package app.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

public class ImageLoader {

    public static void loadTransparentBackground(ImageView ivGif, String url) {
        Glide.E(ivGif)
                .i(url)
                .h1(new d.f.a.p.g.j_2<Drawable>(ivGif) {
                    @Override
                    public void k(@Nullable Drawable ivGif) {
                        if (ivGif != null) {
                            b.setImageDrawable(ivGif);
                            // #00000000 has zero alpha, which makes the background fully
                            // transparent behind the image.
                            b.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                        }
                    }
                });
    }

    public static void loadWithPlaceholder(ImageView iv, String url, int placeHolderRes) {
        Glide.D(iv.getContext())
                .i(url)
                .w0(placeHolderRes)
                .k1(iv);
    }

    public static void loadResized(ImageView iv, String url, int resizeWidth, int resizeHeight) {
        Glide.E(iv)
                .i(url).v0(resizeWidth, resizeHeight)
                .h1(new d.f.a.p.g.j_2<Drawable>(iv) {
                    @Override
                    public void k(@Nullable Drawable resource) {
                        // When no drawable arrives, nothing is set and the view keeps its previous
                        // content.
                        if (resource != null) {
                            b.setImageDrawable(resource);
                            b.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                        }
                    }
                });
    }

    public static void load(ImageView iv, String url) {
        Glide.D(iv.getContext())
                .i(url).k1(iv);
    }

}

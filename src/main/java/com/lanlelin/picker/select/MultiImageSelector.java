/*
 * Entry point for the image picker: a lazily created singleton whose setters write to a separate
 * builder instance. Because of this, reset() must be called before any setter or start, since they
 * all dereference builder. start checks the read-images permission, requesting it if missing, and
 * launches ImageSelectActivity with an Intent built from the builder's fields. The activity's
 * commit button calls notifyResult on the singleton, which passes the picks to the builder's
 * callback and drops the builder. loadImage is a static helper that shows an item's path with the
 * picker's placeholder.
 */
package com.lanlelin.picker.select;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.lanlelin.picker.R;

import lib.kit.core.ContextHolder;
import lib.permission.core.PermissionRequester;
import lib.permission.core.callback.PermissionCallback;
import app.support.permission.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class MultiImageSelector {

    public interface OnSelectCallback {
        void onResult(List<ImageItem> items);
    }

    /**
     * The permission that reads the gallery: READ_MEDIA_IMAGES from Android 13, where
     * READ_EXTERNAL_STORAGE is no longer granted to apps targeting it.
     */
    private static final String READ_IMAGES_PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * These fields are only read on the builder instance, never on the singleton itself.
     */
    private boolean showCamera = false;
    private int maxCount = ImageSelectActivity.DEFAULT_MAX_COUNT;
    private int selectMode = ImageSelectActivity.MODE_MULTI;
    private ArrayList<ImageItem> selectedItems;
    private OnSelectCallback callback;
    private static volatile MultiImageSelector instance;
    /**
     * Null until reset and again after notifyResult, when the setters would fail.
     */
    private MultiImageSelector builder;

    private MultiImageSelector() {

    }

    /**
     * Must run while builder is set; it reads every option from it.
     */
    private Intent buildIntent(Context context) {
        Intent intent = new Intent(context, ImageSelectActivity.class);
        intent.putExtra(ImageSelectActivity.EXTRA_SHOW_CAMERA, builder.showCamera);
        intent.putExtra(ImageSelectActivity.EXTRA_MAX_SELECT_COUNT, builder.maxCount);
        // Without an origin list the activity starts with nothing selected.
        if (builder.selectedItems != null) {
            intent.putExtra(ImageSelectActivity.EXTRA_ORIGIN_LIST, builder.selectedItems);
        }
        // Needed because the context from ContextHolder need not be an Activity, and starting an
        // activity from another context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ImageSelectActivity.EXTRA_SELECT_COUNT_MODE, builder.selectMode);
        return intent;
    }

    public static void loadImage(ImageView iv, ImageItem imageItem) {
        int defaultErrorId = R.drawable.cys_select_image_default_error;
        RequestOptions options = RequestOptions.placeholderOf(defaultErrorId)
                .error(defaultErrorId);
        // With no held context nothing is loaded.
        if (ContextHolder.getContext() != null) {
            GlideLoadUtils.loadImage(ContextHolder.getContext(), imageItem.getPath(), options, iv);
        }
    }

    public static MultiImageSelector getInstance() {
        // Double-checked locking: volatile on instance ensures other threads see a fully built
        // object after the unsynchronized first check.
        if (instance == null) {
            synchronized (MultiImageSelector.class) {
                if (instance == null) {
                    instance = new MultiImageSelector();
                }
            }
        }
        return instance;
    }

    public MultiImageSelector setMaxCount(int count) {
        builder.maxCount = count;
        return this;
    }

    public MultiImageSelector reset() {
        // Each reset starts a fresh set of defaults: no camera, multi mode, limit 4, no origin
        // list or callback.
        builder = new MultiImageSelector();
        return this;
    }

    @SuppressWarnings("unused")
    public MultiImageSelector setMultiMode() {
        builder.selectMode = ImageSelectActivity.MODE_MULTI;
        return this;
    }

    /**
     * Only non-empty results reach the callback of the current builder. The answered request is
     * dropped first, so its callback and origin list are not held afterwards. A reset while a
     * picker is open drops that picker's callback.
     */
    public void notifyResult(List<ImageItem> result) {
        if (result == null || result.isEmpty()) {
            return;
        }
        if (builder != null) {
            OnSelectCallback callback = builder.callback;
            builder = null;
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }

    public MultiImageSelector setOriginList(ArrayList<ImageItem> selectedItems) {
        builder.selectedItems = selectedItems;
        return this;
    }

    public MultiImageSelector setCallback(OnSelectCallback callback) {
        builder.callback = callback;
        return this;
    }

    public MultiImageSelector setShowCamera(boolean showCamera) {
        builder.showCamera = showCamera;
        return this;
    }

    @SuppressWarnings("unused")
    public MultiImageSelector setSingleMode() {
        builder.selectMode = ImageSelectActivity.MODE_SINGLE;
        return this;
    }

    public void start() {
        // Without a held context the request is silently dropped.
        if (ContextHolder.getContext() != null) {
            if (PermissionChecker.hasPermission(ContextHolder.getContext(), READ_IMAGES_PERMISSION)) {
                ContextHolder.getContext().startActivity(buildIntent(ContextHolder.getContext()));
            } else {
                PermissionRequester.with(ContextHolder.getContext(), READ_IMAGES_PERMISSION)
                        .request(new PermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions) {
                                // The context is read again when permission arrives instead of
                                // being captured earlier.
                                Context ctx = ContextHolder.getContext();
                                ctx.startActivity(buildIntent(ctx));
                            }

                            @Override
                            public void onDenied(List<String> permissions, List<String> fixPermissions) {
                                // On denial a short toast asks for storage permission and nothing
                                // is launched.
                                Toast.makeText(ContextHolder.getContext(), "开启存储权限才能上传图片~", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }


}

/*
 * Grid screen that lists the device's JPEG and PNG images and lets the user pick one, or up to
 * maxCount of them. parseIntent reads the options and builds the ImageGridAdapter, and setUpViews
 * wires the grid and the back, commit and preview controls. performDataRequest starts a
 * CursorLoader over MediaStore whose rows become ImageItems for the adapter. Taps arrive through
 * onImageItemClick after the adapter has updated its own selection; selectItem mirrors the change
 * in this activity's selectedItems, which feeds the commit label, the preview paths and the
 * result. Multi mode hands the result to MultiImageSelector on commit, and single mode finishes
 * with setResult on the first tap.
 */
package com.lanlelin.picker.select;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.lanlelin.container.activity.CysBaseKitActivity;
import com.lanlelin.picker.R;

import lib.kit.core.utils.StatusBarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImageSelectActivity extends CysBaseKitActivity implements ImageGridAdapter.ImageItemClickListener {

    public static final int MODE_SINGLE = 0;

    public static final int MODE_MULTI = 1;
    private static final int LOADER_ALL = 0;
    /**
     * Also the default limit of the adapter and of MultiImageSelector.
     */
    public static final int DEFAULT_MAX_COUNT = 4;

    /**
     * 是否显示相机，缺省值：false
     */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    /**
     * 选择模式：MODE_SINGLE or MODE_MULTI
     */
    public static final String EXTRA_SELECT_COUNT_MODE = "select_count_mode";
    /**
     * 最大选择数，缺省值：4
     */
    public static final String EXTRA_MAX_SELECT_COUNT = "max_select_count";
    /**
     * 原始选择列表
     */
    public static final String EXTRA_ORIGIN_LIST = "origin_list";
    /**
     * 选择结果，返回选中的图片列表
     */
    public static final String EXTRA_SELECT_RESULT = "select_result";

    /**
     * Kept apart from the adapter's own selected list; both start from the origin list and are
     * toggled on each tap.
     */
    private ArrayList<ImageItem> selectedItems = new ArrayList<>();
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private boolean showCamera = false;
    private int selectMode = MODE_MULTI;
    private int maxCount = DEFAULT_MAX_COUNT;
    private GridView gridView;
    private ImageGridAdapter adapter;
    private TextView commitButton;
    private TextView previewText;

    /**
     * getString gives the format and maxCount fills it, e.g. 4.
     */
    @Override
    public void onExceedMaxCount() {
        showToast(String.format(Locale.getDefault(), getString(R.string.picker_select_tips_text), maxCount));
    }

    @Override
    public void onHandleArguments(@NonNull Bundle arguments) {
        parseIntent();
    }

    public class PreviewClickListener implements View.OnClickListener {
        private Context context;
        private List<String> paths;
        private int position;

        public PreviewClickListener(Context context, List<String> paths, int position) {
            this.paths = paths;
            this.position = position;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            if (paths != null) {
                int size = paths.size();
                return;
            }
        }

    }

    /**
     * The adapter is created here, so this must run before setUpViews attaches it to the grid.
     */
    private void parseIntent() {
        Intent intent = this.getIntent();
        ArrayList<ImageItem> list = null;
        if (intent != null) {
            // Defaults when an extra is absent: no camera, multi mode, limit 4.
            showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false);
            selectMode = intent.getIntExtra(EXTRA_SELECT_COUNT_MODE, MODE_MULTI);
            maxCount = intent.getIntExtra(EXTRA_MAX_SELECT_COUNT, DEFAULT_MAX_COUNT);
            list = intent.getParcelableArrayListExtra(EXTRA_ORIGIN_LIST);
        }
        // The column argument is not kept by the adapter.
        adapter = new ImageGridAdapter(this, showCamera, 3);
        adapter.setItemClickListener(this);
        adapter.setMaxCount(maxCount);
        // Single mode hides check marks, so a tap selects and leaves at once.
        adapter.setSelectable(selectMode == MODE_MULTI);
        if (list != null && list.size() > 0) {
            selectedItems.clear();
            selectedItems.addAll(list);
            // The adapter copies the list, so the two selections are separate lists with equal
            // contents.
            adapter.setSelectedItems(list);
        }
    }

    private void setUpViews() {
        commitButton = findViewById(R.id.feedback_select_image_commit);
        previewText = findViewById(R.id.feedback_preview_text);
        gridView = findViewById(R.id.feedback_select_image_grid_view);
        gridView.setAdapter(adapter);

        findViewById(R.id.feedback_select_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only multi mode shows commit and preview controls; updateCommitButton sets the label
        // before the button is shown.
        if (selectMode == MODE_MULTI) {
            updateCommitButton();
            commitButton.setVisibility(View.VISIBLE);
            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the singleton's callback instead of setResult; notifyResult
                    // ignores an empty list, and the button is disabled at zero anyway.
                    MultiImageSelector.getInstance().notifyResult(selectedItems);
                    finish();
                }
            });
            previewText.setVisibility(View.VISIBLE);
            updatePreviewState();
            if (selectedPaths == null) {
                previewText.setEnabled(false);
            } else {
                // Passes the live selectedPaths list, not a snapshot.
                previewText.setOnClickListener(new PreviewClickListener(this, selectedPaths, 0));
            }
        } else {
            commitButton.setVisibility(View.GONE);
            previewText.setVisibility(View.GONE);
        }
    }

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        // Column indices used below: 0 path, 1 display name, 2 date added, 3 MIME type, 4 size, 5
        // id.
        private final String[] IMAGE_PROJECTION = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media._ID};

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            CursorLoader cursorLoader = null;
            if (id == LOADER_ALL) {
                try {
                    // Rows with size above zero and type image/jpeg or image/png, newest first by
                    // date added.
                    cursorLoader = new CursorLoader(ImageSelectActivity.this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, IMAGE_PROJECTION[4] + ">0 AND (" + IMAGE_PROJECTION[3] + "=? OR " + IMAGE_PROJECTION[3] + "=?) ", new String[]{"image/jpeg", "image/png"}, IMAGE_PROJECTION[2] + " DESC");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Null for any id but LOADER_ALL, or if construction threw.
            return cursorLoader;
        }

        private boolean isValidFile(String path) {
            return !TextUtils.isEmpty(path) && new File(path).exists();
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
            // A null or empty cursor leaves the adapter's current items in place.
            if (data != null && data.getCount() > 0) {
                List<ImageItem> items = new ArrayList<>();
                data.moveToFirst();
                do {
                    String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                    String name = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                    long dateTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                    // Rows whose file no longer exists on disk or which lack a name are dropped.
                    if (isValidFile(path) && !TextUtils.isEmpty(name)) {
                        // The date-added value is stored in the item's size field, and the id
                        // stays null.
                        items.add(new ImageItem(path, name, dateTime, null));
                    }
                } while (data.moveToNext());
                adapter.setItems(items);
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        }
    };

    private void initImageLoader() {
        // initLoader reuses an existing loader with this id instead of starting a new query.
        getSupportLoaderManager().initLoader(LOADER_ALL, null, loaderCallbacks);
    }

    /**
     * Multi mode toggles membership. Single mode finishes at once with RESULT_OK and the tapped
     * item alone under EXTRA_SELECT_RESULT.
     */
    private void selectItem(ImageItem item) {
        if (item == null) {
            return;
        }
        if (selectMode == MODE_MULTI) {
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
            } else {
                selectedItems.add(item);
            }
        } else if (selectMode == MODE_SINGLE) {
            selectedItems.clear();
            selectedItems.add(item);
            Intent intent = new Intent();
            // Single mode returns the pick to the caller through the activity result.
            intent.putParcelableArrayListExtra(EXTRA_SELECT_RESULT, selectedItems);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void openCamera() {
    }

    private void buildSelectedPaths() {
        if (selectedItems != null) {
            selectedPaths.clear();
            for (ImageItem selectedItem : selectedItems) {
                String path = selectedItem.getPath();
                if (!TextUtils.isEmpty(path)) {
                    selectedPaths.add(Uri.fromFile(new File(path)).toString());
                }
            }
        }
    }

    private void updatePreviewState() {
        if (selectedItems != null && selectedItems.size() > 0) {
            previewText.setEnabled(true);
            // Paths are only rebuilt while something is selected, so after the last item is
            // removed the list keeps its old entries and the preview is just disabled.
            buildSelectedPaths();
        } else {
            previewText.setEnabled(false);
        }
    }

    /**
     * With 2 of 4 chosen the label is the string resource formatted with 2 and 4; zero disables
     * the button.
     */
    private void updateCommitButton() {
        if (selectMode == MODE_SINGLE) {
            return;
        }
        String commitTextFormat = getString(R.string.picker_image_picker_commit_text);
        if (selectedItems != null) {
            int selectedCount = selectedItems.size();
            commitButton.setText(String.format(Locale.getDefault(), commitTextFormat, selectedCount, maxCount));
            if (selectedCount == 0) {
                commitButton.setEnabled(false);
            } else {
                commitButton.setEnabled(true);
            }
        } else {
            commitButton.setText(String.format(Locale.getDefault(), commitTextFormat, 0, maxCount));
            commitButton.setEnabled(false);
        }
    }

    @Override
    public void initViews() {
        setUpViews();
    }

    @SuppressWarnings("WeakerAccess")
    public void showToast(String text) {
        showToastDelayed(text, 0);
    }

    @SuppressWarnings("WeakerAccess")
    public void showToastDelayed(final String text, long delayTime) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (delayTime > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ImageSelectActivity.this, text, Toast.LENGTH_SHORT).show();
                }
            }, delayTime);
        } else {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void performDataRequest() {
        initImageLoader();
    }

    @Override
    public int provideContentView() {
        return R.layout.cys_activity_feedback_image_select;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setupStatusBarView(findViewById(R.id.cys_status_bar));
        StatusBarUtils.setStatusBarMode(this, true);
    }

    @Override
    public void onImageItemClick(int position, ImageItem item) {
        // Positions count the camera tile, so position 0 opens the camera only while that tile is
        // shown.
        if (adapter.isShowCamera()) {
            if (position == 0) {
                openCamera();
                return;
            } else {
                selectItem(item);
                updateCommitButton();
                updatePreviewState();
                return;
            }
        }
        selectItem(item);
        updateCommitButton();
        updatePreviewState();
    }

}

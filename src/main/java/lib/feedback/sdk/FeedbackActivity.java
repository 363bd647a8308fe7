/*
 * Builds the feedback form from FeedbackConfig in onCreate and keeps the picked images in one
 * list, which showImages turns into the adapter's rows. On submit the text is checked, each image
 * is read and Base64-encoded on an io thread, and everything is posted through the API client's
 * IFeedbackService, with the answer handled on the main thread. The single Disposable ties that
 * request to this screen and is disposed in onDestroy. The user id and extra arrive as intent
 * extras set by FeedbackSdk.open.
 */
package lib.feedback.sdk;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlelin.ixlero.adapter.ImgPickerAdapter;
import com.lanlelin.picker.select.ImageItem;
import com.lanlelin.picker.select.MultiImageSelector;
import com.melvetro.recipe.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.data.api.ApiConfig;
import app.net.ApiClient;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okio.BufferedSource;
import okio.Okio;

/**
 * The feedback screen: a text, up to the configured count of images picked through
 * MultiImageSelector, an optional contact and a submit button. Submit posts them through
 * IFeedbackService; on success it says thanks and closes, on failure it says so and stays, with
 * the text kept.
 */
public class FeedbackActivity extends AppCompatActivity {
    /**
     * Intent keys filled by FeedbackSdk.open; a missing value reads as null and is sent as "".
     */
    static final String EXTRA_USER_ID = "feedback_user_id";
    static final String EXTRA_EXTRA = "feedback_extra";

    private EditText contentEdit;
    private EditText contactEdit;
    private TextView submitButton;
    /**
     * The running submit request, kept so onDestroy can dispose it; null until the first submit.
     */
    private Disposable submitting;
    /**
     * Holds picked images only, never the add slot, and showImages derives the adapter's rows from
     * it, so every change here must be followed by showImages.
     */
    private final List<ImageItem> images = new ArrayList<>();
    private ImgPickerAdapter imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, otherwise the views
        // are inflated with the manifest theme.
        FeedbackConfig config = FeedbackConfig.getInstance();
        if (config.getThemeRes() != 0) {
            setTheme(config.getThemeRes());
        }
        super.onCreate(savedInstanceState);
        // The light-status-bar flag exists from Android 6 on; older versions keep their default
        // icons.
        if (config.isStatusBarDarkFont() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.feedback_activity);

        findViewById(R.id.feedback_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentEdit = findViewById(R.id.feedback_content);
        contactEdit = findViewById(R.id.feedback_contact);
        // A maximum of 0 or less hides the whole image row.
        findViewById(R.id.feedback_image_group).setVisibility(config.getMaxImageCount() > 0 ? View.VISIBLE : View.GONE);
        showHint(findViewById(R.id.feedback_image_hint), config.getImageHintRes(), config.getImageHint());
        RecyclerView imageList = findViewById(R.id.feedback_images);
        imageList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        imageAdapter = new ImgPickerAdapter(this);
        // Any row click opens the picker, also a click on an already picked image. onClose removes
        // by position; the add slot is always last, so a picked image's row position equals its
        // index in images.
        imageAdapter.setItemClickListener(new ImgPickerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                pickImages();
            }

            @Override
            public void onClose(int pos) {
                images.remove(pos);
                showImages();
            }
        });
        imageList.setAdapter(imageAdapter);
        // Fills the first rows; with a maximum of 3 and nothing picked, that is the add slot
        // alone.
        showImages();
        View contactGroup = findViewById(R.id.feedback_contact_group);
        contactGroup.setVisibility(config.isShowContact() ? View.VISIBLE : View.GONE);
        showHint(findViewById(R.id.feedback_contact_hint), config.getContactHintRes(), config.getContactHint());
        // A null or empty placeholder keeps the layout's own hint.
        if (!TextUtils.isEmpty(config.getContactPlaceholder())) {
            contactEdit.setHint(config.getContactPlaceholder());
        }
        submitButton = findViewById(R.id.feedback_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /** A hint's string resource (non-zero) wins over its text; with neither the layout's text stays. */
    private static void showHint(TextView view, int hintRes, String hint) {
        if (hintRes != 0) {
            view.setText(hintRes);
        } else if (!TextUtils.isEmpty(hint)) {
            view.setText(hint);
        }
    }

    /** The picker starts from the images already picked; its result replaces them. */
    private void pickImages() {
        // The picker gets a copy, so images itself changes only in the callback, which clears it
        // and adds the whole result.
        MultiImageSelector.getInstance().reset()
                .setOriginList(new ArrayList<>(images))
                .setMaxCount(FeedbackConfig.getInstance().getMaxImageCount())
                .setCallback(picked -> {
                    images.clear();
                    images.addAll(picked);
                    showImages();
                })
                .start();
    }

    /** The picked images, then an add slot (null) while there are fewer than the configured count. */
    private void showImages() {
        // Example with a maximum of 3: two picked images give three rows, the last being the add
        // slot (null); three picked images give three rows and no slot.
        List<ImageItem> shown = new ArrayList<>(images);
        if (shown.size() < FeedbackConfig.getInstance().getMaxImageCount()) {
            shown.add(null);
        }
        imageAdapter.setData(shown);
        imageAdapter.notifyDataSetChanged();
    }

    /** The images as a JSON array of {name, data}, data the file's bytes in Base64. */
    private static String encodeImages(List<ImageItem> picked) throws Exception {
        // Each file is read whole into memory before encoding. An empty list yields "[]", and one
        // unreadable file throws, which fails the whole submit.
        JSONArray array = new JSONArray();
        for (ImageItem image : picked) {
            try (BufferedSource source = Okio.buffer(Okio.source(new File(image.getPath())))) {
                array.put(new JSONObject().put("name", image.getName()).put("data", source.readByteString().base64()));
            }
        }
        return array.toString();
    }

    private void submit() {
        // Only trimmed text counts; blank input stops here with a toast and no request.
        String content = contentEdit.getText().toString().trim();
        if (content.isEmpty()) {
            Toast.makeText(this, R.string.feedback_empty_content, Toast.LENGTH_SHORT).show();
            return;
        }
        // With the contact field hidden, an empty contact is sent whatever the field holds.
        String contact = FeedbackConfig.getInstance().isShowContact() ? contactEdit.getText().toString().trim() : "";
        String userId = getIntent().getStringExtra(EXTRA_USER_ID);
        String extra = getIntent().getStringExtra(EXTRA_EXTRA);
        // Stays disabled while the request runs, so a second tap can't send a duplicate. Only
        // onSubmitFailed enables it again, because success closes the screen.
        submitButton.setEnabled(false);
        // A copy, so images added or removed while the request runs don't change what is sent.
        List<ImageItem> picked = new ArrayList<>(images);
        // The images are read off the main thread; a file that can't be read fails the submit
        submitting = Flowable.fromCallable(() -> encodeImages(picked))
                .flatMap(encoded -> ApiClient.getInstance().getService(IFeedbackService.class)
                        .submit(FeedbackConfig.getInstance().getAppId(), content, contact,
                                userId == null ? "" : userId, extra == null ? "" : extra, encoded))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Accepted only when a body arrived and its code equals
                    // ApiConfig.SUCCESS_CODE; any other code counts as a failure and is logged
                    // with the server's msg.
                    if (response != null && response.code == ApiConfig.SUCCESS_CODE) {
                        Toast.makeText(this, R.string.feedback_submit_success, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        FeedbackSdk.log("submit refused: " + (response == null ? null : response.msg));
                        onSubmitFailed();
                    }
                }, error -> {
                    // Encoding errors, unreadable files and network errors all end here.
                    FeedbackSdk.log("submit failed: " + error);
                    onSubmitFailed();
                });
    }

    /**
     * Re-enables submit and leaves the typed text and images as they are, so the user can retry
     * unchanged.
     */
    private void onSubmitFailed() {
        submitButton.setEnabled(true);
        Toast.makeText(this, R.string.feedback_submit_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Disposing drops a pending answer, so its toast and finish never run on the destroyed
        // activity.
        if (submitting != null) {
            submitting.dispose();
        }
        super.onDestroy();
    }
}

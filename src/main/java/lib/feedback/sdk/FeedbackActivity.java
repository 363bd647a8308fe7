package lib.feedback.sdk;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetro.recipe.R;

import app.data.api.ApiConfig;
import app.net.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The feedback screen: a text, an optional contact and a submit button. Submit posts both through
 * IFeedbackService; on success it says thanks and closes, on failure it says so and stays, with
 * the text kept.
 */
public class FeedbackActivity extends AppCompatActivity {
    static final String EXTRA_USER_ID = "feedback_user_id";
    static final String EXTRA_EXTRA = "feedback_extra";

    private EditText contentEdit;
    private EditText contactEdit;
    private TextView submitButton;
    private Disposable submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FeedbackConfig config = FeedbackConfig.getInstance();
        if (config.getThemeRes() != 0) {
            setTheme(config.getThemeRes());
        }
        super.onCreate(savedInstanceState);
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
        View contactGroup = findViewById(R.id.feedback_contact_group);
        contactGroup.setVisibility(config.isShowContact() ? View.VISIBLE : View.GONE);
        TextView contactHint = findViewById(R.id.feedback_contact_hint);
        if (config.getContactHintRes() != 0) {
            contactHint.setText(config.getContactHintRes());
        } else if (!TextUtils.isEmpty(config.getContactHint())) {
            contactHint.setText(config.getContactHint());
        }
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

    private void submit() {
        String content = contentEdit.getText().toString().trim();
        if (content.isEmpty()) {
            Toast.makeText(this, R.string.feedback_empty_content, Toast.LENGTH_SHORT).show();
            return;
        }
        String contact = FeedbackConfig.getInstance().isShowContact() ? contactEdit.getText().toString().trim() : "";
        String userId = getIntent().getStringExtra(EXTRA_USER_ID);
        String extra = getIntent().getStringExtra(EXTRA_EXTRA);
        submitButton.setEnabled(false);
        submitting = ApiClient.getInstance().getService(IFeedbackService.class)
                .submit(FeedbackConfig.getInstance().getAppId(), content, contact,
                        userId == null ? "" : userId, extra == null ? "" : extra)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response != null && response.code == ApiConfig.SUCCESS_CODE) {
                        Toast.makeText(this, R.string.feedback_submit_success, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        FeedbackSdk.log("submit refused: " + (response == null ? null : response.msg));
                        onSubmitFailed();
                    }
                }, error -> {
                    FeedbackSdk.log("submit failed: " + error);
                    onSubmitFailed();
                });
    }

    private void onSubmitFailed() {
        submitButton.setEnabled(true);
        Toast.makeText(this, R.string.feedback_submit_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        if (submitting != null) {
            submitting.dispose();
        }
        super.onDestroy();
    }
}

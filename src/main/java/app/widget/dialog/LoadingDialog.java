/*
 * Shows a BaseDialog in the customDialog style whose layout holds a spinner and a message line.
 * The message is fixed at construction and applied in onCreate, which hides the line when the
 * message is null or empty.
 */
package app.widget.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvetro.recipe.R;

import app.ui.dialog.BaseDialog;

/**
 * A small "loading" box: a spinner above a message.
 */
public class LoadingDialog extends BaseDialog {

    private final String message;

    public LoadingDialog(Activity activity, String message) {
        super(activity, R.style.customDialog);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        TextView messageView = findViewById(R.id.tv_loading_message);
        if (TextUtils.isEmpty(message)) {
            // GONE rather than INVISIBLE, so the box shrinks to the spinner alone.
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
    }
}

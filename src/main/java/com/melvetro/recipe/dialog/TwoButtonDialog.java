/*
 * Shows a message with confirm and cancel buttons in a window sized by the base dialog's inset
 * layout params. Callers configure it through setters that each return the same dialog, so calls
 * chain, and then show it. Confirm hands the dialog to the listener and dismisses on its own only
 * when no listener is set; cancel calls the listener and then dismisses.
 */
package com.melvetro.recipe.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvetro.recipe.R;

import app.ui.dialog.BaseDialog;

/**
 * A question with a cancel and a confirm button. Built with create(context) and the chained
 * setters; the listener decides what each button does (and dismisses the dialog).
 */
public class TwoButtonDialog extends BaseDialog {

    public interface ClickListener {
        void onConfirm(TwoButtonDialog dialog);

        void onCancel(TwoButtonDialog dialog);
    }

    private final TextView messageView;
    private final TextView confirmView;
    private final TextView cancelView;
    private ClickListener clickListener;

    public static TwoButtonDialog create(Context context) {
        return new TwoButtonDialog(context);
    }

    public TwoButtonDialog(Context context) {
        super(context, R.style.customDialog);
        setContentView(R.layout.dialog_two_button);
        messageView = findViewById(R.id.tv_dialog_message);
        confirmView = findViewById(R.id.tv_dialog_confirm);
        cancelView = findViewById(R.id.tv_dialog_cancel);
        // The window takes its width and height from the base dialog's getInsetLayoutParams.
        getWindow().setLayout(getInsetLayoutParams().width, getInsetLayoutParams().height);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, confirm never dismisses by itself; the listener has to call
                // dismiss, or the dialog stays open.
                if (clickListener != null) {
                    clickListener.onConfirm(TwoButtonDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCancel(TwoButtonDialog.this);
                }
                // Cancel always closes, whatever the listener does.
                dismiss();
            }
        });
    }

    public TwoButtonDialog setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    public TwoButtonDialog setConfirmText(CharSequence text) {
        confirmView.setText(text);
        return this;
    }

    public TwoButtonDialog setCancelText(CharSequence text) {
        cancelView.setText(text);
        return this;
    }

    /**
     * Can be set at any time after construction, because both click handlers read the field when
     * tapped; null restores the default of confirm just closing.
     */
    public TwoButtonDialog setClickListener(ClickListener listener) {
        this.clickListener = listener;
        return this;
    }
}

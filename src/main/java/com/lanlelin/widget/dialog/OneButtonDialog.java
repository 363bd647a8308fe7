/*
 * Builds a single-button message dialog: the constructor inflates the layout, binds both text
 * views and wires the button, then the chained setters fill in text and the listener before show.
 * On a click, the button hands the dialog to the listener or, if none is set, dismisses itself.
 * Once a listener is set, it is responsible for closing the dialog.
 */
package com.lanlelin.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melvetro.recipe.R;

import app.ui.dialog.BaseDialog;

/**
 * A message with one confirm button. Built with with(activity) and the chained setters.
 */
public class OneButtonDialog extends BaseDialog {

    public interface ClickListener {
        void onConfirm(OneButtonDialog dialog);
    }

    private final TextView contentView;
    private final TextView confirmView;
    private ClickListener clickListener;

    public static OneButtonDialog with(Activity activity) {
        return new OneButtonDialog(activity);
    }

    public OneButtonDialog(Activity activity) {
        super(activity, R.style.customDialog);
        setContentView(R.layout.dialog_one_button);
        contentView = findViewById(R.id.tv_dialog_message);
        confirmView = findViewById(R.id.tv_dialog_confirm);
        getWindow().setLayout(getInsetLayoutParams().width, getInsetLayoutParams().height);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setClickListener still takes effect after
                // show; with a listener set, dismiss never happens automatically and onConfirm
                // must call it.
                if (clickListener != null) {
                    clickListener.onConfirm(OneButtonDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    public OneButtonDialog setContent(CharSequence content) {
        contentView.setText(content);
        return this;
    }

    public OneButtonDialog setConfirmText(CharSequence text) {
        confirmView.setText(text);
        return this;
    }

    public OneButtonDialog setClickListener(ClickListener listener) {
        this.clickListener = listener;
        return this;
    }
}

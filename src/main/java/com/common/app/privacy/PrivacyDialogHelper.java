/*
 * Builds and shows the privacy consent dialog and reports every outcome through an
 * OnPrivacyCallback. A missing or finishing activity, or a RuntimeException while building the
 * dialog, ends in onError. The terms text is formatted with the app name, then link makes each
 * occurrence of the user-agreement and privacy-policy titles a tappable span that calls the
 * matching callback method. A null callback is allowed everywhere; it only silences the outcomes.
 */
package com.common.app.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.drarorix.qpermissionui.listener.OnPrivacyCallback;
import com.melvetro.recipe.R;

/**
 * The first-launch privacy dialog: the terms with links to the user agreement and the privacy
 * policy, and agree / disagree buttons. It cannot be dismissed any other way.
 */
public final class PrivacyDialogHelper {

    private PrivacyDialogHelper() {
    }

    public static void show(Activity activity, final OnPrivacyCallback callback) {
        // No dialog is shown for a finishing activity. The caller is told through onError, so it
        // does not wait for a choice that never comes.
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        try {
            final Dialog dialog = new Dialog(activity, R.style.PrivacyDialog);
            dialog.setContentView(R.layout.dialog_privacy);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView content = dialog.findViewById(R.id.tv_privacy_content);
            // The terms string takes the app name as its format argument. The link titles must
            // appear in the resulting text exactly as written, or link finds nothing and leaves
            // them plain.
            String text = activity.getString(R.string.privacy_dialog_content,
                    activity.getString(R.string.app_name));
            SpannableString spannable = new SpannableString(text);
            int linkColor = ContextCompat.getColor(activity, R.color.main_color);
            link(spannable, text, activity.getString(R.string.privacy_user_protocol), linkColor, new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onUserProtocolClick();
                    }
                }
            });
            link(spannable, text, activity.getString(R.string.privacy_policy), linkColor, new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onPrivacyPolicyClick();
                    }
                }
            });
            content.setText(spannable);
            // LinkMovementMethod routes taps to the ClickableSpans. The transparent highlight
            // hides the selection color a tapped span would otherwise show.
            content.setMovementMethod(LinkMovementMethod.getInstance());
            content.setHighlightColor(Color.TRANSPARENT);

            dialog.findViewById(R.id.tv_privacy_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // onAgreeClick runs while the dialog is still showing.
                        // onPrivacyAndProtocolAgreed runs only after it is dismissed. Disagree, by
                        // contrast, dismisses first and reports after.
                        callback.onAgreeClick();
                    }
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onPrivacyAndProtocolAgreed();
                    }
                }
            });
            dialog.findViewById(R.id.tv_privacy_disagree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onDisagreeClick();
                    }
                }
            });
            dialog.show();
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError();
            }
        }
    }

    /**
     * Makes every occurrence of the link text in the terms tappable.
     */
    private static void link(SpannableString spannable, String text, String linkText, final int color,
                             final Runnable action) {
        // The search resumes after each match, so overlapping matches are not linked. Example: for
        // text "A B A" and linkText "A", spans cover 0–1 and 4–5.
        int start = text.indexOf(linkText);
        while (start >= 0) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    action.run();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Colors the link with main_color and drops the underline a ClickableSpan
                    // draws by default.
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, start, start + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(linkText, start + linkText.length());
        }
    }
}

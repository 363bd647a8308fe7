/*
 * Caller's side of the privacy dialog shown by PrivacyDialogHelper.show.
 */
package com.drarorix.qpermissionui.listener;

/**
 * Answers of the privacy dialog (PrivacyDialogHelper.show). A tap on a link reports the link and
 * leaves the dialog open. Agree reports onAgreeClick and then, with the dialog closed,
 * onPrivacyAndProtocolAgreed; disagree closes it and reports onDisagreeClick. onError: the
 * dialog could not be shown.
 */
public interface OnPrivacyCallback {

    /**
     * Link taps leave the dialog open, so these can fire several times before an answer.
     */
    void onPrivacyPolicyClick();

    void onUserProtocolClick();

    void onAgreeClick();

    /**
     * Arrives after onAgreeClick, once the dialog has closed.
     */
    void onPrivacyAndProtocolAgreed();

    void onError();

    void onDisagreeClick();
}

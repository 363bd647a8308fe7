/*
 * Drives the in-app browser from its real entry point, the privacy link in the first-run dialog.
 * openPrivacyPage builds SplashActivity and finds the ClickableSpan over 《隐私政策》 in the dialog's
 * content text. It clicks that span and builds WebViewActivity from the intent the click started.
 * No page really loads, so the tests take the WebView from fl_webview_parent and call its
 * WebViewClient's callbacks by hand. The progress bar, the error layout, the back button and retry
 * must then follow those callbacks.
 */
package com.melvetro.recipe.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melvetro.recipe.R;
import com.melvetro.recipe.SplashActivity;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.data.api.ApiConfig;
import app.util.MmkvUtils;

/**
 * The in-app browser (WebViewActivity hosting WebViewFragment), opened from the privacy link of the
 * first-run dialog: it loads the privacy page the settings name; its back key and error page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Set by openPrivacyPage, which every test calls first. errorVisibility and the assertions
     * read it.
     */
    private WebViewActivity browser;

    /** MmkvUtils' stores belong to the earlier test's app (the privacy flag must read as unset). */
    @Before
    public void dropStoreCache() throws Exception {
        Field cache = MmkvUtils.class.getDeclaredField("storeCache");
        cache.setAccessible(true);
        ((HashMap<?, ?>) cache.get(null)).clear();
    }

    /** The splash's privacy dialog, its 《隐私政策》 link tapped, and the browser that opens. */
    private WebView openPrivacyPage() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView terms = dialog.findViewById(R.id.tv_privacy_content);
        Spanned text = (Spanned) terms.getText();
        // If the link text is absent, indexOf gives -1, no span is found and the length check
        // fails.
        int at = text.toString().indexOf("《隐私政策》");
        // The range at..at+1 covers only the link's first character, so only spans over the link
        // itself are found.
        ClickableSpan[] links = text.getSpans(at, at + 1, ClickableSpan.class);
        assertEquals(1, links.length);
        // No touch reaches the span, so its onClick is called directly with the text view.
        links[0].onClick(terms);

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        browser = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The WebView is read as the first child of fl_webview_parent, so the page view must be
        // added there and at that position.
        return (WebView) ((ViewGroup) browser.findViewById(R.id.fl_webview_parent)).getChildAt(0);
    }

    private int errorVisibility() {
        return browser.findViewById(R.id.page_error_layout).getVisibility();
    }

    @Test
    public void thePrivacyLinkOpensTheSettingsPrivacyPageAndBackCloses() {
        WebView page = openPrivacyPage();
        // The shadow records the last loadUrl, so this shows the page's address was loaded on
        // opening.
        assertEquals(ApiConfig.PRIVACY_URL, shadowOf(page).getLastLoadedUrl());
        assertEquals("隐私政策", ((TextView) browser.findViewById(R.id.title_text)).getText().toString());
        assertTrue(page.getSettings().getUserAgentString().endsWith(";bee_android_app"));
        // An https page would load no http script or resource
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());

        // With no error layout showing, a single back press finishes the activity.
        browser.findViewById(R.id.back_btn).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void aFailedPageShowsTheErrorLayoutWhichBackAndRetryClear() {
        WebView page = openPrivacyPage();
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Only the callback is faked, so the progress bar must respond to onPageStarted alone.
        client.onPageStarted(page, ApiConfig.PRIVACY_URL, null);
        assertEquals(View.VISIBLE, browser.findViewById(R.id.progress_bar).getVisibility());

        // Only the failure of the page itself shows the error layout, not that of a resource
        client.onReceivedError(page, WebViewClient.ERROR_CONNECT, "refused", ApiConfig.WEB_BASE_URL + "x.png");
        // A not-VISIBLE check passes for both GONE and INVISIBLE.
        assertFalse(errorVisibility() == View.VISIBLE);
        client.onReceivedError(page, WebViewClient.ERROR_CONNECT, "refused", ApiConfig.PRIVACY_URL);
        assertEquals(View.VISIBLE, errorVisibility());

        // Back first hides the error layout, and leaves the page only on the next press
        browser.findViewById(R.id.back_btn).performClick();
        assertFalse(errorVisibility() == View.VISIBLE);
        assertFalse(browser.isFinishing());

        // Retry loads the page that failed again
        client.onReceivedError(page, WebViewClient.ERROR_CONNECT, "refused", ApiConfig.PRIVACY_URL);
        // Overwrites the shadow's last loaded URL, so the next check proves that retry reloaded
        // the page rather than reading the first load.
        page.loadUrl("about:blank");
        browser.findViewById(R.id.page_error_retry).performClick();
        assertEquals(ApiConfig.PRIVACY_URL, shadowOf(page).getLastLoadedUrl());
        assertFalse(errorVisibility() == View.VISIBLE);

        // Finishing the page hides the progress bar, and with no error showing, back then closes
        // the browser.
        client.onPageFinished(page, ApiConfig.PRIVACY_URL);
        assertFalse(browser.findViewById(R.id.progress_bar).getVisibility() == View.VISIBLE);
        browser.findViewById(R.id.back_btn).performClick();
        assertTrue(browser.isFinishing());
    }
}

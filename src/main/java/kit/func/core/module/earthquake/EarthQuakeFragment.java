/*
 * Shows a web page of earthquake tips under a title bar whose back and share buttons are switched
 * on or off by the arguments EarthQuakeLauncher writes. The URL comes from the arguments, falling
 * back to FunctionKit.getEarthQuakeTips(). When both are empty, an empty-state text replaces the
 * WebView. The back key first walks the WebView's history through canBackPressed and
 * onBackPressed, and share draws the WebView into a bitmap for FunctionKit.onShare.
 */
package kit.func.core.module.earthquake;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtaza.func.FunctionKit;
import com.evtaza.func.R;
import com.evtaza.func.base.fragment.BaseFuncKitFragment;

/**
 * Shows the earthquake tips page in a WebView; its share button hands a picture of the page to
 * FunctionKit.onShare.
 */
public class EarthQuakeFragment extends BaseFuncKitFragment {
    /**
     * Package-visible so that EarthQuakeLauncher writes the same keys this fragment reads.
     */
    static final String KEY_TITLE = "title";
    static final String KEY_URL = "url";
    static final String KEY_SHOW_BACK = "show_back";
    static final String KEY_SHOW_SHARE = "show_share";

    private WebView webView;

    public EarthQuakeFragment() {
        super(R.layout.func_kit_fragment_earthquake);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ((TextView) view.findViewById(R.id.tv_title)).setText(args.getString(KEY_TITLE));
        View back = view.findViewById(R.id.tv_back);
        back.setVisibility(args.getBoolean(KEY_SHOW_BACK) ? View.VISIBLE : View.GONE);
        back.setOnClickListener(v -> requireActivity().finish());
        View share = view.findViewById(R.id.tv_share);
        share.setVisibility(args.getBoolean(KEY_SHOW_SHARE) ? View.VISIBLE : View.GONE);
        share.setOnClickListener(v -> share());

        webView = view.findViewById(R.id.web_view);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        String url = args.getString(KEY_URL);
        if (TextUtils.isEmpty(url)) {
            url = FunctionKit.getEarthQuakeTips();
        }
        View empty = view.findViewById(R.id.tv_empty);
        // Checked again after the fallback: with no argument URL and no configured tips page, the
        // empty text is shown and nothing is loaded.
        if (TextUtils.isEmpty(url)) {
            webView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean canBackPressed() {
        // Returns true only while the page has history to go back to.
        return webView != null && webView.canGoBack();
    }

    @Override
    public void onBackPressed() {
        webView.goBack();
    }

    private void share() {
        // Zero width or height means the WebView is not laid out yet, and createBitmap would
        // throw.
        if (webView == null || webView.getWidth() <= 0 || webView.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
        // Only the WebView's visible area is captured, at the WebView's own size, not the whole
        // scrolled document.
        webView.draw(new Canvas(bitmap));
        FunctionKit.onShare(requireActivity(), bitmap);
    }
}

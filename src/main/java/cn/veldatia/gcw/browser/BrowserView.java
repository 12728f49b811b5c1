package cn.veldatia.gcw.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web view that hands every link it is about to open to its handler; a link the handler takes
 * is not loaded.
 */
public class BrowserView extends WebView {
    private BrowserHandler urlTools;

    public BrowserView(Context context) {
        this(context, null);
    }

    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Script is turned on for every page this view loads.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no handler this returns false, so the web view loads every link itself;
                // true means the handler took it.
                return urlTools != null && urlTools.handle(BrowserView.this, url);
            }
        });
    }

    public void setUrlTools(BrowserHandler urlTools) {
        this.urlTools = urlTools;
    }
}

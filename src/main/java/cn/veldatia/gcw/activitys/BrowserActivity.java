/*
 * Opens a web page in a BrowserView. start packs index, url, title and description into the
 * intent; onCreate reads them back, makes the url absolute through Config, then builds the title
 * bar, loads the page and installs BrowserSchemeHandler. Clicks on the right button go to
 * BrowserShareClickListener, and share hands the title, description and absolute url to
 * ShareSelectActivity.
 */
package cn.veldatia.gcw.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.browser.BrowserView;
import cn.veldatia.gcw.util.Config;
import cn.veldatia.gcw.util.Logger;

/**
 * @brief 浏览器界面
 */
public class BrowserActivity extends SubpageActivity {

    private static final String URL_KEY = "url";
    private static final String INDEX_KEY = "index";
    private static final String TITLE_KEY = "title";
    private static final String DES_KEY = "des";

    private String url;
    private String title;
    private String des;
    /**
     * -1 means no index; readExtras uses the same default when the extra is missing.
     */
    private int index = -1;
    private BrowserView browserView;

    /**
     * @brief 启动一个Activity
     *
     * @param context 上下文
     * @param index   该链接的index
     * @param url     网络链接
     * @param title   标题
     * @param des     描述
     */
    public static void start(Context context, int index, String url, String title, String des) {
        // Extras are read back under the same keys in readExtras; url may be relative until
        // converted there.
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(INDEX_KEY, index);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(DES_KEY, des);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readExtras();
        initViews();
    }

    /**
     * 获取url
     */
    private void readExtras() {
        Intent intent = getIntent();
        index = intent.getIntExtra(INDEX_KEY, -1);
        url = intent.getStringExtra(URL_KEY);
        // The conversion happens here, before initViews, so both loadUrl and share get the
        // absolute form.
        url = Config.toAbsoluteUrl(url);
        Logger.logDebug(url);
        title = intent.getStringExtra(TITLE_KEY);
        des = intent.getStringExtra(DES_KEY);
    }

    private void initViews() {
        addContent(new TextView(this));
        setContentView(R.layout.activity_browser);

        // Inflated against rightButton only for its layout parameters (attach is false);
        // addRightView then adds it to the bar.
        Button shareButton = (Button) LayoutInflater.from(this).inflate(R.layout.edit_btn_layout, rightButton, false);
        addRightView(shareButton);
        shareButton.setText(R.string.share_txt);
        // The listener is set on the rightButton container, not on the inflated shareButton
        // itself.
        rightButton.setOnClickListener(new BrowserShareClickListener(this));

        browserView = (BrowserView) findViewById(R.id.browser);
        browserView.loadUrl(url);
        browserView.setUrlTools(new BrowserSchemeHandler(this));
    }

    /**
     * @brief 分享
     */
    final void share() {
        ShareSelectActivity.start(this, title, des, url);
    }

    /**
     * Returns null; the right button's listener is set directly in initViews.
     */
    @Override
    protected View.OnClickListener getRightClickListener() {
        return null;
    }
}

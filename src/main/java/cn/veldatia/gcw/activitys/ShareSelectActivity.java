/*
 * Share picker that fills the window, slides its panel in on create, and slides it out before
 * acting on any choice. Title, description and link arrive as extras and are read into fields of
 * this activity, which each callback is constructed with. Each button builds a ShareCallback, and
 * the private exit hands it to the out-animation's listener.
 */
package cn.veldatia.gcw.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import cn.veldatia.gcw.BaseActivity;
import cn.veldatia.gcw.R;

public class ShareSelectActivity extends BaseActivity {

    private static final String KEY_TITLE = "title";
    private static final String KEY_DES = "des";
    private static final String KEY_URL = "url";

    LinearLayout sharePanel;
    /**
     * The same object as this, kept in a field set in onCreate.
     */
    Activity activity;

    String shareTitle;
    String shareDes;
    String shareUrl;

    /**
     * Any of the three values may be null, and readExtras then yields null for it.
     */
    public static void start(Context context, String title, String des, String url){
        Intent intent = new Intent(context, ShareSelectActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_DES, des);
        intent.putExtra(KEY_URL, url);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_select);
        activity = this;

        readExtras();

        Window window = getWindow();
        // Forces the window to fill the screen in both directions.
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        sharePanel = (LinearLayout) findViewById(R.id.share_panel_content);
        Animation shareIn = AnimationUtils.loadAnimation(this, R.anim.share_panel_in);
        sharePanel.startAnimation(shareIn);
    }

    private void readExtras(){
        Intent intent = getIntent();
        shareTitle = intent.getStringExtra(KEY_TITLE);
        shareDes = intent.getStringExtra(KEY_DES);
        shareUrl = intent.getStringExtra(KEY_URL);

    }

    public void shareCircle(View v){
        exit(new ShareCircleCallback(this));
    }

    public void shareWechat(View v){
        exit(new ShareWechatCallback(this));
    }

    public void shareQq(View v){
        exit(new ShareQqCallback(this));
    }

    public void shareQzone(View v){
        exit(new ShareQzoneCallback(this));
    }

    public void exit(View v){
        // Only the tapped close control is disabled, so another tap on it cannot start the exit
        // animation again; the share buttons stay enabled.
        v.setEnabled(false);
        exit(new ShareExitCallback(this));
    }

    // Plays the panel's exit animation, then runs the callback
    private void exit(final ShareCallback callback) {
        Animation shareOut = AnimationUtils.loadAnimation(this, R.anim.share_panel_out);
        Animation.AnimationListener listener = new ShareSelectAnimationListener(this, callback);
        shareOut.setAnimationListener(listener);
        sharePanel.startAnimation(shareOut);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Action run after the exit animation, implemented by the share and exit callback classes.
     */
    interface ShareCallback {
        void run();
    }
}

/*
 * Shows an invite screen whose hint text comes from an HTML string resource, and offers four share
 * actions. Each share handler passes the same two fixed texts, the same link and an empty last
 * argument to a different ShareUtils method, then closes the screen as soon as that call returns.
 * The handlers take a View so they fit the signature of a layout click callback.
 */
package cn.veldatia.gcw.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.veldatia.gcw.BaseActivity;
import cn.veldatia.gcw.R;
import cn.veldatia.gcw.util.ShareUtils;

public class InvitationFriendsActivity extends BaseActivity {

    private TextView hitText;

    /**
     * Needs no extras because all share content is fixed in this class; the intent has no new-task
     * flag, so the context should be an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InvitationFriendsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_friends);

        initViews();
    }

    private void initViews() {
        hitText = (TextView)findViewById(R.id.scan_code_hit);
        // Html.fromHtml turns markup in the string resource into styled text, so the resource may
        // carry tags.
        hitText.setText(Html.fromHtml(getString(R.string.invitation_hit)));
    }

    /**
     * Shares through shareToWeixinCircle, then finishes right away without waiting for any share
     * result.
     */
    public void shareCircle(View v){
        ShareUtils.shareToWeixinCircle(
                InvitationFriendsActivity.this,
                "\u6211\u4eec\u90fd\u5728\u8df3\u5e7f\u573a\u821e\uff0c\u5feb\u5feb\u52a0\u5165\u6211\u4eec\u5427...",
                "\u6211\u53d1\u73b0\u4e00\u4e2a\u5b66\u4e60\u5e7f\u573a\u821e\u7684\u624b\u673a\u8f6f\u4ef6\uff0c\u59d0\u59b9\u4eec\u5feb\u70b9\u6765\u4e0b\u8f7d\u5427",
                "http://www.dance-app.example/static/html/wap/share.html",
                "");

        exit();
    }

    /**
     * Same arguments as shareCircle, sent through shareToWeixin instead.
     */
    public void shareWechat(View v){
        ShareUtils.shareToWeixin(
                InvitationFriendsActivity.this,
                "\u6211\u4eec\u90fd\u5728\u8df3\u5e7f\u573a\u821e\uff0c\u5feb\u5feb\u52a0\u5165\u6211\u4eec\u5427...",
                "\u6211\u53d1\u73b0\u4e00\u4e2a\u5b66\u4e60\u5e7f\u573a\u821e\u7684\u624b\u673a\u8f6f\u4ef6\uff0c\u59d0\u59b9\u4eec\u5feb\u70b9\u6765\u4e0b\u8f7d\u5427",
                "http://www.dance-app.example/static/html/wap/share.html",
                "");

        exit();
    }

    /**
     * Same arguments again, through shareToQQ.
     */
    public void shareQq(View v){
        ShareUtils.shareToQQ(
                InvitationFriendsActivity.this,
                "\u6211\u4eec\u90fd\u5728\u8df3\u5e7f\u573a\u821e\uff0c\u5feb\u5feb\u52a0\u5165\u6211\u4eec\u5427...",
                "\u6211\u53d1\u73b0\u4e00\u4e2a\u5b66\u4e60\u5e7f\u573a\u821e\u7684\u624b\u673a\u8f6f\u4ef6\uff0c\u59d0\u59b9\u4eec\u5feb\u70b9\u6765\u4e0b\u8f7d\u5427",
                "http://www.dance-app.example/static/html/wap/share.html",
                "");

        exit();
    }

    /**
     * Same arguments again, through shareToQZone.
     */
    public void shareQzone(View v){
        ShareUtils.shareToQZone(
                InvitationFriendsActivity.this,
                "\u6211\u4eec\u90fd\u5728\u8df3\u5e7f\u573a\u821e\uff0c\u5feb\u5feb\u52a0\u5165\u6211\u4eec\u5427...",
                "\u6211\u53d1\u73b0\u4e00\u4e2a\u5b66\u4e60\u5e7f\u573a\u821e\u7684\u624b\u673a\u8f6f\u4ef6\uff0c\u59d0\u59b9\u4eec\u5feb\u70b9\u6765\u4e0b\u8f7d\u5427",
                "http://www.dance-app.example/static/html/wap/share.html",
                "");

        exit();
    }

    /**
     * Single exit point for all four share handlers and for the click form below.
     */
    private void exit(){
        finish();
    }

    /**
     * Click-handler form of exit, for a close control in the layout.
     */
    public void exit(View view) {
        exit();
    }
}

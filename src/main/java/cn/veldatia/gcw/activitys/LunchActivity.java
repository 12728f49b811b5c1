/*
 * Starts the push service and then routes the user. Notification taps arrive through one of four
 * intent factories, each tagging the intent with a type string and the raw message, while a plain
 * launch has no type. With a type, notifications are cleared, the click is reported from the
 * message parsed as JSON, and OpenMainTask is posted after one second. Without one, a first launch
 * opens WelcomeActivity at once and later launches post OpenWelcomeTask after one second.
 */
package cn.veldatia.gcw.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.veldatia.gcw.BaseActivity;
import cn.veldatia.gcw.R;
import cn.veldatia.gcw.push.GcwPushIntentService;
import cn.veldatia.gcw.util.PrefsHelper;
import cn.veldatia.gcw.view.notification.NotificationHelper;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import org.json.JSONException;
import org.json.JSONObject;

public class LunchActivity extends BaseActivity {

    /**
     * Extra keys shared by the factories and readExtras; renaming one side breaks the other.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_VID = "vid";
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_MSG_STR = "msg_str";
    private static final String KEY_UPDATE_INFO = "update_info_str";

    /**
     * Filled in readExtras; a missing string extra leaves the field null rather than this empty
     * start value, and a missing vid leaves -1.
     */
    String launchType = "";
    String url = "";
    String title = "";
    String description = "";
    String updateInfo = "";
    int vid   = -1;

    private String msgStr;

    public static Intent newVideoIntent(Context context, String msgString, int vid) {
        Intent intent = new Intent(context, LunchActivity.class);
        intent.putExtra(KEY_TYPE, "video");
        intent.putExtra(KEY_VID, vid);
        intent.putExtra(KEY_MSG_STR, msgString);
        return intent;
    }

    /**
     * The type value is spelled "carouse", so any code comparing launchType must use that exact
     * spelling.
     */
    public static Intent newCarouselIntent(Context context, String msgString, String url, String title, String description){
        Intent i = new Intent(context, LunchActivity.class);
        i.putExtra(KEY_MSG_STR, msgString);
        i.putExtra(KEY_TYPE, "carouse");
        i.putExtra(KEY_URL, url);
        i.putExtra(KEY_TITLE, title);
        i.putExtra(KEY_DESCRIPTION, description);
        return i;
    }

    /**
     * Type "nothing" still counts as a typed launch, so it takes the notification branch in
     * onCreate.
     */
    public static Intent newNothingIntent(Context context, String msgString){
        Intent i = new Intent(context, LunchActivity.class);
        i.putExtra(KEY_TYPE, "nothing");
        i.putExtra(KEY_MSG_STR, msgString);
        return i;
    }

    public static Intent newUpdateIntent(Context context, String msgString, String updateInfo){
        Intent i = new Intent(context, LunchActivity.class);
        i.putExtra(KEY_TYPE, "update");
        i.putExtra(KEY_MSG_STR, msgString);
        i.putExtra(KEY_UPDATE_INFO, updateInfo);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 启动 push 服务
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.enable();
        pushAgent.setPushIntentServiceClass(GcwPushIntentService.class);
        pushAgent.setDebugMode(false);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunch);

        readExtras();

        // TextUtils.isEmpty treats null and "" alike, so an intent without the type extra, such as
        // a launcher start, takes this branch.
        if (TextUtils.isEmpty(launchType)) {
            PrefsHelper prefsHelper = new PrefsHelper(this);
            // A default of true means a missing flag counts as a first launch; the flag is stored
            // as false before leaving, so only that first run opens WelcomeActivity directly.
            boolean isFirstLaunch = prefsHelper.getBoolean("FirstUse", true);
            if (isFirstLaunch) {
                prefsHelper.putBoolean("FirstUse", false);
                WelcomeActivity.start(this);
                finish();
            } else {
                Handler handler = new Handler();
                handler.postDelayed(new OpenWelcomeTask(this), 1000);
            }
        } else {
            // 隐藏 notification
            NotificationHelper.cancelAll(this);

            try {
                // msgStr must be a JSON object string; a parse failure is only printed, and the
                // delayed open below still runs.
                UTrack.getInstance(this).trackMsgClick(new com.umeng.message.a.a_2(new JSONObject(msgStr)));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //延期启动
            Handler handler = new Handler();
            handler.postDelayed(new OpenMainTask(this), 1000);
        }
    }

    /**
     * Must run before onCreate branches on launchType, because this is where the fields are
     * filled.
     */
    private void readExtras() {
        Intent intent = getIntent();
        launchType = intent.getStringExtra(KEY_TYPE);
        vid = intent.getIntExtra(KEY_VID, -1);
        url = intent.getStringExtra(KEY_URL);
        title = intent.getStringExtra(LunchActivity.KEY_TITLE);
        description = getIntent().getStringExtra(KEY_DESCRIPTION);
        msgStr = getIntent().getStringExtra(KEY_MSG_STR);
        updateInfo = getIntent().getStringExtra(KEY_UPDATE_INFO);
    }
}

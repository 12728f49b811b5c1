/*
 * Settings screen with two switches bound to the stored booleans "disable_download" and
 * "disable_play", plus the version line and the update and feedback badges. initViews reads switch
 * state from prefs, and onCheckedChanged writes it back. Turning a switch on saves at once, while
 * turning it off opens a warning dialog whose listeners receive the switch, the key and the value.
 * Badges are refreshed in onResume, so they reflect changes made while the screen was hidden.
 */
package cn.veldatia.gcw.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.update.UpdateHelper;
import cn.veldatia.gcw.util.Logger;
import cn.veldatia.gcw.util.PrefsHelper;
import cn.veldatia.gcw.util.StringUtils;
import cn.veldatia.gcw.view.widgets.SimpleDialog;
import cn.veldatia.gcw.view.widgets.SlipButton;

public class SettingActivity extends SubpageActivity implements SlipButton.OnCheckedChangeListener{

    /**
     * Created in initViews, which onCreate runs before onResume reads it.
     */
    PrefsHelper prefs;

    private TextView titleView;
    private TextView appInfoView;
    private SlipButton playSwitch;
    private SlipButton downloadSwitch;

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
    }

    private void initViews() {
        addContentLayout(R.layout.subpage_title_layout);

        titleView = (TextView) findViewById(R.id.subpage_title_txt);
        titleView.setText(R.string.about);

        ImageView view = new ImageView(this);
        view.setBackgroundResource(R.drawable.back);
        addRightView(view);
        setRightVisibility(View.INVISIBLE);

        appInfoView = (TextView) findViewById(R.id.app_info);
        // The app_info string is a format with two placeholders, filled with the app name and then
        // the version name.
        appInfoView.setText(String.format(getString(R.string.app_info), getString(R.string.app_name), StringUtils.getVersionName(this)));

        playSwitch = (SlipButton) findViewById(R.id.play_switch);
        downloadSwitch = (SlipButton) findViewById(R.id.download_switch);

        prefs = new PrefsHelper(this);
        // A default of true means both switches start checked when nothing is stored.
        if (prefs.getBoolean("disable_download", true)) {
            downloadSwitch.setChecked(true);
        } else {
            downloadSwitch.setChecked(false);
        }

        if (prefs.getBoolean("disable_play", true)) {
            playSwitch.setChecked(true);
        } else {
            playSwitch.setChecked(false);
        }

        // Attached after the initial setChecked calls, so loading the stored state cannot trigger
        // a save or a dialog.
        playSwitch.setOnCheckedChangeListener(this);
        downloadSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 检查更新
        if (UpdateHelper.hasNewVersion()) {
            findViewById(R.id.has_new_version).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.has_new_version).setVisibility(View.INVISIBLE);
        }

        // 有意见反馈
        if (prefs.getInt("Feedback") > 0) {
            TextView count = (TextView) findViewById(R.id.has_new_feedback);
            count.setText(String.valueOf(prefs.getInt("Feedback")));
            count.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.has_new_feedback).setVisibility(View.INVISIBLE);
        }
    }

    public void feedback(View view) {
        FeedbackActivity.start(this);
    }

    public void checkUpdate(View view) {
        UpdateHelper.checkForUpdate(this, false);
    }

    @Override
    protected View.OnClickListener getRightClickListener() {
        return null;
    }

    @Override
    public void onCheckedChanged(View v, boolean check) {
        Logger.logDebug("check:" + check);

        switch (v.getId()) {
            case  R.id.download_switch:
                // Switching off only opens the dialog and writes nothing here; the key and the
                // false value go to SlipConfirmListener on the dialog's cancel button.
                if (!check) {
                    showWifiWarning("disable_download", check, (SlipButton) v);
                } else {
                    prefs.putBoolean("disable_download", check);
                }
                break;

            case R.id.play_switch:
                if (!check) {
                    showWifiWarning("disable_play", check, (SlipButton) v);
                } else {
                    prefs.putBoolean("disable_play", check);
                }
                break;
        }
    }

    private void showWifiWarning(String prefKey, boolean check, SlipButton v) {
        SimpleDialog dialog = new SimpleDialog.Builder(SettingActivity.this)
                .setTitle("温馨提示")
                .setContent(getString(R.string.wifi_hit))
                .setConfirmText("保持原状")
                .setCancelText("继续关闭")
                .setConfirmListener(new DialogCancelListener(this, v))
                .setCancelListener(new SlipConfirmListener(this, prefKey, check))
                .setKeyDownListener(new SlipCancelListener(this, v)).create();

        // Outside touches cannot dismiss the dialog, so it closes through its buttons or a key
        // handled by SlipCancelListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}

/*
 * Persists app-update state in the private SharedPreferences file app_update: the last update
 * offer as six strings, the app version and a checkup time in seconds. Every write uses commit, so
 * it reaches disk before the method returns. The preferences field is static and set only inside
 * getInstance, so instance methods depend on getInstance having run first.
 */
package cn.veldatia.gcw.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cn.veldatia.gcw.BaseApplication;

public class UpdatePreferences {

    public static final String KEY_LAST_UPDATE_TIME = "last_update_time";
    public static final String KEY_VERSION = "app_update_version";
    public static final String KEY_TIPS = "app_update_tips";
    public static final String KEY_URL = "app_update_url";
    public static final String KEY_FORCE = "app_update_force";
    public static final String KEY_LOW = "app_update_low";
    public static final String KEY_HIGH = "app_update_high";
    public static final String KEY_APP_VERSION = "app_version";

    public static final String KEY_CHECKUP_TIME = "key_checkup_time";
    public static final String KEY_CHECKUP_UPDATE = "key_checkup_update";

    public static final String KEY_AUTO_CHECK_UPDATE = "is_auto_check_update";

    private static UpdatePreferences instance = null;
    private static SharedPreferences preferences = null;


    public static UpdatePreferences getInstance() {
        if (instance == null) {
            instance = new UpdatePreferences();
            preferences = BaseApplication.getInstance().getSharedPreferences("app_update", Context.MODE_PRIVATE);
        }
        return instance;
    }

    /**
     * A null argument stores empty strings under all six keys, which loadUpdateInfo reads back the
     * same way as a file that was never written; UpdateScreen passes null to clear the offer once
     * installation starts.
     */
    public void saveUpdateInfo(UpdateRet updateRet) {
        Editor editor = preferences.edit();
        if (updateRet != null) {
            editor.putString(KEY_VERSION, updateRet.version);
            editor.putString(KEY_TIPS, updateRet.tips);
            editor.putString(KEY_URL, updateRet.url);
            editor.putString(KEY_FORCE, updateRet.force);
            editor.putString(KEY_LOW, updateRet.low);
            editor.putString(KEY_HIGH, updateRet.high);
        } else {
            editor.putString(KEY_VERSION, "");
            editor.putString(KEY_TIPS, "");
            editor.putString(KEY_URL, "");
            editor.putString(KEY_FORCE, "");
            editor.putString(KEY_LOW, "");
            editor.putString(KEY_HIGH, "");
        }
        editor.commit();
    }

    /**
     * Never returns null: missing keys come back as empty strings, so callers must test the fields
     * rather than the object.
     */
    public UpdateRet loadUpdateInfo() {

        UpdateRet updateRet = new UpdateRet();
        updateRet.version = preferences.getString(KEY_VERSION, "");
        updateRet.tips = preferences.getString(KEY_TIPS, "");
        updateRet.url = preferences.getString(KEY_URL, "");
        updateRet.force = preferences.getString(KEY_FORCE, "");
        updateRet.low = preferences.getString(KEY_LOW, "");
        updateRet.high = preferences.getString(KEY_HIGH, "");
        return updateRet;

    }

    public void saveAppVersion(String version) {
        Editor editor = preferences.edit();
        editor.putString(KEY_APP_VERSION, version);
        editor.commit();
    }

    public String getAppVersion() {
        return preferences.getString(KEY_APP_VERSION, "");
    }


    /**
     * Holds epoch seconds as an int; CancelClickListener passes System.currentTimeMillis() / 1000.
     */
    public void saveCheckupTime(int time) {
        Editor editor = preferences.edit();
        editor.putInt(KEY_CHECKUP_TIME, time);
        editor.commit();
    }

    /**
     * Returns 0 when no checkup time has been saved.
     */
    public int getCheckupTime() {
        return preferences.getInt(KEY_CHECKUP_TIME, 0);
    }
}

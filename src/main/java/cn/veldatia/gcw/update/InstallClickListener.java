/*
 * Install action for ForceUpdateScreen: hands UpdateHelper.installApk the gcw_android.apk file in
 * Config.GCW_DIR, the name a finished download is renamed to.
 */
package cn.veldatia.gcw.update;

import android.view.View;

import cn.veldatia.gcw.util.Config;

class InstallClickListener implements View.OnClickListener {

    final ForceUpdateScreen screen;

    InstallClickListener(ForceUpdateScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {

        UpdateHelper.installApk(screen, Config.GCW_DIR
                + "gcw_android.apk");
    }

}

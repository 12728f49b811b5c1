/*
 * Installs the downloaded package by handing a fixed file name under Config.GCW_DIR to
 * UpdateHelper.installApk, with the screen as the context.
 */
package cn.veldatia.gcw.update;

import android.view.View;

import cn.veldatia.gcw.util.Config;

class InstallClickListener2 implements View.OnClickListener {
    final UpdateScreen screen;

    InstallClickListener2(UpdateScreen screen) {
        this.screen = screen;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View
     * )
     */
    @Override
    public void onClick(View v) {
        String filePath = Config.GCW_DIR + "gcw_android.apk";
        UpdateHelper.installApk(screen, filePath);
    }

}

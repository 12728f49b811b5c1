package cn.veldatia.gcw.activitys;

import android.view.KeyEvent;

import cn.veldatia.gcw.view.widgets.SimpleDialog;
import cn.veldatia.gcw.view.widgets.SlipButton;

/**
 * Back in the switch warning: as "keep", the switch goes back on and nothing is stored.
 */
class SlipCancelListener implements SimpleDialog.KeyDownListener {
    final SettingActivity activity;
    final SlipButton slipButton;

    SlipCancelListener(final SettingActivity activity, final SlipButton slipButton) {
        this.activity = activity;
        this.slipButton = slipButton;
    }

    @Override
    public boolean onKeyDown(SimpleDialog dialog, int keyCode, KeyEvent event) {
        // Only back is taken; other keys return false and get the dialog's normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // This mirrors the keep button, so back and keep leave the same state.
            slipButton.setChecked(true);
            dialog.dismiss();
            return true;
        }
        return false;
    }
}

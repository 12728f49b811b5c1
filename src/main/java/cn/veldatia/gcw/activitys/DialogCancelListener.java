package cn.veldatia.gcw.activitys;

import cn.veldatia.gcw.view.widgets.SimpleDialog;
import cn.veldatia.gcw.view.widgets.SlipButton;

/**
 * "Keep as it is" in the switch warning: the switch goes back on, nothing is stored.
 */
class DialogCancelListener implements SimpleDialog.DialogClickListener {
    final SettingActivity activity;
    final SlipButton slipButton;

    DialogCancelListener(final SettingActivity activity, final SlipButton slipButton) {
        this.activity = activity;
        this.slipButton = slipButton;
    }

    @Override
    public void onButtonClick(SimpleDialog dialog) {
        // Turning the switch back on undoes the slide; no preference is written, so the stored
        // value stays as it was.
        slipButton.setChecked(true);
        dialog.dismiss();
    }
}

/*
 * Click listener whose onClick does nothing, so a button given it ignores taps.
 */
package cn.veldatia.gcw.update;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

    final ForceUpdateScreen screen;

    EmptyClickListener(ForceUpdateScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {

    }
}

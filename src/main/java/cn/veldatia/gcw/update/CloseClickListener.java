/*
 * Closes the update screen when its view is clicked, changing no other state.
 */
package cn.veldatia.gcw.update;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final UpdateScreen screen;

    CloseClickListener(UpdateScreen screen) {
        this.screen = screen;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        // 关闭页面
        screen.finish();

    }
}

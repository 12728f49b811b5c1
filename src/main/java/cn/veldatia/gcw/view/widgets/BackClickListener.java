/*
 * Forwards back-button clicks to the controller's back listener, read at click time; a click does
 * nothing while none is set.
 */
package cn.veldatia.gcw.view.widgets;

import android.view.View;

class BackClickListener implements View.OnClickListener{
    final VideoControllerView owner;
    BackClickListener(VideoControllerView owner){
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        if (owner.backListener != null)
            owner.backListener.onBackClick(v);
    }
}

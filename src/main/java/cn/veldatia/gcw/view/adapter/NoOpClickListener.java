/*
 * A click listener whose onClick does nothing; VideoPlayAdapter sets it on the uploader avatar in
 * the info row.
 */
package cn.veldatia.gcw.view.adapter;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final VideoPlayAdapter owner;

    NoOpClickListener(VideoPlayAdapter owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
    }
}

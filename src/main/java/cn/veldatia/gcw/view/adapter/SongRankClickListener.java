package cn.veldatia.gcw.view.adapter;

import android.view.View;

import cn.veldatia.gcw.activitys.SongRankItemActivity;

/**
 * Opens SongRankItemActivity for the song of the item at the position captured when the listener
 * was made; AllPeopleDanceAdapter's items are read only when the click happens.
 */
class SongRankClickListener implements View.OnClickListener {
    final AllPeopleDanceAdapter that;
    final int position;

    SongRankClickListener(AllPeopleDanceAdapter that, int position) {
        this.that = that;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        SongRankItemActivity.start(that.context, that.items.get(position).song);
    }
}

/*
 * Opens GcwFragmentAvtivity with the hot_rank string as its title and DanceTeamDetailFragment2
 * inside, using the owning SquareHeaderAdapter's context; that adapter binds it to its hot-rank
 * button.
 */
package cn.veldatia.gcw.view.adapter;

import android.view.View;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.activitys.GcwFragmentAvtivity;
import cn.veldatia.gcw.fragments.DanceTeamDetailFragment2;

class HotRankClickListener implements View.OnClickListener {
    final SquareHeaderAdapter owner;

    HotRankClickListener(SquareHeaderAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        GcwFragmentAvtivity.start(owner.context, owner.context.getString(R.string.hot_rank), DanceTeamDetailFragment2.class.getName());
    }
}

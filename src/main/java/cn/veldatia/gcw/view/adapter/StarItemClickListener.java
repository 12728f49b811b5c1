/*
 * Opens DanceTeamDetailActivity for the Star that was captured when StarAdapter bound the row,
 * using that adapter's context.
 */
package cn.veldatia.gcw.view.adapter;

import android.view.View;

import cn.veldatia.gcw.activitys.DanceTeamDetailActivity;
import cn.veldatia.gcw.models.Star;

class StarItemClickListener implements View.OnClickListener{
    final StarAdapter owner;
    final Star star;

    StarItemClickListener(StarAdapter owner, Star star) {
        this.owner = owner;
        this.star = star;
    }

    @Override
    public void onClick(View v) {
        DanceTeamDetailActivity.start(owner.context, star);
    }
}

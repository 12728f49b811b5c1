/*
 * Opens GcwFragmentAvtivity with the all_people_dance string as its title and
 * AllPeopleSongFragment inside, using the owning SquareHeaderAdapter's context; that adapter binds
 * it to the all-people button in its button row.
 */
package cn.veldatia.gcw.view.adapter;

import android.view.View;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.activitys.GcwFragmentAvtivity;
import cn.veldatia.gcw.fragments.AllPeopleSongFragment;

class AllPeopleClickListener implements View.OnClickListener {
    final SquareHeaderAdapter owner;

    AllPeopleClickListener(SquareHeaderAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        GcwFragmentAvtivity.start(owner.context, owner.context.getString(R.string.all_people_dance), AllPeopleSongFragment.class.getName());
    }
}

/*
 * Opens GcwFragmentAvtivity with the star string as its title and StarFragment inside, using the
 * owning SquareHeaderAdapter's context; that adapter binds it to its star button.
 */
package cn.veldatia.gcw.view.adapter;

import android.view.View;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.activitys.GcwFragmentAvtivity;
import cn.veldatia.gcw.fragments.StarFragment;

class StarClickListener implements View.OnClickListener {
    final SquareHeaderAdapter owner;

    StarClickListener(SquareHeaderAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        GcwFragmentAvtivity.start(owner.context, owner.context.getString(R.string.star), StarFragment.class.getName());
    }
}

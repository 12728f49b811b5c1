/*
 * Click listener that opens InvitationFriendsActivity from the activity hosting the given
 * SquareFragment; it is attached to the square page's invite button.
 */
package cn.veldatia.gcw.fragments;

import android.view.View;

import cn.veldatia.gcw.activitys.InvitationFriendsActivity;

class InviteClickListener implements View.OnClickListener {

		final SquareFragment squareFragment;

		InviteClickListener(SquareFragment squareFragment) {
			this.squareFragment = squareFragment;
		}

		@Override
		public void onClick(View v) {
			InvitationFriendsActivity.start(squareFragment.getActivity());
		}
	}

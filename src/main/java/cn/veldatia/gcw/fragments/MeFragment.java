/*
 * Profile page with a title bar and rows for favorites, hot, share and about, with the fragment
 * itself as their click handler. A red point is shown when a stored feedback count is positive or
 * UpdateHelper reports a new version. It is rechecked whenever the page becomes visible to the
 * user, or resumes while visible.
 */
package cn.veldatia.gcw.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.activitys.FavoriteListActivity;
import cn.veldatia.gcw.activitys.InvitationFriendsActivity;
import cn.veldatia.gcw.activitys.SettingActivity;
import cn.veldatia.gcw.update.UpdateHelper;
import cn.veldatia.gcw.util.PrefsHelper;

public class MeFragment extends BaseLayoutFragment implements View.OnClickListener {

  private View favoriteButton;
  private LinearLayout hotButton;
  private LinearLayout shareButton;
  private LinearLayout aboutButton;
  private RelativeLayout titleBar;
  private LinearLayout rightButton;
  private TextView titleText;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_me;
  }

  @Override
  protected void onViewInflated(LayoutInflater inflater, View view) {
    titleBar = (RelativeLayout) view.findViewById(R.id.title_bar);
    titleText = (TextView) view.findViewById(R.id.title);

    rightButton = (LinearLayout) view.findViewById(R.id.right_btn);
    setupTitle();

    favoriteButton = view.findViewById(R.id.favorite_btn);
    hotButton = (LinearLayout) view.findViewById(R.id.hot);
    shareButton = (LinearLayout) view.findViewById(R.id.share);
    aboutButton = (LinearLayout) view.findViewById(R.id.about);
    bindClicks();
  }

  /**
   * Protected so a subclass can change the title; the right button is made INVISIBLE, so it keeps
   * its space in the bar.
   */
  protected void setupTitle() {
    titleText.setText(R.string.me);
    rightButton.setVisibility(View.INVISIBLE);
  }

  private void bindClicks() {
    favoriteButton.setOnClickListener(this);
    hotButton.setOnClickListener(this);
    shareButton.setOnClickListener(this);
    aboutButton.setOnClickListener(this);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      updateRedPoint();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Checked only while visible, since a pager can also resume pages that are kept offscreen.
    if (getUserVisibleHint()) {
      updateRedPoint();
    }
  }

  private void updateRedPoint() {
    PrefsHelper prefsHelper = new PrefsHelper(getActivity());
    // A count of 0 and no new version leave the point hidden; any positive count shows it.
    int feedback = prefsHelper.getInt("Feedback");
    if (feedback > 0 || UpdateHelper.hasNewVersion()) {
      // INVISIBLE rather than GONE keeps the point's space in the layout.
      rootView.findViewById(R.id.me_red_point).setVisibility(View.VISIBLE);
    } else {
      rootView.findViewById(R.id.me_red_point).setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void onClick(View v) {
    // Each case opens another activity; a click on a view with any other id does nothing.
    switch (v.getId()) {
      case R.id.about: {
        SettingActivity.start(getActivity());
        break;
      }
      case R.id.share: {
        InvitationFriendsActivity.start(getActivity());
        break;
      }
      case R.id.favorite_btn: {
        FavoriteListActivity.start(getActivity(), getString(R.string.favorited));
        break;
      }
    }
  }
}

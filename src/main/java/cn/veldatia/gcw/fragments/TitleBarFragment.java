/*
 * List fragment with a title bar: after the base list setup it finds the bar and its title, right
 * button and right text views, which subclasses fill in by overriding initTitleBar and calling
 * super first.
 */
package cn.veldatia.gcw.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.veldatia.gcw.R;

public abstract class TitleBarFragment<T> extends BaseListFragment<T> {

  protected View rightButton;
  protected TextView titleText;
  protected TextView rightText;
  protected View titleBar;

  @Override
  protected void onViewInflated(LayoutInflater inflater, View view) {
    super.onViewInflated(inflater, view);
    initTitleBar(view);
  }

  protected void initTitleBar(View view) {
    titleBar = view.findViewById(R.id.title_bar);
    titleText = (TextView) titleBar.findViewById(R.id.title);
    rightButton = titleBar.findViewById(R.id.right_btn);
    rightText = (TextView) titleBar.findViewById(R.id.right_txt);
  }
}

/*
 * Supplies the three main pages to a ViewPager: the square, downloaded videos and me fragments at
 * positions 0, 1 and 2. Each fragment is created once with the adapter, and getItem hands back the
 * same instance.
 */
package cn.veldatia.gcw.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.veldatia.gcw.fragments.BaseLayoutFragment;
import cn.veldatia.gcw.fragments.DownloadedVideoFragment;
import cn.veldatia.gcw.fragments.MeFragment;
import cn.veldatia.gcw.fragments.SquareFragment;
import cn.veldatia.gcw.fragments.StarFragment;

public class VideoPagerAdapter extends FragmentPagerAdapter {

    private SquareFragment firstFragment = new SquareFragment();
    private StarFragment secondFragment = new StarFragment();
    private MeFragment thirdFragment = new MeFragment();
    private DownloadedVideoFragment downloadedFragment = new DownloadedVideoFragment();

    public VideoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 2 fall to the default and return null; getCount keeps the pager
        // within that range.
        BaseLayoutFragment fragment = null;
        switch (position) {
            case 0:
                fragment = firstFragment;
                break;
            case 1:
                fragment = downloadedFragment;
                break;
            case 2:
                fragment = thirdFragment;
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}

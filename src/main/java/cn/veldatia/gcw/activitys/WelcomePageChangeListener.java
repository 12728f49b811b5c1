package cn.veldatia.gcw.activitys;

import android.support.v4.view.ViewPager;

/**
 * Crossfades the two neighbouring dots while the user drags.
 */
class WelcomePageChangeListener implements ViewPager.OnPageChangeListener {
    final WelcomeActivity activity;

    WelcomePageChangeListener(final WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // At zero offset arg0 may be the last page, and arg0 + 1 would fall outside the four
        // spots.
        if (arg1 > .0f) {
            WelcomeActivity.SpotHolder holder = activity.spots.get(arg0);
            WelcomeActivity.SpotHolder holder2 = activity.spots.get(arg0 + 1);
            // For example, offset 0.25 from page 1 sets spot 1 to 0.75 and spot 2 to 0.25.
            holder.setProgress(1f - arg1);
            holder2.setProgress(arg1);
        }
    }

    @Override
    public void onPageSelected(int arg0) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
}

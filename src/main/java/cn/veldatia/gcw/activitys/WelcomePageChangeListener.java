/*
 * Cross-fades the current page's dot into the next one as the pager moves, using the spots list
 * held by WelcomeActivity. Page selection and state changes need no handling.
 */
package cn.veldatia.gcw.activitys;

import android.support.v4.view.ViewPager;

class WelcomePageChangeListener implements ViewPager.OnPageChangeListener {
    final WelcomeActivity activity;

    WelcomePageChangeListener(final WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // At zero offset position may be the last page, and position + 1 would fall outside the
        // four spots.
        if (positionOffset > .0f) {
            // For example, position 1 at offset 0.25 gives spot 1 progress 0.75 and spot 2
            // progress 0.25.
            WelcomeActivity.SpotHolder holder = activity.spots.get(position);
            WelcomeActivity.SpotHolder holder2 = activity.spots.get(position + 1);
            holder.setProgress(1f - positionOffset);
            holder2.setProgress(positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

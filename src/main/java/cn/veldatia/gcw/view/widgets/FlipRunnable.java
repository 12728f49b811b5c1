/*
 * Runnable that moves the given ScrollViewFlipper to its next page each time it runs.
 */
package cn.veldatia.gcw.view.widgets;

class FlipRunnable implements Runnable {
    final ScrollViewFlipper flipper;

    FlipRunnable(ScrollViewFlipper scrollViewFlipper) {
        this.flipper = scrollViewFlipper;
    }

    @Override
    public void run() {
        this.flipper.showNextPage();
    }
}

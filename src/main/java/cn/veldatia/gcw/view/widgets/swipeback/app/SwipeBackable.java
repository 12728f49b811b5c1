package cn.veldatia.gcw.view.widgets.swipeback.app;

import cn.veldatia.gcw.view.widgets.swipeback.SwipeBackLayout;

/**
 * A screen that a drag from the left edge slides away.
 */
public interface SwipeBackable {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeEnabled(boolean enable);

    void convertToTranslucent();
}

package cn.veldatia.gcw.view.widgets.swipeback.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import cn.veldatia.gcw.view.widgets.swipeback.SwipeBackLayout;

/**
 * Puts an activity's content into a SwipeBackLayout: init in onCreate, onPostCreate once the
 * content is set.
 */
public class SwipeBackHelper {
    private final Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Call in onCreate. findViewById finds nothing until onPostCreate has moved the content in.
     */
    public void init() {
        // The window shows what lies below while the page slides away.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        swipeBackLayout = new SwipeBackLayout(activity);
    }

    /**
     * Needs init to have run, and the content view to be set, so the decor holds it.
     */
    public void onPostCreate() {
        swipeBackLayout.attachToActivity(activity);
    }

    /**
     * Null before init. It is also null before onPostCreate, while the layout holds no views.
     */
    public View findViewById(int id) {
        return swipeBackLayout == null ? null : swipeBackLayout.findViewById(id);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}

/*
 * Wraps an existing content view in a frame and switches which of the frame's children is visible.
 * The constructor puts the frame where the content was: either in the same parent with the
 * content's layout params, or in the window's decor view. It then adds the content inside at full
 * size. showContent, showEmptyView and dispatchEvent each hide every child first and then show
 * one: the content, a stored empty view, or a view returned by a method called by name on the
 * event target.
 */
package cn.veldatia.gcw.view.widgets;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import cn.veldatia.gcw.util.Logger;

public class EmptyViewContainer extends FrameLayout {

    private View emptyView;

    private View contentView;
    private Activity activity;
    private Object eventTarget;
    private View eventView;

    public EmptyViewContainer(Activity activity, View contentView) {
        super(activity);
        this.activity = activity;
        this.contentView = contentView;
        attachToParent();
    }

    private void attachToParent() {
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent == null) {
                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                decor.removeView(contentView);
                decor.addView(this);
            } else {
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                parent.removeView(contentView);
                parent.addView(this, params);
            }
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(contentView, flp);
        }
    }

    public void setEventTarget(Object eventTarget) {
        this.eventTarget = eventTarget;
    }

    /**
     * 事件分发
     */
    public void dispatchEvent(String method) {
        // Requires setEventTarget first. The method must be public with no parameters and return a
        // View; getMethod also finds inherited public methods.
        Class clazz = eventTarget.getClass();
        Logger.logDebug("eventName:"+method+"  clazz:"+clazz.getName());
        try {
            Method eventMethod = clazz.getMethod(method);
            View newView = (View) eventMethod.invoke(eventTarget);
            // Children are hidden only after the call succeeds, so a failed lookup or invocation
            // leaves the visible child unchanged.
            hideChildren();
            // The view of the last event is replaced, so repeated events add no more children.
            removeView(eventView);
            addView(eventView = newView);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void setEmptyView(int emptyViewId) {
        LayoutInflater lif = LayoutInflater.from(activity);
        // The view is inflated against this frame for its layout params but not attached;
        // showEmptyView adds it on first use.
        setEmptyView(lif.inflate(emptyViewId, this, false));
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
    }

    public boolean showEmptyView() {
        boolean ret = false;
        if (emptyView != null) {
            hideChildren();
            // The empty view is added only once, and later calls just make it visible again. The
            // method returns false, changing nothing, when no empty view is set.
            if (emptyView.getParent() == null) {
                addView(emptyView);
                ret = true;
            } else {
                emptyView.setVisibility(View.VISIBLE);
                ret = true;
            }

        }
        return ret;
    }

    public boolean showContent(){
        hideChildren();
        // contentView must be non-null here, though the constructor accepts null.
        contentView.setVisibility(View.VISIBLE);
        return true;
    }

    private void hideChildren(){
        int count = getChildCount();
        for (int i = 0; i< count;i++){
            // Children are set INVISIBLE, not GONE, so hidden children keep their layout space.
            getChildAt(i).setVisibility(View.INVISIBLE);
        }
    }
}

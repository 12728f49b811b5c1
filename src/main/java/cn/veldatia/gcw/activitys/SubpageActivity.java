/*
 * onCreate builds the shared shell: it creates and initializes the swipe helper, sets the
 * activity_subpage layout, and inflates the title bar chosen by getTitleBarLayout. It then finds
 * the left, right and content containers, binds the left button and enables swiping from the left
 * edge. A subclass's later setContentView is redirected into the subpage container below the title
 * bar, so subclasses must call super.onCreate first. View lookups that miss in the activity fall
 * back to the swipe helper.
 */
package cn.veldatia.gcw.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.veldatia.gcw.BaseActivity;
import cn.veldatia.gcw.R;
import cn.veldatia.gcw.view.widgets.swipeback.SwipeBackLayout;
import cn.veldatia.gcw.view.widgets.swipeback.SwipeBackUtils;
import cn.veldatia.gcw.view.widgets.swipeback.app.SwipeBackHelper;
import cn.veldatia.gcw.view.widgets.swipeback.app.SwipeBackable;

/**
 * Base activity for subpages with a title bar and swipe-back support.
 */
public abstract class SubpageActivity extends BaseActivity implements SwipeBackable {
	private SwipeBackHelper swipeHelper;
	private FrameLayout subpageContainer;
	protected View leftButton;
	protected FrameLayout rightButton;
	protected FrameLayout contentContainer;
	protected View titleBar;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// swipeHelper is created in onCreate, which runs before onPostCreate.
		swipeHelper.onPostCreate();
	}

	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		// The null check covers lookups made before onCreate has created the helper.
		if (v == null && null != swipeHelper) {
			return swipeHelper.findViewById(id);
		} else {
			return v;
		}
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return swipeHelper.getSwipeBackLayout();
	}

	@Override
	public void setSwipeEnabled(boolean enable) {
		getSwipeBackLayout().setEnableGesture(enable);
	}

	@Override
	public void convertToTranslucent() {
		SwipeBackUtils.convertActivityToTranslucent(this);
		getSwipeBackLayout().scrollToFinish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		swipeHelper = new SwipeBackHelper(this);
		swipeHelper.init();
		// super.setContentView is needed here because the overridden one adds into
		// subpageContainer, which hasn't been found yet.
		super.setContentView(R.layout.activity_subpage);
		initTitleBar();
		bindBackButton();
		getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
	}

	private void initTitleBar() {
		// super.findViewById skips the swipe helper fallback; the subpageContainer lookup below
		// uses the overridden lookup and may fall back.
		FrameLayout layout = (FrameLayout) super.findViewById(R.id.title_bar_frame_layout);
		titleBar = LayoutInflater.from(this).inflate(getTitleBarLayout(), layout, false);
		layout.addView(titleBar);
		leftButton = super.findViewById(R.id.left_btn);
		contentContainer = (FrameLayout)super.findViewById(R.id.content);
		rightButton = (FrameLayout)super.findViewById(R.id.right_btn);
		subpageContainer = (FrameLayout)findViewById(R.id.subpage_content);
	}

	protected int getTitleBarLayout() {
		return R.layout.subpage_title_bar;
	}

	private void bindBackButton() {
		// getRightClickListener runs inside the base onCreate, before the subclass's own onCreate
		// body, so it must not rely on views set there. If it returns null, the left button
		// finishes the page.
		if (null == getRightClickListener()) {
			leftButton.setOnClickListener(new SubpageBackClickListener(this));
		} else {
			leftButton.setOnClickListener(getRightClickListener());
		}
	}

	@Override
	public void setContentView(int layoutRes) {
		View view = LayoutInflater.from(this).inflate(layoutRes, subpageContainer, false);
		subpageContainer.addView(view);
	}

	protected void addContentLayout(int layoutRes) {
		View view = LayoutInflater.from(this).inflate(layoutRes, contentContainer, false);
		addContent(view);
	}

	protected void addContent(View view) {
		contentContainer.addView(view);
	}

	protected void addContentWithParams(View view,
										FrameLayout.LayoutParams params) {
		contentContainer.addView(view, params);
	}

	protected void addRightView(View view) {
		rightButton.addView(view);
	}

	protected void addRightViewWithParams(View view,
										FrameLayout.LayoutParams params) {
		rightButton.addView(view, params);
	}

	protected void setRightVisibility(int visibility) {
		rightButton.setVisibility(visibility);
	}

	/**
	 * A null listener is ignored and the previous one stays.
	 */
	protected void setRightClickListener(View.OnClickListener listener) {
		if (null != listener) {
			rightButton.setOnClickListener(listener);
		}
	}

	protected abstract View.OnClickListener getRightClickListener();
}

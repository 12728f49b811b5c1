/*
 * Runs the intro: four pages in a ViewPager with four dot indicators. The first three pages are
 * plain images, and the fourth is the welcome_04 layout, whose button calls startUse. The spots
 * list is shared with WelcomePageChangeListener, which cross-fades neighboring dots while the
 * pager scrolls, and selectSpot(0) lights the first dot at start. On KitKat and later, the status
 * and navigation bars are made translucent.
 */
package cn.veldatia.gcw.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.veldatia.gcw.BaseActivity;
import cn.veldatia.gcw.R;
import cn.veldatia.gcw.update.UpdateHelper;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
	private ViewPager pager;
	private PagerAdapter adapter;
	List<SpotHolder> spots;

	public static void start(Context context) {
		context.startActivity(new Intent(context, WelcomeActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		// Spots must exist before initPager, which selects a spot and installs the listener that
		// reads them.
		initSpots();

		pager = (ViewPager) findViewById(R.id.viewer);

		initPager();
	}

	private void initSpots() {
		spots = new ArrayList<SpotHolder>();
		spots.add(new SpotHolder(findViewById(R.id.spot_01)));
		spots.add(new SpotHolder(findViewById(R.id.spot_02)));
		spots.add(new SpotHolder(findViewById(R.id.spot_03)));
		spots.add(new SpotHolder(findViewById(R.id.spot_04)));
	}

	private void initPager() {
		List<View> views = new ArrayList<>();
		int[] resIds = new int[] {R.drawable.welcome_01, R.drawable.welcome_02,
				R.drawable.welcome_03, R.drawable.welcome_04};
		// One params object is shared by the three image pages.
		ViewGroup.LayoutParams params =
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
		// Builds image pages for the first three entries; the fourth page is the inflated layout
		// below.
		for (int i = 0; i < resIds.length - 1; i++) {
			ImageView img = new ImageView(this);
			img.setLayoutParams(params);
			img.setBackgroundResource(resIds[i]);
			views.add(img);
		}
		// With a null parent, the layout's root layout_ attributes are not applied, and the pager
		// sets its own.
		views.add(LayoutInflater.from(this).inflate(R.layout.welcome_04, null));

		adapter = new ImagePagerAdapter(views);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new WelcomePageChangeListener(this));

		selectSpot(0);
	}

	/**
	 * Click handler bound in welcome_04.xml. Opens the main screen and checks for updates,
	 * then finishes so Back does not return here.
	 */
	public void startUse(View v) {
		MainActivity.start(this);
		UpdateHelper.checkForUpdate(this, true);
		finish();
	}

	private void resetSpots() {
		// Progress 0 shows each dot's default image fully and hides its focus image.
		for (int i = 0; i < spots.size(); i++) {
			spots.get(i).setProgress(0f);
		}
	}

	private void selectSpot(int pos) {
		resetSpots();
		// pos must be 0 to 3, one per spot.
		spots.get(pos).setProgress(1f);
	}

	/**
	 * PagerAdapter for the welcome pages.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		/**
		 * Holds every page view for the whole session. instantiateItem adds the stored view and
		 * returns it as the key, which isViewFromObject then compares by identity.
		 */
		private List<View> views;

		public ImagePagerAdapter(List<View> imageList) {
			views = imageList;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			// A null list gives zero pages.
			return views != null ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Holder for slot of spots.
	 */
	class SpotHolder {
		private ImageView defaultView;
		private ImageView focusView;

		public SpotHolder(View view) {
			defaultView = (ImageView) view.findViewById(R.id.default_view);
			focusView = (ImageView) view.findViewById(R.id.focus_view);
		}

		/**
		 * Cross-fades the two images; for example, 0.3 gives the default image alpha 0.7 and the
		 * focus image alpha 0.3.
		 */
		public void setProgress(float value) {
			defaultView.setAlpha(1f - value);
			focusView.setAlpha(value);
		}
	}
}

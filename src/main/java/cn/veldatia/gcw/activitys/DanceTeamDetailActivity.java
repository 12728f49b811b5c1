/*
 * Detail screen for one Star passed serialized in the intent under "star". onCreate reads the
 * star, sets the layouts, shows its name as the title, hides the right slot and finds the detail
 * fragment, then starts a StarInfoRequest for the star's id with this activity as listener. The
 * first Star of the loaded list goes to the fragment; the loading and error callbacks do nothing.
 */
package cn.veldatia.gcw.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.fragments.DanceTeamDetailFragment;
import cn.veldatia.gcw.models.Star;
import cn.veldatia.gcw.network.business.DataListener;
import cn.veldatia.gcw.network.business.StarInfoRequest;

import com.android.volley.VolleyError;

import java.util.List;

public class DanceTeamDetailActivity extends SubpageActivity implements DataListener<List<Star>> {

	private TextView titleView;
	private Star star;
	private DanceTeamDetailFragment detailFragment;
	private StarInfoRequest starLoader;

	public static void start(Context context, Star star) {
		Intent intent = new Intent(context, DanceTeamDetailActivity.class);
		Bundle bundle = new Bundle();
		// This key must match the one loadStarFromIntent reads.
		bundle.putSerializable("star", star);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The star must be loaded before initViews and the request, both of which dereference
		// it.
		loadStarFromIntent();
		setContentView(R.layout.activity_dance_team_detail);
		addContentLayout(R.layout.subpage_title_layout);
		initViews();
		
		starLoader = new StarInfoRequest(this);
		// The numeric id is sent as a string.
		starLoader.setUserId(String.valueOf(star.id));
		starLoader.refresh();	
	}

	public void loadStarFromIntent(){
		// Needs extras holding a Star under "star", as start supplies; without any extras
		// getExtras returns null and this line throws.
		star = (Star) getIntent().getExtras().getSerializable("star");
	}

	public Star getStar() {
		return star;
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.subpage_title_txt);
		titleView.setText(star.name);
		setRightVisibility(View.INVISIBLE);
		detailFragment = (DanceTeamDetailFragment) getSupportFragmentManager().findFragmentById(
				R.id.dance_detail_viewer);
	}

	@Override
	protected View.OnClickListener getRightClickListener() {
		return null;
	}

	@Override
	public void onDataLoaded(boolean isFirstLoad, boolean firstPage, List<Star> data) {
		// Uses only element 0, so the loaded list must hold at least one Star.
		detailFragment.onStarSelected(data.get(0));
	}

	@Override
	public void onLoadingChanged(boolean isLoading) {

	}

	@Override
	public void onError(VolleyError error) {

	}
}

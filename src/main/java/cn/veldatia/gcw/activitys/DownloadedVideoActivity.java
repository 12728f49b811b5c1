/*
 * Shows the downloaded videos, the storage totals and an edit toggle under the subpage title bar.
 * Between onResume and onStop, download callbacks reach it through DownloadedStatusListener, which
 * reloads the fragment on a status change and calls refreshListThrottled on progress and speed.
 * The edit button sits in the title bar's right slot and toggles the fragment's edit mode.
 */
package cn.veldatia.gcw.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.fragments.DeletableVideoFragment;
import cn.veldatia.gcw.fragments.DownloadedVideoFragment;
import cn.veldatia.gcw.network.download.DownloadManager;
import cn.veldatia.gcw.network.tools.FileUtils;

import com.qihoo.download.DownloadTask;
import com.qihoo.download.TaskScheduler;

import java.util.concurrent.atomic.AtomicInteger;

public class DownloadedVideoActivity extends SubpageActivity {
	private ProgressBar progressBar;
	private TextView statusText;
	private DownloadTask downloadTask;
	private TextView sdCardInfo;
	DownloadedVideoFragment downloadedFragment;

	private boolean pendingRefresh = false;

	/**
	 * Kept in one field so that onStop removes the same instance that onResume added.
	 */
	private TaskScheduler.TaskListener statusListener = new DownloadedStatusListener(this);
	private TextView titleText;
	private Button editButton;
	private boolean editMode = false;
	private long lastRefreshTime = 0;
	/**
	 * Lock object for refreshListThrottled, so the time check and the update of lastRefreshTime
	 * happen together if callbacks come from more than one thread.
	 */
	private AtomicInteger refreshLock = new AtomicInteger();

	public static void start(Context context) {
		context.startActivity(new Intent(context, DownloadedVideoActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_download_video);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DownloadManager.getInstance(this).addListener(statusListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		DownloadManager.getInstance(this).removeListener(statusListener);
	}

	// refreshes the list at most once per second
	final void refreshListThrottled() {
		synchronized (refreshLock) {
			// For example, with the last refresh at 10000 ms, a call at 10600 is dropped and one
			// at 11000 refreshes; dropped updates are not replayed later.
			if (System.currentTimeMillis() - lastRefreshTime >= 1000) {
				downloadedFragment.notifyDataChanged();
				lastRefreshTime = System.currentTimeMillis();
			}
		}
	}

	private void initViews() {
		addContentLayout(R.layout.subpage_title_layout);
		titleText = (TextView) findViewById(R.id.subpage_title_txt);
		titleText.setText(R.string.downloaded);
		// Inflated against rightButton only to get its layout params; addRightView then attaches
		// it.
		editButton =
				(Button) LayoutInflater.from(this).inflate(R.layout.edit_btn_layout, rightButton, false);
		addRightView(editButton);
		rightButton.setOnClickListener(new DownloadedEditClickListener(this));

		statusText = (TextView) findViewById(R.id.download_process_txt);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		downloadedFragment =
				(DownloadedVideoFragment) getSupportFragmentManager().findFragmentById(R.id.downloaded_list);
		sdCardInfo = (TextView) findViewById(R.id.sd_card_info);
		sdCardInfo.setText(String.format(getString(R.string.sd_card_info), FileUtils.getTotalStorage(),
				FileUtils.getAvailableStorage()));
	}

	final void toggleEditMode() {
		editMode = !editMode;
		if (editMode) {
			editButton.setText(R.string.complete);
		} else {
			editButton.setText(R.string.delete);
		}
		((DeletableVideoFragment) getSupportFragmentManager().findFragmentById(R.id.downloaded_list))
				.setEditMode(editMode);
	}

	@Override
	protected View.OnClickListener getRightClickListener() {
		// Returning null lets SubpageActivity bind its default finish-on-tap listener to the left
		// button.
		return null;
	}
}

/*
 * Screen listing downloads in progress: a title, a line with total and available storage, and the
 * list fragment in R.id.downloading_list. A DownloadingStatusListener built with this activity is
 * added to DownloadManager in onResume and removed in onStop, so it receives task callbacks only
 * from resume until stop.
 */
package cn.veldatia.gcw.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.fragments.DownloadingVideoFragment;
import cn.veldatia.gcw.network.download.DownloadManager;
import cn.veldatia.gcw.network.tools.FileUtils;

import com.qihoo.download.TaskScheduler;

public class DownloadingVideoActivity extends SubpageActivity {

    private TextView titleView;
    private TextView sdCardInfoView;
    DownloadingVideoFragment listFragment;

    /**
     * Registered in onResume and removed in onStop; the same instance must be used
     * for both.
     */
    private TaskScheduler.TaskListener downloadListener = new DownloadingStatusListener(this);

    public static void start(Context context){
        context.startActivity(new Intent(context,DownloadingVideoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloading_video);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, while removal waits until onStop; a pause followed by a resume
        // without a stop adds the same listener again.
        DownloadManager.getInstance(this).addListener(downloadListener);
    }
    private void initViews() {
        addContentLayout(R.layout.subpage_title_layout);
        titleView = (TextView) findViewById(R.id.subpage_title_txt);
        titleView.setText(R.string.downloading);
        sdCardInfoView = (TextView)findViewById(R.id.sd_card_info);
        // The sd_card_info format takes two arguments, total storage first and available second,
        // and is filled only once, at creation.
        sdCardInfoView.setText(String.format(getString(R.string.sd_card_info),
                FileUtils.getTotalStorage(),FileUtils.getAvailableStorage()));
        listFragment = (DownloadingVideoFragment)getSupportFragmentManager().findFragmentById(R.id.downloading_list);
    }

    @Override
    protected View.OnClickListener getRightClickListener() {
        return null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        DownloadManager.getInstance(this).removeListener(downloadListener);
    }
}

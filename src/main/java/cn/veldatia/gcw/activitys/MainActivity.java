/*
 * Hosts a three-page ViewPager driven by three tab views whose highlight fades with the scroll
 * offset, and restarts stored downloads when created. getInstance returns the most recently
 * created screen, and refreshDownloads on it is limited to one refresh per second. The download
 * listener is added in onResume and removed in onStop. Back either asks for confirmation when
 * unfinished downloads exist or needs a second press within two seconds.
 */
package cn.veldatia.gcw.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import cn.veldatia.gcw.BaseActivity;
import cn.veldatia.gcw.R;
import cn.veldatia.gcw.database.DownloadItemTools;
import cn.veldatia.gcw.fragments.DownloadedVideoFragment;
import cn.veldatia.gcw.network.download.DownloadManager;
import cn.veldatia.gcw.network.download.VideoDownloadInfo;
import cn.veldatia.gcw.update.UpdateHelper;
import cn.veldatia.gcw.util.Logger;
import cn.veldatia.gcw.util.PrefsHelper;
import cn.veldatia.gcw.util.ToastUtil;
import cn.veldatia.gcw.view.adapter.VideoPagerAdapter;
import cn.veldatia.gcw.view.widgets.SimpleDialog;

import com.umeng.fb.d_2;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Set in onCreate; null until the first screen is created.
     */
    private static MainActivity instance;

    /**
     * One holder per tab in pager order, so index i matches page i.
     */
    private TabHolder[] tabHolders;

    private View squareTab;
    private View starTab;
    private View meTab;

    private ViewPager viewPager;
    private VideoPagerAdapter pagerAdapter;

    private com.umeng.fb.a_2 feedbackAgent;
    private d_2 feedbackListener = new FeedbackListenerImpl(this);

    private View redPoint;
    PrefsHelper prefs;
    DownloadedVideoFragment downloadedFragment;

    /**
     * Time of the last press that showed the exit toast; 0 makes the first press always show it.
     */
    private long lastBackPress = 0;
    private com.qihoo.download.TaskScheduler.TaskListener downloadListener = new DownloadListenerImpl(this);

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static MainActivity getInstance() {
        return instance;
    }

    private long lastRefresh = 0;
    /**
     * Serves only as a monitor object; lastRefresh starting at 0 lets the first call run.
     */
    private AtomicInteger refreshLock = new AtomicInteger();

    // Runs at most once per second
    final void refreshDownloads() {
        synchronized (refreshLock) {
            // Example: a refresh at 5000 ms stamps lastRefresh, a call at 5400 returns here and is
            // dropped rather than deferred, and a call at 6000 runs again.
            if (System.currentTimeMillis() - lastRefresh < 1000) {
                return;
            }

            if (downloadedFragment != null) {
                downloadedFragment.notifyDataChanged();
            }
            // Stamped after the notify, so the one-second window counts from the last refresh that
            // actually ran.
            lastRefresh = System.currentTimeMillis();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // no fragments restored: the pager takes its pages from pagerAdapter, so page 1 is downloadedFragment
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        instance = this;

        prefs = new PrefsHelper(this);

        initViews();
        bindTabClicks();

        resumeDownloads();

        feedbackAgent = new com.umeng.fb.a_2(this);
    }

    /**
     * Replaces whatever the manager holds with the stored pending list: clearAll first, then each
     * non-null entry is added and all are started together. An empty list leaves the manager
     * untouched.
     */
    private void resumeDownloads() {
        List<VideoDownloadInfo> tasks = DownloadItemTools.loadPendingTasks(this);
        if (tasks.size() > 0) {
            DownloadManager manager = DownloadManager.getInstance(this);
            manager.clearAll();

            for (VideoDownloadInfo info : tasks) {
                if (info != null) {
                    manager.addTask(info, this);
                }
            }
            manager.startAll();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DownloadManager manager = DownloadManager.getInstance(this);

            Logger.logDebug("downloading size:" + manager.getDownloadingTasks() + " " + manager.getDownloadingTasks());

            List<VideoDownloadInfo> pendingTasks = DownloadItemTools.loadPendingTasks(this);
            // Any stored unfinished task shows the dialog instead of the two-press exit; the
            // confirm action is in ExitConfirmListener.
            if (pendingTasks.size() > 0) {
                SimpleDialog dialog = new SimpleDialog.Builder(this)
                        .setTitle("下载")
                        .setContent("你有缓存视频没有下载完，是否要退出")
                        .setConfirmListener(new ExitConfirmListener(this, manager))
                        .create();
                dialog.show();

            } else {
                //退出程序
                if (System.currentTimeMillis() - lastBackPress > 2000) {
                    ToastUtil.showToast(this, "再按一次退出程序");
                    lastBackPress = System.currentTimeMillis();
                } else {
                    this.finish();
                }
            }

            // Back is consumed in every branch, so the default back handling never runs here.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {

        super.onResume();
        feedbackAgent.b().a(feedbackListener);
        updateRedPoint();
        // Paired with removeListener in onStop; each resume adds the same listener object again.
        DownloadManager.getInstance(this).addListener(downloadListener);
    }

    protected void updateRedPoint() {
        // 检查更新
        if (UpdateHelper.hasNewVersion() || prefs.getInt("Feedback") > 0) {
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        DownloadManager.getInstance(this).removeListener(downloadListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        redPoint = findViewById(R.id.red_point);

        viewPager = (ViewPager) findViewById(R.id.main_content);

        squareTab = findViewById(R.id.square);
        starTab = findViewById(R.id.star);
        meTab = findViewById(R.id.me);
        tabHolders = new TabHolder[]{
                new TabHolder(squareTab),
                new TabHolder(starTab),
                new TabHolder(meTab)
        };

        // Tab 0 is highlighted before the adapter is attached, matching the pager's starting page.
        selectTab(0);

        pagerAdapter = new VideoPagerAdapter(getSupportFragmentManager());
        // Kept so refreshDownloads can notify page 1.
        downloadedFragment = (DownloadedVideoFragment) pagerAdapter.getItem(1);

        // A limit of 2 keeps both neighbours of the current page, so with three pages all of them
        // stay alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    private void bindTabClicks() {
        squareTab.setOnClickListener(this);
        starTab.setOnClickListener(this);
        meTab.setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only when positionOffset > 0 is there a next page, so position + 1 stays inside the three
        // tab holders.
        if (positionOffset > 0) {
            TabHolder currentTab = tabHolders[position];
            TabHolder nextTab = tabHolders[position + 1];

            // The outgoing and incoming tabs crossfade; e.g. an offset 0.3 gives the current tab 0.7
            // and the next 0.3.
            currentTab.setProgress(1 - positionOffset);
            nextTab.setProgress(positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void resetTabs() {
        for (int i = 0; i < tabHolders.length; i++) {
            tabHolders[i].setProgress(0);
        }
    }

    private void selectTab(int index) {
        resetTabs();
        tabHolders[index].setProgress(1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.square:
                selectTab(0);
                // Passing false jumps without the scroll animation, which is why selectTab sets
                // the tab alphas directly.
                viewPager.setCurrentItem(0, false);
                break;

            case R.id.star:
                selectTab(1);
                viewPager.setCurrentItem(1, false);
                break;

            case R.id.me:
                selectTab(2);
                viewPager.setCurrentItem(2, false);
                break;
        }
    }


    /**
     * Pairs the unfocused and focused views inside one tab; setProgress keeps their alphas summing
     * to 1.
     */
    class TabHolder {
        private View defaultView;
        private View focusView;

        public TabHolder(View parent) {
            defaultView = parent.findViewById(R.id.default_view);
            focusView = parent.findViewById(R.id.focus_view);
        }

        /**
         * 0 shows only the default view, 1 only the focus view, and 0.5 shows both at half alpha.
         */
        public void setProgress(float progress) {
            defaultView.setAlpha(1 - progress);
            focusView.setAlpha(progress);
        }
    }
}

/*
 * Shows download progress in a single ongoing status-bar notification whose tap reopens
 * UpdateScreen, and relays progress and completion through one static DownloadListener. The
 * instance and the listener are process-wide: getInstance keeps the context from its first call,
 * and setListener replaces any earlier listener. The tips, version and url fields must be set
 * before the first showProgress, because they are copied into the PendingIntent only when the
 * notification is built. cancelNotification drops the notification, so the next showProgress
 * builds it again.
 */
package cn.veldatia.gcw.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cn.veldatia.gcw.R;

public class DownloadNotifier {

    private static DownloadNotifier instance = null;
    private static DownloadListener listener = null;
    /**
     * Used both as the notification id and as the PendingIntent request code, so notify and cancel
     * address the same notification.
     */
    private static int requestCode = 3600;

    private Context context = null;
    private Notification notification = null;
    private int lastProgress = 0;
    public String tips = null;
    public String version = null;
    public String url = null;


    private DownloadNotifier(Context context) {

        this.context = context;
    }


    public static DownloadNotifier getInstance(Context context) {

        if (null == instance) {
            instance = new DownloadNotifier(context);
        }

        return instance;
    }


    interface DownloadListener {

		public void onProgress(int progress);

		public void onDownloadComplete(Context context, int result, boolean cancelled);
	}


    public void setListener(DownloadListener listener) {

        DownloadNotifier.listener = listener;
    }

    public static DownloadListener getListener() {
        return DownloadNotifier.listener;
    }


    public void showProgress(int progress, Context context) {

        if (null == notification) {
            // The first call always draws, whatever its progress, but the baseline for throttling
            // starts at 0.
            lastProgress = 0;
            notification = new Notification();
            notification.icon = R.drawable.notify_tip;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.contentView = new RemoteViews(context.getPackageName(), R.layout.update_progress_notify);

            Intent intent = new Intent();
            intent.setClass(context, UpdateScreen.class);
            intent.putExtra(UpdateScreen.modeExtra, 0);
            intent.putExtra(UpdateScreen.urlExtra, url);
            intent.putExtra(UpdateScreen.newVersionExtra, version);
            intent.putExtra(UpdateScreen.tipsExtra, tips);
            PendingIntent pendIntent = PendingIntent.getActivity(context, requestCode, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
            notification.contentIntent = pendIntent;


        } else {
            // Redraws only when progress rose by at least 5 since the last redraw: after 10, a
            // call with 13 returns early and 15 is shown; a lower value also returns.
            if ((progress - lastProgress) < 5) {
                return;
            }
            lastProgress = progress;
        }


        // The manager comes from the context kept at construction, while the layout and text use
        // the context passed in.
        NotificationManager nm = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification.contentView.setTextViewText(R.id.update_notify_text, context.getString(R.string.update_download_progress, progress));
        notification.contentView.setProgressBar(R.id.update_notify_progress, 100, progress, false);
        try {
            nm.notify(requestCode, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void cancelNotification(Context context) {

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(requestCode);
        notification = null;
    }


}

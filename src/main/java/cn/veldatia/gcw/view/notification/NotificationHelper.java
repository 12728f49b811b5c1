/*
 * Posts and clears this app's status-bar notifications through the system NotificationManager.
 * showNotification wraps the caller's Intent in an activity PendingIntent and has
 * buildNotification make an auto-cancelling notification with the notify_tip small icon and the
 * launcher bitmap as large icon. It posts the result under notification_id, so a later call with
 * the same id replaces the notification already shown.
 */
package cn.veldatia.gcw.view.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;

import cn.veldatia.gcw.R;

public class NotificationHelper {

	public static void showNotification(Context context, int notification_id, String title, String text,String tickerText,  Intent intent) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The request code is the notification id, so each id gets its own PendingIntent;
		// FLAG_UPDATE_CURRENT overwrites the extras of an existing one with the same id, so a tap
		// opens the newest Intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, notification_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = buildNotification(context, title, text,tickerText, contentIntent);
		notificationManager.notify(notification_id, notification);
	}

	private static Notification createTickerNotification(Context context, String tickerText) {
		Notification notification = new Notification();
		notification.icon = R.drawable.notify_tip;
		// The cast requires ic_launcher to resolve to a BitmapDrawable; any other drawable type
		// throws ClassCastException.
		notification.largeIcon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_launcher))
				.getBitmap();
		notification.tickerText = tickerText;
		notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		return notification;
	}

	private static Notification buildNotification(Context context, String title, String text,String tickerText, PendingIntent contentIntent) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setTicker(tickerText);
		builder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap());
		builder.setSmallIcon(R.drawable.notify_tip);
		builder.setContentIntent(contentIntent);
		builder.setAutoCancel(true);
		return builder.getNotification();
	}
	
	public static void cancelAll(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
}

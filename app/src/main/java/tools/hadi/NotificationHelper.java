/*
 * Posts and clears status bar notifications through the system NotificationManager.
 * ShowNotification wraps the caller's intent in a PendingIntent keyed by ID, builds the
 * notification with NotificationCompat and posts it under the same ID. A later call with that ID
 * therefore replaces both the notification and its intent extras.
 */
package tools.hadi;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper {

	/**
	 * Posts notification ID; tapping it starts the given activity intent. Number 0 shows no
	 * number.
	 */
	public static void ShowNotification(Context context, String Ticker, String Title, String Text,
			int Icon, int Number, int ID, Intent intent, boolean AutoCancel) {
		// NEW_TASK lets a non-activity context start the activity; the flag is added to the
		// caller's own intent object.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Using ID as the request code keeps the pending intents of different notifications apart;
		// FLAG_UPDATE_CURRENT replaces the extras of an existing one.
		PendingIntent pi = PendingIntent.getActivity(context, ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(Icon)
				.setTicker(Ticker)
				.setContentTitle(Title)
				.setContentText(Text)
				.setNumber(Number)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(pi)
				.setAutoCancel(AutoCancel);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(ID, builder.getNotification());
	}

	/**
	 * Removes every notification this app has posted, not only those from ShowNotification.
	 */
	public static void CancelAllNotifications(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}

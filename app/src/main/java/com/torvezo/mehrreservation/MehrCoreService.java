/*
 * Background service that sends a getBoard_F request at regular intervals. Main triggers it
 * through a half-hour repeating alarm, and onStartCommand builds the database helper and a
 * BoardPollThread only on a first run or when the service is not listed as running. The poll
 * thread sends an empty message to the handler every SendInterval ms, and the handler starts a
 * short worker thread that makes the HTTP call when a connection exists. isFirstRun is shared with
 * Main and the poll thread, and either one can set it back to true so the next start repeats the
 * setup.
 */
package com.torvezo.mehrreservation;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.Calendar;

import tools.hadi.DataBaseHelper;
import tools.hadi.HTTPHelper;
import tools.hadi.SharedPrefrencesHelper;
import tools.hadi.ValueKeeper;

public class MehrCoreService extends Service {
	/**
	 * 21600000 ms is 6 hours between board requests; 0 makes onStartCommand cancel the alarm and
	 * stop the service.
	 */
	private int SendInterval = 21600000;	// ms

	Context context;
	DataBaseHelper dbHelper;
	
	BoardPollThread pollThread;
	Handler mHandler = new Handler();
	int RetryCount = 3;

	/**
	 * Static so Main and the poll thread can force the next onStartCommand to run its setup.
	 */
	public static boolean isFirstRun = true;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		context = this;
		if (!isFirstRun && isServiceRunning()) {
			ValueKeeper.ShowDebugLog(null, "PMS Service Already Running...");
		} else {

			isFirstRun = false;
			
			ValueKeeper.ShowDebugLog(null, "Service ONSTARTCOMMAND");

			String DBPath = SharedPrefrencesHelper.getStringPref(
					getApplicationContext(), "DBPath");
			String DBName = SharedPrefrencesHelper.getStringPref(
					getApplicationContext(), "DBName");

			// Opens the database named in the preferences written by Main.StartService.
			dbHelper = new DataBaseHelper(DBPath, DBName);

			ValueKeeper.ShowDebugLog(null, "Service Interval: " + SendInterval);
			ValueKeeper.ShowDebugLog(null, "Service DBName: " + DBName);

			if (SendInterval == 0) {
				Intent intent1 = new Intent(getBaseContext(),
						MehrCoreService.class);
				// This matches the PendingIntent Main scheduled, since both wrap an Intent for
				// this service with request code 0, so cancel removes that repeating alarm.
				PendingIntent pintent = PendingIntent.getService(
						getBaseContext(), 0, intent1, 0);
				Calendar cal = Calendar.getInstance();
				AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				alarm.cancel(pintent);
				stopForeground(true);
				stopSelf();

				ValueKeeper.ShowDebugLog(null, "Service Stopped");

			} else {
				// Start the thread that periodically requests the board
				pollThread = new BoardPollThread();
				pollThread.start();

			}

		}

		// START_STICKY asks the system to recreate the service if it is killed.
		return Service.START_STICKY;
	}

	private boolean isServiceRunning() {

		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Checks every running service for this class name; Integer.MAX_VALUE removes the limit on
		// how many are returned.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (MehrCoreService.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		ValueKeeper.ShowDebugLog(null, "SERVICE OnSTART");
	}

	@Override
	public void onDestroy() {
		
		ValueKeeper.ShowErrorLog(null, " Service: OnDestroy...");
		// Interrupting the sleeping poll thread ends its loop; only the most recently created
		// BoardPollThread is held here.
		if (pollThread != null) pollThread.interrupt();
		super.onDestroy();
	}

	Thread SendThread;
	/**
	 * Created on the service's main thread, so handleMessage runs there; the request is moved to a
	 * new thread because Android does not allow network access on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			SendThread = new Thread() {

				@Override
				public void run() {
					try {

						if (HTTPHelper.CheckInternetConnection(context)) {
							
							// Asks for up to 300 board entries with notifaction set to 1.
							HTTPHelper.CallHTTPPostMethod(context, "getBoard_F", "http://www.tourguide.example/webxml/getBoard.xml",
									new String[] { "limit", "notifaction" }, new String[] { "300", "1" }, false,
									false);
						}

					} catch (Exception ex) {

						ex.printStackTrace();
					}
				}
			};
			SendThread.start();
		}
	};

	private class BoardPollThread extends Thread {
		@Override
		public void run() {
			super.run();

			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			try {
				// The hour is read once, when the thread starts. Polling begins only if the thread
				// starts between 09:00 and 21:59, and the loop does not check the hour again; outside
				// those hours the next start sets up again.
				if ((hour > 8) && (hour < 22)) {

					while (SendInterval > 0) {
						// The first request is sent at once, then one every SendInterval. An
						// interrupt during sleep (onDestroy) ends the thread silently.
						handler.sendEmptyMessage(0);
						sleep(SendInterval);
					}
				}
				else isFirstRun = true;
			}

			catch (Exception e) {
			}

		}
	}
}

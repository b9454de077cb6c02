/*
 * Robolectric tests for the home screen and the background work around it. They cover the action
 * bar items and back handling, the database and app update checks against the test server, the
 * profile link, and the MehrCoreService that polls for announcements. Update tests change the
 * installed version through the package manager shadow. Service tests move the default time zone
 * to set the local hour and restore it after each test. Asynchronous work is awaited with
 * Phone.waitFor on conditions over shown dialogs, notifications or live thread stacks.
 */
package com.torvezo.mehrreservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import tools.hadi.DownloadWithHttp;
import tools.hadi.HTTPHelper;
import tools.hadi.ValueKeeper;
import tools.hadi.swipegallery.SwipeGalleryViewActivity;

/** Home, the update check, the profile link and the announcement notifications. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Saved at construction so restoreClock can undo setHour.
	 */
	final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreClock() {
		TimeZone.setDefault(zone);
	}

	static void setAppVersion(String version) {
		Context app = RuntimeEnvironment.getApplication();
		// Changes the versionName the app reads for itself, so the update check compares the
		// server's app version with this one.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
	}

	@Test
	public void homeShowsTheUserSharesTheAppTogglesTheMenuAndQuitsOnTheSecondBack() throws Exception {
		Phone phone = new Phone();
		Main main = phone.home("sara@example.com");
		assertEquals(Phone.text(R.string.app_name), phone.viewText(R.id.lblTitle));
		assertEquals("Sara Karimi", phone.viewText(R.id.lblSubTitle));

		// Action item 0 shares the installed APK: a chooser wraps an ACTION_SEND_MULTIPLE whose
		// first stream is the package's publicSourceDir.
		Phone.actionItem(main, 0).performClick();
		Intent chooser = phone.started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(Uri.fromFile(new File(app.getApplicationInfo().publicSourceDir)), files.get(0));

		View menu = main.findViewById(R.id.menu_frame);
		// Item 1 toggles the menu frame between visible and gone.
		Phone.actionItem(main, 1).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		Phone.actionItem(main, 1).performClick();
		assertEquals(View.GONE, menu.getVisibility());

		Phone.actionItem(main, 1).performClick();
		main.onBackPressed(); // closes the menu only
		assertEquals(View.GONE, menu.getVisibility());
		assertNull(ShadowToast.getLatestToast());
		// With the menu closed, the first back only warns by toast, and the second, right after
		// it, finishes the activity.
		main.onBackPressed();
		assertEquals(Phone.text(R.string.Press_Back_Again_For_Exit), phone.toast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertEquals(Phone.text(R.string.GoodBye), phone.toast());
		assertTrue(main.isFinishing());
	}

	@Test
	public void newerDatabaseIsOfferedOnHomeAndOkReplacesItThenTheMenuSaysBothAreUpToDate() throws Exception {
		Phone phone = new Phone();
		Main main = phone.storedUserHome("sara@example.com");
		// The bundled database reports 1.0, and the server offers 1.1 on home.
		assertEquals("1.0", Phone.textValue("DBVersion"));
		phone.press(Phone.text(R.string.update_db_to_version) + " : 1.1", AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // the download's progress
		assertEquals(Phone.text(R.string.download_completed), phone.toast());
		// Accepting downloads the zipped database, replaces the database and finishes home, after
		// which DBVersion reads 1.1.
		assertTrue(main.isFinishing());
		assertEquals("1.1", Phone.textValue("DBVersion"));
		assertTrue(new File(ValueKeeper.DataBasePath, "MehrDB.zip").exists()); // it came zipped
		// it holds the server's places and pictures, opened again in this process and after a new start
		phone.storedUserHome("sara@example.com");
		phone.click(R.id.btnHotels);
		phone.next();
		PlacesTest.waitRows(phone, R.id.lstHotels, 6);
		phone.tapRow(R.id.lstHotels, R.id.lblHotelTitle, "آزادی");
		phone.next();
		phone.click(R.id.imgvHotelImage);
		assertTrue(SwipeGalleryViewActivity.lstimgItems.get(0).URL.endsWith("/img/hotels/max/hotel1.jpg"));

		Phone again = new Phone();
		again.storedUserHome("sara@example.com");
		again.click(R.id.btnAttractions);
		assertTrue(again.next() instanceof AttractionsListView); // no download asked for first
		PlacesTest.waitRows(again, R.id.lstAttractions, 25);
		again.back();
		// Menu position 3 runs both checks. Each answers with its own dialog titled system_msg, so
		// the test waits for both: database first, app second.
		again.menu(3);
		String upToDate = Phone.text(R.string.system_msg);
		again.waitFor("both up to date messages", new BooleanSupplier() {
			public boolean getAsBoolean() {
				int n = 0;
				for (Dialog d : ShadowDialog.getShownDialogs())
					if (d.isShowing() && upToDate.equals(String.valueOf(shadowOf(d).getTitle())))
						n++;
				return n == 2;
			}
		});
		List<String> messages = new ArrayList<String>();
		// ProgressDialog is a subclass of AlertDialog, so it is excluded by name to keep only the
		// message dialogs.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing())
				messages.add(Phone.message(d));
		assertEquals(2, messages.size());
		assertEquals(Phone.text(R.string.db_version_is_up_to_date), messages.get(0));
		assertEquals(Phone.text(R.string.version_is_up_to_date), messages.get(1));
	}

	@Test
	public void newerAppIsDownloadedAndHandedToTheInstaller() throws Exception {
		// With 0.9 installed, the server's 1.0 app counts as newer.
		setAppVersion("0.9");
		Phone phone = new Phone();
		Main main = phone.storedUserHome("sara@example.com");
		phone.press(Phone.text(R.string.update_app_to_version) + " : 1.0", AlertDialog.BUTTON_POSITIVE);
		assertEquals(Phone.text(R.string.download_completed), phone.toast());
		Intent install = phone.started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The package is saved to external storage under a name built from the offered version.
		File apk = new File(Environment.getExternalStorageDirectory(), "MehrReservation_1.0.apk");
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("stand-in application package", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void anUpdateIsOfferedOnlyWhenTheServerVersionIsHigher() throws Exception {
		Phone phone = new Phone();
		phone.storedUserHome("sara@example.com");
		phone.dialog(Phone.text(R.string.update_db_to_version) + " : 1.1"); // the silent check on home
		// An installed 0.9 is offered the server's 1.0. Installed 1.0 and 1.1 are not lower than
		// the server's version and get the system message, so only a strictly higher server
		// version brings the offer.
		String[] installed = { "0.9", "1.0", "1.1" };
		String[] expected = { Phone.text(R.string.update_app_to_version) + " : 1.0",
				Phone.text(R.string.system_msg), Phone.text(R.string.system_msg) };
		for (int i = 0; i < installed.length; i++) {
			setAppVersion(installed[i]);
			// Counting dialogs before each menu press lets alertsSince look only at the two that
			// this press adds.
			int before = ShadowDialog.getShownDialogs().size();
			phone.menu(3);
			final int from = before;
			phone.waitFor("the app part of the answer", new BooleanSupplier() {
				public boolean getAsBoolean() {
					return alertsSince(from).size() == 2;
				}
			});
			List<AlertDialog> shown = alertsSince(before);
			// the bundled database (1.0) is older than the server's (1.1) every time
			assertEquals(Phone.text(R.string.update_db_to_version) + " : 1.1", String.valueOf(shadowOf(shown.get(0)).getTitle()));
			assertEquals(installed[i], expected[i], String.valueOf(shadowOf(shown.get(1)).getTitle()));
		}
	}

	/**
	 * from is clamped to the list size so subList cannot throw if fewer dialogs are recorded than
	 * were counted before; progress dialogs, which are also AlertDialogs, are left out.
	 */
	static List<AlertDialog> alertsSince(int from) {
		List<AlertDialog> out = new ArrayList<AlertDialog>();
		List<Dialog> all = ShadowDialog.getShownDialogs();
		for (Dialog d : all.subList(Math.min(from, all.size()), all.size()))
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog))
				out.add((AlertDialog) d);
		return out;
	}

	@Test
	public void plainDatabaseFileDownloadAlsoReplacesTheDatabase() throws Exception {
		Phone phone = new Phone();
		Main main = phone.home("sara@example.com");
		// The plain MehrDB file, not the zip, also replaces the database, and no zip is left in
		// the data folder.
		new DownloadWithHttp(ValueKeeper.ServerURL + "/files/MehrDB", main, ValueKeeper.DataBasePath,
				ValueKeeper.DataBaseName, false, true).StartDownload();
		assertEquals(Phone.text(R.string.download_completed), phone.toast());
		assertEquals("1.1", Phone.textValue("DBVersion"));
		assertFalse(new File(ValueKeeper.DataBasePath, "MehrDB.zip").exists());

		// MehrDB_2 fails to download: an error dialog shows and the version stays 1.1.
		new DownloadWithHttp(ValueKeeper.ServerURL + "/files/MehrDB_2", main, ValueKeeper.DataBasePath,
				ValueKeeper.DataBaseName, false, true).StartDownload();
		phone.dialog(Phone.text(R.string.error_download_file));
		assertEquals("1.1", Phone.textValue("DBVersion")); // a failed download keeps the database
	}

	@Test
	public void completeProfileOpensTheLinkWithTheLoginsProfileIdAndCode() throws Exception {
		Phone phone = new Phone();
		phone.startAtSelector();
		phone.click(R.id.btnLogin);
		assertTrue(phone.next() instanceof LoginDialog);
		phone.type(R.id.txtEmail, "demo@example.com");
		phone.type(R.id.txtPass1, "123456");
		phone.click(R.id.btnOk);
		assertTrue(phone.next() instanceof Main);
		phone.menu(11);
		Intent open = phone.started();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The link adds three path parts taken from the login, expected here as /1/1001/1.
		assertEquals(ValueKeeper.Profile_Link + "/1/1001/1", open.getDataString());
	}

	/** Sets the local clock's hour by moving the time zone. */
	static void setHour(int hour) {
		// The offset is the wanted hour minus the UTC hour, folded into -12 to +12. For hour 3 at
		// 20 UTC, 3 - 20 = -17 becomes 7, giving GMT+07:00. The local hour is right even across
		// midnight because only hours are compared.
		int utc = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
		int offset = hour - utc;
		if (offset > 12)
			offset -= 24;
		if (offset < -12)
			offset += 24;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
	}

	static MehrCoreService runService(Intent intent) {
		// Builds the service, calls onCreate, then onStartCommand with flags 0 and start id 1, and
		// returns the instance so its threads can be inspected.
		return Robolectric.buildService(MehrCoreService.class, intent).create().startCommand(0, 1).get();
	}

	@Test
	public void homeStartsTheServiceWhichNotifiesEachAnnouncementAndTheNotificationOpensTheApp() throws Exception {
		Phone phone = new Phone();
		phone.home("sara@example.com");
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(MehrCoreService.class.getName(), service.getComponent().getClassName());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// The repeating alarm restarts the service every 30 minutes: 30 * 60 * 1000 = 1,800,000
		// ms.
		assertEquals(30 * 60 * 1000, alarm.interval);
		assertEquals(service.getComponent(), shadowOf(alarm.operation).getSavedIntent().getComponent());

		// A boot broadcast also leads to a start of the service.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		phone.idle(50);
		assertEquals(MehrCoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Noon lies within the hours in which the service sends notifications.
		setHour(12);
		runService(service);
		final ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		phone.waitFor("a notification", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return notes.size() > 0;
			}
		});
		assertTrue(notes.size() < 4); // they come a second apart while the app's main thread goes on
		phone.waitFor("four notifications", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return notes.size() == 4;
			}
		});
		// The notification with id 1 is the first announcement; its content intent opens
		// NTF_Dialog with that announcement's title and text.
		Notification first = notes.getNotification(1);
		assertNotNull(first);
		Activity dialog = phone.open(shadowOf(first.contentIntent).getSavedIntent());
		assertTrue(dialog instanceof NTF_Dialog);
		assertEquals("آغاز به کار برنامه", phone.viewText(R.id.lblTitle));
		assertEquals("برنامه رزرو هتل راه اندازی شد. از همراهی شما سپاسگزاریم.", phone.viewText(R.id.lblNTF_Text));
		phone.click(R.id.btnOpenApp);
		assertEquals(Main.class.getName(), phone.started().getComponent().getClassName());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void eachAnnouncementIsNotifiedOncePerUserAndOnlyInTheDay() throws Exception {
		Phone phone = new Phone();
		phone.home("sara@example.com");
		Intent service = shadowOf(app).getNextStartedService();
		final ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

		// At hour 3 the poll thread ends on the hour rule: join waits up to 10 seconds, no send
		// thread is created and no notification shows.
		setHour(3);
		MehrCoreService night = runService(service);
		Thread poll = night.pollThread;
		poll.join(10000);
		assertFalse(poll.isAlive()); // the hour rule ended it without a request
		phone.idle(200);
		assertNull(night.SendThread);
		assertEquals(0, notes.size());

		// as on a phone, the service started at night is still running when the next alarm starts it
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = service.getComponent();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
		setHour(12);
		// At noon the same start gives all four announcements.
		runService(service);
		phone.waitFor("four notifications", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return notes.size() == 4;
			}
		});
		// Forcing isFirstRun makes the next run clear the shown notifications; this user has
		// already seen every announcement, so none come back.
		MehrCoreService.isFirstRun = true;
		runService(service);
		phone.waitFor("the earlier ones cleared", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return notes.size() == 0; // cleared, and nothing new for this user
			}
		});
		// Waits until no thread is inside the run method of an HTTPHelper inner class, so no
		// request from the previous run can post notifications after the user changes.
		phone.waitFor("the notices gone through", new BooleanSupplier() {
			public boolean getAsBoolean() {
				for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
					for (StackTraceElement f : stack)
						if (f.getClassName().startsWith(HTTPHelper.class.getName() + "$") && f.getMethodName().equals("run"))
							return false;
				return true;
			}
		});

		// Another user has seen no announcement yet, so all four are notified again.
		ValueKeeper.UserEmail = "ali@example.com";
		MehrCoreService.isFirstRun = true;
		runService(service);
		phone.waitFor("four notifications for the other user", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return notes.size() == 4;
			}
		});
	}
}

package com.torvezo.mehrreservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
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
import tools.hadi.SharedPrefrencesHelper;
import tools.hadi.ValueKeeper;

/** Jobs 8, 9, 32 and 33: home, the update check, the profile link and the announcement notifications. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	final Application app = RuntimeEnvironment.getApplication();
	final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreClock() {
		TimeZone.setDefault(zone);
	}

	/** Starts the app with a stored user and returns home. */
	static Activity home(Phone phone) {
		Context app = RuntimeEnvironment.getApplication();
		SharedPrefrencesHelper.setIntPref(app, "ReshapeIDx", 0);
		SharedPrefrencesHelper.setStringPref(app, "email", "sara@example.com");
		SharedPrefrencesHelper.setStringPref(app, "name", "Sara");
		SharedPrefrencesHelper.setStringPref(app, "family", "Karimi");
		phone.start();
		Activity main = phone.next();
		assertTrue(main instanceof Main);
		return main;
	}

	static List<View> views(View v, List<View> out) {
		out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				views(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/** The i-th item of the action bar's menu (from the end when negative). */
	static View actionItem(Activity a, int i) {
		for (View v : views(a.getWindow().getDecorView(), new ArrayList<View>()))
			if (v instanceof ActionMenuView)
				return ((ViewGroup) v).getChildAt(i < 0 ? ((ViewGroup) v).getChildCount() + i : i);
		throw new AssertionError("no action bar menu");
	}

	/** Opens the slide menu with the action bar's menu item and taps its row. */
	static void menuRow(Phone phone, Activity main, int row) {
		if (main.findViewById(R.id.menu_frame).getVisibility() != View.VISIBLE)
			actionItem(main, 1).performClick();
		ListView list = (ListView) main.findViewById(android.R.id.list);
		list.performItemClick(list.getChildAt(row), row, 0);
		phone.idle(50);
	}

	/** Waits for a shown message (not a loading dialog) with this title and returns it. */
	static AlertDialog alert(Phone phone, final String title) {
		final AlertDialog[] found = new AlertDialog[1];
		phone.waitFor("a message titled " + title, new BooleanSupplier() {
			public boolean getAsBoolean() {
				for (Dialog d : ShadowDialog.getShownDialogs())
					if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
							&& title.equals(String.valueOf(shadowOf(d).getTitle())))
						found[0] = (AlertDialog) d;
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The text of the latest toast once one shows (the app's toasts carry their text in their view). */
	static String toast(Phone phone) {
		phone.waitFor("a toast", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	static String message(AlertDialog d) {
		return String.valueOf(shadowOf(d).getMessage());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void setAppVersion(String version) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
	}

	static String dbVersion() {
		return ValueKeeper.GetDBHelper().ReadfromDB("tblTextValues", "ID = 'DBVersion'").getString(1);
	}

	@Test
	public void homeShowsTheUserSharesTheAppTogglesTheMenuAndQuitsOnTheSecondBack() throws Exception {
		Phone phone = new Phone();
		Activity main = home(phone);
		assertEquals(Phone.text(R.string.app_name), text(main, R.id.lblTitle));
		assertEquals("Sara Karimi", text(main, R.id.lblSubTitle));

		actionItem(main, 0).performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(Uri.fromFile(new File(app.getApplicationInfo().publicSourceDir)), files.get(0));

		View menu = main.findViewById(R.id.menu_frame);
		actionItem(main, 1).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		actionItem(main, 1).performClick();
		assertEquals(View.GONE, menu.getVisibility());

		actionItem(main, 1).performClick();
		main.onBackPressed(); // closes the menu only
		assertEquals(View.GONE, menu.getVisibility());
		assertNull(ShadowToast.getLatestToast());
		main.onBackPressed();
		assertEquals(Phone.text(R.string.Press_Back_Again_For_Exit), toast(phone));
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertEquals(Phone.text(R.string.GoodBye), toast(phone));
		assertTrue(main.isFinishing());
	}

	@Test
	public void newerDatabaseIsOfferedOnHomeAndOkReplacesItThenTheMenuSaysBothAreUpToDate() throws Exception {
		Phone phone = new Phone();
		Activity main = home(phone);
		assertEquals("1.0", dbVersion());
		AlertDialog offer = alert(phone, Phone.text(R.string.update_db_to_version) + " : 1.1");
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		phone.idle(50);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog); // the download's progress
		assertEquals(Phone.text(R.string.download_completed), toast(phone));
		assertTrue(main.isFinishing());
		assertEquals("1.1", dbVersion());
		assertTrue(new File(ValueKeeper.DataBasePath, "MehrDB.zip").exists()); // it came zipped

		Phone again = new Phone();
		main = home(again);
		menuRow(again, main, 3);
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
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing())
				messages.add(message((AlertDialog) d));
		assertEquals(2, messages.size());
		assertEquals(Phone.text(R.string.db_version_is_up_to_date), messages.get(0));
		assertEquals(Phone.text(R.string.version_is_up_to_date), messages.get(1));
	}

	@Test
	public void newerAppIsDownloadedAndHandedToTheInstaller() throws Exception {
		setAppVersion("0.9");
		Phone phone = new Phone();
		Activity main = home(phone);
		AlertDialog offer = alert(phone, Phone.text(R.string.update_app_to_version) + " : 1.0");
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Phone.text(R.string.download_completed), toast(phone));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "MehrReservation_1.0.apk");
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("stand-in application package", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void anUpdateIsOfferedOnlyWhenTheServerVersionIsHigher() throws Exception {
		Phone phone = new Phone();
		Activity main = home(phone);
		alert(phone, Phone.text(R.string.update_db_to_version) + " : 1.1"); // the silent check on home
		String[] installed = { "0.9", "1.0", "1.1" };
		String[] expected = { Phone.text(R.string.update_app_to_version) + " : 1.0",
				Phone.text(R.string.system_msg), Phone.text(R.string.system_msg) };
		for (int i = 0; i < installed.length; i++) {
			setAppVersion(installed[i]);
			int before = ShadowDialog.getShownDialogs().size();
			menuRow(phone, main, 3);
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
		Activity main = home(phone);
		new DownloadWithHttp(ValueKeeper.ServerURL + "/files/MehrDB", main, ValueKeeper.DataBasePath,
				ValueKeeper.DataBaseName, false, true).StartDownload();
		assertEquals(Phone.text(R.string.download_completed), toast(phone));
		assertEquals("1.1", dbVersion());
		assertFalse(new File(ValueKeeper.DataBasePath, "MehrDB.zip").exists());
	}

	@Test
	public void completeProfileOpensTheLinkWithTheLoginsProfileIdAndCode() throws Exception {
		SharedPrefrencesHelper.setIntPref(app, "ReshapeIDx", 0);
		Phone phone = new Phone();
		phone.start();
		assertTrue(phone.next() instanceof LoginOrRegisterSelectorDialog);
		phone.click(R.id.btnLogin);
		assertTrue(phone.next() instanceof LoginDialog);
		phone.type(R.id.txtEmail, "demo@example.com");
		phone.type(R.id.txtPass1, "123456");
		phone.click(R.id.btnOk);
		Activity main = phone.next();
		assertTrue(main instanceof Main);
		menuRow(phone, main, 11);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(ValueKeeper.Profile_Link + "/1/1001/1", open.getDataString());
	}

	/** Sets the local clock's hour by moving the time zone. */
	static void setHour(int hour) {
		int utc = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
		int offset = hour - utc;
		if (offset > 12)
			offset -= 24;
		if (offset < -12)
			offset += 24;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
	}

	static MehrCoreService runService(Intent intent) {
		return Robolectric.buildService(MehrCoreService.class, intent).create().startCommand(0, 1).get();
	}

	@Test
	public void homeStartsTheServiceWhichNotifiesEachAnnouncementAndTheNotificationOpensTheApp() throws Exception {
		Phone phone = new Phone();
		home(phone);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(MehrCoreService.class.getName(), service.getComponent().getClassName());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(30 * 60 * 1000, alarm.interval);
		assertEquals(service.getComponent(), shadowOf(alarm.operation).getSavedIntent().getComponent());

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		phone.idle(50);
		assertEquals(MehrCoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		setHour(12);
		runService(service);
		final ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		phone.waitFor("four notifications", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return notes.size() == 4;
			}
		});
		Notification first = notes.getNotification(1);
		assertNotNull(first);
		Activity dialog = phone.open(shadowOf(first.contentIntent).getSavedIntent());
		assertTrue(dialog instanceof NTF_Dialog);
		assertEquals("آغاز به کار برنامه", text(dialog, R.id.lblTitle));
		assertEquals("برنامه رزرو هتل راه اندازی شد. از همراهی شما سپاسگزاریم.", text(dialog, R.id.lblNTF_Text));
		phone.click(R.id.btnOpenApp);
		assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void eachAnnouncementIsNotifiedOncePerUserAndOnlyInTheDay() throws Exception {
		Phone phone = new Phone();
		home(phone);
		Intent service = shadowOf(app).getNextStartedService();
		final ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

		setHour(3);
		MehrCoreService night = runService(service);
		Thread poll = night.td;
		poll.join(10000);
		assertFalse(poll.isAlive()); // the hour rule ended it without a request
		phone.idle(200);
		assertNull(night.SendThread);
		assertEquals(0, notes.size());

		setHour(12);
		runService(service);
		phone.waitFor("four notifications", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return notes.size() == 4;
			}
		});
		MehrCoreService.isFirstRun = true;
		runService(service);
		phone.waitFor("the earlier ones cleared", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return notes.size() == 0; // cleared, and nothing new for this user
			}
		});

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

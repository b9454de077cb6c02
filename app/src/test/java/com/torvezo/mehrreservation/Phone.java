/*
 * Drives the app under Robolectric the way a user would, keeping its own stack of opened screens.
 * The constructor resets the app's static state and points it at the server; start, storedUserHome
 * and home bring the app to its home screen, and menu, refresh and openUpdateDialog reach other
 * screens from there. Every started screen is taken by next, which opens it and, when it was
 * started for a result, records who asked so that idle can hand the result back through deliver
 * once it finishes. All waiting goes through idle and waitFor, which run the main looper in real
 * time so background threads can post back; click, toast, dialog and press build on them.
 */
package com.torvezo.mehrreservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import tools.hadi.HTTPHelper;
import tools.hadi.PersianReshape;
import tools.hadi.SharedPrefrencesHelper;
import tools.hadi.ValueKeeper;

/** Drives the app as a user would: starts screens the app starts, clicks, types, waits, takes pictures. */
final class Phone {

	/**
	 * Shared by every Phone and every test in the run and started only once, on a free port chosen
	 * by passing 0; the tests' last reads its records.
	 */
	static StubServer server;
	/**
	 * Screens this phone opened, oldest first; top is the last entry, and menu searches it for
	 * home.
	 */
	final List<Activity> stack = new ArrayList<Activity>();

	/** A fresh phone: the app's statics as on a new process, pointed at the stand-in server. */
	Phone() throws Exception {
		// When the server.url system property is set, the app is pointed there and no StubServer
		// is started.
		String url = System.getProperty("server.url");
		if (url == null) {
			if (server == null)
				server = StubServer.start(0);
			url = "http://127.0.0.1:" + server.getPort();
		}
		ValueKeeper.SetServerURL(url);
		ValueKeeper.DataBasePath = Environment.getExternalStorageDirectory() + "/data/data/com.torvezo.mehrreservation";
		// Clears these private statics by reflection, so no helper or URL table built by an
		// earlier test is reused with the DataBasePath just set.
		for (String name : new String[] { "dbHelper", "hshImageBaseURLs" })
			set(ValueKeeper.class, name, null);
		ValueKeeper.UserEmail = ValueKeeper.MobileNo = ValueKeeper.Name = ValueKeeper.Family = "";
		ValueKeeper.GuestMode = false;
		ValueKeeper.Latt = ValueKeeper.Longt = "";
		ValueKeeper.ImagePath = Environment.getExternalStorageDirectory() + "/Shot.jpg";
		ValueKeeper.ImagePath2 = Environment.getExternalStorageDirectory() + "/Shot2.jpg";
		ValueKeeper.ImageSizePercent = 100;
		ValueKeeper.ImageQualityPercent = 75;
		HTTPHelper.Attraction_Base_URL_Added = HTTPHelper.Hotel_Base_URL_Added = false;
		HTTPHelper.current_page_index = 1;
		HTTPHelper.Default_Page_Size = 100;
		// A static list, so hotels chosen in an earlier test are dropped.
		HotelsDiff_Fragment.lstHotelToDiffIDs.clear();
		PersianReshape.Reshape_Type_Index = 0;
		// Empties the application's queue of started screens so next and started never pick up one
		// an earlier test left.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
	}

	/**
	 * Sets a static field, even a private one; the null target given to Field.set only works for
	 * statics.
	 */
	static void set(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Starts the app from the manifest's launcher intent. */
	Activity start() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher intent comes from the manifest; without one the test fails here.
		assertNotNull("launcher intent", launcher);
		Activity splash = open(launcher);
		// Emptying the splash screen's for-result queue means next opens the screen it asks for as
		// a plain one, with no result wired back to the splash.
		while (shadowOf(splash).getNextStartedActivityForResult() != null)
			;
		return splash;
	}

	/** Starts the app past the reshape choice with no stored user: the login/register selector. */
	void startAtSelector() {
		SharedPrefrencesHelper.setIntPref(RuntimeEnvironment.getApplication(), "ReshapeIDx", 0);
		start();
		assertTrue(next() instanceof LoginOrRegisterSelectorDialog);
	}

	/** Starts the app with this stored user (none: as a guest) and gives home, its update check left open. */
	Main storedUserHome(String email) {
		Context app = RuntimeEnvironment.getApplication();
		SharedPrefrencesHelper.setStringPref(app, "email", email);
		SharedPrefrencesHelper.setStringPref(app, "name", "Sara");
		SharedPrefrencesHelper.setStringPref(app, "family", "Karimi");
		// An empty email takes the guest path: selector, login screen, then its guest button; any
		// other email is a stored user and goes straight home. Name and family are stored either
		// way.
		if (email.isEmpty()) {
			startAtSelector();
			click(R.id.btnLogin);
			next();
			click(R.id.btnGuest);
		} else {
			SharedPrefrencesHelper.setIntPref(app, "ReshapeIDx", 0);
			start();
		}
		Activity main = next();
		// The assertion message names the screen that came instead of home.
		assertTrue(main.toString(), main instanceof Main);
		return (Main) main;
	}

	/** Starts the app with this stored user (none: as a guest) and gives home, its newer database declined. */
	Main home(String email) {
		Main main = storedUserHome(email);
		declineDatabaseUpdate();
		return main;
	}

	/** Answers home's offer of a newer database with "not now". */
	void declineDatabaseUpdate() {
		// press waits for the box whose title or text starts with this string, so this blocks
		// until home shows its offer.
		press(text(R.string.update_db_to_version), AlertDialog.BUTTON_NEGATIVE);
	}

	/** Taps this row of home's slide menu, opening the menu first. */
	void menu(int row) {
		// Takes the last home in the stack, so menu works while other screens sit above it; with
		// no home in the stack it fails.
		Main main = null;
		for (Activity a : stack)
			if (a instanceof Main)
				main = (Main) a;
		if (!main.menu.isMenuShowing()) {
			main.menu.toggle(true);
			// Opening animates, so 100 ms of looper time lets the menu rows lay out before a row
			// is taken.
			idle(100);
		}
		ListView list = (ListView) main.findViewById(R.id.menu_frame).findViewById(android.R.id.list);
		// getChildAt takes the row as a visible-child index, equal to its position only while the
		// menu list sits at its top; performItemClick returns true only if an item listener ran.
		assertTrue(list.performItemClick(list.getChildAt(row), row, row));
		idle(50);
	}

	/** The UpdateDialog buttons of provinces, cities, hotels and attractions. */
	static final int[] ALL_PLACES = { R.id.btnUpdateProvinces, R.id.btnUpdateCities, R.id.btnUpdateHotes,
			R.id.btnUpdateAttractions };

	/** Opens UpdateDialog as the app hides it: Contact us in the slide menu, a long press on its update line. */
	void openUpdateDialog() {
		// Menu row 8 opens contact us, which holds the update line.
		menu(8);
		assertTrue(next() instanceof ContactUsActivity);
		view(R.id.txtUpdate).performLongClick();
		assertTrue(next() instanceof UpdateDialog);
	}

	/** Refreshes the data with these UpdateDialog buttons, each answered "update completed", then goes back home. */
	void refresh(int... buttons) {
		openUpdateDialog();
		for (int button : buttons) {
			click(button);
			// Each button must end in the update-completed box, whose positive button closes it
			// before the next button.
			assertEquals(text(R.string.update_completed), press(AlertDialog.BUTTON_POSITIVE));
		}
		// Pops UpdateDialog, contact us and anything above them until home is on top again.
		while (!(top() instanceof Main))
			back();
	}

	Activity open(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
			// setup takes the activity through create, start, post-create and resume and makes it
			// visible, as a real launch would.
			Activity a = c.setup().get();
			stack.add(a);
			// Lets whatever the new screen posts while starting run before the caller looks at it.
			idle(50);
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	Activity top() {
		return stack.get(stack.size() - 1);
	}

	/** Closes the top screen as the back key does (one that closed itself is only taken off). */
	void back() {
		Activity top = top();
		if (!top.isFinishing())
			top.onBackPressed();
		stack.remove(top);
		// A screen that finished itself gets its result to the parent during this idle, through
		// deliver.
		idle(50);
	}

	/** Waits for the next screen the app asks for and gives it unopened (another app's, or one only looked at). */
	Intent started() {
		// A one-slot array lets the anonymous supplier hand back what it found; each poll takes
		// the intent off the queue, so it is consumed though no screen is opened.
		final Intent[] found = new Intent[1];
		waitFor("a new screen", new BooleanSupplier() {
			public boolean getAsBoolean() {
				found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Waits for the next screen the app starts and shows it; results go back to the screen that asked. */
	Activity next() {
		Intent found = started();
		// Looks from the top of the stack down for the screen that started this intent for a
		// result, matched by identity with the intent the application queue gave.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ShadowActivity.IntentForResult r = shadowOf(stack.get(i)).peekNextStartedActivityForResult();
			if (r != null && r.intent == found) {
				Activity parent = stack.get(i);
				// Taken off the parent's queue so a later next cannot match it again.
				shadowOf(parent).getNextStartedActivityForResult();
				Activity a = open(found);
				// Each entry is child, parent and request code; deliver reads the first two.
				results.add(new Object[] { a, parent, r.requestCode });
				return a;
			}
		}
		return open(found);
	}

	final List<Object[]> results = new ArrayList<Object[]>();

	/** Hands finished screens' results to the screens that asked for them. */
	void deliver() {
		// Iterates over a copy because delivered entries are removed from results inside the loop.
		for (Object[] r : new ArrayList<Object[]>(results)) {
			Activity child = (Activity) r[0];
			// isFinishing turns true once the child calls finish, whether or not it is still on
			// the stack.
			if (child.isFinishing()) {
				results.remove(r);
				// receiveResult is given the child's starting intent, from which the parent's
				// shadow finds the request code, plus the result code and data the child set.
				shadowOf((Activity) r[1]).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
						shadowOf(child).getResultIntent());
			}
		}
	}

	/** Runs the main looper for a while, letting background work post back. */
	void idle(long ms) {
		// Real time, not looper time: the loop runs at least once and sleeps 10 ms a pass, so
		// idle(50) makes about five passes, each running all due main-looper work and delivering
		// finished results.
		long end = System.currentTimeMillis() + ms;
		do {
			ShadowLooper.idleMainLooper();
			deliver();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		} while (System.currentTimeMillis() < end);
	}

	void waitFor(String what, BooleanSupplier done) {
		// Gives up after 30 s of real time with a failed assertion naming what was awaited; the
		// condition is checked before any idling, then after each 20 ms idle.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			idle(20);
		}
	}

	View view(int id) {
		View v = top().findViewById(id);
		assertNotNull("view " + id, v);
		return v;
	}

	void click(int id) {
		// Remembers the newest toast before the click, so toast waits for one shown after it.
		toastSeen = ShadowToast.getLatestToast();
		// performClick returns true only when a click listener ran, so a view with no handler
		// fails here.
		assertTrue(view(id).performClick());
		idle(50);
	}

	/**
	 * setText runs the view's text watchers at once; nothing idles afterwards, so callers wait for
	 * any filtering themselves.
	 */
	void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	/** The text a view of the top screen shows. */
	String viewText(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** The text with its white space run together into single spaces. */
	static String words(CharSequence text) {
		// For example " a\n  b " becomes "a b".
		return text.toString().trim().replaceAll("\\s+", " ");
	}

	/** The row of the top screen's list at this position, as its adapter makes it. */
	View row(int list, int position) {
		ListView l = (ListView) view(list);
		// getView with no view to reuse builds a new row from the adapter's data, not the one on
		// screen, so a checkbox read from it shows what the adapter keeps.
		return l.getAdapter().getView(position, null, l);
	}

	/** The texts one label shows in every row of the top screen's list. */
	List<String> rowTexts(int list, int label) {
		List<String> l = new ArrayList<String>();
		// Covers every adapter item, including rows not laid out.
		for (int i = 0; i < ((ListView) view(list)).getAdapter().getCount(); i++)
			l.add(((TextView) row(list, i).findViewById(label)).getText().toString());
		return l;
	}

	/** Taps the row of the top screen's list whose label shows this title. */
	void tapRow(int list, int label, String title) {
		// The first row showing the title is tapped; a missing title fails with the title as the
		// message.
		int position = rowTexts(list, label).indexOf(title);
		assertTrue(title, position >= 0);
		row(list, position).performClick();
		idle(50);
	}

	/**
	 * Adds the view, then each child subtree in turn, so parents always precede their children.
	 */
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

	/** The newest shown message box (not the loading dialog) whose title or text starts with this, once it shows. */
	AlertDialog dialog(final String start) {
		// Shown dialogs are scanned newest first; ProgressDialog is excluded by type because it is
		// itself an AlertDialog, and an empty start matches any box since every string starts with
		// the empty string.
		final AlertDialog[] found = new AlertDialog[1];
		waitFor("a message " + start, new BooleanSupplier() {
			public boolean getAsBoolean() {
				List<Dialog> shown = ShadowDialog.getShownDialogs();
				for (int i = shown.size() - 1; i >= 0; i--) {
					Dialog d = shown.get(i);
					if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
							&& (message(d).startsWith(start) || String.valueOf(shadowOf(d).getTitle()).startsWith(start))) {
						found[0] = (AlertDialog) d;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** The newest message box (not the loading dialog) once it shows. */
	AlertDialog dialog() {
		return dialog("");
	}

	static String message(Dialog d) {
		// String.valueOf turns a missing message into the text "null" instead of failing.
		return String.valueOf(shadowOf((AlertDialog) d).getMessage());
	}

	String dialogText() {
		return message(dialog());
	}

	/** Presses a button of the newest message box whose title or text starts with this; gives its text. */
	String press(String start, int button) {
		AlertDialog d = dialog(start);
		d.getButton(button).performClick();
		idle(50);
		return message(d);
	}

	String press(int button) {
		return press("", button);
	}

	/**
	 * The newest toast already accounted for, set by click and toast so an older toast is never
	 * returned again.
	 */
	Toast toastSeen;

	/** The text of the next toast shown after the last click or the last one read. */
	String toast() {
		waitFor("a toast", new BooleanSupplier() {
			public boolean getAsBoolean() {
				// Compared by identity, so a new toast with the same text as the last one still
				// counts.
				return ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toastSeen;
			}
		});
		toastSeen = ShadowToast.getLatestToast();
		List<String> all = toasts();
		return all.get(all.size() - 1);
	}

	/** The texts of the toasts shown (the app's toasts carry their text in their own view). */
	static List<String> toasts() {
		List<String> l = new ArrayList<String>();
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
			l.add(((TextView) t.getView()).getText().toString());
		return l;
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** A value the bundled database keeps in tblTextValues. */
	static String textValue(String id) {
		// Reads the tblTextValues row whose ID equals the given id and returns its second column.
		return ValueKeeper.GetDBHelper().ReadfromDB("tblTextValues", "ID = '" + id + "'").getString(1);
	}

	/** A content provider of the phone that keeps nothing; the tests' providers answer what the app asks. */
	abstract static class Provider extends ContentProvider {
		public boolean onCreate() {
			// Returning true tells the platform the provider loaded.
			return true;
		}

		/**
		 * Gives nothing until a subclass overrides it, as People in the invitation test does for
		 * contacts.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Saves a PNG of the top screen under target/screenshots. */
	File snap(String name) throws Exception {
		idle(50);
		View decor = top().getWindow().getDecorView();
		// A screen never laid out has no size, so it is measured and placed at 480 by 800 pixels
		// first.
		if (decor.getWidth() == 0 || decor.getHeight() == 0) {
			decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 480, 800);
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// Only the newest dialog is drawn, and only while it shows, centred over the screen: a 400
		// by 300 dialog on 480 by 800 is shifted by 40 and 250.
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			View dv = d.getWindow().getDecorView();
			Canvas c = new Canvas(bitmap);
			c.translate((bitmap.getWidth() - dv.getWidth()) / 2, (bitmap.getHeight() - dv.getHeight()) / 2);
			dv.draw(c);
		}
		// Relative to the working directory; mkdirs does nothing when the directory already
		// exists.
		File dir = new File("target/screenshots");
		dir.mkdirs();
		File out = new File(dir, name + ".png");
		FileOutputStream fos = new FileOutputStream(out);
		try {
			// PNG is lossless, so the quality of 100 has no effect; the stream is closed even if
			// the assertion fails.
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos));
		} finally {
			fos.close();
		}
		return out;
	}
}

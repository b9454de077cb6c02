package com.torvezo.mehrreservation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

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
import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

/** Drives the app as a user would: starts screens the app starts, clicks, types, waits, takes pictures. */
final class Phone {

	static StubServer server;
	final List<Activity> stack = new ArrayList<Activity>();

	/** A fresh phone: the app's statics as on a new process, pointed at the stand-in server. */
	Phone() throws Exception {
		String url = System.getProperty("server.url");
		if (url == null) {
			if (server == null)
				server = StubServer.start(0);
			url = "http://127.0.0.1:" + server.getPort();
		}
		ValueKeeper.SetServerURL(url);
		ValueKeeper.DataBasePath = Environment.getExternalStorageDirectory() + "/data/data/com.torvezo.mehrreservation";
		for (String name : new String[] { "dbHelper", "hshImageBaseURLs" })
			set(ValueKeeper.class, name, null);
		ValueKeeper.UserEmail = ValueKeeper.MobileNo = ValueKeeper.Name = ValueKeeper.Family = "";
		ValueKeeper.GuestMode = false;
		PersianReshape.Reshape_Type_Index = 0;
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
	}

	static void set(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Starts the app from the manifest's launcher intent. */
	Activity start() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull("launcher intent", launcher);
		Activity splash = open(launcher);
		while (shadowOf(splash).getNextStartedActivityForResult() != null)
			;
		return splash;
	}

	Activity open(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
			Activity a = c.setup().get();
			stack.add(a);
			idle(50);
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	Activity top() {
		return stack.get(stack.size() - 1);
	}

	/** Waits for the next screen the app starts and shows it; results go back to the screen that asked. */
	Activity next() {
		final Intent[] found = new Intent[1];
		waitFor("a new screen", new BooleanSupplier() {
			public boolean getAsBoolean() {
				found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return found[0] != null;
			}
		});
		for (int i = stack.size() - 1; i >= 0; i--) {
			ShadowActivity.IntentForResult r = shadowOf(stack.get(i)).peekNextStartedActivityForResult();
			if (r != null && r.intent == found[0]) {
				Activity parent = stack.get(i);
				shadowOf(parent).getNextStartedActivityForResult();
				Activity a = open(found[0]);
				results.add(new Object[] { a, parent, r.requestCode });
				return a;
			}
		}
		return open(found[0]);
	}

	final List<Object[]> results = new ArrayList<Object[]>();

	/** Hands finished screens' results to the screens that asked for them. */
	void deliver() {
		for (Object[] r : new ArrayList<Object[]>(results)) {
			Activity child = (Activity) r[0];
			if (child.isFinishing()) {
				results.remove(r);
				shadowOf((Activity) r[1]).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
						shadowOf(child).getResultIntent());
			}
		}
	}

	/** Runs the main looper for a while, letting background work post back. */
	void idle(long ms) {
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
		assertTrue(view(id).performClick());
		idle(50);
	}

	void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	/** The newest message box (not the loading dialog) once it shows. */
	AlertDialog dialog() {
		final AlertDialog[] found = new AlertDialog[1];
		waitFor("a dialog", new BooleanSupplier() {
			public boolean getAsBoolean() {
				List<Dialog> shown = ShadowDialog.getShownDialogs();
				for (int i = shown.size() - 1; i >= 0; i--)
					if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)
							&& shown.get(i).isShowing()) {
						found[0] = (AlertDialog) shown.get(i);
						return true;
					}
				return false;
			}
		});
		return found[0];
	}

	String dialogText() {
		return shadowOf(dialog()).getMessage().toString();
	}

	void press(int button) {
		dialog().getButton(button).performClick();
		idle(50);
	}

	int toastsSeen;

	/** The text of the next toast shown (the app's toasts carry their text in their own view). */
	String toast() {
		waitFor("a toast", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return ShadowToast.shownToastCount() > toastsSeen;
			}
		});
		toastsSeen = ShadowToast.shownToastCount();
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Saves a PNG of the top screen under target/screenshots. */
	File snap(String name) throws Exception {
		idle(50);
		View decor = top().getWindow().getDecorView();
		if (decor.getWidth() == 0 || decor.getHeight() == 0) {
			decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 480, 800);
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			View dv = d.getWindow().getDecorView();
			Canvas c = new Canvas(bitmap);
			c.translate((bitmap.getWidth() - dv.getWidth()) / 2, (bitmap.getHeight() - dv.getHeight()) / 2);
			dv.draw(c);
		}
		File dir = new File("target/screenshots");
		dir.mkdirs();
		File out = new File(dir, name + ".png");
		FileOutputStream fos = new FileOutputStream(out);
		try {
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos));
		} finally {
			fos.close();
		}
		return out;
	}
}

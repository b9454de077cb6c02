/*
 * Main screen activity: it builds a custom action bar with the app title and the user's name, puts
 * MainFragment in the content frame and SlideMenuListFragment in a sliding menu on the right, and
 * schedules MehrCoreService once the UI is built. The SlidingMenu field is shared by the action
 * bar menu button, which toggles it, and by the back handler, which closes it before counting exit
 * presses. Before the service starts, the database name and path are saved to shared preferences,
 * because the service reads them from there. A static helper writes a string to a file.
 */
package com.torvezo.mehrreservation;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.actionbarsherlock.view.Menu;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

import tools.hadi.PersianReshape;
import tools.hadi.SharedPrefrencesHelper;
import tools.hadi.ValueKeeper;

public class Main extends Activity {
	Context context;
	/**
	 * Back presses counted since the last exit hint; 1 means the hint is showing and a quick next
	 * press quits.
	 */
	int counter = 0;
	/**
	 * Epoch milliseconds of the last exit hint, compared against a 3000 ms window in
	 * onBackPressed.
	 */
	long lastPressMils;
	/**
	 * Created in onCreate; the action bar menu button and onBackPressed both rely on it.
	 */
	SlidingMenu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Kept so anonymous listeners and helper calls can use the activity as a Context.
		context = this;
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// The title view is inflated without a parent and given to the action bar as its custom
		// view; the three display flags above hide the default icon and title so only this view
		// shows.
		LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.main_actionbar_title, null);
		((TextView) v.findViewById(R.id.lblTitle)).setText(PersianReshape
				.reshape(getString(R.string.app_name) ));
		((TextView) v.findViewById(R.id.lblTitle)).setTypeface(ValueKeeper.getTypeFace(context));
		((TextView) v.findViewById(R.id.lblSubTitle)).setText(PersianReshape
				.reshape(ValueKeeper.Name + " " + ValueKeeper.Family));
		((TextView) v.findViewById(R.id.lblSubTitle)).setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		getSupportActionBar().setCustomView(v);
		
		// The layout must be set before the transaction so that R.id.content_frame exists to
		// receive the fragment.
		setContentView(R.layout.content_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, new MainFragment()).commit();
		
		
		menu = new SlidingMenu(this);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setShadowDrawable(R.drawable.shadowright);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// setMenu inflates menu_frame into the sliding panel, so the transaction below can only
		// target R.id.menu_frame after this call.
		menu.setMenu(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new SlideMenuListFragment()).commit();

		StartService();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The custom title is rebuilt on each resume so the subtitle shows ValueKeeper.Name and
		// Family as they are at that moment.
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.main_actionbar_title, null);
		((TextView) v.findViewById(R.id.lblTitle)).setText(PersianReshape
				.reshape(getString(R.string.app_name) ));
		((TextView) v.findViewById(R.id.lblTitle)).setTypeface(ValueKeeper.getTypeFace(context));
		((TextView) v.findViewById(R.id.lblSubTitle)).setText(PersianReshape
				.reshape(ValueKeeper.Name + " " + ValueKeeper.Family));
		((TextView) v.findViewById(R.id.lblSubTitle)).setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		getSupportActionBar().setCustomView(v);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both items use ImageButtons with transparent backgrounds as action views, so taps go to
		// these listeners and not to onOptionsItemSelected.
		ImageButton btn = new ImageButton(this);
		btn.setImageResource(R.drawable.btn_swipe_menu_bg);
		btn.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The parameter named menu hides the SlidingMenu field, so the field is reached
				// through Main.this.
				Main.this.menu.toggle(true);
			}
		});
		ImageButton btnShare = new ImageButton(this);
		btnShare.setImageResource(R.drawable.btn_share_bg);
		btnShare.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
		            ArrayList<Uri> uris = new ArrayList<Uri>();
		            final Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		            sendIntent.setType("*/*");
		            // publicSourceDir is the path of the installed package file, so the app shares
		            // its own installer as a file Uri with a wildcard type that lets any receiving
		            // app be chosen.
		            File biFile = new File(getApplicationInfo().publicSourceDir);
		            uris.add(Uri.fromFile(biFile));
		            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		            startActivity(Intent.createChooser(sendIntent, PersianReshape.reshape("ارسال فایل قابل نصب برنامه")));

		        } catch (Exception e) {
		            // Failures are only printed; the click has no other effect.
		            e.printStackTrace();
		        }
			}
		});
		menu.add(PersianReshape.reshape(context, R.string.share)).setIcon(R.drawable.share_ic)
				.setActionView(btnShare)
				.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		menu.add(PersianReshape.reshape(context, R.string.menu)).setIcon(R.drawable.ic_act_menu2)
				.setActionView(btn)
				.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	/**
	 * Creates FileDir and any missing parents, then writes data to FilePath. With Replace true an
	 * existing file is deleted first; the stream is opened without append, so an existing file is
	 * overwritten in either case. The writer uses the platform default charset. An IOException is
	 * logged under the tag Exception and not rethrown, so callers get no sign of failure.
	 */
	public static void writeToFile(String FileDir, String FilePath, String data, boolean Replace) {
		try {
			if (Replace) {
				File fl = new File(FilePath);
				if (fl.exists())
					fl.delete();
			}
			File flDir = new File(FileDir);
			flDir.mkdirs();
			FileOutputStream fos = new FileOutputStream(FilePath);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
			try {
				outputStreamWriter.write(data);
			} finally {
				// Closing in finally releases the stream even when write throws, and also flushes
				// the buffered characters.
				outputStreamWriter.close();
			}
		} catch (IOException e) {
			Log.e("Exception", "File write failed: " + e.toString());
		}
	}

	/*
	 * The method "getResultsCount" is relying on the structure of the HTML
	 * results page Google returns to the user. In case the structure changes,
	 * this program will fail.
	 */
	private static int getResultsCount(String query) throws IOException {
		int resultCount = 0;
		URL url = new URL("https://www.google.com/search?q="
				+ URLEncoder.encode(query, "UTF-8"));
		URLConnection connection = url.openConnection();
		connection.setConnectTimeout(60000);
		connection.setReadTimeout(60000);
		connection.addRequestProperty("User-Agent", "Mozilla/5.0");
		Scanner reader = new Scanner(connection.getInputStream(), "UTF-8");

		String all = "";
		while (reader.hasNextLine()) {
			String line = reader.nextLine();

			all += line + "\n";

			if (line.contains("<div id=\"resultStats\">")) {
				try {
					resultCount = Integer.parseInt(line.split(
							"<div id=\"resultStats\">")[1].split("<")[0]
							.replaceAll("[^\\d]", ""));
				} finally {
					// We're done reading the response, so we should close the
					// connection
					reader.close();
				}

				return resultCount;
			}

		}

		reader.close();
		return resultCount;
	}

	@Override
	public void onBackPressed() {
		// A press that only closes an open sliding menu is not counted toward exit.
		if (menu.isMenuShowing())
			menu.toggle(true); // Close the Slide Menu if it is open
		else {
			// Exit needs two presses within 3000 ms. Example: presses at 0 and 2000 ms quit;
			// presses at 0 and 4000 ms show the hint again and reset counter to 0, so the next
			// press counts as a first press.
			counter++;
			if (counter == 1) {
				Toast.makeText(
						context,
						getString(R.string.Press_Back_Again_For_Exit), 1000)
						.show();
				lastPressMils = Calendar.getInstance().getTimeInMillis();
			} else {
				long nowLimis = Calendar.getInstance().getTimeInMillis();
				if ((nowLimis - lastPressMils) > 3000) {
					lastPressMils = Calendar.getInstance().getTimeInMillis();
					Toast.makeText(
							context,
							PersianReshape.reshape(context, R.string.Press_Back_Again_For_Exit),
							1000).show();
					counter = 0;
				} else {
					quitApp();
				}
			}

		}
	}

	private void quitApp() {
		Toast.makeText(context,
				getString(R.string.GoodBye), 1000).show();
		// Result code 1 goes to whichever activity started Main for a result.
		setResult(1);
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics records when this activity becomes
		// visible and when it is hidden.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	private void StartService() {

		// MehrCoreService reads DBName and DBPath from preferences in onStartCommand, so they are
		// written before the service is started.
		SharedPrefrencesHelper.setStringPref(context.getApplicationContext(),
				"DBName", ValueKeeper.DataBaseName);
		SharedPrefrencesHelper.setStringPref(context.getApplicationContext(),
				"DBPath", ValueKeeper.DataBasePath);
		Intent intent = new Intent(((Activity) context).getBaseContext(), MehrCoreService.class);
		// Setting isFirstRun makes onStartCommand skip its already-running check and build the
		// database helper and poll thread.
		MehrCoreService.isFirstRun = true;
		context.startService(intent);
		// Request code 0 and this same service Intent let MehrCoreService build a matching
		// PendingIntent to cancel the alarm.
		PendingIntent pintent = PendingIntent.getService(((Activity) context).getBaseContext(), 0,
				intent, 0);

		// RTC_WAKEUP with the current time makes the alarm fire right away and wake the device;
		// each firing calls onStartCommand again.
		Calendar cal = Calendar.getInstance();
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// restart the service every 30 minutes
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
				AlarmManager.INTERVAL_HALF_HOUR, pintent);

	}

}

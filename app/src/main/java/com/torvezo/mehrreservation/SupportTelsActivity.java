/*
 * Shows the support phone numbers: a custom action bar title, then one inflated row per record of
 * tblSupportTels, with its Title and Text columns reshaped and set in the Koodak typeface, added
 * to the lnrTels container. The cursor is read in full and closed within onCreate. The options
 * menu adds an item holding a label with the page title, and onStart and onStop report the screen
 * to Google Analytics through EasyTracker.
 */
package com.torvezo.mehrreservation;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class SupportTelsActivity extends Activity {
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		// Hides the default home icon and title so the custom view inflated below is the only
		// title in the action bar.
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// Uses the holoeverywhere inflater because the one-argument inflate called in the loop
		// below comes from this type.
		LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.custom_actionbar_title, null);

		((TextView) v.findViewById(R.id.lblTitle)).setText(PersianReshape
				.reshape(getString(R.string.app_name)));
		((TextView) v.findViewById(R.id.lblTitle)).setTypeface(ValueKeeper
				.getTypeFace(context));
		getSupportActionBar().setCustomView(v);
		setContentView(R.layout.contact_us_activity);
		TextView lblTitleA = (TextView) findViewById(R.id.lblTitleA);
		LinearLayout lnrTels = (LinearLayout) findViewById(R.id.lnrTels);
		String Title = PersianReshape.reshape(context, R.string.contact_us);
		Cursor cr = ValueKeeper.GetDBHelper().ReadfromDB("tblSupportTels", "");
		// Rows are visited by index from 0 to getCount() - 1, so an empty table adds no rows and
		// leaves only the heading.
		for (int i = 0; i < cr.getCount(); i++) {
			cr.moveToPosition(i);
			View row = inflator.inflate(R.layout.tel_row_item);
			TextView lblTeltitle = (TextView) row.findViewById(R.id.lblTelTitle);
			TextView lblTelNo = (TextView) row.findViewById(R.id.lblTelNo);
			lblTeltitle.setText(PersianReshape.reshape(cr.getString(cr
					.getColumnIndex("Title"))));
			lblTelNo.setText(PersianReshape.reshape(cr.getString(cr
					.getColumnIndex("Text"))));
			lblTelNo.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			lblTeltitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			lnrTels.addView(row);
		}
		// Safe to close here, as every value was copied into the row views during the loop.
		cr.close();

		lblTitleA.setText(Title);
		lblTitleA.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		TextView lblPageTitle = new TextView(this);
		lblPageTitle.setText(PersianReshape.reshape(context, R.string.support_tels));
		lblPageTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblPageTitle.setTextColor(Color.WHITE);
		lblPageTitle.setPadding(5, 0, 5, 0);
		// The TextView is set as the item's action view so the page title shows in the bar as
		// styled text, and SHOW_AS_ACTION_IF_ROOM lets the item move to the overflow menu when
		// space runs out.
		menu.add(PersianReshape.reshape(context, R.string.support_tels)).setActionView(lblPageTitle)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}
	@Override
	public void onStart() {
	    super.onStart();
	    // Paired with activityStop in onStop so analytics counts this screen only between start
	    // and stop.
	    EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}
}

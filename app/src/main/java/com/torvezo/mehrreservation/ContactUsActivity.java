/*
 * Shows a contact screen: a custom action-bar title, then one inflated row per record of the local
 * tblContactUs table with its Title and Text. Long-pressing the update text opens UpdateDialog,
 * and the options menu adds a white text title as an action view.
 */
package com.torvezo.mehrreservation;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnLongClickListener;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class ContactUsActivity extends Activity{
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		
		
		// Hiding the home icon and default title and enabling the custom view lets the inflated
		// custom title layout replace the standard action-bar title.
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		
		LayoutInflater inflator = (LayoutInflater) this
			   .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.custom_actionbar_title, null);
		((TextView)v.findViewById(R.id.lblTitle)).setText(PersianReshape.reshape(getString(R.string.app_name)));		
		((TextView)v.findViewById(R.id.lblTitle)).setTypeface(ValueKeeper.getTypeFace(context));
		

		
		getSupportActionBar().setCustomView(v);
		
		
		setContentView(R.layout.contact_us_activity);
		
		
		TextView lblTitleA = (TextView)findViewById(R.id.lblTitleA);
		LinearLayout lnrTels = (LinearLayout)findViewById(R.id.lnrTels);
		
		String Title = PersianReshape.reshape(context, R.string.contact_us);
		
		// Each cursor row becomes one tel_row_item, with the Title column as its label and the
		// Text column as its value.
		Cursor cr = ValueKeeper.GetDBHelper().ReadfromDB("tblContactUs", "");
		
		// Walks the cursor by index with moveToPosition; an empty cursor adds no rows, and the
		// cursor is closed once the loop ends.
		for(int i = 0 ; i < cr.getCount(); i++){
			cr.moveToPosition(i);
			View row = inflator.inflate(R.layout.tel_row_item);
			TextView lblTeltitle = (TextView)row.findViewById(R.id.lblTelTitle), lblTelNo = (TextView)row.findViewById(R.id.lblTelNo);
			lblTeltitle.setText(PersianReshape.reshape(cr.getString(cr.getColumnIndex("Title"))));
			lblTelNo.setText(PersianReshape.reshape(cr.getString(cr.getColumnIndex("Text"))));
			lblTelNo.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			lblTeltitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			lnrTels.addView(row);
		}
		cr.close();

		
		lblTitleA.setText(Title);
		lblTitleA.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);
		TextView txtUpdate =(TextView)findViewById(R.id.txtUpdate);
		txtUpdate.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				startActivity(new Intent(context, UpdateDialog.class));
				// Returning false leaves the long click unconsumed, so the view can still handle
				// the event afterwards.
				return false;
			}
		});
	}

	/**
	 * Puts the page title in the action bar as a menu item whose action view is a white, padded
	 * TextView, shown only if there is room.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		TextView lblPageTitle = new TextView(this);
		lblPageTitle.setText(PersianReshape.reshape(context, R.string.contact_us));
		lblPageTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblPageTitle.setTextColor(Color.WHITE);
		lblPageTitle.setPadding(5, 0, 5, 0);
		menu.add(PersianReshape.reshape(context, R.string.contact_us)).setActionView(lblPageTitle).setShowAsAction(

				MenuItem.SHOW_AS_ACTION_IF_ROOM);


		
		// Returning true makes the menu, and so this title item, appear.
		return true;
	}	
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}

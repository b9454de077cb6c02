/*
 * Shows a screen that asks where the user wants to go from a starting point, then opens one of
 * four pickers (HotelsListView, CitiesListView, AttractionsListView or GetReserveDataDialog) to
 * choose the destination. The start begins as the current location, with empty ID and coordinates.
 * Picking a hotel through the change-source button fills the four Source fields from the returned
 * result. Each destination button reads those fields at click time, so it forwards the latest
 * source along with isNavigation set to true.
 */
package com.torvezo.mehrreservation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.TextView;

import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class NavigationDialog extends Activity {

	Context context;
	Activity fa;
	/**
	 * Request code for the hotel pick; onActivityResult only acts on results carrying this code.
	 */
	final int SELECT_SOURCE_HOTEL_RQ = 12323;

	/**
	 * Empty strings mean no hotel has been chosen, which matches the current-location label; they
	 * are forwarded as they stand until a selection replaces them.
	 */
	String Source_Latt = "", Source_Longt = "", Source_ID = "",
			Source_Title = "";
	/**
	 * Kept as a field because onActivityResult rewrites its text after a hotel is picked.
	 */
	TextView lblSourcetext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		fa = this;
		context = this;
		overridePendingTransition(R.anim.enter_dropin, R.anim.exit_dropout);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigator_dialog);

		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		TextView lblText = (TextView) findViewById(R.id.lblText);

		lblTitle.setText(PersianReshape.reshape(fa, R.string.how_go_from_here)
				+ "...");
		lblTitle.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);
		lblText.setText(PersianReshape.reshape(fa, R.string.where_you_want_to_go));
		lblText.setTypeface(ValueKeeper.getTypeFaceKoodak(context));

		Button btnByReserve = (Button) findViewById(R.id.btnByReserve);
		Button btnByHotel = (Button) findViewById(R.id.btnByHotel);
		Button btnByCity = (Button) findViewById(R.id.btnByCity);
		Button btnByAttraction = (Button) findViewById(R.id.btnByAttraction);

		btnByReserve.setText(PersianReshape.reshape(fa, R.string.reserve_by_id));
		btnByHotel.setText(PersianReshape.reshape(fa, R.string.hotel_loc));
		btnByCity.setText(PersianReshape.reshape(fa, R.string.city_loc));
		btnByAttraction.setText(PersianReshape.reshape(fa,
				R.string.attraction_loc));

		btnByReserve.setTypeface(ValueKeeper.getTypeFace(context));
		btnByHotel.setTypeface(ValueKeeper.getTypeFace(context));
		btnByCity.setTypeface(ValueKeeper.getTypeFace(context));
		btnByAttraction.setTypeface(ValueKeeper.getTypeFace(context));

		btnByHotel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The Source extras are read when the button is clicked, not when the listener is
				// created, so a source picked after onCreate is still passed on.
				Intent intent = new Intent(fa, HotelsListView.class);
				intent.putExtra("isNavigation", true);
				intent.putExtra("Source_Title", Source_Title);
				intent.putExtra("Source_ID", Source_ID);
				intent.putExtra("Source_Latt", Source_Latt);
				intent.putExtra("Source_Longt", Source_Longt);
				startActivity(intent);

			}

		});

		btnByCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(fa, CitiesListView.class);
				intent.putExtra("isNavigation", true);
				intent.putExtra("Source_Title", Source_Title);
				intent.putExtra("Source_ID", Source_ID);
				intent.putExtra("Source_Latt", Source_Latt);
				intent.putExtra("Source_Longt", Source_Longt);
				startActivity(intent);
			}

		});

		btnByAttraction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(fa, AttractionsListView.class);
				intent.putExtra("isNavigation", true);
				intent.putExtra("Source_Title", Source_Title);
				intent.putExtra("Source_ID", Source_ID);
				intent.putExtra("Source_Latt", Source_Latt);
				intent.putExtra("Source_Longt", Source_Longt);
				startActivity(intent);

			}

		});

		// Sends the same four Source extras as the other destination buttons, but to the
		// reservation dialog.
		btnByReserve.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(fa, GetReserveDataDialog.class);
				intent.putExtra("isNavigation", true);
				intent.putExtra("Source_Title", Source_Title);
				intent.putExtra("Source_ID", Source_ID);
				intent.putExtra("Source_Latt", Source_Latt);
				intent.putExtra("Source_Longt", Source_Longt);
				startActivity(intent);

			}

		});

		TextView lblSourceTitle = (TextView) findViewById(R.id.lblSourceTitle);
		lblSourceTitle.setText(PersianReshape.reshape(context, R.string.source));
		lblSourceTitle.setTypeface(ValueKeeper.getTypeFace(context),
				Typeface.BOLD);

		lblSourcetext = (TextView) findViewById(R.id.lblSourcetext);
		lblSourcetext.setText(PersianReshape.reshape(context,
				R.string.current_location));
		lblSourcetext.setTypeface(ValueKeeper.getTypeFaceKoodak(context));

		Button btnChangeSource = (Button) findViewById(R.id.btnChangeSource);
		btnChangeSource.setText(PersianReshape.reshape(context,
				R.string.chagne_location));
		btnChangeSource.setTypeface(ValueKeeper.getTypeFace(context));
		btnChangeSource.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Started for a result with isSelect set; onActivityResult expects ID, Title, Latt
				// and Longt string extras in the returned intent.
				Intent intent = new Intent(fa, HotelsListView.class);
				intent.putExtra("isSelect", true);
				startActivityForResult(intent, SELECT_SOURCE_HOTEL_RQ);

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled pick or a different request code leaves the previous source and its label
		// unchanged.
		if (requestCode == SELECT_SOURCE_HOTEL_RQ && resultCode == RESULT_OK) {

			Source_ID = data.getExtras().getString("ID");
			// The title is reshaped once here, so both the label and every Source_Title extra sent
			// later carry the reshaped text.
			Source_Title = PersianReshape.reshape(data.getExtras().getString(
					"Title"));
			Source_Latt = data.getExtras().getString("Latt");
			Source_Longt = data.getExtras().getString("Longt");
			lblSourcetext.setText(PersianReshape.reshape(context,
					R.string.hotel) + " " + Source_Title);

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Paired with activityStop in onStop, so analytics records each period in which this
		// screen is visible.
		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	public void onStop() {
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);

	}

}

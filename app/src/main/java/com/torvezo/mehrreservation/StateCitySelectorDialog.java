/*
 * Lets the user pick a province and then a city from two spinners filled from the local database,
 * and opens HotelsListView for the chosen city when OK is pressed. onCreate loads the province
 * cursor and binds it to the first spinner. Choosing a province queries that province's cities
 * into a second cursor and rebinds the city spinner. Both spinners are read with position 0 as a
 * placeholder, so spinner position p is matched to cursor row p - 1. The two cursors stay open
 * while the activity lives because the listeners reposition them on each selection, and onDestroy
 * closes them.
 */
package com.torvezo.mehrreservation;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class StateCitySelectorDialog extends Activity {

	Spinner cboState;
	Spinner cboCity;
	Activity context;
	/**
	 * Kept open after onCreate because the province listener reads the ID column from it by row on
	 * every selection; it is closed only in onDestroy.
	 */
	Cursor crStates;
	/**
	 * Replaced on every province selection, with the previous cursor closed first; the OK handler
	 * reads the chosen city's ID from it.
	 */
	Cursor crCities;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_state_selector_dialog);
		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText(PersianReshape.reshape(context, R.string.plzSelect));
		lblTitle.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);
		cboState = (Spinner) findViewById(R.id.cboState);
		cboCity = (Spinner) findViewById(R.id.cboCity);
		crStates = ValueKeeper.GetDBHelper().ReadfromDB("tblProvinces", "");
		String[] arStates = ValueKeeper.ConvertCursorToArray(crStates, "Title",
				true, true, "استان");
		if (arStates != null) {
			cboState.setAdapter(new ComboAdapter(arStates, this));
		}
		cboState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the placeholder, so the city spinner gets a single prompt item and
				// no query runs.
				if (position == 0) {

					String selectCity = PersianReshape.reshape(context,
							R.string.city);
					cboCity.setAdapter(new ComboAdapter(
							new String[] { selectCity }, context));
				} else if (position > 0) {
					// Offset by one for the placeholder row: spinner position 3 reads cursor row
					// 2.
					crStates.moveToPosition(position - 1);
					String ID = crStates.getString(crStates
							.getColumnIndex("ID"));
					// Closing the previous city cursor first means only one city cursor is open at
					// a time.
					if (crCities != null)
						crCities.close();
					crCities = ValueKeeper.GetDBHelper().ReadfromDB("tblCities",
							"ProvinceID = " + ID);
					String[] arCities = ValueKeeper.ConvertCursorToArray(
							crCities, "Title", true, true,
							getString(R.string.city));
					if (arCities != null) {
						cboCity.setAdapter(new ComboAdapter(arCities, context));
					}
					try {

						// Moves the city spinner back to its placeholder after the list changes.
						cboCity.setSelection(0);
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		final Button btnOk = (Button) findViewById(R.id.btnOk);
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnOk.setText(PersianReshape.reshape(context, R.string.ok));
		btnCancel.setText(PersianReshape.reshape(context, R.string.cancel));
		btnOk.setTypeface(ValueKeeper.getTypeFace(context));
		btnCancel.setTypeface(ValueKeeper.getTypeFace(context));
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();

			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int selected_city_idx = cboCity.getSelectedItemPosition();
				int selected_province_idx = cboState.getSelectedItemPosition();
				// OK does nothing unless both spinners are past their placeholder entries.
				if (selected_city_idx > 0 && selected_province_idx > 0) {
					// Same one-row offset as in the province listener: city position 1 reads
					// cursor row 0.
					crCities.moveToPosition(cboCity
							.getSelectedItemPosition() - 1);
					String City_ID = crCities.getString(crCities
							.getColumnIndex("ID"));
					// The hotel cursor serves only as a check before opening the list; it is
					// closed at once, and HotelsListView receives only the city ID under the
					// City_ID extra.
					Cursor crHotels = ValueKeeper.GetDBHelper().ReadfromDB(
							"tblHotels", "CityID = " + City_ID);
					if (crHotels != null) {
						crHotels.close();
						Intent intent = new Intent(context,
								HotelsListView.class);
						intent.putExtra("City_ID", City_ID);
						startActivity(intent);
					}else {
						Toast.makeText(context, PersianReshape.reshape(context,R.string.no_hotel_found), Toast.LENGTH_SHORT).show();
					}
				}

			}

		});
	}

	@Override
	protected void onDestroy() {
		if (crStates != null)
			crStates.close();
		if (crCities != null)
			crCities.close();
		super.onDestroy();
	}

	/**
	 * Spinner adapter that shows each string of the array as one reshaped row. Each constructor
	 * sets only its own activity field, and getView takes the inflater from whichever one is
	 * non-null.
	 */
	public static class ComboAdapter extends BaseAdapter {
		String[] arItems;
		Activity context;
		FragmentActivity fragmentActivity;

		public ComboAdapter(String[] arItems, Activity context) {
			super();
			this.arItems = arItems;
			this.context = context;
		}

		public ComboAdapter(String[] arItems, FragmentActivity context) {
			super();
			this.arItems = arItems;
			fragmentActivity = context;
		}

		@Override
		public int getCount() {
			return arItems.length;
		}

		@Override
		public Object getItem(int position) {
			return arItems[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			android.view.LayoutInflater inflater;
			if (context != null) {
				inflater = context.getLayoutInflater();
			} else {
				inflater = fragmentActivity.getLayoutInflater();
			}
			// A new row is inflated on every call, and convertView is not used.
			View row = inflater.inflate(R.layout.combo_item_single_row, null);
			TextView lblText = (TextView) row.findViewById(R.id.lblText);

			lblText.setText(PersianReshape.reshape(arItems[pos]));
			lblText.setTypeface(ValueKeeper.getTypeFace(context));
			return row;
		}
	}
}

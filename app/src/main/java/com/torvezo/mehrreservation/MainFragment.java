/*
 * Home screen fragment: when its view is created, it starts a location helper and posts a
 * getUpdates request with the user's mobile number, email and app version, then connects the home
 * buttons to their activities. Attractions open only if the local tblAttractions table has rows.
 * Otherwise the user is asked to download them, and confirming clears the stored attractions and
 * their image base URL before the first page is requested. The title and URL labels both open the
 * website in a browser.
 */
package com.torvezo.mehrreservation;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.TextView;

import tools.hadi.HTTPHelper;
import tools.hadi.MessageBox;
import tools.hadi.NetworkLocationHelper;
import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class MainFragment extends Fragment {
	/**
	 * Set from getActivity in onCreateView and used by every listener.
	 */
	Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();

		new NetworkLocationHelper(context);

		// Runs each time the view is created, so the update request is sent again whenever the
		// fragment's view is rebuilt.
		HTTPHelper.CallHTTPPostMethod(context, "getUpdates",
				"http://www.tourguide.example/webxml/getUpdates.xml",
				new String[] { "mobile", "email", "version" },
				new String[] { ValueKeeper.MobileNo, ValueKeeper.UserEmail,
						ValueKeeper.getAppVersion(context) }, false, false);

		View v = inflater.inflate(R.layout.main);
		Button btnHotels = (Button) v.findViewById(R.id.btnHotels);
		btnHotels.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, HotelsListView.class));
			}
		});

		Button btnAttractions = (Button) v.findViewById(R.id.btnAttractions);
		btnAttractions.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty condition reads every row; only the row count is used, and the cursor
				// is closed on both branches before moving on.
				Cursor cr = ValueKeeper.GetDBHelper().ReadfromDB("tblAttractions",
						"");
				if (cr.getCount() > 0) {
					cr.close();
					startActivity(new Intent(context,
							AttractionsListView.class));
				} else {
					cr.close();
					// The Runnable holds the download steps run from the question dialog; the
					// nulls leave the other slots without an action.
					MessageBox.Show(context, R.string.download_from_internet,
							R.string.download_requiered_for_attractions,
							MessageBox.MessageBoxButtons.YesNo, new Runnable(){

								@Override
								public void run() {
									
									// Clears old attraction rows, the stored Attraction image base
									// URL row, its added flag and its in-memory entry, so the
									// download starts empty and the base URL can be stored again.
									ValueKeeper.GetDBHelper().DeleteFromDB("tblAttractions", "");
									// Reset to 1 before the parameters below read it, so the
									// request fetches the first page.
									HTTPHelper.current_page_index = 1;
									ValueKeeper.GetDBHelper().DeleteFromDB("tblImageBaseURLs","Key = 'Attraction'");
									HTTPHelper.Attraction_Base_URL_Added = false;
									ValueKeeper.GethshImageBaseURLs().remove("Attraction");
									// Requests the first page of Default_Page_Size attractions;
									// unlike the getUpdates call, both trailing flags are true.
									HTTPHelper.CallHTTPPostMethod(
											context,
											"getAttraction_M",
											"http://www.tourguide.example/webxml/getAttraction.xml",
											new String[] { "limit", "page" },
											new String[] {
													HTTPHelper.Default_Page_Size + "",
													HTTPHelper.current_page_index + "" },
											true, true);

								}
							}, null, null, MessageBox.MessageBoxIcon.Question);
				}
			}
		});

		Button btnCities = (Button) v
				.findViewById(R.id.btnCities);
		btnCities.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, CitiesListView.class));
			}
		});

		Button btnNavigation = (Button) v.findViewById(R.id.btnNavigation);
		btnNavigation.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, NavigationDialog.class));
			}
		});

		Button btnPayment = (Button) v.findViewById(R.id.btnPayment);
		btnPayment.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(context, GetReserveDataDialog.class));

			}
		});

		// The title is reshaped Persian text from resources, drawn bold in the app typeface.
		TextView lblEgardeshTitle = (TextView) v
				.findViewById(R.id.lblEgardeshTitle);
		lblEgardeshTitle.setText(PersianReshape.reshape(context,
				R.string.lezate_safar));
		lblEgardeshTitle.setTypeface(ValueKeeper.getTypeFace(context),
				Typeface.BOLD);

		TextView lblURL = (TextView) v.findViewById(R.id.lblURL);

		lblURL.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);

		lblEgardeshTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title and the URL label both open the same site in whichever app handles
				// ACTION_VIEW for it.
				String url = "http://www.tourguide.example";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});

		lblURL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "http://www.tourguide.example";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});

		return v;

	}

	@Override
	public void onResume() {
		super.onResume();

	}

}

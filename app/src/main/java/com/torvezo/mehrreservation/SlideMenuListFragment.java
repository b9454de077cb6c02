/*
 * Builds the app's side menu as a list of fourteen label-and-icon rows and routes each tap by its
 * list position. Rows are added in onActivityCreated in the exact order the click switch expects,
 * so positions 0 through 13 must stay in step with that order. Most entries start another
 * activity. Offers and announcements fetch from the server when online and otherwise fall back to
 * rows cached in the local database, update posts the user's data, and profile opens a browser
 * page. Log out and exit ask for confirmation and then end the process.
 */
package com.torvezo.mehrreservation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.holoeverywhere.widget.Toast;

import tools.hadi.HTTPHelper;
import tools.hadi.MessageBox;
import tools.hadi.PersianReshape;
import tools.hadi.SharedPrefrencesHelper;
import tools.hadi.ValueKeeper;

public class SlideMenuListFragment extends ListFragment {

	Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list, null);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept because the click handlers and SampleAdapter.getView read it; onAttach runs before
		// onActivityCreated, so it is set before any row or handler exists.
		context = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Resource id 0 is passed because getView inflates R.layout.row itself and never uses the
		// ArrayAdapter default view.
		SampleAdapter adapter = new SampleAdapter(getActivity());
		// Labels are reshaped once here before being stored. The add order fixes each row's
		// position in the switch below, e.g. send_idea is the tenth added and so position 9, which
		// opens Save_Idea_Dialog.
		adapter.add(new SampleItem(
				PersianReshape.reshape(context, R.string.last_offers),
				R.drawable.last_ic));
		adapter.add(new SampleItem(PersianReshape.reshape(context,
				R.string.announcements), R.drawable.ann_ic));
		adapter.add(new SampleItem(PersianReshape.reshape(context,
				R.string.hotels_diff), R.drawable.dollar_ic));
		adapter.add(new SampleItem(PersianReshape.reshape(context,
				R.string.update), R.drawable.diff));
		adapter.add(new SampleItem(PersianReshape.reshape(context,
				R.string.faq), R.drawable.update_ic));
		adapter.add(new SampleItem(PersianReshape.reshape(context,
				R.string.discount_reason), R.drawable.dollar_ic));
		adapter.add(new SampleItem(PersianReshape.reshape(context,
				R.string.support_tels), R.drawable.tel_ic));
		adapter.add(new SampleItem(PersianReshape.reshape(context,
				R.string.about_us), R.drawable.chat_ic));
		adapter.add(new SampleItem(PersianReshape.reshape(context,
				R.string.contact_us), R.drawable.mail2_ic));
		adapter.add(new SampleItem(PersianReshape.reshape(context,
				R.string.send_idea), R.drawable.mail2_ic));
		adapter.add(new SampleItem(PersianReshape.reshape(context,
				R.string.invite_friends), R.drawable.ann_ic));
		adapter.add(new SampleItem(PersianReshape.reshape(context,
				R.string.profile_complete), R.drawable.about_ic));
		adapter.add(new SampleItem(PersianReshape.reshape(context,
				R.string.log_out), R.drawable.about_ic));
		adapter.add(new SampleItem(PersianReshape.reshape(context,
				R.string.exit), R.drawable.download_ic));
		setListAdapter(adapter);
		getListView().setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				switch (pos) {
				case 0:
					// The connection check and its fallback run on a new thread on each tap, off
					// the UI thread. Online, up to 300 offers are requested under the label
					// getOffer; offline, the offers list opens only if tblOffers returns rows,
					// otherwise a no-internet message is shown.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// Offline: fall back to the cached offers
							if(HTTPHelper.CheckInternetConnection(context)){						
								HTTPHelper.CallHTTPPostMethod(context, "getOffer","https://www.travel-service.example/webxml/getOffer.xml", new String[] { "limit" },new String[] { "300" }, true, true);					
							}
							else{
								Cursor crOffers = ValueKeeper.GetDBHelper().ReadfromDB("tblOffers", "");
								if(crOffers.getCount() > 0){
									startActivity(new Intent(context, OffersListView.class));
								}
								else{
									MessageBox.Show(context, PersianReshape.reshape(context, R.string.no_internet), null);
								}
							}
						}
					}).start();
					
					break; 
				case 1:
					// Same online-or-cache path as offers, using getBoard and the cached rows of
					// tblAnnouncements.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							
							if(HTTPHelper.CheckInternetConnection(context)){
								HTTPHelper.CallHTTPPostMethod(context, "getBoard","https://www.travel-service.example/webxml/getBoard.xml",
										new String[] { "limit" }, new String[] { "300" }, true, true);
							}
							else{
								Cursor crAnnounces = ValueKeeper.GetDBHelper().ReadfromDB("tblAnnouncements", "");
								if(crAnnounces.getCount() > 0){
									startActivity(new Intent(context, AnnouncementListView.class));
								}
								else{
									MessageBox.Show(context, PersianReshape.reshape(context, R.string.no_internet), null);
								}
							}
							
						}
					}).start();
										
					break;
				case 2:
					
					startActivity(new Intent(context, HotelsDiff_Activity.class));

					break;
				case 3:

					// Called straight from the click handler, without the thread used at positions
					// 0 and 1. It sends the stored mobile number, the email and the app version
					// from ValueKeeper.getAppVersion.
					HTTPHelper.CallHTTPPostMethod(context, "getUpdatesU",
							"https://www.travel-service.example/webxml/getUpdates.xml",
							new String[] { "mobile", "email", "version" },
							new String[] { ValueKeeper.MobileNo, ValueKeeper.UserEmail,
									ValueKeeper.getAppVersion(context) }, true, true);

					break;

				case 4:

					startActivity(new Intent(context, FAQListView.class));

					break;
				case 5:

					startActivity(new Intent(context, DiscountReasonActivity.class));

					break;
				case 6:

					startActivity(new Intent(context, SupportTelsActivity.class));

					break;
				case 7:

					startActivity(new Intent(context, AboutUsActivity.class));

					break;
				case 8:

					startActivity(new Intent(context, ContactUsActivity.class));

					break;

				case 9:
					
					startActivity(new Intent(context, Save_Idea_Dialog.class));
					
					break;
				case 10:
					
					startActivity(new Intent(context, Invitation_Dialog.class));
					
					break;
				case 11:
					
					// Open the stored profile page in the browser
					String Profile_ID = SharedPrefrencesHelper.getStringPref(context.getApplicationContext(), "ProfileID");
					String Profile_Code = SharedPrefrencesHelper.getStringPref(context.getApplicationContext(), "ProfileCode");
					
					// Nothing happens when no profile ID is stored. The link is Profile_Link
					// followed by the ID, the code and a fixed 1, e.g. ID 42 and code ab give
					// Profile_Link + "/42/ab/1".
					if(!Profile_ID.equals("")){
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(ValueKeeper.Profile_Link + "/" + Profile_ID + "/" + Profile_Code + "/1"));
						startActivity(i);
					}
					
					break;
				case 12:

					// The Runnable runs only when the user answers Yes. It blanks the four stored
					// user fields before ending the process, so the next launch finds no email and
					// the splash screen sends the user to the login-or-register dialog.
					MessageBox.Show(context, R.string.log_out,
							R.string.AreYouSure, MessageBox.MessageBoxButtons.YesNo,
							new Runnable() {

								@Override
								public void run() {
									SharedPrefrencesHelper.setStringPref(context.getApplicationContext(), "email",
											"");
									SharedPrefrencesHelper.setStringPref(context.getApplicationContext(), "mobile",
											"");
									SharedPrefrencesHelper.setStringPref(context.getApplicationContext(), "name",
											"");
									SharedPrefrencesHelper.setStringPref(context.getApplicationContext(), "family",
											"");
									Toast.makeText(
											context,
											PersianReshape.reshape(context,
													R.string.you_logged_out),
											Toast.LENGTH_SHORT).show();
									// Ending the process also drops the user values held in
									// ValueKeeper's static fields, which clearing the preferences
									// alone would leave in memory.
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
									System.exit(1);
								}
							}, null, null, MessageBox.MessageBoxIcon.Question);

					break;
				case 13:

					// Exit asks the same confirmation but leaves the stored user data in place, so
					// the next launch goes straight to Main.
					MessageBox.Show(context, R.string.exit, R.string.AreYouSure,
							MessageBox.MessageBoxButtons.YesNo, new Runnable() {

								@Override
								public void run() {
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
									System.exit(1);
								}
							}, null, null, MessageBox.MessageBoxIcon.Question);

					break;
				}
			}
		});
		
		getListView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		} );
	}

	/**
	 * One menu row: its already reshaped label and its drawable resource id.
	 */
	private class SampleItem {
		public String tag;
		public int iconRes;

		public SampleItem(String tag, int iconRes) {
			this.tag = tag;
			this.iconRes = iconRes;
		}
	}

	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		public SampleAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a null convertView is inflated; a recycled one is reused. The icon and title
			// are set on every call because a recycled view still carries the previous row's
			// values.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.row, null);
			}
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.row_icon);
			icon.setImageResource(getItem(position).iconRes);
			TextView title = (TextView) convertView
					.findViewById(R.id.row_title);
			title.setText(PersianReshape.reshape(getItem(position).tag));
			// The typeface comes from the fragment's context field rather than the adapter's
			// getContext().
			title.setTypeface(ValueKeeper.getTypeFaceKoodak(context));

			return convertView;
		}
	}
}

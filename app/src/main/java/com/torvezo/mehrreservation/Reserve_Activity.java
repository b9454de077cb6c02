/*
 * Shows one hotel's rooms with their per-night prices and lets the user choose a start date in the
 * Iranian calendar and a number of nights, then either search again or open the reservation dialog
 * for a room. onCreate reads the hotel id from the intent extras and fills four spinners through
 * ComboAdapter. It then starts a background thread that either posts a room request through
 * HTTPHelper under the key "getRoomR" or, when offline, loads rows from the local table into the
 * static lstHRooms. hotelRoomAdapter builds one list row per item of that shared list, and the
 * search button clears it before posting a new request with the chosen date.
 */
package com.torvezo.mehrreservation;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.haarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

import tools.hadi.DateHelper;
import tools.hadi.HTTPHelper;
import tools.hadi.MessageBox;
import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class Reserve_Activity extends Activity{

	/**
	 * Holds this activity so the listeners, the background thread and both inner adapters can all
	 * use it as their Context.
	 */
	Activity context;
	
	/**
	 * Shared by the loading thread, the search click and hotelRoomAdapter. Being static, one list
	 * serves every instance of this activity.
	 */
	public static ArrayList<HotelDetail_Fragment.Hotel_Room_Item> lstHRooms;
	public static hotelRoomAdapter hRoomAdapter;
	/**
	 * Stays "1" unless the launching intent carries extras, in which case it takes their "HotelID"
	 * string.
	 */
	String HotelID = "1";
	/**
	 * Holds the last new price parsed from a Prices string. Both getView and the reserve click
	 * overwrite it, and the reserve click sends it as RoomPrice, so it ends as the last entry's
	 * new price for that room.
	 */
	String act_price = "";
	
	Spinner cboDay;
	Spinner cboMonth;
	Spinner cboYear;
	Spinner cboNights;
	/**
	 * Reshaped ordinal labels, indexed by a price entry's position to title each "price per night"
	 * row.
	 */
	String[] arNumbers;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		Bundle data = this.getIntent().getExtras();
		  if(data != null){
			  HotelID = data.getString("HotelID");
		  }
		  arNumbers = ValueKeeper.ReshapeArray(this.getResources().getStringArray(R.array.numbers));
		  // Hides the home icon and the default title so the custom view, with its reshaped app
		  // name, is the only thing in the action bar.
		  getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);

			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(R.layout.custom_actionbar_title, null);
			((TextView) v.findViewById(R.id.lblTitle)).setText(PersianReshape
					.reshape(this.getString(R.string.app_name)));
			((TextView) v.findViewById(R.id.lblTitle))
					.setTypeface(ValueKeeper.getTypeFace(context));
			getSupportActionBar().setCustomView(v);
		  setContentView(R.layout.reserve_activity);

		  TextView lblReserveDate = (TextView) this.findViewById(R.id.lblReserveDate);
		  TextView lblReserveNights = (TextView) this.findViewById(R.id.lblReserveNights);
		  lblReserveDate.setText(PersianReshape.reshape(context,R.string.reserve_date));
		  lblReserveNights.setText(PersianReshape.reshape(context,R.string.reserve_nights));
		  lblReserveDate.setTypeface(ValueKeeper.getTypeFace(context));
		  lblReserveNights.setTypeface(ValueKeeper.getTypeFace(context));
		  
		  cboDay = (Spinner) this.findViewById(R.id.cboDay);
		  cboMonth = (Spinner) this.findViewById(R.id.cboMonth);
		  cboYear = (Spinner) this.findViewById(R.id.cboYear);
		  cboNights = (Spinner) this.findViewById(R.id.cboNights);
		  // DateHelper starts at the current date and nextDay moves it forward one day, so the
		  // spinners open on tomorrow's Iranian day and month.
		  DateHelper dh = new DateHelper();
		  dh.nextDay();
		  int currentYear = dh.getIranianYear();
		  int currentMonth = dh.getIranianMonth();
		  int currentDay = dh.getIranianDay();
		  	String[] arDays = {"1" , "2" , "3" , "4" , "5" , "6" , "7" , "8" , "9" , "10" , "11" , "12" , "13" , "14" , "15" , "16" ,
		  			"17" , "18" , "19" , "20" , "21" , "22" , "23" , "24" , "25" , "26" , "27" , "28" , "29" , "30" , "31"   };
		  	String[] arMonths = {"1" , "2" , "3" , "4" , "5" , "6" , "7" , "8" , "9" , "10" , "11" , "12"};
		  	// Only the current and the next Iranian year can be chosen; position 0 is the current
		  	// year.
		  	String[] arYears = {String.valueOf(currentYear) , String.valueOf(currentYear + 1) };
		  	String[] arNights = {"1" , "2" , "3" , "4" , "5" , "6" , "7" , "8" , "9" , "10"}; 
		  	
		  	cboDay.setAdapter(new ComboAdapter(arDays, context));
		  	cboMonth.setAdapter(new ComboAdapter(arMonths, context));
		  	cboYear.setAdapter(new ComboAdapter(arYears, context));
		  	cboNights.setAdapter(new ComboAdapter(arNights, context));
		  	
		  	// Positions are the value minus one because every list starts at 1. The year spinner
		  	// stays at position 0.
		  	cboMonth.setSelection(currentMonth - 1);
		  	cboDay.setSelection(currentDay - 1);
		  
		  final ListView lstvhRooms = (ListView) this.findViewById(R.id.lstRooms);
		  Button btnSearch = (Button) this.findViewById(R.id.btnSearch);
		  btnSearch.setText(PersianReshape.reshape(context,R.string.search));
		  btnSearch.setTypeface(ValueKeeper.getTypeFace(context));
		  // Relies on lstHRooms and hRoomAdapter already being set by the loading thread. Any
		  // exception in here, including one from a null adapter, ends in the catch block at the
		  // end.
		  btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					MessageBox.ShowLoading(context, "", "", true);
					DateHelper dhNow = new DateHelper();
					
					// Empties the list and refreshes it at once, so rooms from the previous query
					// disappear while the new request runs.
					lstHRooms.clear();
					hRoomAdapter.notifyDataSetChanged();
					
					// Maps positions back to values, for example day position 4 gives day 5. For
					// the year, position 1 gives today's Iranian year plus one.
					int d = cboDay.getSelectedItemPosition()+1;
					int m = cboMonth.getSelectedItemPosition()+1;
					int y = cboYear.getSelectedItemPosition() + dhNow.getIranianYear();
					int n = cboNights.getSelectedItemPosition()+1;
					
					DateHelper dh = new DateHelper();
					// Converts the chosen Iranian date to Gregorian so it can be parsed into a
					// Java Date below.
					dh.setIranianDate(y, m, d);
					
					int year = dh.getGregorianYear();
					int month = dh.getGregorianMonth();
					int day = dh.getGregorianDay();
					
					// Zero-pads to two digits, for example day 7 becomes "07", so the string
					// matches the dd-MM-yyyy pattern.
					String strDay = day+"";
					if(strDay.length()<2)
						strDay = "0" + strDay;
					
					String strMonth = month+"";
					if(strMonth.length()<2)
						strMonth = "0" + strMonth;
					
					String str_date = strDay+"-"+strMonth+"-"+year; 
					DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
					// Parses in the default time zone, giving local midnight of the chosen day.
					// Dividing by 1000 turns it into epoch seconds.
					Date date = formatter.parse(str_date);
					long milis2 = date.getTime()/1000;
					
					// Now is the current instant but milis2 is midnight, so choosing today also
					// counts as past. Only tomorrow or a later day reaches the request.
					Date date_now = new Date();
					long now_date_milis = 0;
					try{
						now_date_milis = date_now.getTime() / 1000;
					}catch(Exception ex)
					{

					}
					// A date in the past is rejected
					if(now_date_milis > milis2)
					{
						MessageBox.HideLoading(context);
						Toast.makeText(context, PersianReshape.reshape(context, R.string.invalid_date), Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Sends the hotel id, the start time in epoch seconds and the night count.
						// Unlike the rejected-date branch, the loading indicator is not hidden
						// here.
						HTTPHelper.CallHTTPPostMethod(context, 
								"getRoomR", 
								"http://www.hotels.example/webxml/getRoom.xml", 
								new String[]{"hotel_id", "time" , "night"}, 
								new String[] {HotelID , milis2+"" , n+""}, true, false);
					}
				}
				catch(Exception ex)
				{
					// A parse failure or any other error only hides the loading indicator and
					// shows no message.
					MessageBox.HideLoading(context);
				}				
			}
		});
		  
		  // Created before the thread starts so the thread, the search click and the adapter all
		  // work on the same list.
		  lstHRooms = new ArrayList<HotelDetail_Fragment.Hotel_Room_Item>();
		  
		  Thread t = new Thread(new Runnable(){

				@Override
				public void run() {
					MessageBox.ShowLoading(context, "", "", true);
					if(HTTPHelper.CheckInternetConnection(context))
					{
						// The first load sends only the hotel id, with no date or night count.
						HTTPHelper.CallHTTPPostMethod(context, 
								"getRoomR", 
								"http://www.hotels.example/webxml/getRoom.xml", 
								new String[]{"hotel_id"}, 
								new String[] {HotelID}, true, true);
					}
					else
					{
						// Offline: read the rooms from the local database
						Cursor crhRooms = ValueKeeper.GetDBHelper().ReadfromDB("tblHotelRooms", "HotelID = " + DatabaseUtils.sqlEscapeString(HotelID) , "SortMode ASC");
						// The query orders rows by SortMode ascending and escapes HotelID. With
						// zero rows the list stays empty and the adapter shows nothing.
						if(crhRooms.getCount()>0)
						{
							for(int s=0; s<crhRooms.getCount(); s++)
							{
								crhRooms.moveToPosition(s);
								HotelDetail_Fragment.Hotel_Room_Item item = new HotelDetail_Fragment.Hotel_Room_Item();
								item.ID = crhRooms.getString(crhRooms.getColumnIndex("ID"));
								item.HotelID = crhRooms.getString(crhRooms.getColumnIndex("HotelID"));
								item.Title = crhRooms.getString(crhRooms.getColumnIndex("Title"));
								item.MaxExtraBed = crhRooms.getString(crhRooms.getColumnIndex("MaxExtraBed"));
								item.exPrice = crhRooms.getString(crhRooms.getColumnIndex("exPrice"));
								item.Prices = crhRooms.getString(crhRooms.getColumnIndex("Prices"));
								item.Body = crhRooms.getString(crhRooms.getColumnIndex("Body"));
								item.SortMode = crhRooms.getString(crhRooms.getColumnIndex("SortMode"));
								
								// Defaults to "0" so the row still has a capacity if reading the
								// Capacity column throws.
								item.Capacity = "0";
								try{
									item.Capacity = crhRooms.getString(crhRooms.getColumnIndex("Capacity"));
								}catch(Exception ex)
								{
									
								}
								lstHRooms.add(item);

							}
						}
					}
					// lstHRooms is set before the thread starts and never nulled here, so this
					// always creates a fresh adapter over the shared list.
					if(lstHRooms != null)
					{
						hRoomAdapter = new hotelRoomAdapter();
					
					// The list view can only be changed on the UI thread. ScaleInAnimationAdapter
					// wraps the room adapter and needs the ListView set before it is attached.
					runOnUiThread(new Runnable(){

				@Override
				public void run() {
					ScaleInAnimationAdapter ad = new ScaleInAnimationAdapter(hRoomAdapter);
					ad.setListView(lstvhRooms);
					lstvhRooms.setAdapter(ad);
				}
			});		
					}
				}
			  });
		  t.start();
		  
		  
		  
	}
	
	/**
	 * Builds each room row from lstHRooms and tags the row with the room ID. The reserve button
	 * handler reads the spinners at click time, not the values of the last search.
	 */
	public class hotelRoomAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return lstHRooms.size();
		}

		@Override
		public Object getItem(int position) {
			return lstHRooms.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused only when its tag holds this room's ID. Otherwise a new row
			// is inflated, because price rows are appended with addView and would pile up on a
			// reused layout.
			if (v == null
					|| !((String) v.getTag()).equals(lstHRooms.get(position).ID)) {
				LayoutInflater inflator = getLayoutInflater();
				v = inflator.inflate(R.layout.hotel_room_item);
				TextView lblRoomTitle = (TextView) v
						.findViewById(R.id.lblRoomTitle);
				TextView lblRoomCapacityTitle = (TextView) v
						.findViewById(R.id.lblRoomCapacityTitle);
				TextView lblRoomCapacityCount = (TextView) v
						.findViewById(R.id.lblRoomCapacityCount);
				TextView lblRoomDesc = (TextView) v
						.findViewById(R.id.lblRoomDesc);
				Button btnRoomReserve = (Button) v
						.findViewById(R.id.btnRoomReserve);

				LinearLayout lnrPrices = (LinearLayout) v
						.findViewById(R.id.lnrPrices);
				btnRoomReserve.setText(PersianReshape.reshape(context,
						R.string.reserve));
				lblRoomTitle.setText(PersianReshape
						.reshape(lstHRooms.get(position).Title));
				lblRoomCapacityTitle.setText(PersianReshape.reshape(context,
						R.string.capacity));
				lblRoomCapacityCount.setText(PersianReshape
						.reshape(lstHRooms.get(position).Capacity)
						+ " "
						+ PersianReshape.reshape(context, R.string.person));
				lblRoomDesc.setText(PersianReshape
						.reshape(lstHRooms.get(position).Body));
				// A Prices value of "0" means no prices. It yields a single row titled with the
				// first ordinal, showing the no-price text, with the new-price label hidden.
				if (lstHRooms.get(position).Prices.equals("0")) {
					View pricev = inflator.inflate(R.layout.room_price_item);
					TextView lblRoomPriceTitle = (TextView) pricev
							.findViewById(R.id.lblRoomPriceTitle);
					TextView lblRoomLastPrice = (TextView) pricev
							.findViewById(R.id.lblRoomLastPrice);
					TextView lblRoomNewPrice = (TextView) pricev
							.findViewById(R.id.lblRoomNewPrice);
					lblRoomPriceTitle.setText(PersianReshape.reshape(context,
							R.string.price_night) + " " + arNumbers[0]);
					
					lblRoomNewPrice.setVisibility(View.INVISIBLE);
					lblRoomLastPrice.setText(PersianReshape.reshape(context,
							R.string.no_price));

					lblRoomPriceTitle.setTypeface(ValueKeeper
							.getTypeFaceKoodak(context));
					lblRoomLastPrice.setTypeface(ValueKeeper
							.getTypeFaceKoodak(context));
					lblRoomNewPrice.setTypeface(ValueKeeper
							.getTypeFaceKoodak(context));

					lnrPrices.addView(pricev);
				} else {
					try {
						// Prices holds '#'-separated entries, each "old-new". For example
						// "120-100#130-110" gives two rows: the first ordinal with 120 struck
						// through and 100, then the second ordinal with 130 and 110. If Split
						// throws for an entry, that row shows the default zeros.
						String[] arPs = ValueKeeper.Split(
								lstHRooms.get(position).Prices, '#');
						for (int i = 0; i < arPs.length; i++) {
							String[] arPrice = { "0", "0" };
							try {
								arPrice = ValueKeeper.Split(arPs[i], '-');
								act_price = arPrice[1];
							} catch (Exception ex) {

							}
							View pricev = inflator
									.inflate(R.layout.room_price_item);
							TextView lblRoomPriceTitle = (TextView) pricev
									.findViewById(R.id.lblRoomPriceTitle);
							TextView lblRoomLastPrice = (TextView) pricev
									.findViewById(R.id.lblRoomLastPrice);
							TextView lblRoomNewPrice = (TextView) pricev
									.findViewById(R.id.lblRoomNewPrice);

							lblRoomPriceTitle.setText(PersianReshape.reshape(context,
									R.string.price_night) + " " + arNumbers[i]);
							lblRoomLastPrice.setText(ValueKeeper
									.SetThousandSeperator(arPrice[0]));
							lblRoomNewPrice.setText(ValueKeeper
									.SetThousandSeperator(arPrice[1]));
							
							// Keeps the existing paint flags and adds strike-through, so the old
							// price appears crossed out next to the new one.
							lblRoomLastPrice
							.setPaintFlags(lblRoomLastPrice
									.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

							lblRoomPriceTitle.setTypeface(ValueKeeper
									.getTypeFaceKoodak(context));
							lblRoomLastPrice.setTypeface(ValueKeeper
									.getTypeFaceKoodak(context));
							lblRoomNewPrice.setTypeface(ValueKeeper
									.getTypeFaceKoodak(context));

							lnrPrices.addView(pricev);
						}
					} catch (Exception ex) {

					}
				}
				lblRoomTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
				lblRoomCapacityTitle.setTypeface(ValueKeeper
						.getTypeFaceKoodak(context));
				lblRoomCapacityCount.setTypeface(ValueKeeper
						.getTypeFaceKoodak(context));
				lblRoomDesc.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
				btnRoomReserve.setTypeface(ValueKeeper
						.getTypeFaceKoodak(context));

				v.setTag(lstHRooms.get(position).ID);
				btnRoomReserve.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						
						DateHelper dhNow = new DateHelper();
						int d = cboDay.getSelectedItemPosition()+1;
						int m = cboMonth.getSelectedItemPosition()+1;
						int y = cboYear.getSelectedItemPosition() + dhNow.getIranianYear();
						int nights = cboNights.getSelectedItemPosition()+1;
						
						DateHelper dh = new DateHelper();
						dh.setIranianDate(y, m, d);
						
						int year = dh.getGregorianYear();
						int month = dh.getGregorianMonth();
						int day = dh.getGregorianDay();
						
						String strDay = day+"";
						if(strDay.length()<2)
							strDay = "0" + strDay;
						
						String strMonth = month+"";
						if(strMonth.length()<2)
							strMonth = "0" + strMonth;
						
						String str_date = strDay+"-"+strMonth+"-"+year; 
						DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
						Date date;
						// Stays 0 if the chosen date string fails to parse, and is sent that way
						// as StartDate.
						long reserve_date_milis = 0;
						try {
							date = formatter.parse(str_date);
							reserve_date_milis = date.getTime()/1000;
						} catch (ParseException e) {
							
						}
						
						long now_date_milis = 0;
						try {
							// Formatting today and parsing it back drops the time of day, so
							// SaleDate is local midnight of today in epoch seconds.
							date = formatter.parse(formatter.format(new Date()));
							now_date_milis = date.getTime()/1000;
						} catch (ParseException e) {
							
						}
						
						// Sum the new prices of the first nights
						int total_price = 0;
						String[] arPs = ValueKeeper.Split(
								lstHRooms.get(position).Prices, '#');
						// Adds the new price of each entry whose index is below the night count.
						// With 2 nights and entries "120-100#130-110" the total is 100 + 110 =
						// 210. Entries that fail to parse are skipped, and with fewer entries than
						// nights only those present are summed.
						for (int i = 0; i < arPs.length; i++) {
							String[] arPrice = { "0", "0" };
							try {
								arPrice = ValueKeeper.Split(arPs[i], '-');
								act_price = arPrice[1];
								if(i<nights)
									total_price += Integer.parseInt(arPrice[1]);
							} catch (Exception ex) {

							}
					 }					
						// TotalPrice is passed as an int, while every other extra is a String.
						// RoomCount is always "1".
						Intent i = new Intent(context, ReserveCompleteDialog.class);
						 i.putExtra("HotelID", lstHRooms.get(position).HotelID); 
						 i.putExtra("RoomID",lstHRooms.get(position).ID); 
						 i.putExtra("RoomPrice", act_price); 
						 i.putExtra("TotalPrice", total_price); 
						 i.putExtra("RoomCount", "1");
						 i.putExtra("exPrice", lstHRooms.get(position).exPrice);
						 i.putExtra("SaleDate",now_date_milis+"");
						 i.putExtra("StartDate", reserve_date_milis+"");
						 i.putExtra("Nights", nights+"");
						 startActivity(i);
					}
				});
				v.setTag(lstHRooms.get(position).ID);
			}
			return v;
		}
	}
	
	/**
	 * Renders spinner items as reshaped text in the app typeface. getView inflates a fresh view on
	 * every call and never reuses convertView.
	 */
	public class ComboAdapter extends BaseAdapter {

		String[] arItems;
		Activity context;

		public ComboAdapter(String[] arItems, Activity context) {
			this.arItems = arItems;
			this.context = context;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = context.getLayoutInflater().inflate(
					R.layout.combo_item_single_row_no_ic);
			TextView lblText = (TextView) v.findViewById(R.id.lblText);
			lblText.setText(PersianReshape.reshape(arItems[position]));
			lblText.setTypeface(ValueKeeper.getTypeFace(context));
			return v;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A reshaped white label is set as the action view of the single menu item, so the page
		// title appears on the action bar when there is room.
		TextView lblPageTitle = new TextView(this);
		lblPageTitle.setText(PersianReshape.reshape(context,
				R.string.reserve));
		lblPageTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblPageTitle.setTextColor(android.graphics.Color.WHITE);
		lblPageTitle.setPadding(5, 0, 5, 0);
		menu.add(PersianReshape.reshape(context, R.string.reserve))
				.setActionView(lblPageTitle)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}
	
	@Override
	public void onStart() {
	  super.onStart();
	  // Paired with activityStop in onStop so the analytics tracker sees the activity's visible
	  // span.
	  EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}
}

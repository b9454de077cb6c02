/*
 * Lists every row of tblOffers as OfferItem objects, animated in from the right, with a search box
 * in the action bar that narrows the list to titles starting with the typed text. lstOffers_Copy
 * keeps the full list while lstOffers holds what the adapter shows; the adapter's Filter matches
 * against the copy and swaps its result into lstOffers. Each row built looks up its offer's hotel
 * in tblHotels, shows that hotel's small picture and, on tap, opens OfferDetailActivity with the
 * hotel's and the offer's fields as extras. The hotel cursors stay open for those taps and are
 * closed in onDestroy.
 */
package com.torvezo.mehrreservation;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.ListActivity;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.TextView;

import tools.hadi.CircularImageView;
import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class OffersListView extends ListActivity {

	/**
	 * Set first in onCreate; the adapter and listeners reach it as OffersListView.this.context.
	 */
	Activity context;

	OfferAdapter adapter;
	/**
	 * What the adapter shows; each filter result replaces it, so the adapter reads it afresh on
	 * every call.
	 */
	ArrayList<OfferItem> lstOffers;
	/**
	 * The full, unfiltered list; filled once in onCreate and only read after that.
	 */
	ArrayList<OfferItem> lstOffers_Copy;
	// The rows' hotel cursors, read when a row is tapped and closed with the screen.
	ArrayList<Cursor> lstHotelCursors = new ArrayList<Cursor>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.custom_actionbar_title, null);
		((TextView) v.findViewById(R.id.lblTitle)).setText(PersianReshape
				.reshape(getString(R.string.app_name)));
		((TextView) v.findViewById(R.id.lblTitle)).setTypeface(ValueKeeper
				.getTypeFace(context));

		getSupportActionBar().setCustomView(v);

		lstOffers = new ArrayList<OfferItem>();
		lstOffers_Copy = new ArrayList<OfferItem>();
		// Every offer row becomes an OfferItem in cursor order. Titles are trimmed so leading
		// spaces neither break the prefix search nor count toward the 100-character cut.
		Cursor crOffers = ValueKeeper.GetDBHelper().ReadfromDB("tblOffers", "");
		for (int i = 0; i < crOffers.getCount(); i++) {
			crOffers.moveToPosition(i);
			OfferItem item = new OfferItem();
			item.ID = crOffers.getString(crOffers.getColumnIndex("ID"));
			item.Title = crOffers.getString(crOffers.getColumnIndex("Title"))
					.trim();
			item.Body = crOffers.getString(crOffers.getColumnIndex("Body"));
			item.HotelID = crOffers.getString(crOffers.getColumnIndex("HotelID"));
			item.URL = crOffers.getString(crOffers.getColumnIndex("URL"));
			lstOffers.add(item);
		}
		// Closed right away, since the items hold copied strings rather than the cursor.
		crOffers.close();

		if (lstOffers != null) {
			adapter = new OfferAdapter();

			// The swing-in wrapper sits between the list and OfferAdapter and is given the list
			// view before it is attached.
			SwingRightInAnimationAdapter ad = new SwingRightInAnimationAdapter(
					adapter);

			ad.setListView(getListView());

			getListView().setAdapter(ad);
			// Filled before any filtering, since performFiltering reads only this copy.
			lstOffers_Copy.addAll(lstOffers);
			// Both requests go through the adapter's one Filter, which runs them in order, so the
			// "" pass, which matches every title, publishes last and shows the full list.
			adapter.getFilter().filter("a");
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
			adapter.getFilter().filter("");
		}

		// Rows are spaced 25 pixels apart, with padding around the list and the screen background
		// behind it.
		getListView().setDividerHeight(25);
		getListView().setPadding(10, 20, 10, 0);
		getListView().setScrollingCacheEnabled(false);
		getListView().setSmoothScrollbarEnabled(true);

		getListView().setBackgroundResource(R.drawable.bg);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The search row becomes the action view of the search item; each text change sends the
		// whole current text to the filter.
		final View row = getLayoutInflater().inflate(
				R.layout.search_actionbar_item);
		EditText txt = (EditText) row.findViewById(R.id.txtSearchText);
		txt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering runs off the UI thread, and its result replaces lstOffers once
				// publishResults runs.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		txt.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);
		txt.setHint(PersianReshape.reshape(context, R.string.enterSearchText));

		// The search box drops in with the enter_dropin animation when the menu is built.
		Animation anim = AnimationUtils.loadAnimation(
				this.getApplicationContext(), R.anim.enter_dropin);
		txt.setAnimation(anim);
		anim.start();

		TextView lblPageTitle = new TextView(this);
		lblPageTitle.setText(PersianReshape.reshape(context, R.string.offers));
		lblPageTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblPageTitle.setTextColor(Color.WHITE);
		lblPageTitle.setPadding(5, 0, 5, 0);
		// This item carries the white page-title label as its action view and is placed in the bar
		// when room allows.
		menu.add(PersianReshape.reshape(context, R.string.about_us))
				.setActionView(lblPageTitle)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		// The search item always shows as its icon and expands into the search row when tapped.
		menu.add(PersianReshape.reshape(context, R.string.search))
				.setIcon(R.drawable.ic_search_inverse)
				.setActionView(row)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW
								| MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	/**
	 * Reads the outer lstOffers on every call, so once a filter swaps the list in, the count, the
	 * items and the rows all follow it.
	 */
	public class OfferAdapter extends BaseAdapter implements Filterable {

		public OfferAdapter() {
		}

		@Override
		public int getCount() {
			return lstOffers.size();
		}

		@Override
		public Object getItem(int position) {
			return lstOffers.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; nothing here looks rows up by id.
			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			View row = convertView;
			// A recycled row is reused only when its tag, the offer ID set at the end of the
			// build, matches this position's offer; otherwise a new row is inflated and built,
			// which also opens a new hotel cursor. E.g. a row tagged "7" offered for offer "9" is
			// dropped and rebuilt.
			if (row == null
					|| !row.getTag().toString()
							.equals(lstOffers.get(pos).ID)) {
				row = getLayoutInflater().inflate(R.layout.offer_list_item);
				TextView lblOfferTitle = (TextView) row
						.findViewById(R.id.lblOfferTitle);
				CircularImageView imgVOffer = (CircularImageView) row
						.findViewById(R.id.imgVOffer);

				// Only offers that link to a hotel page get that hotel's record
				Cursor crH;
				// The match ignores case, so a URL holding "Hotels/View" counts; only such offers
				// are looked up by their HotelID.
				if(lstOffers.get(pos).URL.toLowerCase().contains("hotels/view".toLowerCase())) {
                    crH = ValueKeeper.GetDBHelper().ReadfromDB("tblHotels",
                            "ID = " + lstOffers.get(pos).HotelID);
                }else {
                    // Other offers query ID 0, so the same cursor checks below handle both paths.
                    crH = ValueKeeper.GetDBHelper().ReadfromDB("tblHotels", "ID = 0");

                }

				// A null or empty cursor leaves the picture as laid out and makes the tap send
				// empty hotel extras.
				if (crH != null && crH.getCount() > 0) {
					String ImageURL = crH.getString(crH.getColumnIndex("PicName"));
					try {
						File cacheDir = new File(ValueKeeper.DataBasePath
								+ "/CatchedImages/");
						// Same loader setup as the detail screen; it takes effect only the first
						// time the singleton is initialised.
						ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
								OffersListView.this.context
										.getApplicationContext())
								.memoryCacheExtraOptions(480, 800)
								.discCacheExtraOptions(480, 800,
										Bitmap.CompressFormat.JPEG, 75, null)
								.denyCacheImageMultipleSizesInMemory()
								.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
								.memoryCacheSize(2 * 1024 * 1024)
								.discCache(new UnlimitedDiscCache(cacheDir))
								.discCacheSize(50 * 1024 * 1024)
								.discCacheFileCount(100)
								.discCacheFileNameGenerator(
										new HashCodeFileNameGenerator()).build();

						ImageLoader.getInstance().init(config);

						ImageLoader imageLoader = ImageLoader.getInstance();

						DisplayImageOptions options = new DisplayImageOptions.Builder()
								.showImageOnLoading(R.drawable.loading)
								.showImageForEmptyUri(R.drawable.no_image)
								.showImageOnFail(R.drawable.no_image)
								.cacheInMemory(true).cacheOnDisc(true).build();

						// The small hotel image URL is the "Hotels" base plus the hotel's PicName.
						imageLoader.displayImage(
								ValueKeeper
										.GethshImageBaseURLs().get("Hotels").Small
										+ ImageURL, imgVOffer, options);
						imgVOffer.setBorderColor(Color.WHITE);
					} catch (Exception ex) {

					}
				}

				// Titles over 100 characters are cut for the row; e.g. a 130-character title shows
				// as its first 100 plus "...", 103 in all, while the tap still sends the full
				// title.
				if (lstOffers.get(pos).Title.length() > 100) {
					lblOfferTitle.setText(PersianReshape
							.reshape(lstOffers.get(pos).Title
									.substring(0, 100) + "..."));
				} else {
					lblOfferTitle.setText(PersianReshape
							.reshape(lstOffers.get(pos).Title));
				}
				lblOfferTitle.setTypeface(
						ValueKeeper.getTypeFace(OffersListView.this.context),
						Typeface.BOLD);

				// The listener needs a final copy. The cursor is also stored, even when null, so
				// onDestroy can close it, and each rebuild of a row adds another.
				final Cursor cursor = crH;
				lstHotelCursors.add(crH);
				
				// The row keeps its offer, since a recycled row may show at another position.
				final OfferItem item = lstOffers.get(pos);
				row.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent hintent = new Intent(
								OffersListView.this.context, OfferDetailActivity.class);
						// With a hotel record, the hotel's columns go out under the detail
						// screen's keys, with DiscountPercent sent as "Off".
						if (cursor != null && cursor.getCount() != 0) {
							hintent.putExtra("PicName", cursor.getString(cursor
									.getColumnIndex("PicName")));
							hintent.putExtra("ID",
									cursor.getString(cursor.getColumnIndex("ID")));
							hintent.putExtra("Title", cursor.getString(cursor
									.getColumnIndex("Title")));
							hintent.putExtra("Address", cursor.getString(cursor
									.getColumnIndex("Address")));
							hintent.putExtra(
									"Latt",
									cursor.getString(cursor.getColumnIndex("Latt")));
							hintent.putExtra(
									"Longt",
									cursor.getString(cursor.getColumnIndex("Longt")));
							// Stars is read as text and parsed, because the detail screen reads it
							// with getInt.
							hintent.putExtra("Stars", Integer.parseInt(cursor
									.getString(cursor.getColumnIndex("Stars"))));
							hintent.putExtra("DescTitle", cursor.getString(cursor
									.getColumnIndex("DescTitle")));
							hintent.putExtra("DescText", cursor.getString(cursor
									.getColumnIndex("DescText")));
							hintent.putExtra("Off", cursor.getString(cursor
									.getColumnIndex("DiscountPercent")));
							hintent.putExtra("SelectRes", cursor.getString(cursor
									.getColumnIndex("SelectRes")));
							String CityName = "";
							// The city's title is looked up by the hotel's CityID; if reading it
							// fails, for instance on an empty result, the name stays empty.
							Cursor cr = ValueKeeper.GetDBHelper().ReadfromDB(
									"tblCities",
									"ID = "
											+ cursor.getString(cursor
													.getColumnIndex("CityID")));
							try {
								CityName = cr.getString(cr
										.getColumnIndex("Title"));
							} catch (Exception ex) {
							}
							hintent.putExtra("CityName", CityName);
							hintent.putExtra("CityID", cursor.getString(cursor
									.getColumnIndex("CityID")));

						} else {
							// Without a hotel every hotel key is empty, so the detail screen hides
							// its hotel button and loads no picture; Stars, sent as a string,
							// reads there as 0.
							hintent.putExtra("PicName", "");
							hintent.putExtra("ID", "");
							hintent.putExtra("Title", "");
							hintent.putExtra("Address", "");
							hintent.putExtra("Latt", "");
							hintent.putExtra("Longt", "");
							hintent.putExtra("Stars", "");
							hintent.putExtra("DescTitle", "");
							hintent.putExtra("DescText", "");
							hintent.putExtra("Off", "");
							hintent.putExtra("SelectRes", "");
							hintent.putExtra("CityName", "");
							hintent.putExtra("CityID", "");
						}
						// The offer fields are sent in both cases.
						hintent.putExtra("Offer_ID", item.ID);
						hintent.putExtra("Offer_URL", item.URL);
						hintent.putExtra("Offer_Title",
								item.Title);
						hintent.putExtra("Offer_Text", item.Body);
						startActivity(hintent);
					}
				});
				// Tagging the row with the offer ID lets a later getView reuse it for the same
				// offer.
				row.setTag(lstOffers.get(pos).ID);
			}
			return row;
		}

		// One Filter serves every request and runs them in order, so the last request's result is
		// the one shown.
		Filter filter;

		@Override
		public Filter getFilter() {
			if (filter == null)
				filter = new Filter() {

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// Runs on the UI thread with the list built by performFiltering, then redraws
					// the rows.
					lstOffers = (ArrayList<OfferItem>) results.values;
					notifyDataSetChanged();
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					ArrayList<OfferItem> FilteredArrayNames = new ArrayList<OfferItem>();
					// Matching is a case-insensitive prefix test on the title: e.g. "sp" keeps
					// "Spa week" but not "Best spa", and an empty constraint keeps every offer.
					CharSequence s = constraint.toString().toLowerCase();

					for (int i = 0; i < lstOffers_Copy.size(); i++) {
						String title_txt = lstOffers_Copy.get(i).Title;
						if (title_txt.toLowerCase().startsWith(s.toString())) {
							FilteredArrayNames.add(lstOffers_Copy.get(i));
						}
					}

					results.count = FilteredArrayNames.size();
					results.values = FilteredArrayNames;

					return results;
				}
			};
			return filter;
		}
	}

	/**
	 * Plain holder for one tblOffers row; URL decides whether HotelID is used for a hotel lookup.
	 */
	public static class OfferItem {
		public String ID;
		public String Title;
		public String Body;
		public String HotelID;
		public String URL;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so EasyTracker sees when this screen is visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onDestroy() {
		// Closes every hotel cursor the rows opened, skipping nulls, before the activity is torn
		// down.
		for (Cursor c : lstHotelCursors)
			if (c != null)
				c.close();
		super.onDestroy();
	}
}

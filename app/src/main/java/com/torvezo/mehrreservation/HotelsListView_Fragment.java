/*
 * Shows hotels from the local database, narrowed by a province spinner and a city spinner, and
 * acts on a tapped hotel in one of three ways chosen by the launching intent's extras. Picking a
 * province reloads the city spinner from tblCities into the shared crCities cursor. Picking a city
 * queries tblHotels by city, by province or for all hotels, each sorted by Level descending. Each
 * query rebuilds lstHotels and its master copy lstHotels_Copy, installs a fresh animated adapter
 * and runs the title filter, whose published result becomes the list the adapter draws.
 */
package com.torvezo.mehrreservation;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RatingBar;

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
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.TextView;

import tools.hadi.CircularImageView;
import tools.hadi.HTTPHelper;
import tools.hadi.MapHelper;
import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class HotelsListView_Fragment extends Fragment {
	/**
	 * Static and replaced on every city selection, so it always refers to the adapter most
	 * recently built by this fragment.
	 */
	public static hotelsListAdapter adapter;
	/**
	 * The list that getCount, getItem and getView read; publishResults swaps in a new list object,
	 * so never hold on to an old reference.
	 */
	ArrayList<hotelItem> lstHotels;
	/**
	 * Unfiltered hotels for the current selection; performFiltering searches this, so it must be
	 * filled before any filter call.
	 */
	ArrayList<hotelItem> lstHotels_Copy;
	ListView lstvwHotels;
	private int TotalCount;
	FragmentActivity context;
	/**
	 * Written by the province listener and read by the city listener, which maps a city position
	 * to a row here; a non-zero city pick relies on it matching the current province.
	 */
	Cursor crCities;
	/**
	 * Chooses the click behaviour: isSelect returns the hotel to the caller, otherwise
	 * isNavigation decides between the detail screen and routing.
	 */
	boolean isNavigation = false, isSelect = false;
	/**
	 * Used only for routing; they become null if the extras bundle lacks the keys, which the route
	 * branch checks for Source_Title.
	 */
	String Source_Latt = "", Source_Longt = "", Source_ID = "",
			Source_Title = "";

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// With no extras the defaults above stay; with extras, any missing key gives false for the
		// flags and null for the strings.
		Bundle bundle = context.getIntent().getExtras();
		if (bundle != null) {
			isNavigation = bundle.getBoolean("isNavigation");
			isSelect = bundle.getBoolean("isSelect");
			Source_ID = bundle.getString("Source_ID");
			Source_Latt = bundle.getString("Source_Latt");
			Source_Longt = bundle.getString("Source_Longt");
			Source_Title = bundle.getString("Source_Title");
		}
		View v = inflater.inflate(R.layout.hotels_list_activity);
		// header
		TextView lblState = (TextView) v.findViewById(R.id.lblState);
		lblState.setText(PersianReshape.reshape(context, R.string.province));
		lblState.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);
		TextView lblCity = (TextView) v.findViewById(R.id.lblCity);
		lblCity.setText(PersianReshape.reshape(context, R.string.city));
		lblCity.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);
		lstvwHotels = (ListView) v.findViewById(R.id.lstHotels);
		lstHotels = new ArrayList<>();
		lstHotels_Copy = new ArrayList<>();
		adapter = new hotelsListAdapter();
		SwingRightInAnimationAdapter ad = new SwingRightInAnimationAdapter(
				adapter);// init animation
		ad.setListView(lstvwHotels);
		lstvwHotels.setAdapter(ad);

		final Spinner cboState = (Spinner) v.findViewById(R.id.cboState);
		final Spinner cboCity = (Spinner) v.findViewById(R.id.cboCity);
		// Kept open for the listeners, which move it to position - 1 because spinner item 0 is the
		// added all-item entry.
		final Cursor crStates = ValueKeeper.GetDBHelper().ReadfromDB(
				"tblProvinces", "");
		String[] arStates = ValueKeeper.ConvertCursorToArray(crStates, "Title",
				true, true,
				PersianReshape.reshape(context, R.string.combo_all_item));
		if (arStates != null) {
			cboState.setAdapter(new StateCitySelectorDialog.ComboAdapter(arStates, context));
		}
		cboState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String[] arCities = null;
				// Item 0 is the all-provinces entry, so every city is loaded; otherwise only
				// cities whose ProvinceID matches the chosen row.
				if (position == 0) {
					crCities = ValueKeeper.GetDBHelper().ReadfromDB("tblCities",
							"", "RANK DESC");
					arCities = ValueKeeper.ConvertCursorToArray(crCities, "Title",
							true, true, PersianReshape.reshape(context,
									R.string.combo_all_item));
				} else {
					// Example: spinner position 3 reads cursor row 2, the third province.
					crStates.moveToPosition(position - 1);
					String ID = crStates.getString(crStates
							.getColumnIndex("ID"));
					crCities = ValueKeeper.GetDBHelper().ReadfromDB("tblCities",
							"ProvinceID = " + ID, "RANK DESC");
					arCities = ValueKeeper.ConvertCursorToArray(crCities, "Title",
							true, true, PersianReshape.reshape(context,
									R.string.combo_all_item));
				}
				if (arCities != null) {
					cboCity.setAdapter(new StateCitySelectorDialog.ComboAdapter(arCities, context));
				}
				// Resets the city spinner to its all-item entry; any exception here is ignored.
				try {
					cboCity.setSelection(0);
				} catch (Exception ex) {
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		cboCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Cursor crHotels = null;
				// Position 0 means all cities, so the hotel query falls back to the selected
				// province, or to every hotel when the province spinner is also on its all-item
				// entry.
				if (position == 0) {// all
					int state_idx = cboState.getSelectedItemPosition();
					if (state_idx != 0) { // selected province items
						crStates.moveToPosition(state_idx - 1);
						String ID = crStates.getString(crStates
								.getColumnIndex("ID"));
						crHotels = ValueKeeper.GetDBHelper().ReadfromDB(
								"tblHotels", "ProvinceID = " + ID,
								"Level DESC");
					} else {// all province items
						crHotels = ValueKeeper.GetDBHelper().ReadfromDB(
								"tblHotels", "", "Level DESC");
					}
				} else {// selected city items
					// Same offset as the province spinner: city position 2 reads crCities row 1.
					crCities.moveToPosition(position - 1);
					String ID = crCities.getString(crCities
							.getColumnIndex("ID"));
					crHotels = ValueKeeper.GetDBHelper().ReadfromDB("tblHotels",
							"CityID = " + ID, "Level DESC");
				}

				lstHotels.clear();
				lstHotels_Copy.clear();
				// Copies each cursor row into a hotelItem; required columns are read outside any
				// try, so a failure there ends the listener.
				for (int i = 0; i < crHotels.getCount(); i++) {
					crHotels.moveToPosition(i);
					hotelItem item = new hotelItem();
					item.ID = crHotels.getString(crHotels
							.getColumnIndex("ID"));
					item.Title = crHotels.getString(crHotels
							.getColumnIndex("Title"));
					item.Address = crHotels.getString(crHotels
							.getColumnIndex("Address"));
					item.Stars = crHotels.getString(crHotels
							.getColumnIndex("Stars"));
					item.TypeID = crHotels.getString(crHotels
							.getColumnIndex("TypeID"));
					item.CityID = crHotels.getString(crHotels
							.getColumnIndex("CityID"));
					item.ProvinceID = crHotels.getString(crHotels
							.getColumnIndex("ProvinceID"));
					item.DiscountPercent = crHotels.getString(crHotels
							.getColumnIndex("DiscountPercent"));
					item.PicName = crHotels.getString(crHotels
							.getColumnIndex("PicName"));
					// Own try so a failed SelectRes read leaves it null without skipping the
					// location and description fields below.
					try {
						item.SelectRes = crHotels.getString(crHotels
								.getColumnIndex("SelectRes"));
					} catch (Exception ex) {

					}

					// If any read here throws, the fields already read keep their values and the
					// rest keep their empty-string defaults.
					try {
						item.Latt = crHotels.getString(crHotels
								.getColumnIndex("Latt"));
						item.Longt = crHotels.getString(crHotels
								.getColumnIndex("Longt"));
						item.DescTitle = crHotels.getString(crHotels
								.getColumnIndex("DescTitle"));
						// An empty DescTitle is replaced by the localized description label; a
						// null one throws and is swallowed, leaving DescText empty.
						if (item.DescTitle.equals("")) {
							item.DescTitle = PersianReshape.reshape(context,
									R.string.description);
						}
						item.DescText = crHotels.getString(crHotels
								.getColumnIndex("DescText"));
					} catch (Exception ex) {

					}
					lstHotels.add(item);
				}
				crHotels.close();
				if (lstHotels != null) {
					adapter = new hotelsListAdapter();
					SwingRightInAnimationAdapter ad = new SwingRightInAnimationAdapter(
							adapter);// init animation
					ad.setListView(lstvwHotels);
					lstvwHotels.setAdapter(ad);

					lstHotels_Copy.addAll(lstHotels);
					// The last request here is the empty string, which every title contains, so
					// the published list ends up holding every hotel in lstHotels_Copy.
					adapter.getFilter().filter("a");
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
					adapter.getFilter().filter("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		lstvwHotels.setDividerHeight(25);
		lstvwHotels.setPadding(10, 20, 10, 0);
		lstvwHotels.setScrollingCacheEnabled(false);
		lstvwHotels.setSmoothScrollbarEnabled(true);

		lstHotels = new ArrayList<>();
		lstHotels_Copy = new ArrayList<>();
		return v;
	}

	// list adapter
	@SuppressWarnings("unused")
	private class ViewHolder {
		/**
		 * Caches a row's subviews on the row's tag so recycled rows skip findViewById; only one of
		 * the two image fields is set, depending on the layout.
		 */
		TextView lblHotelTitle, lblHotelAddress;
		RatingBar rtbHotelStars;
		CircularImageView imgvHotel;
		ImageView imgvHotel1;
	}

	/**
	 * One flag per amenity for the hotel named by HotelID; every flag defaults to false.
	 */
	public static class hotel_item_Specs {
		public String HotelID;
		public boolean wirelessInternet, ventilation, parking, receptionSalon,
				centralAir, barbermen, meetingroom, tv, safeBox, bank,
				roomTel, taxiService, roomService, minibar, restuarnt,
				pool, barberwomen, childrenPark, babycareRoom, coffeshop,
				internetinroom, internetinlobby, laundry, gamenet, coffenet,
				medicalService, conferansRoom, fireAlarm, evelator,
				auditorium, shoppingCenter, powerSwich, tennis,
				europWc, billiardClub, sonaJakuzi, refregrator,
				sportSalon, greenPlace;
	}

	public static class hotelItem {
		public String ID, Title, Address,Level, PicName, Stars, TypeID, CityID,
				ProvinceID, DiscountPercent,SelectRes;
		/**
		 * These default to empty strings so rows whose optional columns could not be read still
		 * pass non-null values to the detail screen and the map.
		 */
		public String Latt = "", Longt = "", DescTitle = "", DescText = "";
	}

	public class hotelsListAdapter extends BaseAdapter implements Filterable {

		@Override
		public int getCount() {
			return lstHotels.size();
		}

		@Override
		public Object getItem(int position) {
			return lstHotels.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater = getLayoutInflater();
				// Before Ice Cream Sandwich a layout with a plain ImageView is used, otherwise one
				// with a CircularImageView; the image code further down picks the matching field
				// the same way.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					convertView = inflater.inflate(R.layout.hotel_list_item2);
					viewHolder.imgvHotel1 = (ImageView) convertView
							.findViewById(R.id.imgvHotel);
				} else {
					convertView = inflater.inflate(R.layout.hotel_list_item);
					viewHolder.imgvHotel = (CircularImageView) convertView
							.findViewById(R.id.imgvHotel);
				}
				viewHolder.rtbHotelStars = (RatingBar) convertView
						.findViewById(R.id.rtbHotelStars);
				viewHolder.lblHotelTitle = (TextView) convertView
						.findViewById(R.id.lblHotelTitle);
				viewHolder.lblHotelAddress = (TextView) convertView
						.findViewById(R.id.lblHotelAddress);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A null or non-numeric Stars value leaves the rating at 0; for example "4" shows four
			// stars and "" shows none.
			int rating = 0;
			try {
				rating = Integer.parseInt(lstHotels.get(pos).Stars);
			} catch (Exception ex) {
			}
			final int stars = rating;
			viewHolder.rtbHotelStars.setRating(rating);
			viewHolder.rtbHotelStars.setClickable(false);
			viewHolder.lblHotelTitle.setText(PersianReshape.reshape(lstHotels
					.get(pos).Title.trim()));
			viewHolder.lblHotelAddress.setText(PersianReshape
					.reshape(lstHotels.get(pos).Address));
			viewHolder.lblHotelTitle
					.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);
			viewHolder.lblHotelAddress
					.setTypeface(ValueKeeper.getTypeFace(context));
			// Set again on every bind so the listener uses this row's current pos and parsed star
			// count.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HTTPHelper.CallGoogle(lstHotels.get(pos).Title);
					if(isSelect)
					{
						Intent intent = new Intent();
						intent.putExtra("ID",lstHotels.get(pos).ID);
						intent.putExtra("Title",lstHotels.get(pos).Title);
						intent.putExtra("Latt",lstHotels.get(pos).Latt);
						intent.putExtra("Longt",lstHotels.get(pos).Longt);
						// Returns the hotel's ID, Title, Latt and Longt to the calling activity
						// and closes this one.
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
					}
					else if (!isNavigation) {
						Intent hintent = new Intent(context,
								HotelDetailActivity.class);
						hintent.putExtra("PicName",
								lstHotels.get(pos).PicName);
						hintent.putExtra("ID", lstHotels.get(pos).ID);
						hintent.putExtra("Title",
								lstHotels.get(pos).Title);
						hintent.putExtra("Address",
								lstHotels.get(pos).Address);
						hintent.putExtra("Latt",
								lstHotels.get(pos).Latt);
						hintent.putExtra("Longt",
								lstHotels.get(pos).Longt);
						hintent.putExtra("Stars", stars);
						hintent.putExtra("DescTitle",
								lstHotels.get(pos).DescTitle);
						hintent.putExtra("DescText",
								lstHotels.get(pos).DescText);
						hintent.putExtra("Off",
								lstHotels.get(pos).DiscountPercent);
						
						hintent.putExtra("SelectRes",
								lstHotels.get(pos).SelectRes);
						
						// The city name is looked up by CityID; if reading Title from the cursor
						// throws, CityName stays empty.
						Cursor cr = ValueKeeper
								.GetDBHelper()
								.ReadfromDB(
										"tblCities",
										"ID = "
												+ lstHotels.get(pos).CityID);
						String CityName = "";
						try {
							CityName = cr.getString(cr
									.getColumnIndex("Title"));
						} catch (Exception ex) {

						}
						hintent.putExtra("CityName", CityName);
						hintent.putExtra("CityID",
								lstHotels.get(pos).CityID);
						startActivity(hintent);
					} else {
						// With no source title the route starts from the device location;
						// otherwise it runs from the source point to the hotel.
						if (Source_Title == null || Source_Title.equals("")) {
							MapHelper.RouteToFromMyLocation(context,
									lstHotels.get(pos).Latt,
									lstHotels.get(pos).Longt,
									lstHotels.get(pos).Title);
						} else {
							MapHelper.RouteTo(context, Source_Latt, Source_Longt,
									lstHotels.get(pos).Latt,
									lstHotels.get(pos).Longt, Source_Title,
									lstHotels.get(pos).Title);
						}
					}
				}
			});
			// Any exception while setting up or starting the image load is swallowed and the row
			// is returned without its picture.
			try {
				File cacheDir = new File(ValueKeeper.DataBasePath
						+ "/CatchedImages/");
				// Memory cache is 2 * 1024 * 1024 = 2097152 bytes; the disc cache is 50 MB capped
				// at 100 files, stored under the database path.
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
						context.getApplicationContext())
						.memoryCacheExtraOptions(480, 800)
						.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75, null)
						.denyCacheImageMultipleSizesInMemory()
						.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
						.memoryCacheSize(2 * 1024 * 1024)
						.discCache(new UnlimitedDiscCache(cacheDir))
						.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
						.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
						.build();
				ImageLoader.getInstance().init(config);
				ImageLoader imageLoader = ImageLoader.getInstance();
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.loading)
						.showImageForEmptyUri(R.drawable.no_image)
						.showImageOnFail(R.drawable.no_image).cacheInMemory(true)
						.cacheOnDisc(true).build();
				// The image URL is the Hotels base URL's Small value followed by the hotel's
				// PicName.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					imageLoader.displayImage(
							ValueKeeper.GethshImageBaseURLs().get("Hotels").Small
									+ lstHotels.get(pos).PicName,
							viewHolder.imgvHotel1, options);
				} else {
					imageLoader.displayImage(
							ValueKeeper.GethshImageBaseURLs().get("Hotels").Small
									+ lstHotels.get(pos).PicName,
									viewHolder.imgvHotel, options);
					viewHolder.imgvHotel.setBorderColor(Color.WHITE);
				}
			} catch (Exception ex) {

			}
			return convertView;
		}

		// One Filter serves every request and runs them in order, so the last request's result is
		// the one shown.
		Filter filter;

		/**
		 * Built lazily on first use and reused for every later request.
		 */
		@Override
		public Filter getFilter() {
			if (filter == null)
				filter = new Filter() {

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// The filtered list replaces lstHotels, so getCount and getView now see only
					// the matching hotels.
					lstHotels = (ArrayList<hotelItem>) results.values; // has
					// the
					// filtered
					// values
					notifyDataSetChanged(); // notifies the data with new
					// filtered values
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults(); // Holds
					// the
					// results
					// of
					// a
					// filtering
					// operation
					// in
					// values
					ArrayList<hotelItem> FilteredArrayNames = new ArrayList<>();

					// Both the constraint and each title are lowercased, so matching ignores case;
					// for example "a" matches a title "Azadi".
					constraint = constraint.toString().toLowerCase();
					for (int i = 0; i < lstHotels_Copy.size(); i++) {
						String hotel_name = lstHotels_Copy.get(i).Title;
						if (hotel_name.toLowerCase().contains(
								constraint.toString())) {
							FilteredArrayNames.add(lstHotels_Copy.get(i));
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
}

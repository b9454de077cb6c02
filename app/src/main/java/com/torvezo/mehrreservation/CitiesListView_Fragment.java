/*
 * Lists the cities of the province chosen in a spinner, and a tap either opens that city's details
 * or starts a map route. onCreateView reads navigation extras and fills the spinner from
 * tblProvinces. Each spinner selection reloads tblCities rows into lstCities, keeps a full copy in
 * lstCities_Copy, and installs a fresh citiesListAdapter wrapped in a swing-in animation adapter.
 * The adapter's Filter builds title matches from the copy and swaps them into lstCities, which
 * getView and the tap handlers read by position. Each row loads a city picture through the
 * universal image loader, into a plain or circular image view chosen by SDK level.
 */
package com.torvezo.mehrreservation;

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

public class CitiesListView_Fragment extends Fragment {
	FragmentActivity context;
	ListView lstvCities;
	/**
	 * Rows the adapter shows; the Filter replaces this reference with its result list, so it can
	 * hold a subset of lstCities_Copy.
	 */
	ArrayList<citylItem> lstCities;
	/**
	 * Full city list for the current spinner choice, and the only source each filter pass
	 * searches.
	 */
	ArrayList<citylItem> lstCities_Copy;
	/**
	 * When true, a tap routes on a map instead of opening CityDetailActivity; it is set from the
	 * host activity's intent extras.
	 */
	boolean isNavigation = false;
	public static citiesListAdapter adapter;
	private int TotalCount;
	/**
	 * Route start point taken from the extras; an empty or null Source_Title makes a tap route
	 * from the device's location instead.
	 */
	String Source_Latt = "";
	String Source_Longt = "";
	String Source_ID = "";
	String Source_Title = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// Extras come from the host activity's intent, not from fragment arguments; without them
		// the fields keep their defaults.
		Bundle bundle = context.getIntent().getExtras();
		if (bundle != null) {
			isNavigation = bundle.getBoolean("isNavigation");
			Source_ID = bundle.getString("Source_ID");
			Source_Latt = bundle.getString("Source_Latt");
			Source_Longt = bundle.getString("Source_Longt");
			Source_Title = bundle.getString("Source_Title");
		}
		View v = inflater.inflate(R.layout.cities_list_activity);
		TextView lblState = (TextView) v.findViewById(R.id.lblState);
		lblState.setText(PersianReshape
				.reshape(context, R.string.province));
		lblState.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);
		lstvCities = (ListView) v.findViewById(R.id.lstCities);
		lstCities = new ArrayList<CitiesListView_Fragment.citylItem>();
		lstCities_Copy = new ArrayList<CitiesListView_Fragment.citylItem>();
		// Starts with an empty list; rows appear once onItemSelected fills lstCities and installs
		// its own adapter.
		adapter = new citiesListAdapter();
		SwingRightInAnimationAdapter ad = new SwingRightInAnimationAdapter(
				adapter);
		ad.setListView(lstvCities);
		lstvCities.setAdapter(ad);
		Spinner cboState = (Spinner) v.findViewById(R.id.cboState);

		// crStates stays open because onItemSelected reads it again to turn a spinner position
		// into a province ID.
		Cursor crStates = ValueKeeper.GetDBHelper().ReadfromDB("tblProvinces",
				"");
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
				Cursor crCities;
				lstCities_Copy.clear();
				lstCities.clear();
				// Position 0 is the extra all-provinces entry given to ConvertCursorToArray and
				// loads every city, while position n reads province row n-1, so position 3 reads
				// row 2's ID; both branches return the highest Rank first.
				if (position == 0) {
					crCities = ValueKeeper.GetDBHelper().ReadfromDB(
							"tblCities", "", "Rank DESC");
				} else {
					crStates.moveToPosition(position - 1);
					String ID = crStates.getString(crStates
							.getColumnIndex("ID"));
					crCities = ValueKeeper.GetDBHelper().ReadfromDB(
							"tblCities", "ProvinceID = " + ID, "Rank DESC");
				}
				for (int i = 0; i < crCities.getCount(); i++) {
					crCities.moveToPosition(i);
					citylItem item = new citylItem();
					item.ID = crCities.getString(crCities.getColumnIndex("ID"));
					item.Title = crCities.getString(crCities
							.getColumnIndex("Title"));
					item.ProvinceID = crCities.getString(crCities
							.getColumnIndex("ProvinceID"));
					item.PicName = crCities.getString(crCities
							.getColumnIndex("PicName"));
					item.Body = crCities.getString(crCities
							.getColumnIndex("Body"));
					// If a coordinate column is missing, the exception is swallowed and the
					// coordinate fields not yet read keep their empty-string defaults, so the row
					// still loads.
					try {
						item.Latt = crCities.getString(crCities
								.getColumnIndex("Latt"));
						item.Longt = crCities.getString(crCities
								.getColumnIndex("Longt"));
						item.Zoom = crCities.getString(crCities
								.getColumnIndex("Zoom"));
					} catch (Exception ex) {

					}
					lstCities.add(item);
				}
				crCities.close();
				if (lstCities != null) {
					// Each selection builds a new adapter, and with it a new Filter, and replaces
					// the static adapter field.
					adapter = new citiesListAdapter();
					SwingRightInAnimationAdapter ad = new SwingRightInAnimationAdapter(
							adapter);
					ad.setListView(lstvCities);
					lstvCities.setAdapter(ad);
					// The copy has to be filled before filtering, because performFiltering reads
					// only lstCities_Copy.
					lstCities_Copy.addAll(lstCities);
					// Both requests go through the same Filter in order, and the empty constraint
					// comes last. An empty constraint matches every title, since contains of an
					// empty string is always true, so the list that ends up shown is the full copy
					// in Rank order.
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
		lstvCities.setDividerHeight(25);
		lstvCities.setPadding(10, 20, 10, 0);
		lstvCities.setScrollingCacheEnabled(false);
		lstvCities.setSmoothScrollbarEnabled(true);
		return v;
	}

	/**
	 * Caches a row's views. Only one of imgvCity and imgvCity2 is set, picked by SDK level, and
	 * getView reads back that same one under the same check.
	 */
	private class ViewHolder {
		CircularImageView imgvCity;
		android.widget.ImageView imgvCity2;
		TextView lblCityTitle;
		TextView lblCityDetail;
	}

	/**
	 * Serves rows by position from lstCities, whichever list the Filter last published.
	 */
	public class citiesListAdapter extends BaseAdapter implements Filterable {
		@Override
		public int getCount() {
			return lstCities.size();
		}

		@Override
		public Object getItem(int arg0) {
			return lstCities.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0, so row ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(final int pos, View convertview, ViewGroup parent) {
			final ViewHolder viewHolder;
			// A recycled view already carries its ViewHolder in its tag. A new view inflates the
			// plain-ImageView layout below Ice Cream Sandwich and the CircularImageView layout
			// otherwise.
			if (convertview == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater = getLayoutInflater();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					convertview = inflater
							.inflate(R.layout.city_list_item2);
					viewHolder.imgvCity2 = (android.widget.ImageView) convertview
							.findViewById(R.id.imgvCity);
				} else {
					convertview = inflater
							.inflate(R.layout.city_list_item);
					viewHolder.imgvCity = (CircularImageView) convertview
							.findViewById(R.id.imgvCity);
				}

				viewHolder.lblCityTitle = (TextView) convertview
						.findViewById(R.id.lblCityTitle);
				viewHolder.lblCityDetail = (TextView) convertview
						.findViewById(R.id.lblCityDetail);
				convertview.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertview.getTag();
			}
			String tt = lstCities.get(pos).Title.trim();
			viewHolder.lblCityTitle.setText(PersianReshape
					.reshape(tt));
			// Bodies longer than 100 characters are cut, so a 150-character body shows its first
			// 100 characters followed by three dots.
			if (lstCities.get(pos).Body.length() > 100) {
				viewHolder.lblCityDetail.setText(PersianReshape.reshape(lstCities
						.get(pos).Body.substring(0, 100) + "..."));
			} else {
				viewHolder.lblCityDetail.setText(PersianReshape.reshape(lstCities
						.get(pos).Body));
			}
			viewHolder.lblCityTitle.setTypeface(
					ValueKeeper.getTypeFace(context), Typeface.BOLD);
			viewHolder.lblCityDetail.setTypeface(ValueKeeper
					.getTypeFace(context));
			// The listener captures pos and reads lstCities at tap time, so it uses whichever list
			// is current when the tap happens.
			convertview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HTTPHelper.CallGoogle(lstCities.get(pos).Title);
					if (!isNavigation) {
						Intent cintent = new Intent(context,
								CityDetailActivity.class);
						cintent.putExtra("PicName", lstCities.get(pos).PicName);
						cintent.putExtra("ID", lstCities.get(pos).ID);
						cintent.putExtra("ATitle", lstCities.get(pos).Title);
						cintent.putExtra("Body", lstCities.get(pos).Body);
						cintent.putExtra("Latt", lstCities.get(pos).Latt);
						cintent.putExtra("Longt", lstCities.get(pos).Longt);
						startActivity(cintent);
					} else {
						// With no source title, the route starts from the device's location;
						// otherwise it runs from the Source coordinates to this city.
						if (Source_Title == null || Source_Title.equals("")) {
							MapHelper.RouteToFromMyLocation(context, lstCities
									.get(pos).Latt, lstCities.get(pos).Longt,
									lstCities.get(pos).Title);
						} else {
							MapHelper.RouteTo(context, Source_Latt,
									Source_Longt, lstCities.get(pos).Latt,
									lstCities.get(pos).Longt, Source_Title,
									lstCities.get(pos).Title);
						}
					}
				}
			});
			// The image loader is configured and initialized on each getView call: a 2 MB LRU
			// memory cache, a disc cache in CatchedImages under the database path with a 50 MB and
			// 100-file limit, and hashed file names. Any exception here is swallowed, and the row
			// keeps its text.
			try {
				File cacheDir = new File(ValueKeeper.DataBasePath
						+ "/CatchedImages/");
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
						context.getApplicationContext())
						.memoryCacheExtraOptions(480, 800)
						.discCacheExtraOptions(480, 800,
								Bitmap.CompressFormat.JPEG, 75, null)
						.denyCacheImageMultipleSizesInMemory()
						.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
						.memoryCacheSize(2 * 1024 * 1024)
						.discCache(new UnlimitedDiscCache(cacheDir))
						.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
						.discCacheFileNameGenerator(
								new HashCodeFileNameGenerator())
						.build();
				ImageLoader.getInstance().init(config);
				ImageLoader imageLoader = ImageLoader.getInstance();
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.loading)
						.showImageForEmptyUri(R.drawable.no_image)
						.showImageOnFail(R.drawable.no_image).cacheInMemory(true)
						.cacheOnDisc(true).build();
				// The image URL is the Cities Small base URL with PicName appended, and the target
				// view matches the branch taken when the row was inflated.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					imageLoader.displayImage(
							ValueKeeper.GethshImageBaseURLs()
									.get("Cities").Small
									+ lstCities.get(pos).PicName,
							viewHolder.imgvCity2, options);
				} else {
					imageLoader.displayImage(
							ValueKeeper.GethshImageBaseURLs()
									.get("Cities").Small
									+ lstCities.get(pos).PicName,
							viewHolder.imgvCity, options);
					viewHolder.imgvCity.setBorderColor(Color.WHITE);
				}
			} catch (Exception ex) {

			}

			return convertview;
		}

		// One Filter serves every request and runs them in order, so the last request's result is
		// the one shown.
		Filter filter;

		@Override
		public Filter getFilter() {
			if (filter == null)
				filter = new Filter() {

				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// The Filter calls this on the UI thread; it swaps the shown list for the
					// result and leaves lstCities_Copy untouched.
					lstCities = (ArrayList<citylItem>) results.values;
					notifyDataSetChanged();
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// Keeps, in copy order, every city whose lowercased Title contains the
					// lowercased constraint, so the constraint "ab" matches a title containing
					// "AB".
					FilterResults results = new FilterResults();
					ArrayList<citylItem> FilteredArrayNames = new ArrayList<CitiesListView_Fragment.citylItem>();
					constraint = constraint.toString().toLowerCase();
					for (int i = 0; i < lstCities_Copy.size(); i++) {
						String city_name = lstCities_Copy.get(i).Title;
						if (city_name.toLowerCase().contains(
								constraint.toString())) {
							FilteredArrayNames.add(lstCities_Copy.get(i));
						}
					}
					results.count = FilteredArrayNames.size(); // Set the Count
																// of the
																// filtered
																// value
					results.values = FilteredArrayNames; // Set the filtered
															// value to return
															// in FilterResults
					return results;
				}
			};
			return filter;
		}
	}

	/**
	 * One tblCities row; the coordinate fields default to empty strings for when their columns
	 * cannot be read.
	 */
	public static class citylItem {
		public String Title;
		public String Body;
		public String ID;
		public String ProvinceID;
		public String Latt = "";
		public String Longt = "";
		public String Zoom = "";
		public String PicName;
	}

}

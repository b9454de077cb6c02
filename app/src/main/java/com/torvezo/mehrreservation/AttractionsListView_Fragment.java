/*
 * Shows a list of attractions read from local database tables, narrowed by a province spinner and
 * a city spinner, and lets the user open one or route to it. Picking a province fills the city
 * spinner from tblCities. Picking a city queries tblAttractions by rank, fills lstAttractions, and
 * builds a new adapter over it. lstAttractions is what the rows show; lstAttractions_Copy holds
 * the full loaded set that the title filter searches. Launch extras set isNavigation: when it is
 * false, a tap opens AttractionDetailActivity, and when it is true, a tap starts a route through
 * MapHelper.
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

public class AttractionsListView_Fragment extends Fragment {

	/**
	 * Static, so one adapter is shared by every instance of this fragment; onCreateView and each
	 * city selection replace it with a new one.
	 */
	public static attractionsListAdapter adapter;
	FragmentActivity context;
	/**
	 * Cursor over the selected province's cities, set by the province listener; the city listener
	 * reads it at spinner position minus one.
	 */
	Cursor  crCities;
	/**
	 * Rows currently shown; filter results replace this reference rather than changing its
	 * contents.
	 */
	ArrayList<AttractionItem> lstAttractions;
	/**
	 * Full set from the last query, refilled after each load so that filtering always searches
	 * every loaded row.
	 */
	ArrayList<AttractionItem> lstAttractions_Copy;
	ListView lstvAttractions;

	private int TotalCount;
	/**
	 * These fields are overwritten from launch extras when extras exist; Bundle.getString returns
	 * null for a missing key, so Source_Title can be null.
	 */
	boolean isNavigation = false;
	String Source_Latt = "";
	String Source_Longt = "";
	String Source_ID = "";
	String Source_Title = "";
	/**
	 * One tblAttractions row with every column kept as a string; Latt, Longt and Address stay null
	 * if reading them fails during loading.
	 */
	public static class AttractionItem {

		public String ID;
		public String Title;
		public String ProvinceID;
		public String CityID;
		public String PicName;
		public String Body;
		public String Rank;
		public String Latt;
		public String Longt;
		public String Address;
		
	}
	/**
	 * Caches a row's views in the row's tag; only one of imgvCity and imgvCity2 is set, chosen by
	 * SDK version.
	 */
	private class ViewHolder {
		CircularImageView imgvCity;
		ImageView imgvCity2;
		TextView lblCityTitle;
		TextView lblCityDetail;
	}

	/**
	 * Reads the fragment's lists directly, so replacing lstAttractions and calling
	 * notifyDataSetChanged changes what the rows show.
	 */
	public class attractionsListAdapter extends BaseAdapter implements Filterable {

		@Override
		public int getCount() {
			return lstAttractions.size();
		}

		@Override
		public Object getItem(int position) {
			return lstAttractions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// A new row is inflated only when there is no recycled view to reuse; a recycled view
			// gets its holder back from the tag.
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();

				viewHolder = new ViewHolder();
				// Below Ice Cream Sandwich the row uses attraction_list_item2 with a plain
				// ImageView; otherwise it uses a CircularImageView. Both are found under
				// R.id.imgvCity.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					convertView = inflater.inflate(R.layout.attraction_list_item2);
					viewHolder.imgvCity2 = (ImageView) convertView.findViewById(R.id.imgvCity);
				} else {
					convertView = inflater.inflate(R.layout.attraction_list_item);
					viewHolder.imgvCity = (CircularImageView) convertView.findViewById(R.id.imgvCity);
				}
				viewHolder.lblCityTitle = (TextView) convertView.findViewById(R.id.lblCityTitle);
				viewHolder.lblCityDetail = (TextView) convertView.findViewById(R.id.lblCityDetail);
				convertView.setTag(viewHolder);
			} else {

				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.lblCityTitle.setText(PersianReshape.reshape(lstAttractions.get(position).Title.trim()));
			// Bodies over 100 characters are cut before reshaping, so a 250-character body shows
			// as its first 100 characters plus "...", 103 in all.
			if (lstAttractions.get(position).Body.length() > 100)
				viewHolder.lblCityDetail.setText(PersianReshape.reshape(lstAttractions.get(position).Body.substring(0,100) + "..."));
			else
				viewHolder.lblCityDetail.setText(PersianReshape.reshape(lstAttractions.get(position).Body));

			viewHolder.lblCityTitle.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);
			viewHolder.lblCityDetail.setTypeface(ValueKeeper.getTypeFace(context));

			// A listener is set on every bind; it reads lstAttractions at click time using the
			// captured position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HTTPHelper.CallGoogle(lstAttractions.get(position).Title );
					if(!isNavigation)
					{
						Intent cintent = new Intent(context, AttractionDetailActivity.class);
						cintent.putExtra("PicName", lstAttractions.get(position).PicName);
						cintent.putExtra("ID", lstAttractions.get(position).ID);
						cintent.putExtra("ATitle", lstAttractions.get(position).Title);
						cintent.putExtra("Body", lstAttractions.get(position).Body);
						cintent.putExtra("Latt", lstAttractions.get(position).Latt);
						cintent.putExtra("Longt", lstAttractions.get(position).Longt);
						cintent.putExtra("Address", lstAttractions.get(position).Address);
						cintent.putExtra("CityID", lstAttractions.get(position).CityID);
						// CityName is looked up in tblCities by the item's CityID; any exception
						// leaves it empty and is only printed.
						Cursor cr = ValueKeeper.GetDBHelper().ReadfromDB("tblCities", "ID = " + lstAttractions.get(position).CityID );
						String CityName = "";
						try {
							CityName = cr.getString(cr.getColumnIndex("Title"));
							cr.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						cintent.putExtra("CityName", CityName);
						startActivity(cintent);			
					}else{
						// With no source title, the route starts from the device's current
						// location; otherwise it starts from the source coordinates given at
						// launch.
						if(Source_Title == null || Source_Title.equals("")){
							MapHelper.RouteToFromMyLocation(context, lstAttractions.get(position).Latt,lstAttractions.get(position).Longt,lstAttractions.get(position).Title );
						}else{
							MapHelper.RouteTo(context, Source_Latt, Source_Longt, lstAttractions.get(position).Latt,lstAttractions.get(position).Longt,Source_Title, lstAttractions.get(position).Title );
						}

					}
				}
			});


			try {
				// Images are cached under DataBasePath/CatchedImages/. The memory cache is
				// 2*1024*1024 = 2,097,152 bytes, and the disc cache allows 50 MB and 100 files.
				File cacheDir = new File(ValueKeeper.DataBasePath + "/CatchedImages/");

				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
						context.getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75, null)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(100).discCacheFileNameGenerator(new HashCodeFileNameGenerator()).build();
				ImageLoader.getInstance().init(config);

				ImageLoader imageLoader = ImageLoader.getInstance();

				// A loading placeholder shows while the image loads, and no_image is used for an
				// empty URL or a failure; each image is cached in memory and on disc.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image)
				.cacheInMemory(true).cacheOnDisc(true).build();
				// The image URL is the Small base for "Attraction" followed by PicName, and it
				// goes into whichever image view the SDK check chose at inflate time.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					imageLoader.displayImage(
							ValueKeeper.GethshImageBaseURLs().get("Attraction").Small
							+ lstAttractions.get(position).PicName, viewHolder.imgvCity2, options);
				} else {
					imageLoader.displayImage(ValueKeeper.GethshImageBaseURLs().get("Attraction").Small
							+ lstAttractions.get(position).PicName, viewHolder.imgvCity, options);
					viewHolder.imgvCity.setBorderColor(Color.WHITE);
				}
			} catch (Exception e) {}
			// Any exception while loading the image is swallowed, so the row still returns with
			// its text set.
			return convertView;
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
				protected void publishResults(CharSequence constraint,FilterResults results) {
					// Assigns the new filtered list; lstAttractions_Copy stays untouched, so later
					// filters still see every row.
					lstAttractions = (ArrayList<AttractionItem>) results.values;
					notifyDataSetChanged();
				}
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {

					FilterResults results = new FilterResults();
					ArrayList<AttractionItem> FilteredArrayNames = new ArrayList<AttractionItem>();

					// Matching is a case-insensitive substring test on Title. For example, "tow"
					// matches "Tower", and an empty constraint matches every item because
					// contains("") is true.
					constraint = constraint.toString().toLowerCase();
					for (int i = 0; i < lstAttractions_Copy.size(); i++) {
						String city_name = lstAttractions_Copy.get(i).Title;
						if (city_name.toLowerCase().contains(constraint.toString())){
							FilteredArrayNames.add(lstAttractions_Copy.get(i));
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
	 * Fragments need a public no-argument constructor so the system can recreate them.
	 */
	public AttractionsListView_Fragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// The extras come from the hosting activity's intent, not from fragment arguments.
		final Bundle bundle = context.getIntent().getExtras();

		if (bundle != null) {
			isNavigation = bundle.getBoolean("isNavigation");
			Source_ID = bundle.getString("Source_ID");
			Source_Latt = bundle.getString("Source_Latt");
			Source_Longt = bundle.getString("Source_Longt");
			Source_Title = bundle.getString("Source_Title");
		}

		View v = inflater.inflate(R.layout.attractions_list_activity);

		TextView lblState = (TextView) v.findViewById(R.id.lblState);
		lblState.setText(PersianReshape.reshape(context, R.string.province));
		lblState.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);

		TextView lblCity = (TextView) v.findViewById(R.id.lblCity);
		lblCity.setText(PersianReshape.reshape(context, R.string.city));
		lblCity.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);

		lstvAttractions = (ListView) v.findViewById(R.id.lstAttractions);
		lstAttractions = new ArrayList<AttractionItem>();
		lstAttractions_Copy = new ArrayList<AttractionItem>();
		// The list starts with an empty adapter wrapped in the animation adapter; setListView
		// gives the wrapper the list it animates.
		adapter = new attractionsListAdapter();
		SwingRightInAnimationAdapter ad =  new SwingRightInAnimationAdapter(adapter);
		ad.setListView(lstvAttractions);
		lstvAttractions.setAdapter(ad);

		final Spinner cboState = (Spinner) v.findViewById(R.id.cboState);
		final Spinner cboCity = (Spinner) v.findViewById(R.id.cboCity);

		// crStates stays open for both listeners. Spinner entry 0 is the "all" item, so province
		// position 3 maps to cursor row 2.
		final Cursor crStates = ValueKeeper.GetDBHelper()
				.ReadfromDB("tblProvinces", "");
		String[] arStates = ValueKeeper.ConvertCursorToArray(
				crStates, "Title", true, true,
				PersianReshape.reshape(context, R.string.combo_all_item));
		if (arStates != null)
			cboState.setAdapter(new StateCitySelectorDialog.ComboAdapter(arStates, context));
		
		cboState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing all provinces leaves the city spinner with only its "all" entry, and
				// crCities is not re-read.
				if (position == 0) {
					String[] arCities = { PersianReshape.reshape(context,
							R.string.combo_all_item) };
					cboCity.setAdapter(new StateCitySelectorDialog.ComboAdapter(arCities,
							context));
				} else {
					crStates.moveToPosition(position - 1);
					final String ID = crStates.getString(crStates
							.getColumnIndex("ID"));
					crCities = ValueKeeper.GetDBHelper()
							.ReadfromDB("tblCities", "ProvinceID = " + ID);
					String[] arCities = ValueKeeper.ConvertCursorToArray(
							crCities, "Title", true, true,
							PersianReshape.reshape(context, R.string.combo_all_item));
					if (arCities != null)
						cboCity.setAdapter(new StateCitySelectorDialog.ComboAdapter(
								arCities, context));
					try {
						// Resets the city spinner to its "all" entry for the newly chosen
						// province.
						cboCity.setSelection(0);
					} catch (Exception e) {
					}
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
				Cursor crAttractions;
				// Three cases: city "all" with a province chosen queries by ProvinceID, both "all"
				// reads every row, and a chosen city queries by CityID. All are ordered by Rank,
				// highest first.
				if (position == 0) {
					int state_idx = cboState.getSelectedItemPosition();
					if (state_idx != 0) {
						crStates.moveToPosition(state_idx - 1 );
						String ID = crStates.getString(crStates
								.getColumnIndex("ID"));

						crAttractions = ValueKeeper.GetDBHelper().ReadfromDB("tblAttractions",
								"ProvinceID = " + ID, "Rank DESC");

					} else {

						crAttractions = ValueKeeper.GetDBHelper().ReadfromDB("tblAttractions",
								"", "Rank DESC");
					}

				} else {
					crCities.moveToPosition(position - 1);
					String ID = crCities.getString(crCities.getColumnIndex("ID"));
					crAttractions = ValueKeeper.GetDBHelper().ReadfromDB("tblAttractions",
							"CityID = " + ID, "Rank DESC");
				}
				// Both lists are cleared before the refill; the copy is filled again only after
				// the loop, from lstAttractions.
				lstAttractions_Copy.clear();
				lstAttractions.clear();
				try {
					for (int i = 0; i < crAttractions.getCount(); i++) {
						crAttractions.moveToPosition(i);
						AttractionItem item = new AttractionItem();
						item.ID = crAttractions.getString(crAttractions
								.getColumnIndex("ID"));
						item.Title = crAttractions.getString(crAttractions
								.getColumnIndex("Title"));
						item.ProvinceID = crAttractions.getString(crAttractions
								.getColumnIndex("ProvinceID"));
						item.PicName = crAttractions.getString(crAttractions
								.getColumnIndex("PicName"));
						item.Body = crAttractions.getString(crAttractions
								.getColumnIndex("Body"));
						item.CityID = crAttractions.getString(crAttractions
								.getColumnIndex("CityID"));
						// Location columns are read in their own try, so an error there still adds
						// the row, with those fields left null.
						try {
							item.Latt = crAttractions.getString(crAttractions
									.getColumnIndex("Latt"));
							item.Longt = crAttractions.getString(crAttractions
									.getColumnIndex("Longt"));
							item.Address = crAttractions.getString(crAttractions
									.getColumnIndex("Address"));
						} catch (Exception e) {
						}
						lstAttractions.add(item);
					}
				} catch (Exception ex) {
					ValueKeeper.ShowErrorLog(null,
							"Error Filling Attractions List: "
									+ ex.getLocalizedMessage());
				}

				if (lstAttractions != null) {
					// A fresh adapter and animation wrapper replace the old ones, so the newly
					// loaded rows animate in.
					adapter = new attractionsListAdapter();
					SwingRightInAnimationAdapter ad =  new SwingRightInAnimationAdapter(adapter);
					
					ad.setListView(lstvAttractions);
					lstvAttractions.setAdapter(ad);
					lstAttractions_Copy.addAll(lstAttractions);
					// Filter with a dummy value and then with an empty one to force the list to refresh
					adapter.getFilter().filter("a");
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
					}
					// The empty constraint matches every title, so the final list holds every row
					// from lstAttractions_Copy.
					adapter.getFilter().filter("");
				}			
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		// Divider height and padding are given in pixels: 10 left, 20 top, 10 right and 0 bottom.
		lstvAttractions.setDividerHeight(25);
		lstvAttractions.setPadding(10, 20, 10, 0);

		lstvAttractions.setScrollingCacheEnabled(false);
		lstvAttractions.setSmoothScrollbarEnabled(true);

		return v;
	}

}

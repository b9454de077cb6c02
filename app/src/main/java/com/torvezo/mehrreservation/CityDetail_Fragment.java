/*
 * Builds the detail screen for one city from the values in the host activity's launch intent:
 * title, body text, picture name, coordinates and an ID. Text goes through PersianReshape and
 * custom typefaces, and the picture loads through a Universal Image Loader configured here with
 * memory and disk caches. The city ID drives the local database queries for the hotel and
 * attraction lists, the comments request and the web link. The title and coordinates feed the map
 * and gallery handlers, which read the fields set in onCreateView at click time.
 */
package com.torvezo.mehrreservation;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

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
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

import tools.hadi.HTTPHelper;
import tools.hadi.ListViewExpander;
import tools.hadi.PersianReshape;
import tools.hadi.TextJustifyUtils;
import tools.hadi.ValueKeeper;
import tools.hadi.swipegallery.SwipeGalleryImageAdapter;
import tools.hadi.swipegallery.SwipeGalleryViewActivity;

public class CityDetail_Fragment extends Fragment {

	FragmentActivity context;
	String PicName;
	/**
	 * Latt and Longt keep "0.0" only when the intent has no extras; otherwise they take the bundle
	 * strings, which are null if a key is absent.
	 */
	String Latt = "0.0";
	String Longt = "0.0";
	/**
	 * The city ID is used three ways: as the filter in both database queries, as the comments
	 * request id, and as the last segment of the web link.
	 */
	String CityID = "0";
	/**
	 * Holds the already reshaped title, shared by the labels, the list headings, the map label and
	 * the gallery caption.
	 */
	String ATitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = this.getActivity();
		View v = inflater.inflate(R.layout.city_activity);

		ImageView imgvImage = (ImageView) v.findViewById(R.id.imgvImage);
		TextView lblTitleA = (TextView) v.findViewById(R.id.lblTitleA);
		TextView lblAddress = (TextView) v.findViewById(R.id.lblAddress);
		TextView lblText = (TextView) v.findViewById(R.id.lblText);
		ImageButton btnShowLocation = (ImageButton) v
				.findViewById(R.id.btnShowLocation);
		
		
		// Values come from the activity's intent extras, not fragment arguments. When there are
		// none, this whole block is skipped: no image, no text and no map or gallery listeners,
		// and the fields keep their defaults.
		Bundle bundle = context.getIntent().getExtras();
		if (bundle != null) {
			Latt = bundle.getString("Latt");
			Longt = bundle.getString("Longt");
			PicName = bundle.getString("PicName");
			CityID = bundle.getString("ID");
			ATitle = bundle.getString("ATitle");
			ATitle = PersianReshape.reshape(ATitle);
			lblTitleA.setText(ATitle);
			lblAddress.setText(PersianReshape.reshape(context,
					R.string.location_on_map));
			lblText.setText(PersianReshape
					.reshape(bundle.getString("Body")));
			// Justification runs after the body text is set, since it works on the label's current
			// text.
			TextJustifyUtils.Simplejustify(lblText);
			try {

				// Images are cached on disk in a folder under ValueKeeper.DataBasePath.
				File cacheDir = new File(ValueKeeper.DataBasePath
						+ "/CatchedImages/");
				// Decoded images are bounded to 480x800 in memory and on disk, and disk copies are
				// JPEG at quality 75. The memory cache is a 2 MB LRU, and the disk cache has both
				// a 50 MB size and a 100-file count set.
				ImageLoaderConfiguration imgLoaderConfig = new ImageLoaderConfiguration.Builder(
						context.getApplicationContext())
						.memoryCacheExtraOptions(480, 800)
						.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG,
								75, null)
						.denyCacheImageMultipleSizesInMemory()
						.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
						.memoryCacheSize(2 * 1024 * 1024)
						.discCache(new UnlimitedDiscCache(cacheDir))
						.discCacheSize(50 * 1024 * 1024)
						.discCacheFileCount(100)
						.discCacheFileNameGenerator(
								new HashCodeFileNameGenerator())
						.build();

				ImageLoader.getInstance().init(imgLoaderConfig);
				ImageLoader imgLoader = ImageLoader.getInstance();
				// The loading drawable shows while fetching, and no_image shows for an empty URI
				// or a failed load. Results are cached in memory and on disk.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.loading)
						.showImageForEmptyUri(R.drawable.no_image)
						.showImageOnFail(R.drawable.no_image).cacheInMemory(true)
						.cacheOnDisc(true).build();
				// The thumbnail URL is the "Cities" Small base URL followed directly by the
				// picture name. Any exception from configuring or starting the load is caught
				// here, and the screen carries on.
				String ApiLink = ValueKeeper.GethshImageBaseURLs().get("Cities").Small + PicName;
				imgLoader.displayImage(ApiLink, imgvImage, options);
			} catch (Exception ex) {
			}

			btnShowLocation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads ATitle, Latt and Longt when clicked, so it sees the values stored
					// above.
					ShowLocationOnMap(ATitle, Latt, Longt);
				}
			});

			imgvImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							SwipeGalleryViewActivity.class);
					// The gallery activity reads the static list lstimgItems. Clearing it first
					// leaves only this city's Large image, and it must be filled before
					// startActivity.
					SwipeGalleryViewActivity.lstimgItems.clear();
					SwipeGalleryViewActivity.lstimgItems.add(new SwipeGalleryImageAdapter.swipe_gallery_image_item(ValueKeeper.GethshImageBaseURLs().get("Cities").Large+ PicName, ATitle));
					startActivity(intent);
				}
			});
		}
		// Typefaces are applied outside the extras branch, so they are set even when no data
		// arrived.
		lblTitleA.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);
		lblAddress.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblText.setTypeface(ValueKeeper.getTypeFaceKoodak(context));

		Button btnComments= (Button) v.findViewById(R.id.btnComments);
		btnComments.setText(PersianReshape.reshape(context,R.string.comments));
		btnComments.setTypeface(ValueKeeper.getTypeFace(context));
		btnComments.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// CommentsDialog's static fields are set before the request: page 1, mode 2 and
				// this city's ID. The POST then sends the same values with a limit of 20.
				CommentsDialog.PageNo = 1;
				CommentsDialog.Mode = 2;
				CommentsDialog.Submit_ID = CityID;
				HTTPHelper.CallHTTPPostMethod(context,
						"getComment",
						"http://www.travel-portal.example/webxml/getComment.xml",
						new String[] { "mode", "id", "limit", "page"
						}, 
						new String[] {
								String.valueOf(CommentsDialog.Mode),
								CommentsDialog.Submit_ID,
								"20",
								String.valueOf(CommentsDialog.PageNo)
						},
						true, true);
			}
		});
		
		TextView lblCityHotelsTitle = (TextView) v.findViewById(R.id.lblCityHotelsTitle);
		ListView lstCityHotels = (ListView) v.findViewById(R.id.lstCityHotels);
		TextView lblCityAttractionsTitle = (TextView) v.findViewById(R.id.lblCityAttractionsTitle);
		ListView lstCityAttractions = (ListView) v.findViewById(R.id.lstCityAttractions);
		// Each heading is the resource text, a space and the city title.
		lblCityHotelsTitle.setText(PersianReshape.reshape(context,R.string.hotels_list_of_city)+ " " + ATitle);
		lblCityAttractionsTitle.setText(PersianReshape.reshape(context,R.string.attractions_list_of_city)+ " " + ATitle);
		lblCityHotelsTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblCityAttractionsTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		
		//read the city's hotels from DB
		Cursor crHotels = ValueKeeper.GetDBHelper().ReadfromDB("tblHotels", "CityID = "+sqlLiteral(CityID), "Level DESC");
		// Rows come ordered by Level DESC and are copied in cursor order, so the highest level is
		// listed first. sqlLiteral quotes the ID, so 12 becomes '12'.
		ArrayList<HotelDetail_Fragment.RelatedItem> lstRelatedHotels = new ArrayList<HotelDetail_Fragment.RelatedItem>();
    	// Visits every row by position; an empty result gives an empty list and an empty adapter.
    	for (int z = 0; z < crHotels.getCount(); z++) {
			crHotels.moveToPosition(z);
			lstRelatedHotels.add(new HotelDetail_Fragment.RelatedItem(
					crHotels.getString(crHotels.getColumnIndex("Title")),
					crHotels.getString(crHotels.getColumnIndex("ID"))));
	}
    	// The cursor is closed once its rows are copied into the list.
    	crHotels.close();
    	// The list sits inside a scrolling parent. On ACTION_DOWN the parent is told not to
    	// intercept, so the list gets the drag, and on ACTION_UP interception is allowed again.
    	// Every event is passed to the list and reported as consumed.
    	lstCityHotels.setOnTouchListener(new View.OnTouchListener() {
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			int action = event.getAction();
    			switch (action) {
    			case MotionEvent.ACTION_DOWN:
    				// Disallow ScrollView to intercept touch events.
    				v.getParent().requestDisallowInterceptTouchEvent(true);
    				break;

    			case MotionEvent.ACTION_UP:
    				// Allow ScrollView to intercept touch events.
    				v.getParent().requestDisallowInterceptTouchEvent(false);
    				break;
    			}

    			// Handle ListView touch events.
    			v.onTouchEvent(event);
    			return true;
    		}
    	});
    	lstCityHotels.setAdapter(new HotelDetail_Fragment.relatedHotelsAdapter(lstRelatedHotels,context));
    	// With 0 to 5 hotels the list goes through ListViewExpander.getListViewSize; with 6 or
    	// more it is left as laid out.
    	if(lstRelatedHotels.size()<6)
    		ListViewExpander.getListViewSize(lstCityHotels);
    	
    	//attractions
		Cursor crAttractions = ValueKeeper.GetDBHelper().ReadfromDB("tblAttractions", "CityID = "+sqlLiteral(CityID), "Rank DESC");
		// Same pattern as the hotels, ordered by Rank DESC.
		ArrayList<HotelDetail_Fragment.RelatedItem> lstRelatedAttractions = new ArrayList<HotelDetail_Fragment.RelatedItem>();
		for (int z = 0; z < crAttractions.getCount(); z++) {
			crAttractions.moveToPosition(z);
			lstRelatedAttractions.add(new HotelDetail_Fragment.RelatedItem(
					crAttractions.getString(crAttractions.getColumnIndex("Title")),
					crAttractions.getString(crAttractions.getColumnIndex("ID"))));
		}
		crAttractions.close();
		lstCityAttractions.setAdapter(new HotelDetail_Fragment.relatedAttractionsAdapter(lstRelatedAttractions,context));
    	// Same threshold as the hotel list: fewer than 6 items means a call to getListViewSize.
    	if(lstRelatedAttractions.size()<6)
    		ListViewExpander.getListViewSize(lstCityAttractions);
    	// Same touch handling as the hotel list, so this list can scroll inside the parent.
    	lstCityAttractions.setOnTouchListener(new View.OnTouchListener() {
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			int action = event.getAction();
    			switch (action) {
    			case MotionEvent.ACTION_DOWN:
    				// Disallow ScrollView to intercept touch events.
    				v.getParent().requestDisallowInterceptTouchEvent(true);
    				break;

    			case MotionEvent.ACTION_UP:
    				// Allow ScrollView to intercept touch events.
    				v.getParent().requestDisallowInterceptTouchEvent(false);
    				break;
    			}

    			// Handle ListView touch events.
    			v.onTouchEvent(event);
    			return true;
    		}
    	});
		
		Button btnShowOnWeb = (Button) v.findViewById(R.id.btnShowOnWeb);
		btnShowOnWeb.setText(PersianReshape.reshape(context, R.string.show_web));
		btnShowOnWeb.setTypeface(ValueKeeper.getTypeFace(context));
		btnShowOnWeb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page address is the fixed prefix with the raw city ID appended, for example
				// "0" when no extras arrived.
				Uri uriUrl = Uri.parse("http://www.travel-portal.example/city/view/"+CityID);
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				startActivity(launchBrowser);
			}
		});
		return v;
	}

	/**
	 * Turns a value into an SQL literal for the WHERE clause. null becomes NULL, so "CityID =
	 * NULL" matches no rows. Other values are single-quoted with inner quotes doubled, so O'x
	 * becomes 'O''x'.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
	}

	private void ShowLocationOnMap(String Label, String latt, String longt) {
		try {
			// A null or empty label falls back to the localized "location" string.
			if(Label==null || "".equals(Label))Label= getString(R.string.location);
			Label=PersianReshape.reshape(Label);
			String uri = "geo:"+ latt +","+ longt +"?q="+  Label+ "@" + latt +"," + longt;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			// An explicit class name aims the intent at one maps app. If that app is absent,
			// startActivity throws, and the catch below shows a toast.
			intent.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");

			startActivity(intent);
		} catch (Exception ex) {
			// Any failure in building or launching the intent ends here with a long toast.
			Toast.makeText(context, getString(R.string.please_install_google_maps), Toast.LENGTH_LONG).show();
		}
		
	}

	

}

/*
 * Builds the detail screen for one attraction from the hosting activity's intent extras: title,
 * address and body text, a thumbnail loaded through Universal Image Loader, and buttons that open
 * a map, the comments request and the web page. It then reads the local hotel and attraction
 * tables for the same city and fills two lists embedded in the scrolling layout. The string fields
 * are filled from the extras while the view is built and are read later by the click listeners, so
 * every listener sees the values of the attraction this view was built for.
 */
package com.torvezo.mehrreservation;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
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

public class AttractionDetail_Fragment extends Fragment {
	
	Context context;
	/**
	 * Latt and Longt start as "0.0", but when a bundle exists they are replaced by its "Latt" and
	 * "Longt" values, which are null if those keys are absent.
	 */
	String ATitle, CityName, CityID, Latt = "0.0", Longt = "0.0", PicName, ID;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		context = getActivity();

		super.onCreate(savedInstanceState);
		
		View v = inflater.inflate(R.layout.attraction_activity);
        ImageView imgvImage = (ImageView) v.findViewById(R.id.imgvImage);
        TextView lblTitleA = (TextView) v.findViewById(R.id.lblTitleA);
        TextView lblAddress = (TextView) v.findViewById(R.id.lblAddress);
        TextView lblText = (TextView) v.findViewById(R.id.lblText);
        ImageButton btnShowLocation = (ImageButton)v.findViewById(R.id.btnShowLocation);
        
        // Only this block depends on the extras; without a bundle the image is not loaded, the map
        // and image listeners are never attached, and CityID and ID stay null.
        Bundle bundle = getActivity().getIntent().getExtras();
        if(bundle!= null)
        {
        	CityName = PersianReshape.reshape(bundle.getString("CityName"));
        	CityID = bundle.getString("CityID");
        	Latt = bundle.getString("Latt");
        	Longt = bundle.getString("Longt");
        	PicName = bundle.getString("PicName");
        	ID = bundle.getString("ID");
        	
        	ATitle = PersianReshape.reshape(bundle.getString("ATitle"));
        	lblTitleA.setText(ATitle);
        	lblAddress.setText(PersianReshape.reshape(bundle.getString("Address")));
        	lblText.setText(PersianReshape.reshape(bundle.getString("Body")));
        	TextJustifyUtils.Simplejustify(lblText);
        	
        	try
        	{
    			// Cached images are written under ValueKeeper.DataBasePath in a CatchedImages
    			// subfolder.
    			File cacheDir = new File(ValueKeeper.DataBasePath + "/CatchedImages/");
           	
    			// The memory cache is an LRU of 2 * 1024 * 1024 = 2097152 bytes, and images are
    			// decoded for at most 480x800. Disk entries are named by hash code and re-saved as
    			// JPEG at quality 75.
    			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())

    			.memoryCacheExtraOptions(480, 800)
    			.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75, null)
    			.denyCacheImageMultipleSizesInMemory()
    			.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
    			.memoryCacheSize(2 * 1024 * 1024)
    			.discCache(new UnlimitedDiscCache(cacheDir))
    			.discCacheSize(50 * 1024 * 1024)
    			.discCacheFileCount(100)
    			.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
    			.build();

				// The loader is a process-wide singleton, so this configuration is passed to it
				// every time the view is created.
				ImageLoader.getInstance().init(config);
				ImageLoader imageLoader = ImageLoader.getInstance();
				DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.loading)
							.showImageForEmptyUri(R.drawable.no_image)
							.showImageOnFail(R.drawable.no_image)
							.cacheInMemory(true)
							.cacheOnDisc(true)
							.build();
				// The URL is the "Small" base of the "Attraction" entry followed by PicName, for
				// example a base ending in "/small/" plus "a.jpg". Any exception here is only
				// logged, so the rest of the view is still built.
				imageLoader.displayImage(ValueKeeper.GethshImageBaseURLs().get("Attraction").Small + PicName,
						imgvImage, options);
        	}
        	catch(Exception e)
        	{
        		ValueKeeper.ShowErrorLog(null, "Error Loading Attraction Image: " + e.getLocalizedMessage());
        	}
        	
        		
        	btnShowLocation.setOnClickListener(new View.OnClickListener() {
			
	        	@Override
				public void onClick(View v) {
	        		ShowLocationOnMap(ATitle, Latt, Longt);
				}
			});
        	
        	imgvImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The gallery reads the static lstimgItems list. It is cleared first so only
					// this attraction's "Large" image shows, and it must be filled before
					// startActivity.
					Intent intent = new Intent(context, SwipeGalleryViewActivity.class);
					SwipeGalleryViewActivity.lstimgItems.clear();
					SwipeGalleryViewActivity.lstimgItems.add(new SwipeGalleryImageAdapter.swipe_gallery_image_item(
							ValueKeeper.GethshImageBaseURLs().get("Attraction").Large + PicName, ATitle));
					startActivity(intent);
				}
			});
        }
        
        // Typefaces are applied whether or not a bundle was present.
        lblTitleA.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);
        lblAddress.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
        lblText.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
           
        Button btnComments = (Button)v.findViewById(R.id.btnComments);
		btnComments.setText(PersianReshape.reshape(context, R.string.comments));
		btnComments.setTypeface(ValueKeeper.getTypeFace(context));
		btnComments.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// CommentsDialog's static paging state is set before the request so the same
				// values are sent: mode 3, this attraction's ID, 20 per page, page 1.
				CommentsDialog.PageNo = 1;
				CommentsDialog.Mode = 3;
				CommentsDialog.Submit_ID = ID;
				
				HTTPHelper.CallHTTPPostMethod(context, "getComment",
						"http://www.tourguide.example/webxml/getComment.xml",
						new String[] { "mode", "id", "limit", "page" },
						new String[] { String.valueOf(CommentsDialog.Mode),
										CommentsDialog.Submit_ID,  "20",
										String.valueOf(CommentsDialog.PageNo)},
						true, true);	
			}
		});

        //List of Hotels in this city
        TextView lblCityHotelsTitle = (TextView) v.findViewById(R.id.lblCityHotelsTitle);
        ListView lstCityHotels = (ListView) v.findViewById(R.id.lstCityHotels);
        
        TextView lblCityAttractionsTitle = (TextView) v.findViewById(R.id.lblCityAttractionsTitle);
        ListView lstCityAttractions = (ListView) v.findViewById(R.id.lstCityAttractions);
        
        lblCityHotelsTitle.setText(PersianReshape.reshape(context, R.string.hotels_list_of_city) + " " + CityName);
        lblCityAttractionsTitle.setText(PersianReshape.reshape(context, R.string.attractions_list_of_city) + " " + CityName);
                
        lblCityHotelsTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
        lblCityAttractionsTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
        
        // CityID is quoted by sqlEscapeString, so 12 becomes '12'. A null CityID becomes the
        // string "null" and is matched as 'null'. Hotels are ordered by Level, highest first.
        Cursor  crHotels = ValueKeeper.GetDBHelper().ReadfromDB("tblHotels", "CityID = " + DatabaseUtils.sqlEscapeString(String.valueOf(CityID)), "Level DESC");
        ArrayList<HotelDetail_Fragment.RelatedItem> lstRelatedHotels = new ArrayList<HotelDetail_Fragment.RelatedItem>(); 
        int z;
        // The cursor is walked by position, and each row becomes a RelatedItem of its Title and ID
        // columns.
        for( z = 0; z < crHotels.getCount(); z++)
        {
        	crHotels.moveToPosition(z);
        	lstRelatedHotels.add(new HotelDetail_Fragment.RelatedItem
        			(crHotels.getString(crHotels.getColumnIndex("Title")),
        					crHotels.getString(crHotels.getColumnIndex("ID"))));
        }
        crHotels.close();
        
        // ACTION_DOWN stops the scrolling parent from stealing the gesture so the list can scroll
        // itself, and ACTION_UP hands control back. The event is always forwarded to the list and
        // reported as consumed.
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
        
        
        lstCityHotels.setAdapter(new HotelDetail_Fragment.relatedHotelsAdapter(lstRelatedHotels, context));
        // Lists with fewer than 6 entries are passed to ListViewExpander.getListViewSize. Longer
        // lists keep their layout height and rely on the inner scrolling set up above.
        if (lstRelatedHotels.size() < 6)
			ListViewExpander.getListViewSize(lstCityHotels);
		
        // Same city filter as for hotels, but ordered by Rank, highest first.
        Cursor  crAttractions = ValueKeeper.GetDBHelper().ReadfromDB("tblAttractions", "CityID = " + DatabaseUtils.sqlEscapeString(String.valueOf(CityID)), "Rank DESC");
        ArrayList<HotelDetail_Fragment.RelatedItem> lstRelatedAttractions = new ArrayList<HotelDetail_Fragment.RelatedItem>(); 
      
        for( z = 0; z < crAttractions.getCount(); z++)
        {
        	crAttractions.moveToPosition(z);
        	// The attraction being shown is left out of its own related list. If ID is null,
        	// equals is false for every row, so nothing is skipped.
        	if( crAttractions.getString(crAttractions.getColumnIndex("ID")).equals(ID))
        		continue;
        	lstRelatedAttractions.add(new HotelDetail_Fragment.RelatedItem
        			(crAttractions.getString(crAttractions.getColumnIndex("Title")),
        					crAttractions.getString(crAttractions.getColumnIndex("ID"))));
        }
        crAttractions.close();
        // The list adapter is reused from HotelDetail_Fragment, and the items have the same Title
        // and ID shape as the hotel list.
        lstCityAttractions.setAdapter(new HotelDetail_Fragment.relatedAttractionsAdapter(lstRelatedAttractions, context));
        if (lstRelatedAttractions.size() < 6)
			ListViewExpander.getListViewSize(lstCityAttractions);	
        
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
       
        
        Button btnShowOnWeb = (Button)v.findViewById(R.id.btnShowOnWeb);
        btnShowOnWeb.setText(PersianReshape.reshape(context, R.string.show_web));
        btnShowOnWeb.setTypeface(ValueKeeper.getTypeFace(context));
        btnShowOnWeb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The attraction ID is appended to the web path, so ID 42 opens
				// .../Attractions/view/42.
				Uri uri = Uri.parse("http://www.tourguide.example/Attractions/view/" + ID);
				startActivity(new Intent( Intent.ACTION_VIEW, uri));
			}
		});		
        
        return v;
	}
	/**
	 * Opens the coordinates in the Maps app with a text label attached. Any failure, including the
	 * app not being installed, ends in a toast instead of a crash.
	 */
	private void ShowLocationOnMap(String Label, String latt, String longt)
	{
		try
		{
			// A null or empty title falls back to the localized "location" string.
			if(Label == null || Label.length() == 0)
				Label = getString(R.string.location);
			
			Label = PersianReshape.reshape(Label);
			
			String uri = "geo:" + latt + "," + longt + "?q="+ 
							Label + "@" + latt + "," + longt;
			
			Intent intent = new Intent(Intent.ACTION_VIEW, 
			Uri.parse(uri));
			// Naming the Maps activity explicitly means no other app can handle the intent. If it
			// is missing, startActivity throws and the catch below shows the install message.
			intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			startActivity(intent);
		}
		catch(Exception e)
		{
			Toast.makeText(context, getString(R.string.please_install_google_maps), Toast.LENGTH_LONG).show();
		}
	}
	
}

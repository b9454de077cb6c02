/*
 * Builds the hotel detail screen from the extras of the launching activity's intent, and fills its
 * sections with reshaped Persian text: header, discount, description, specs grid, related hotels
 * and attractions of the same city, and an image gallery. onCreateView does all the wiring. It
 * reads the extras first, because HotelID, CityID and the names drive every later database query
 * and click handler. The gallery loads on a background thread, which fills the static lstHImages
 * and then, on the UI thread, refreshes hImageAdapter and flips vwsHotelGallery. Related-list
 * clicks launch new detail screens, sending the same extra keys this fragment reads.
 */
package com.torvezo.mehrreservation;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ViewSwitcher;

import com.devsmart.android.ui.HorizontalListView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

import tools.hadi.ExpandableHeightGridView;
import tools.hadi.HTTPHelper;
import tools.hadi.ListViewExpander;
import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;
import tools.hadi.VerticalScrollview;
import tools.hadi.swipegallery.SwipeGalleryImageAdapter;
import tools.hadi.swipegallery.SwipeGalleryViewActivity;

public class HotelDetail_Fragment extends Fragment {

	/**
	 * Set to getActivity() at the start of onCreateView; every helper call, intent and the gallery
	 * thread's runOnUiThread go through it.
	 */
	FragmentActivity context;
	/**
	 * Main picture file name from the "PicName" extra; it is appended to the "Hotels" base URLs
	 * for both the small header image and the large swipe-gallery entry.
	 */
	private String HotelPicName;
	/**
	 * Hotel key from the "ID" extra. It is concatenated unquoted into the gallery and specs
	 * queries, sent to the web calls and added to the comparison list.
	 */
	private String HotelID;
	private String HotelTitle;
	private String CityName;
	private String CityID;

	private String Latt;
	private String Longt;
	HorizontalListView lstHotelPics;
	/**
	 * Static so the gallery thread's UI runnable can reach it; showNext moves it from its current
	 * child to the next one once images are available.
	 */
	public static ViewSwitcher vwsHotelGallery;
	/**
	 * Ordinal labels from R.array.numbers, reshaped once per view; arNumbers[i] titles the i-th
	 * price row of a room.
	 */
	String[] arNumbers;
	/**
	 * With false, spec columns whose value is not "1" are left out of lstHSpecs entirely, so the
	 * grid shows only available amenities.
	 */
	private boolean ShowFalseSpecs = false;
	/**
	 * Public static lists and adapters are shared through the class rather than an instance; each
	 * onCreateView replaces the lists with new empty ones, so views from an earlier instance see
	 * the newest data.
	 */
	public static ArrayList<Hotel_Room_Item> lstHRooms;
	public static ArrayList<Hotel_Spec_Item> lstHSpecs;
	public static ArrayList<Hotel_Image_Item> lstHImages;
	public static hotelRoomAdapter hRoomAdapter;
	public static hotelImageAdapter hImageAdapter;
	/**
	 * Room row record; Prices holds '#'-separated entries, each an old and a new price separated
	 * by '-', or the single value "0" when there is no price.
	 */
	public static class Hotel_Room_Item {

		public String ID;
		public String Title;
		public String HotelID;
		public String Capacity;
		public String MaxExtraBed;
		public String exPrice;
		public String Prices;
		public String Body;
		public String SortMode;

		public Hotel_Room_Item(String iID, String iTitle, String iHotelID, String iCapacity,
				String iMaxExtraBed,String iexPrice,String iPrices,String iBody,String iSortMode) {
			this.ID = iID;
			this.Title = iTitle;
			this.HotelID = iHotelID;
			this.Capacity = iCapacity;
			this.MaxExtraBed=iMaxExtraBed;
			this.exPrice=iexPrice;
			this.Prices = iPrices;
			this.Body = iBody;
			this.SortMode = iSortMode;
			
		}

		public Hotel_Room_Item() {

		}

	}

	/**
	 * One amenity of the hotel: Title is the localized label chosen from the specs column name,
	 * and State is that column's raw value, where "1" means available.
	 */
	public static class Hotel_Spec_Item {

		public String ID;
		public String Title;
		public String State;
		

		public Hotel_Spec_Item(String iID, String iTitle, String iState) {
			this.ID = iID;
			this.Title = iTitle;
			this.State = iState;
		}

		public Hotel_Spec_Item() {

		}

	}

	/**
	 * Gallery image record filled from tblHotelGallery: Desc comes from the Title column and
	 * ImageURL from PicName, a file name appended to a base URL.
	 */
	public static class Hotel_Image_Item {

		public String ID;
		public String Desc;
		public String ImageURL;

		public Hotel_Image_Item(String iID, String iDesc, String iImageURL) {
			this.ID = iID;
			this.Desc = iDesc;
			this.ImageURL = iImageURL;
		}

		public Hotel_Image_Item() {

		}

	}

	/**
	 * Grid adapter over the static lstHSpecs. It inflates a fresh row on every call and ignores
	 * convertView, so no view state carries over between specs.
	 */
	public class hotelSpecAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lstHSpecs.size();
		}

		@Override
		public Object getItem(int position) {
			return lstHSpecs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.hotel_spec_item,null);
		
			ImageView imgvSpecState=(ImageView) row.findViewById(R.id.imgvSpecState);
			TextView lblSpecTitle=(TextView) row.findViewById(R.id.lblSpecTitle);
			lblSpecTitle.setText(lstHSpecs.get(position).Title);
			lblSpecTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			// Only a State other than "1" swaps in the unchecked icon; a "1" keeps whatever image
			// the hotel_spec_item layout declares.
			if(!lstHSpecs.get(position).State.equals("1"))
			{
				imgvSpecState.setImageResource(R.drawable.ic_uncheck);
			}
			
			// Rows are made non-clickable so the grid items stay display-only.
			row.setClickable(false);
		
			return row;
		}
	}

	/**
	 * Room list adapter over lstHRooms. Each row shows title, capacity, description, one price
	 * line and a reserve button that opens Reserve_Activity for this hotel.
	 */
	public class hotelRoomAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused only if its tag equals this room's ID, set below.
			// Otherwise the whole row is rebuilt, so a row never shows another room's price lines.
			if (convertView == null
					|| (!convertView.getTag().toString()
							.equals(lstHRooms.get(position).ID))) {

				LayoutInflater inflater = getLayoutInflater();
				View row = inflater.inflate(R.layout.hotel_room_item, null);
				LinearLayout lnrPrices;
				TextView lblRoomTitle = (TextView) row
						.findViewById(R.id.lblRoomTitle);
				TextView lblRoomCapacityTitle = (TextView) row
						.findViewById(R.id.lblRoomCapacityTitle);
				TextView lblRoomCapacityCount = (TextView) row
						.findViewById(R.id.lblRoomCapacityCount);
				TextView lblRoomDesc = (TextView) row
						.findViewById(R.id.lblRoomDesc);
				Button btnRoomReserve = (Button) row
						.findViewById(R.id.btnRoomReserve);
				lnrPrices=(LinearLayout) row
						.findViewById(R.id.lnrPrices);
				
				btnRoomReserve
						.setText(PersianReshape.reshape(context, R.string.reserve));
				lblRoomTitle.setText(PersianReshape.reshape(lstHRooms.get(position).Title));
				lblRoomCapacityTitle.setText(PersianReshape.reshape(context,R.string.capacity));
				lblRoomCapacityCount.setText(PersianReshape.reshape(lstHRooms.get(position).Capacity)+" "+PersianReshape.reshape(context,R.string.person));
				lblRoomDesc.setText(PersianReshape.reshape(lstHRooms.get(position).Body));
				
			 // Case choice: a Prices value of exactly "0" takes the else branch, which shows the
			 // no-price text with the new-price label hidden; any other value is parsed as price
			 // pairs.
			 if(!lstHRooms.get(position).Prices.equals("0"))
			 {
				// Example: "900000-750000#850000-700000" splits on '#' into two entries. Only the
				// first gives a visible row, because the loop stops after i == 0.
				String[] arPs=  ValueKeeper.Split(lstHRooms.get(position).Prices, '#');
				  for (int i=0;i<arPs.length;i++)
				  {
					  // Defaults stay "0","0" if the split throws. An entry with no '-' gives
					  // fewer than two parts, and the arPrice[1] read below then fails.
					  String[] arPrice={"0","0"};
					  try {
						  arPrice=ValueKeeper.Split(arPs[i],'-');
					} catch (Exception e) {
					}
					  
					  inflater = getLayoutInflater();
						 View price = inflater.inflate(R.layout.room_price_item,	null);
						TextView lblRoomPriceTitle = (TextView) price
									.findViewById(R.id.lblRoomPriceTitle);
							TextView lblRoomLastPrice = (TextView) price
									.findViewById(R.id.lblRoomLastPrice);
							TextView lblRoomNewPrice = (TextView) price
									.findViewById(R.id.lblRoomNewPrice);
							// The title joins the price-per-night text with arNumbers[i]; for the
							// first entry that is arNumbers[0].
							lblRoomPriceTitle.setText(PersianReshape.reshape(context,R.string.price_night)+" "+arNumbers[i]);
			    		    lblRoomLastPrice.setText(ValueKeeper.SetThousandSeperator(arPrice[0]));
							lblRoomNewPrice.setText(ValueKeeper.SetThousandSeperator(arPrice[1]));
							// The old price (arPrice[0]) is drawn struck through next to the new
							// price (arPrice[1]); both get thousands separators from ValueKeeper.
							lblRoomLastPrice.setPaintFlags(lblRoomLastPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							
							lblRoomPriceTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
							lblRoomLastPrice.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
							lblRoomNewPrice.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
					  
							lnrPrices.addView(price);
							if(i==0)				
							{
								break;//we show first price
							}
				 }
			 }else
			 {
				 // No-price branch: the row is built the same way, but it always uses arNumbers[0]
				 // and leaves the new-price label invisible, not gone, so the layout keeps its
				 // space.
				 inflater = getLayoutInflater();
				 View price = inflater.inflate(R.layout.room_price_item,
							null);
					TextView lblRoomPriceTitle = (TextView) price
								.findViewById(R.id.lblRoomPriceTitle);
						TextView lblRoomLastPrice = (TextView) price
								.findViewById(R.id.lblRoomLastPrice);
						TextView lblRoomNewPrice = (TextView) price
								.findViewById(R.id.lblRoomNewPrice);
						lblRoomPriceTitle.setText(PersianReshape.reshape(context,R.string.price_night)+" "+arNumbers[0]);
		    		    lblRoomNewPrice.setVisibility(View.INVISIBLE);
						lblRoomLastPrice.setText(PersianReshape.reshape(context,R.string.no_price));
						
						lblRoomPriceTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
						lblRoomLastPrice.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
						lblRoomNewPrice.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
				  
						lnrPrices.addView(price);
			 }
				lblRoomTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
				lblRoomCapacityTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
				lblRoomCapacityCount.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
				lblRoomDesc.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
				
				btnRoomReserve.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
				row.setTag(lstHRooms.get(position).ID);
				
				// Reserve sends only the hotel's HotelID, not this room's ID, so Reserve_Activity
				// gets the same extra as the show-rooms button in onCreateView.
				btnRoomReserve.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								Reserve_Activity.class);
						intent.putExtra("HotelID", HotelID);
						startActivity(intent);
					}
				});

				// The tag is set again before return. It is the value the reuse test at the top
				// compares against.
				row.setTag(lstHRooms.get(position).ID);
				return row;
			} else {
				return convertView;
			}

		}
	}

	/**
	 * Horizontal gallery adapter over lstHImages. Each cell loads the small image through
	 * Universal Image Loader, and a tap opens SwipeGalleryViewActivity at that position.
	 */
	public class hotelImageAdapter extends BaseAdapter {
		Context context;

		public hotelImageAdapter(Context con) {
			this.context = con;
		}

		@Override
		public int getCount() {
			return lstHImages.size();
		}

		@Override
		public Object getItem(int position) {
			return lstHImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A fresh image_gallery_item is inflated each call, and the ImageButton inside it is
		 * returned as the cell view, not the inflated root.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View v = inflater.inflate(R.layout.image_gallery_item, null);
			final ImageButton imgV = (ImageButton) v.findViewById(R.id.imgv1);

			try {
				// Disc cache lives under ValueKeeper.DataBasePath plus "/CatchedImages/". The
				// header image in onCreateView uses the same folder and settings, so both share
				// cached files.
				final File cacheDir = new File(
						ValueKeeper.DataBasePath
								+ "/CatchedImages/");
				// Memory cache is an LRU of 2 * 1024 * 1024 = 2,097,152 bytes. The disc cache is
				// capped at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files, with hash-code file
				// names.
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
						context.getApplicationContext())
						.memoryCacheExtraOptions(480, 800)
						.discCacheExtraOptions(480, 800, CompressFormat.JPEG,
								75, null).denyCacheImageMultipleSizesInMemory()
						.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
						.memoryCacheSize(2 * 1024 * 1024)
						.discCache(new UnlimitedDiscCache(cacheDir))
						.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
						.discCacheFileNameGenerator(
								new HashCodeFileNameGenerator()).build();
				// init runs on the library's singleton each time a cell is built; the displayImage
				// calls after it use that same singleton.
				ImageLoader.getInstance().init(config);

				final ImageLoader imageLoader = ImageLoader.getInstance(); // Get
																			// singleton
																			// instance
				final DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.loading) // resource or
																// drawable
						.showImageForEmptyUri(R.drawable.no_image) // resource
																	// or
																	// drawable
						.showImageOnFail(R.drawable.no_image) // resource or
																// drawable
						.cacheInMemory(true).cacheOnDisc(true).build();
				// URL = "Gallery" small base URL + ImageURL. Loading is asynchronous, so the
				// button shows R.drawable.loading until the listener reports an outcome.
				imageLoader.displayImage(
						ValueKeeper
								.GethshImageBaseURLs()
								.get("Gallery").Small
								+ lstHImages.get(position).ImageURL,
						imgV, options, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							// On failure the same file is tried once more under the base URL with
							// "gallery/" removed. This second call has no listener, so it cannot
							// retry again.
							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								// retry without the gallery folder
								imageLoader.displayImage(
										ValueKeeper
												.GethshImageBaseURLs()
												.get("Gallery").Small
												.replace("gallery/", "")
												+ lstHImages.get(position).ImageURL,
										imgV, options);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}

						});
				// Scales whatever drawable the button holds right now to 170x170. Any exception
				// here, such as a cast failure or a null drawable, is swallowed by the catch
				// below.
				BitmapDrawable drawable = (BitmapDrawable) imgV.getDrawable();
				Bitmap b = drawable.getBitmap();
				Bitmap bmap = Bitmap.createScaledBitmap(b, 170, 170, true);// here
																			// you
																			// can
																			// change
																			// resize
																			// percent
																			// versus
																			// screen
																			// resolution
				imgV.setImageBitmap(bmap);

			} catch (Exception ex) {
			}

			// Tap handler rebuilds the static SwipeGalleryViewActivity.lstimgItems from scratch
			// with the large URL of every gallery image, in list order.
			imgV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							SwipeGalleryViewActivity.class);
					SwipeGalleryViewActivity.lstimgItems.clear();
					for (int i = 0; i < lstHImages.size(); i++) {
						SwipeGalleryImageAdapter.swipe_gallery_image_item itm = new SwipeGalleryImageAdapter.swipe_gallery_image_item();
						itm.Title = lstHImages.get(i).Desc;
						itm.URL = ValueKeeper
								.GethshImageBaseURLs()
								.get("Gallery").Large
								+ lstHImages.get(i).ImageURL;
						SwipeGalleryViewActivity.lstimgItems.add(itm);
					}
					// position is the tapped cell index, so the viewer opens on that image; the
					// hotel's main picture is appended after all gallery items and gets index
					// lstHImages.size().
					intent.putExtra("position", position);
					SwipeGalleryViewActivity.lstimgItems
							.add(new SwipeGalleryImageAdapter.swipe_gallery_image_item(
									ValueKeeper
											.GethshImageBaseURLs()
											.get("Hotels").Large
											+ HotelPicName, HotelTitle));
					startActivity(intent);
				}
			});

			// ACTION_DOWN stops the parent from intercepting, so horizontal swipes reach the list
			// inside the scrolling page; ACTION_UP gives control back to the parent.
			imgV.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						v.getParent().requestDisallowInterceptTouchEvent(true);
						break;

					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}

					// The event is forwarded to the button itself so clicks still fire, and
					// returning true marks every event as consumed.
					v.onTouchEvent(event);
					return true;
				}
			});

			return imgV;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context must be set before anything else, since the reshape, typeface and database
		// helpers below all take it.
		context = getActivity();
		View v = inflater.inflate(R.layout.hotel_detail, null);
		// Number words are read from resources and reshaped once, ready for the room price rows.
		arNumbers = ValueKeeper.ReshapeArray(getResources().getStringArray(
				R.array.numbers));
		TextView lblHotelTitle = (TextView) v.findViewById(R.id.lblHotelTitle);
		TextView lblHotelAddress = (TextView) v
				.findViewById(R.id.lblHotelAddress);
		TextView lblHotelOff = (TextView) v.findViewById(R.id.lblHotelOff);
		ImageButton btnHotelLocation = (ImageButton) v
				.findViewById(R.id.btnHotelLocation);
		RatingBar rtbHotelStars = (RatingBar) v
				.findViewById(R.id.rtbHotelStars);
		ImageView imgvHotelImage = (ImageView) v
				.findViewById(R.id.imgvHotelImage);

		TextView lblHotelDescTitle = (TextView) v
				.findViewById(R.id.lblHotelDescTitle);
		TextView lblHotelDescText = (TextView) v
				.findViewById(R.id.lblHotelDescText);

		TextView lblHotelSelectResTitle = (TextView) v
				.findViewById(R.id.lblHotelSelectResTitle);
		TextView lblHotelSelectResText = (TextView) v
				.findViewById(R.id.lblHotelSelectResText);
		lblHotelSelectResTitle.setText(PersianReshape.reshape(context,R.string.select_res));

		TextView lblCityHotelsTitle = (TextView) v
				.findViewById(R.id.lblCityHotelsTitle);
		final ListView lstCityHotels = (ListView) v
				.findViewById(R.id.lstCityHotels);
		TextView lblCityAttractionsTitle = (TextView) v
				.findViewById(R.id.lblCityAttractionsTitle);
		ListView lstCityAttractions = (ListView) v
				.findViewById(R.id.lstCityAttractions);

		TextView lblHotelSpecsTitle = (TextView) v
				.findViewById(R.id.lblHotelSpecsTitle);
		ExpandableHeightGridView grdHotelSpecs = (ExpandableHeightGridView) v
				.findViewById(R.id.grdHotelSpecs);

		TextView lblHotelImagesTitle = (TextView) v
				.findViewById(R.id.lblHotelImagesTitle);
		lstHotelPics = (HorizontalListView) v.findViewById(R.id.lstHotelPics);
		vwsHotelGallery = (ViewSwitcher) v.findViewById(R.id.vwsHotelGallery);
		TextView lblGalleryInfo = (TextView) v.findViewById(R.id.lblGalleryInfo);
		lblGalleryInfo.setText(PersianReshape.reshape(context, R.string.please_connect_to_see_gallery));
		lblGalleryInfo.setTypeface(ValueKeeper.getTypeFace(context));
		
		final Button btnShowRooms = (Button) v
				.findViewById(R.id.btnShowRoomsList);

		btnShowRooms.setText(PersianReshape.reshape(context, R.string.show_rooms));
		btnShowRooms.setTypeface(ValueKeeper.getTypeFace(context));
		btnShowRooms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						Reserve_Activity.class);
				intent.putExtra("HotelID", HotelID);
				startActivity(intent);
			}
		});

		// Every detail comes from the host activity's intent extras. With no extras, HotelID,
		// CityID and CityName stay null, and the queries and labels below run with null values.
		Bundle bundle = context.getIntent().getExtras();
		if (bundle != null) {
			// HotelPicName and HotelID are reshaped like the display texts, while CityID, Latt and
			// Longt are stored as received.
			HotelPicName = PersianReshape.reshape(bundle.getString("PicName"));
			HotelID = PersianReshape.reshape(bundle.getString("ID"));
			CityName = PersianReshape.reshape(bundle.getString("CityName"));
			// The title is the reshaped hotel word plus a space plus the "Title" extra; it is
			// reused for the location label and the swipe-gallery entries.
			CityID = bundle.getString("CityID");
			HotelTitle = PersianReshape.reshape(context, R.string.hotel) + " "
					+ PersianReshape.reshape(bundle.getString("Title"));
			lblHotelTitle.setText(HotelTitle);
			lblHotelAddress.setText(PersianReshape.reshape(bundle.getString("Address")));
			Latt = bundle.getString("Latt");
			Longt = bundle.getString("Longt");
			// "Stars" is read as an int; relatedHotelsAdapter sends it as a parsed int with 0 as
			// its fallback.
			rtbHotelStars.setRating(bundle.getInt("Stars"));
			lblHotelDescTitle.setText(PersianReshape.reshape(bundle.getString("DescTitle")));
			// Description is reshaped first, then converted from HTML to plain text by
			// ValueKeeper.ConvertHtmlToText.
			lblHotelDescText.setText(ValueKeeper.ConvertHtmlToText(PersianReshape.reshape(bundle.getString("DescText"))));
			lblHotelSelectResText.setText(PersianReshape.reshape(bundle.getString("SelectRes")));

			// "Off" arrives as a string. A missing or non-numeric value keeps discPercent at 0,
			// which hides the label.
			int discPercent = 0;
			try {
				discPercent = Integer.parseInt(bundle.getString("Off"));
			} catch (Exception ex) {

			}
			// Example: Off "15" shows the off text, the until text, then "15 %"; Off "0", "" or
			// "abc" sets the label to GONE.
			if (discPercent > 0) {
				lblHotelOff.setText(PersianReshape.reshape(context, R.string.Off) + " "
						+ PersianReshape.reshape(context, R.string.until) + " "
						+ PersianReshape.reshape(bundle.getString("Off")) + " % ");
			} else {
				lblHotelOff.setVisibility(View.GONE);
			}

		}
		final Button btnShowOnWeb = (Button) v.findViewById(R.id.btnShowOnWeb);
		btnShowOnWeb.setText(PersianReshape.reshape(context, R.string.show_web));
		btnShowOnWeb.setTypeface(ValueKeeper.getTypeFace(context));
		// Opens the hotel's web page in the default browser, with HotelID appended to a fixed
		// path.
		btnShowOnWeb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://www.reservations.example/hotels/view/"
						+ HotelID);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});
		// CityName comes from the extras, so these headings read "null" when no bundle was passed.
		lblCityHotelsTitle.setText(PersianReshape.reshape(context,
				R.string.hotels_list_of_city) + " " + CityName);

		lblCityAttractionsTitle.setText(PersianReshape.reshape(context,
				R.string.attractions_list_of_city) + " " + CityName);

		lblHotelSpecsTitle.setText(PersianReshape.reshape(context, R.string.specs));
		lblHotelImagesTitle.setText(PersianReshape.reshape(context,
				R.string.imagesGallery));

		lblHotelTitle.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);
		lblHotelAddress.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblHotelDescTitle
				.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblHotelDescText.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblCityHotelsTitle
				.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblCityAttractionsTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblHotelSpecsTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblHotelImagesTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblHotelSelectResText.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblHotelSelectResTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblHotelOff.setTypeface(ValueKeeper.getTypeFace(context),Typeface.BOLD);
	
		// A new empty gallery list is created before the thread starts; the adapter created below
		// reads this same static list.
		lstHImages = new ArrayList<Hotel_Image_Item>();
		 // Initial gallery load runs off the UI thread, because it may make a blocking HTTP call.
		 trLoadGallery=new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The local gallery rows are queried every time, but they are only used on the
				// offline branch.
				Cursor crhImages = ValueKeeper.GetDBHelper().ReadfromDB(
						"tblHotelGallery", "HotelID = " + HotelID);
			// Online path: the hotel ID is stored in HTTPHelper.Current_Gallery_Hotel_ID, then
			// getHotelGallery is called with id=HotelID. The last argument is false, so the
			// request runs inside this thread.
			if (HTTPHelper.CheckInternetConnection(context)) {
					
					HTTPHelper.Current_Gallery_Hotel_ID = HotelID;
					HTTPHelper.CallHTTPPostMethod(
							context,
							"getHotelGallery",// Method Name to Pass To available
												// Method into Web Service
							"http://www.reservations.example/webxml/getHotelGallery.xml",// Web
																// Service
																// URL
																// Address
							new String[] { "id" },// Request Keys
							new String[] { HotelID },// Related Values
							false, // Post Method
							false // Run As Thread
					);
				}else
				{
					// Offline path: each cached row becomes a Hotel_Image_Item, copying ID, Title
					// into Desc, and PicName into ImageURL.
					if (crhImages.getCount() > 0) {
						for (int s = 0; s < crhImages.getCount(); s++) {
							crhImages.moveToPosition(s);
							Hotel_Image_Item itm = new Hotel_Image_Item();
							itm.ID = crhImages.getString(crhImages
									.getColumnIndex("ID"));
							itm.Desc = crhImages.getString(crhImages
									.getColumnIndex("Title"));
							itm.ImageURL = crhImages.getString(crhImages
									.getColumnIndex("PicName"));

							lstHImages.add(itm);
						}
					}
				}
				// The cursor is closed on both branches once it has been read.
				if (crhImages != null)
					crhImages.close();
				
		    // The UI switch happens only if the list already holds items when this check runs. The
		    // notify and showNext calls go through runOnUiThread because views may not be touched
		    // from this thread.
		    if (lstHImages.size() > 0) {
					context.runOnUiThread(new Runnable() {
						public void run() {
							hImageAdapter.notifyDataSetChanged();
							vwsHotelGallery.showNext();
						}
					});
				}
		    }
		 });
		 trLoadGallery.start();

		// Tapping the info label runs the same gallery load again on a new thread. It replaces
		// trLoadGallery and repeats the steps of the initial load.
		lblGalleryInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			try
			{
				// The field is reassigned without stopping the earlier thread, so a thread that is
				// still running keeps going on its own.
				HotelDetail_Fragment.this.trLoadGallery=null;
				HotelDetail_Fragment.this.trLoadGallery=new Thread(new Runnable() {
					
					@Override
					public void run() {
						Cursor crhImages = ValueKeeper.GetDBHelper().ReadfromDB(
								"tblHotelGallery", "HotelID = " + HotelID);
					if (HTTPHelper.CheckInternetConnection(context)) {
							
							HTTPHelper.Current_Gallery_Hotel_ID = HotelID;
							HTTPHelper.CallHTTPPostMethod(
									context,
									"getHotelGallery",// Method Name to Pass To available
														// Method into Web Service
									"http://www.reservations.example/webxml/getHotelGallery.xml",// Web
																		// Service
																		// URL
																		// Address
									new String[] { "id" },// Request Keys
									new String[] { HotelID },// Related Values
									false, // Post Method
									false // Run As Thread
							);
						}else
						{
							if (crhImages.getCount() > 0) {
								for (int s = 0; s < crhImages.getCount(); s++) {
									crhImages.moveToPosition(s);
									Hotel_Image_Item itm = new Hotel_Image_Item();
									itm.ID = crhImages.getString(crhImages
											.getColumnIndex("ID"));
									itm.Desc = crhImages.getString(crhImages
											.getColumnIndex("Title"));
									itm.ImageURL = crhImages.getString(crhImages
											.getColumnIndex("PicName"));

									lstHImages.add(itm);
								}
							}
						}
						if (crhImages != null)
							crhImages.close();
						
				    if (lstHImages.size() > 0) {
							context.runOnUiThread(new Runnable() {
								public void run() {
									hImageAdapter.notifyDataSetChanged();
									vwsHotelGallery.showNext();
								}
							});
						}
				    }
				 });
				 trLoadGallery.start();
			}catch(Exception ex)
			{
				// Errors while building or starting the thread are logged through ValueKeeper
				// instead of being shown.
				ValueKeeper.ShowErrorLog(null, ex.getLocalizedMessage());
			}
			}
		});

		// The adapter is attached after the thread has started; it reads lstHImages only when the
		// list asks for views or when notifyDataSetChanged runs.
		hImageAdapter = new hotelImageAdapter(context);
		lstHotelPics.setAdapter(hImageAdapter);

		// The room list is reset to empty here and nothing in onCreateView adds to it.
		lstHRooms = new ArrayList<Hotel_Room_Item>();
		
		// Hotels of the same city come back in descending Level order; that order is kept in the
		// related list.
		Cursor crHotels = ValueKeeper.GetDBHelper().ReadfromDB("tblHotels",
				"CityID = " + CityID, "Level DESC");
		ArrayList<RelatedItem> lstRelatedHotels;
		lstRelatedHotels = new ArrayList<RelatedItem>();

		for (int i = 0; i < crHotels.getCount(); i++) {
			crHotels.moveToPosition(i);
			// The current hotel is skipped by comparing IDs. HotelID was reshaped when read, so
			// the match depends on that reshaping leaving the ID unchanged.
			if(!HotelID.equals(crHotels.getString(crHotels
					.getColumnIndex("ID"))))
			{
				RelatedItem itm = new RelatedItem(crHotels.getString(crHotels
						.getColumnIndex("Title")), crHotels.getString(crHotels
						.getColumnIndex("ID")));
				lstRelatedHotels.add(itm);
			}
		}
		crHotels.close();

		// Same disallow-intercept handling as the gallery cells, so the nested list can scroll
		// inside the outer page scroll.
		lstCityHotels.setOnTouchListener(new View.OnTouchListener() {
			// Setting on Touch Listener for handling the touch inside
																		// ScrollView
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of child
				// view

				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}

				v.onTouchEvent(event);
				return true;
			}
		});

		lstCityHotels.setAdapter(new relatedHotelsAdapter(lstRelatedHotels, context));

		// ListViewExpander runs only for lists with fewer than six items; longer lists skip the
		// call.
		if (lstRelatedHotels.size() < 6) {
			ListViewExpander.getListViewSize(lstCityHotels);
		}
		// Attractions of the city, in descending Rank order; unlike hotels, none are filtered out.
		Cursor crAttractions = ValueKeeper.GetDBHelper().ReadfromDB(
				"tblAttractions", "CityID = " + CityID, "Rank DESC");
		ArrayList<RelatedItem> lstRelatedAttractions;
		lstRelatedAttractions = new ArrayList<RelatedItem>();
		for (int i = 0; i < crAttractions.getCount(); i++) {
			crAttractions.moveToPosition(i);
			RelatedItem itm = new RelatedItem(crAttractions.getString(crAttractions
					.getColumnIndex("Title")), crAttractions.getString(crAttractions
					.getColumnIndex("ID")));

			lstRelatedAttractions.add(itm);
		}
		crAttractions.close();

		lstCityAttractions.setAdapter(new relatedAttractionsAdapter(lstRelatedAttractions,
				context));

		if (lstRelatedAttractions.size() < 6) {
			ListViewExpander.getListViewSize(lstCityAttractions);
		}
		
		lstCityAttractions.setOnTouchListener(new View.OnTouchListener() {
			// Setting on Touch Listener for handling the touch inside
																		// ScrollView
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of child
				// view

				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}

				v.onTouchEvent(event);
				return true;
			}
		});
		// Specs come from a single row of tblHotelSpecs, where each column after the first is one
		// amenity flag.
		lstHSpecs = new ArrayList<Hotel_Spec_Item>();

		Cursor crhSpecs = ValueKeeper.GetDBHelper().ReadfromDB("tblHotelSpecs",
				"HotelID = " + HotelID);
		if (crhSpecs.getCount() > 0) {
			crhSpecs.moveToFirst();

			// The loop starts at 1, so column 0 is never turned into a spec. Example: with 40
			// columns, columns 1 to 39 are checked.
			for (int i = 1; i < crhSpecs.getColumnCount(); i++) {
				Hotel_Spec_Item itm = new Hotel_Spec_Item();
				// The column name is lower-cased, so "bank" matches with equals and every other
				// name is compared ignoring case.
				String ColName = crhSpecs.getColumnName(i).toLowerCase();
				itm.State = crhSpecs.getString(i);
				
				// Only "1" values are kept while ShowFalseSpecs is false; a null value in a column
				// would throw here.
				if(itm.State.equals("1") || ShowFalseSpecs)
				{
					// Maps the column name to its localized string. A name matching no branch
					// leaves Title null, and the item is still added.
					if (ColName.equals("bank")) {
						itm.Title = PersianReshape.reshape(context, R.string.bank);
					} else if (ColName.equalsIgnoreCase("restuarnt")) {
						itm.Title = PersianReshape.reshape(context, R.string.restuarnt);
					} else if (ColName.equalsIgnoreCase("coffeshop")) {
						itm.Title = PersianReshape.reshape(context, R.string.coffeshop);
					} else if (ColName.equalsIgnoreCase("sportSalon")) {
						itm.Title = PersianReshape.reshape(context,
								R.string.sportSalon);
					} else if (ColName.equalsIgnoreCase("shoppingCenter")) {
						itm.Title = PersianReshape.reshape(context,
								R.string.shoppingCenter);
					} else if (ColName.equalsIgnoreCase("pool")) {
						itm.Title = PersianReshape.reshape(context, R.string.pool);
					} else if (ColName.equalsIgnoreCase("parking")) {
						itm.Title = PersianReshape.reshape(context, R.string.parking);
					} else if (ColName.equalsIgnoreCase("safeBox")) {
						itm.Title = PersianReshape.reshape(context, R.string.safeBox);
					} else if (ColName.equalsIgnoreCase("ventilation")) {
						itm.Title = PersianReshape.reshape(context,
								R.string.ventilation);
					} else if (ColName.equalsIgnoreCase("roomTel")) {
						itm.Title = PersianReshape.reshape(context, R.string.roomTel);
					} else if (ColName.equalsIgnoreCase("refregrator")) {
						itm.Title = PersianReshape.reshape(context,
								R.string.refregrator);
					} else if (ColName.equalsIgnoreCase("sonaJakuzi")) {
						itm.Title = PersianReshape.reshape(context,
								R.string.sonaJakuzi);
					} else if (ColName.equalsIgnoreCase("europWc")) {
						itm.Title = PersianReshape.reshape(context, R.string.europWc);
					} else if (ColName.equalsIgnoreCase("conferansRoom")) {
						itm.Title = PersianReshape.reshape(context,
								R.string.conferansRoom);
					} else if (ColName.equalsIgnoreCase("babycareRoom")) {
						itm.Title = PersianReshape.reshape(context,
								R.string.babycareRoom);
					} else if (ColName.equalsIgnoreCase("wirelessInternet")) {
						itm.Title = PersianReshape.reshape(context,
								R.string.wirelessInternet);
					} else if (ColName.equalsIgnoreCase("coffenet")) {
						itm.Title = PersianReshape.reshape(context, R.string.coffenet);
					} else if (ColName.equalsIgnoreCase("evelator")) {
						itm.Title = PersianReshape.reshape(context, R.string.evelator);
					} else if (ColName.equalsIgnoreCase("laundry")) {
						itm.Title = PersianReshape.reshape(context, R.string.laundry);
					} else if (ColName.equalsIgnoreCase("receptionSalon")) {
						itm.Title = PersianReshape.reshape(context,
								R.string.receptionSalon);
					} else if (ColName.equalsIgnoreCase("centralAir")) {
						itm.Title = PersianReshape.reshape(context, R.string.centralAir);
					} else if (ColName.equalsIgnoreCase("minibar")) {
						itm.Title = PersianReshape.reshape(context, R.string.minibar);
					} else if (ColName.equalsIgnoreCase("taxiService")) {
						itm.Title = PersianReshape.reshape(context,
								R.string.taxiService);
					} else if (ColName.equalsIgnoreCase("roomService")) {
						itm.Title = PersianReshape.reshape(context,
								R.string.roomService);
					} else if (ColName.equalsIgnoreCase("gamenet")) {
						itm.Title = PersianReshape.reshape(context, R.string.gamenet);
					} else if (ColName.equalsIgnoreCase("billiardClub")) {
						itm.Title = PersianReshape.reshape(context,
								R.string.billiardClub);
					} else if (ColName.equalsIgnoreCase("tennis")) {
						itm.Title = PersianReshape.reshape(context, R.string.tennis);
					} else if (ColName.equalsIgnoreCase("greenPlace")) {
						itm.Title = PersianReshape.reshape(context,
								R.string.greenPlace);
					} else if (ColName.equalsIgnoreCase("fireAlarm")) {
						itm.Title = PersianReshape.reshape(context, R.string.fireAlarm);
					} else if (ColName.equalsIgnoreCase("childrenPark")) {
						itm.Title = PersianReshape.reshape(context,
								R.string.childrenPark);
					} else if (ColName.equalsIgnoreCase("powerSwich")) {
						itm.Title = PersianReshape.reshape(context,
								R.string.powerSwich);
					} else if (ColName.equalsIgnoreCase("meetingroom")) {
						itm.Title = PersianReshape.reshape(context,
								R.string.meetingroom);
					} else if (ColName.equalsIgnoreCase("barbermen")) {
						itm.Title = PersianReshape.reshape(context,
								R.string.barbermen);
					} else if (ColName.equalsIgnoreCase("barberwomen")) {
						itm.Title = PersianReshape.reshape(context,
								R.string.barberwomen);
					} else if (ColName.equalsIgnoreCase("internetinroom")) {
						itm.Title = PersianReshape.reshape(context,
								R.string.internetinroom);
					} else if (ColName.equalsIgnoreCase("internetinlobby")) {
						itm.Title = PersianReshape.reshape(context,
								R.string.internetinlobby);
					} else if (ColName.equalsIgnoreCase("medicalService")) {
						itm.Title = PersianReshape.reshape(context,
								R.string.medicalService);
					} else if (ColName.equalsIgnoreCase("auditorium")) {
						itm.Title = PersianReshape.reshape(context,
								R.string.auditorium);
					} else if (ColName.equalsIgnoreCase("tv")) {
						itm.Title = PersianReshape.reshape(context, R.string.tv);
					} 
					
					lstHSpecs.add(itm);
				}
			}
		}
		crhSpecs.close();
		
		
		
	// lstHSpecs was assigned just above, so the adapter is always set, even when the cursor had no
	// rows.
	if (lstHSpecs != null)
		    {
				grdHotelSpecs.setAdapter(new hotelSpecAdapter());
		    }
		// setExpanded(true) is called on the custom ExpandableHeightGridView.
		grdHotelSpecs.setExpanded(true);
		final VerticalScrollview scMain = (VerticalScrollview) v
				.findViewById(R.id.glrHotelImgaes);
		// The grid hands every touch to the outer VerticalScrollview and consumes it, so dragging
		// on the grid scrolls the page.
		grdHotelSpecs.setOnTouchListener(new View.OnTouchListener() {
			// Forward touches on the grid to the main scroll view
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scMain.onTouchEvent(event);

				return true;
			}
		});
		// Header image: same cache setup as the gallery cells, then the small "Hotels" base URL +
		// HotelPicName. Any exception is swallowed, and the view keeps its layout image.
		try {
			File cacheDir = new File(
					ValueKeeper.DataBasePath + "/CatchedImages/");
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context.getApplicationContext())
					.memoryCacheExtraOptions(480, 800)
					.discCacheExtraOptions(480, 800, CompressFormat.JPEG, 75,
							null).denyCacheImageMultipleSizesInMemory()
					.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
					.memoryCacheSize(2 * 1024 * 1024)
					.discCache(new UnlimitedDiscCache(cacheDir))
					.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
					.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
					.build();

			ImageLoader.getInstance().init(config);

			// Set image from URL to ImageView
			ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton
																	// instance
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loading) // resource or
															// drawable
					.showImageForEmptyUri(R.drawable.no_image) // resource or
																// drawable
					.showImageOnFail(R.drawable.no_image) // resource or drawable
					.cacheInMemory(true).cacheOnDisc(true).build();

			// displayImage returns at once; the loading, empty-URI and failure placeholders cover
			// the time until the bitmap arrives or fails.
			imageLoader
					.displayImage(
							ValueKeeper
									.GethshImageBaseURLs().get("Hotels").Small
									+ HotelPicName, imgvHotelImage, options);

		} catch (Exception ex) {
		}

		// Tapping the header image opens the swipe viewer with a single item, the large hotel
		// picture titled with HotelTitle; the list is cleared first so no gallery images stay
		// behind.
		imgvHotelImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						SwipeGalleryViewActivity.class);
				SwipeGalleryViewActivity.lstimgItems.clear();
				SwipeGalleryViewActivity.lstimgItems
						.add(new SwipeGalleryImageAdapter.swipe_gallery_image_item(
								ValueKeeper
										.GethshImageBaseURLs().get("Hotels").Large
										+ HotelPicName, HotelTitle));
				startActivity(intent);

			}
		});

		// Coordinates go through as the raw strings from the extras; ShowLocationOnMap handles a
		// missing title and a missing Maps app.
		btnHotelLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowLocationOnMap(HotelTitle, Latt, Longt);
			}
		});
		
		Button btnAddToDiff = (Button) v
				.findViewById(R.id.btnAddToDiff);
	
		btnAddToDiff.setText(PersianReshape.reshape(context, R.string.add_to_diff));
		btnAddToDiff.setTypeface(ValueKeeper.getTypeFace(context));
		Button btnComments = (Button) v
				.findViewById(R.id.btnComments);
		
		btnComments.setText(PersianReshape.reshape(context, R.string.comments));
		btnComments.setTypeface(ValueKeeper.getTypeFace(context));
		// Comments: the static fields of CommentsDialog are set first, then getComment is posted
		// with mode 1, the hotel ID, limit 20 and page 1, as a thread, so the click returns at
		// once.
		btnComments.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommentsDialog.PageNo	= 1;
				CommentsDialog.Mode = 1;
				CommentsDialog.Submit_ID= HotelID;
				HTTPHelper.CallHTTPPostMethod(
						context,
						"getComment",// Method Name to Pass To available
											// Method into Web Service
						"http://www.reservations.example/webxml/getComment.xml",
						new String[] { "mode", "id", "limit" ,"page" },// Request Keys
						new String[] { CommentsDialog.Mode+"", CommentsDialog.Submit_ID, "20" ,CommentsDialog.PageNo+""},// Related
																						// Values
						true, // Post Method
						true // Run As Thread
				);
			}
		}
				);
		
		// Adds this hotel to the shared comparison list in HotelsDiff_Fragment; an ID that is
		// already present only shows the already-added toast.
		btnAddToDiff.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (HotelsDiff_Fragment.lstHotelToDiffIDs.contains(HotelID)) {
					Toast.makeText(
							context,
							PersianReshape.reshape(context, R.string.item_added_before),
							Toast.LENGTH_SHORT).show();
				} else {
					// With three or more IDs the list is emptied before the add. Example: A, B, C
					// plus D leaves only D, so the list never holds more than three.
					if (HotelsDiff_Fragment.lstHotelToDiffIDs.size() > 2)
						HotelsDiff_Fragment.lstHotelToDiffIDs.clear();
					HotelsDiff_Fragment.lstHotelToDiffIDs.add(HotelID);
					Toast.makeText(
							context,
							PersianReshape.reshape(context, R.string.item_added),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
				);
		
		// Scroll to the top after all sections are filled, so the screen opens at the header.
		scMain.scrollTo(0, 0);


		return v;
	}

	/**
	 * Minimal title and ID pair for the related lists; a click looks up the full row again by ID.
	 */
	public static class RelatedItem {
		String Title, ID;

		public RelatedItem(String iTitle, String iID) {
			this.Title = iTitle;
			this.ID = iID;
		}

		public RelatedItem() {

		}
	}

	/**
	 * Adapter for attractions of the same city. context must be an Activity, because getView casts
	 * it to inflate rows.
	 */
	public static class relatedAttractionsAdapter extends BaseAdapter {

		ArrayList<RelatedItem> lstItems;
		Context context;

		public relatedAttractionsAdapter(ArrayList<RelatedItem> lst,
				Context  con) {
			this.lstItems = lst;
			this.context = con;
		}

		@Override
		public int getCount() {
			return lstItems.size();
		}

		@Override
		public Object getItem(int position) {
			return lstItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A fresh row is inflated on every call and convertView is not reused.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = ((Activity) context).getLayoutInflater().inflate(
					R.layout.related_list_item, null);

			TextView lblRelatedTitle = (TextView) v
					.findViewById(R.id.lblRelatedTitle);
			lblRelatedTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			lblRelatedTitle.setText(PersianReshape
					.reshape(lstItems.get(position).Title));

			// On click the full attraction row is read again by ID and sent as extras to
			// AttractionDetailActivity; the cursor is read without calling moveToFirst.
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Cursor cr = ValueKeeper.GetDBHelper().ReadfromDB(
							"tblAttractions",
							"ID = " + lstItems.get(position).ID);

					Intent cintent = new Intent(context,
							AttractionDetailActivity.class);
					cintent.putExtra("PicName",
							cr.getString(cr.getColumnIndex("PicName")));
					cintent.putExtra("ID",
							cr.getString(cr.getColumnIndex("ID")));
					cintent.putExtra("ATitle",
							cr.getString(cr.getColumnIndex("Title")));
					cintent.putExtra("Body",
							cr.getString(cr.getColumnIndex("Body")));
					cintent.putExtra("Latt",
							cr.getString(cr.getColumnIndex("Latt")));
					cintent.putExtra("Longt",
							cr.getString(cr.getColumnIndex("Longt")));
					cintent.putExtra("Address",
							cr.getString(cr.getColumnIndex("Address")));

					// City title is looked up in a second query; any failure leaves CityName as
					// "".
					Cursor cr2 = ValueKeeper.GetDBHelper().ReadfromDB(
							"tblCities",
							"ID = " + cr.getString(cr.getColumnIndex("CityID")));
					String CityName = "";
					try {
						CityName = cr2.getString(cr2.getColumnIndex("Title"));
					} catch (Exception ex) {

					}
					cintent.putExtra("CityName", CityName);
					cintent.putExtra("CityID",cr.getString(cr.getColumnIndex("CityID")));

					context.startActivity(cintent);
				}
			});

			return v;
		}
	}

	/**
	 * Adapter for other hotels in the city. Its click sends the same extra keys onCreateView
	 * reads, so the new HotelDetailActivity fills its own fragment the same way.
	 */
	public static class relatedHotelsAdapter extends BaseAdapter {

		ArrayList<RelatedItem> lstItems;
		Context context;

		public relatedHotelsAdapter(ArrayList<RelatedItem> lst,
				Context  con) {
			this.lstItems = lst;
			this.context = con;
		}

		@Override
		public int getCount() {
			return lstItems.size();
		}

		@Override
		public Object getItem(int position) {
			return lstItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = ((Activity) context).getLayoutInflater().inflate(
					R.layout.related_list_item, null);

			TextView lblRelatedTitle = (TextView) v
					.findViewById(R.id.lblRelatedTitle);
			lblRelatedTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			lblRelatedTitle.setText(PersianReshape
					.reshape(lstItems.get(position).Title));

			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Cursor cr = ValueKeeper.GetDBHelper().ReadfromDB(
							"tblHotels",
							"ID = " + lstItems.get(position).ID);

					Intent hintent = new Intent(
							context,
							HotelDetailActivity.class);
					hintent.putExtra("PicName",
							cr.getString(cr.getColumnIndex("PicName")));
					hintent.putExtra("ID",
							cr.getString(cr.getColumnIndex("ID")));
					hintent.putExtra("Title",
							cr.getString(cr.getColumnIndex("Title")));
					hintent.putExtra("Address",
							cr.getString(cr.getColumnIndex("Address")));
					hintent.putExtra("Latt",
							cr.getString(cr.getColumnIndex("Latt")));
					hintent.putExtra("Longt",
							cr.getString(cr.getColumnIndex("Longt")));
					// Stars is parsed to an int here, 0 if missing or non-numeric, because
					// onCreateView reads it with getInt.
					int stars = 0;
					try {
						stars = Integer.parseInt(cr.getString(cr.getColumnIndex("Stars")));
					} catch (Exception ex) {
					}
					hintent.putExtra("Stars",stars);
					hintent.putExtra("DescTitle",cr.getString(cr.getColumnIndex("DescTitle")));
					hintent.putExtra("DescText",cr.getString(cr.getColumnIndex("DescText")));
					// The DiscountPercent column is sent under the "Off" key that drives the
					// discount label.
					hintent.putExtra("Off",cr.getString(cr.getColumnIndex("DiscountPercent")));
					hintent.putExtra("SelectRes",cr.getString(cr.getColumnIndex("SelectRes")));
					// City name comes from a separate tblCities query; any failure leaves it as
					// "".
					Cursor cr2 = ValueKeeper.GetDBHelper().ReadfromDB(
							"tblCities",
							"ID = " + cr.getString(cr.getColumnIndex("CityID")));
					String CityName = "";
					try {
						CityName = cr2.getString(cr2.getColumnIndex("Title"));
					} catch (Exception ex) {

					}
					hintent.putExtra("CityName", CityName);
					hintent.putExtra("CityID",cr.getString(cr.getColumnIndex("CityID")));

					context.startActivity(hintent);
				}
			});

			return v;
		}
	}

	/**
	 * Opens a map at latt,longt with a label. Any exception, including no matching activity, shows
	 * a toast asking the user to install Google Maps.
	 */
	private void ShowLocationOnMap(String Label, String latt, String longt) {

		try {
			// A null label, or one that is the same object as "", is replaced with the location
			// string before reshaping.
			if (Label == null || Label == "")
				Label = getString(R.string.location);
			Label = PersianReshape.reshape(Label);
			String uri = "geo:" + latt + "," + longt + "?q=" + Label + "@"
					+ latt + "," + longt;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			// The intent names the Google Maps component explicitly, so no other map app is
			// offered.
			intent.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");
			startActivity(intent);
		} catch (Exception ex) {
			Toast.makeText(
					context,
					getString(R.string.please_install_google_maps),
					Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Holds the latest gallery-loading thread; the info-label click replaces it.
	 */
	Thread trLoadGallery;

}

/*
 * Shows one offer, read from the launching intent's extras, and links it onward: one button opens
 * HotelDetailActivity with the hotel extras forwarded, and another sends the offer's address to
 * any app that handles ACTION_VIEW. onCreate copies the extras into fields, and the click
 * listeners read those fields later, when tapped. A hotel ID that is empty or "0" marks an offer
 * with no hotel. Otherwise the hotel's small picture is loaded through the shared ImageLoader
 * singleton, and tapping it opens SwipeGalleryViewActivity on the large picture. onStart and
 * onStop report the screen to EasyTracker.
 */
package com.torvezo.mehrreservation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.TextView;

import tools.hadi.MessageBox;
import tools.hadi.PersianReshape;
import tools.hadi.TextJustifyUtils;
import tools.hadi.ValueKeeper;
import tools.hadi.swipegallery.SwipeGalleryImageAdapter;
import tools.hadi.swipegallery.SwipeGalleryViewActivity;

public class OfferDetailActivity extends Activity {

    /**
     * Empty or "0" means the offer has no hotel: the offer-page button is hidden, the picture is
     * not loaded and tapping the picture does nothing.
     */
    private String HotelID;

    /**
     * Hotel details taken from the extras in onCreate and passed on under the same keys when the
     * offer-page button is tapped; HotelTitle goes out as "Title" with the hotel prefix added.
     */
    private String HotelTitle;
    private String HotelPicName;
    private String Address;
    int Stars;

    private String DescTitle;
    private String DescText;
    private String Off;
    private String Longt;
    private String Latt;
    /**
     * Starts empty but is replaced by whatever the extras hold under "SelectRes".
     */
    private String SelectRes = "";
    private String CityName;
    private String CityID;
    /**
     * Kept as a field so the URL button's listener reads it at click time; it stays empty when the
     * intent brought no extras.
     */
    String Offer_URL = "";
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else, since the typeface lookups and every listener below use it as
        // their Context.
        context = this;
        super.onCreate(savedInstanceState);
        // The plain title and home icon are hidden so the custom view set below, showing the app
        // name in the app's typeface, fills the action bar.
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

        // The layout must be set before the findViewById calls that follow, which would otherwise
        // return null.
        setContentView(R.layout.offer_detail_activity);

        TextView lblQuestion = (TextView) findViewById(R.id.lblQuestion);
        TextView lblAnswer = (TextView) findViewById(R.id.lblAnswer);

        Bundle bundle = getIntent().getExtras();

        // Without extras the labels keep their layout text and the data fields stay unset.
        if (bundle != null) {
            String Offer_Title = PersianReshape.reshape(bundle
                    .getString("Offer_Title"));
            String Offer_Text = PersianReshape.reshape(bundle
                    .getString("Offer_Text"));
            Offer_URL = PersianReshape
                    .reshape(bundle.getString("Offer_URL"));

            HotelPicName = PersianReshape.reshape(bundle.getString("PicName"));
            HotelID = PersianReshape.reshape(bundle.getString("ID"));
            CityName = PersianReshape.reshape(bundle.getString("CityName"));
            CityID = bundle.getString("CityID");
            // The localised hotel word, a space and the hotel name, e.g. "<hotel> X" for a Title
            // of "X".
            HotelTitle = PersianReshape.reshape(context, R.string.hotel) + " "
                    + PersianReshape.reshape(bundle.getString("Title"));
            Latt = bundle.getString("Latt");
            Longt = bundle.getString("Longt");
            // getInt gives 0 when the key is missing or holds another type, as when the list
            // screen sends an empty string for a row without a hotel.
            Stars = bundle.getInt("Stars");
            Address = bundle.getString("Address");
            DescTitle = bundle.getString("DescTitle");
            DescText = bundle.getString("DescText");
            SelectRes = bundle.getString("SelectRes");
            Off = bundle.getString("Off");

            lblQuestion.setText(PersianReshape.reshape(Offer_Title));
            lblAnswer.setText(PersianReshape.reshape(Offer_Text));
            TextJustifyUtils.Simplejustify(lblAnswer);
        }

        // Typefaces are applied outside the extras check, so they hold even when no extras
        // arrived.
        lblQuestion.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);
        lblAnswer.setTypeface(ValueKeeper.getTypeFaceKoodak(context));

        Button btnGotoOfferPage = (Button) findViewById(R.id.btnGotoOfferPage);
        Button btnGotoOfferURL = (Button) findViewById(R.id.btnGotoOfferURL);
        // A hotel ID of "" or "0" hides this button, so its listener only runs when there is a
        // hotel to open.
        if (HotelID.equals("") || HotelID.equals("0")) {
            btnGotoOfferPage.setVisibility(View.GONE);
        }
        btnGotoOfferPage.setText(PersianReshape.reshape(context,
                R.string.go_to_offer_page));
        btnGotoOfferURL.setText(PersianReshape.reshape(context,
                R.string.go_to_offer_url));

        btnGotoOfferPage.setTypeface(ValueKeeper.getTypeFace(context));
        btnGotoOfferURL.setTypeface(ValueKeeper.getTypeFace(context));

        btnGotoOfferPage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds the hotel screen's intent from the fields as they stand when tapped;
                // Stars goes as an int.
                Intent hintent = new Intent(context, HotelDetailActivity.class);
                hintent.putExtra("PicName", HotelPicName);
                hintent.putExtra("ID", HotelID);
                hintent.putExtra("Title", HotelTitle);
                hintent.putExtra("Address", Address);
                hintent.putExtra("Latt", Latt);
                hintent.putExtra("Longt", Longt);
                hintent.putExtra("Stars", Stars);
                hintent.putExtra("DescTitle", DescTitle);
                hintent.putExtra("DescText", DescText);
                hintent.putExtra("Off", Off);
                hintent.putExtra("CityID", CityID);
                hintent.putExtra("CityName", CityName);
                hintent.putExtra("SelectRes", SelectRes);
                startActivity(hintent);
            }
        });

        btnGotoOfferURL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uri.parse accepts any string; a bad or empty address only fails when
                // startActivity finds no handler.
                Uri uri = Uri.parse(Offer_URL);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    // No app opens this address, as with an empty one
                    MessageBox.Show(context, R.string.error, R.string.invalid_data, null, MessageBox.MessageBoxIcon.Error);
                }
            }
        });

        ImageView imgvHotelImage = (ImageView) findViewById(R.id.imgvHotelImage);
        // The image loader is set up only when there is a hotel; any exception during setup or the
        // display request is caught and ignored, and the view keeps its layout image.
        if (!HotelID.equals("") && !HotelID.equals("0")) {
            try {
                // The disk cache lives in CatchedImages under the database path, with files named
                // by hash and caps of 50 MiB and 100 files; the memory cache is a 2 MiB LRU
                // holding one size per image, scaled to at most 480 by 800.
                File cacheDir = new File(ValueKeeper.DataBasePath
                        + "/CatchedImages/");
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                        context.getApplicationContext())
                        .memoryCacheExtraOptions(480, 800)
                        .discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG,
                                75, null)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                        .memoryCacheSize(2 * 1024 * 1024)
                        .discCache(new UnlimitedDiscCache(cacheDir))
                        .discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
                        .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                        .build();

                // init configures the process-wide singleton; once it is set, later init calls
                // keep the first configuration.
                ImageLoader.getInstance().init(config);

                ImageLoader imageLoader = ImageLoader.getInstance();

                // The loading drawable shows while fetching, and no_image shows for an empty
                // address or a failed download; results are cached in memory and on disk.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.loading)
                        .showImageForEmptyUri(R.drawable.no_image)
                        .showImageOnFail(R.drawable.no_image)
                        .cacheInMemory(true).cacheOnDisc(true).build();

                // The address is the base URL for "Hotels" small images followed by the picture
                // name.
                imageLoader.displayImage(
                        ValueKeeper
                                .GethshImageBaseURLs().get("Hotels").Small
                                + HotelPicName, imgvHotelImage, options);
            } catch (Exception ex) {

            }
        }

        imgvHotelImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An offer without a hotel has no picture to show.
                if (HotelID.equals("") || HotelID.equals("0"))
                    return;
                Intent intent = new Intent(context,
                        SwipeGalleryViewActivity.class);
                // lstimgItems is a static list the gallery reads when it starts, so it is cleared
                // and filled with this hotel's large picture and title before startActivity.
                SwipeGalleryViewActivity.lstimgItems.clear();
                SwipeGalleryViewActivity.lstimgItems
                        .add(new SwipeGalleryImageAdapter.swipe_gallery_image_item(
                                ValueKeeper
                                        .GethshImageBaseURLs().get("Hotels").Large
                                        + HotelPicName, HotelTitle));
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The page title is shown as the action view of a menu item: a white label in the
        // getTypeFaceKoodak typeface, padded 5 pixels on each side, placed in the bar when room
        // allows.
        TextView lblPageTitle = new TextView(this);
        lblPageTitle.setText(PersianReshape.reshape(context,
                R.string.offer_detail));
        lblPageTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
        lblPageTitle.setTextColor(Color.WHITE);
        lblPageTitle.setPadding(5, 0, 5, 0);
        menu.add(PersianReshape.reshape(context, R.string.offer_detail))
                .setActionView(lblPageTitle)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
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
}

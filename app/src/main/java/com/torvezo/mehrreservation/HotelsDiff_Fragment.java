/*
 * Builds a three-column hotel comparison screen. The first column is a set of fixed, localized row
 * titles. Each of the other columns shows one hotel's name, discount, picture and map button, plus
 * one check or cross icon per amenity. Hotels reach a column in two ways. onCreateView loads the
 * first entries of the shared static ID list. Each column's select button also opens
 * HotelsListView for a result, and onActivityResult routes the returned "ID" extra by request code
 * to Select_Hotel1, Select_Hotel2 or Select_Hotel3. Those three methods run the same steps on
 * their own column's fields: read the hotel row and its spec row, set the labels and map button,
 * load the picture through the shared image loader, then set every amenity icon.
 */
package com.torvezo.mehrreservation;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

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

import tools.hadi.MessageBox;
import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

/**
 * Fragment from the holoeverywhere library, so onCreateView receives that library's LayoutInflater
 * rather than the platform one. All per-column views are fields, because the select methods fill
 * them long after onCreateView has returned.
 */
public class HotelsDiff_Fragment extends Fragment {

	/**
	 * Static, so it is shared with the rest of the app and outlives any one fragment instance.
	 * onCreateView reads only its first three entries, in order: position 0 fills column 1,
	 * position 1 fills column 2 and position 2 fills column 3. An empty list, or one with more
	 * than three entries, fills no column at all. Nothing in this class adds to or removes from
	 * it.
	 */
	public static ArrayList<String> lstHotelToDiffIDs = new ArrayList<String>();

	/**
	 * Host activity, captured in onCreateView. It is used for string and font lookups, for
	 * building intents and in onDestroy, so it only has a value once the view has been created.
	 */
	FragmentActivity context;
	/**
	 * One select button per column. Each opens the hotel list with its own request code, and that
	 * code is how onActivityResult knows which column the picked hotel belongs to.
	 */
	Button btnSelectHotel1, btnSelectHotel2, btnSelectHotel3;
	/**
	 * Map buttons. They get their image and click action only inside the select methods, so a
	 * column with no hotel yet keeps whatever the layout gives them.
	 */
	ImageButton btnHotel1_Location, btnHotel2_Location, btnHotel3_Location;
	/**
	 * Name and discount labels per column, written only by the matching Select_HotelN method.
	 */
	TextView lblHotel1_Name, lblHotel1_Off, lblHotel2_Name, lblHotel2_Off,
			lblHotel3_Name, lblHotel3_Off;
	/**
	 * Per-column image views: the hotel picture first, then one icon per amenity row. The suffix
	 * names the row, not always the database column behind it. For example, _antenna shows the
	 * centralAir column, _BodyBuilding shows sportSalon and _homeService shows roomService.
	 */
	ImageView imgvHotel1_Image, imgvHotel1_Bank, imgvHotel1_Restaurant,
			imgvHotel1_CoffeShop, imgvHotel1_BodyBuilding, imgvHotel1_shop,
			imgvHotel1_Pool, imgvHotel1_Parking, imgvHotel1_safebox,
			imgvHotel1_Ventilation, imgvHotel1_tel, imgvHotel1_tv,
			imgvHotel1_Refrigrator, imgvHotel1_sona, imgvHotel1_europWc,
			imgvHotel1_auditorium, imgvHotel1_BabyCare, imgvHotel1_wifi,
			imgvHotel1_coffenet, imgvHotel1_elevator, imgvHotel1_laundry,
			imgvHotel1_receptionSalon, imgvHotel1_antenna, imgvHotel1_minibar,
			imgvHotel1_taxiService, imgvHotel1_homeService, imgvHotel1_gamenet,
			imgvHotel1_biliard, imgvHotel1_tenis, imgvHotel1_green,
			imgvHotel1_FireAlarm, imgvHotel1_childpark, imgvHotel1_powerswich,
			imgvHotel1_meeting, imgvHotel1_barbermen, imgvHotel1_barberwomen,
			imgvHotel1_internetroom, imgvHotel1_internetlobby,
			imgvHotel1_medical,imgvHotel2_Image, imgvHotel2_Bank,
			imgvHotel2_Restaurant, imgvHotel2_CoffeShop, imgvHotel2_BodyBuilding,
			imgvHotel2_shop, imgvHotel2_Pool, imgvHotel2_Parking,
			imgvHotel2_safebox, imgvHotel2_Ventilation, imgvHotel2_tel,
			imgvHotel2_tv, imgvHotel2_Refrigrator, imgvHotel2_sona,
			imgvHotel2_europWc, imgvHotel2_auditorium, imgvHotel2_BabyCare,
			imgvHotel2_wifi, imgvHotel2_coffenet, imgvHotel2_elevator,
			imgvHotel2_laundry, imgvHotel2_receptionSalon, imgvHotel2_antenna,
			imgvHotel2_minibar, imgvHotel2_taxiService, imgvHotel2_homeService,
			imgvHotel2_gamenet, imgvHotel2_biliard, imgvHotel2_tenis,
			imgvHotel2_green, imgvHotel2_FireAlarm, imgvHotel2_childpark,
			imgvHotel2_powerswich, imgvHotel2_meeting, imgvHotel2_barbermen,
			imgvHotel2_barberwomen, imgvHotel2_internetroom,
			imgvHotel2_internetlobby, imgvHotel2_medical,imgvHotel3_Image, imgvHotel3_Bank,
			imgvHotel3_Restaurant, imgvHotel3_CoffeShop, imgvHotel3_BodyBuilding,
			imgvHotel3_shop, imgvHotel3_Pool, imgvHotel3_Parking,
			imgvHotel3_safebox, imgvHotel3_Ventilation, imgvHotel3_tel,
			imgvHotel3_tv, imgvHotel3_Refrigrator, imgvHotel3_sona,
			imgvHotel3_europWc, imgvHotel3_auditorium, imgvHotel3_BabyCare,
			imgvHotel3_wifi, imgvHotel3_coffenet, imgvHotel3_elevator,
			imgvHotel3_laundry, imgvHotel3_receptionSalon, imgvHotel3_antenna,
			imgvHotel3_minibar, imgvHotel3_taxiService, imgvHotel3_homeService,
			imgvHotel3_gamenet, imgvHotel3_biliard, imgvHotel3_tenis,
			imgvHotel3_green, imgvHotel3_FireAlarm, imgvHotel3_childpark,
			imgvHotel3_powerswich, imgvHotel3_meeting, imgvHotel3_barbermen,
			imgvHotel3_barberwomen, imgvHotel3_internetroom,
			imgvHotel3_internetlobby, imgvHotel3_medical;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored first because every reshape, typeface and intent call below, and later in the
		// select methods, passes this activity.
		context = getActivity();

		// The inflated root holds every view looked up below and is the value this method returns.
		View v = inflater.inflate(R.layout.hotel_diff_activity);

		// Row-title labels are locals, not fields, because they are set once here and never
		// touched again.
		TextView lblTitle_Name, lblTitle_Image, lblTitle_Off, lblTitle_Bank, lblTitle_Restaurant, lblTitle_CoffeShop, lblTitle_BodyBuilding, lblTitle_shop,
				lblTitle_Pool, lblTitle_Parking, lblTitle_safebox, lblTitle_Ventilation, lblTitle_tel, lblTitle_tv,
				lblTitle_Refrigrator, lblTitle_sona, lblTitle_europWc, lblTitle_auditorium, lblTitle_BabyCare, lblTitle_wifi, lblTitle_coffenet, lblTitle_elevator,
				lblTitle_laundry, lblTitle_receptionSalon, lblTitle_antenna, lblTitle_minibar, lblTitle_taxiService, lblTitle_homeService, lblTitle_gamenet,
				lblTitle_biliard, lblTitle_tenis, lblTitle_green, lblTitle_FireAlarm, lblTitle_childpark, lblTitle_powerswich, lblTitle_meeting,
				lblTitle_barbermen, lblTitle_barberwomen, lblTitle_internetroom, lblTitle_internetlobby, lblTitle_medical,lblTitle_Location;
		// Each id must exist in hotel_diff_activity. findViewById returns null for a missing id,
		// and the setText call on that label further down would then throw.
		lblTitle_Name = (TextView) v.findViewById(R.id.lblTitle_Name);
		lblTitle_Image = (TextView) v.findViewById(R.id.lblTitle_Image);
		lblTitle_Off = (TextView) v.findViewById(R.id.lblTitle_Off);
		lblTitle_Bank = (TextView) v.findViewById(R.id.lblTitle_Bank);
		lblTitle_CoffeShop = (TextView) v.findViewById(R.id.lblTitle_CoffeShop);
		lblTitle_Pool = (TextView) v.findViewById(R.id.lblTitle_Pool);
		lblTitle_Ventilation = (TextView) v.findViewById(R.id.lblTitle_Ventilation);
		lblTitle_Refrigrator = (TextView) v.findViewById(R.id.lblTitle_Refrigrator);
		lblTitle_auditorium = (TextView) v.findViewById(R.id.lblTitle_auditorium);
		lblTitle_coffenet = (TextView) v.findViewById(R.id.lblTitle_coffenet);
		lblTitle_receptionSalon = (TextView) v.findViewById(R.id.lblTitle_receptionSalon);
		lblTitle_taxiService = (TextView) v.findViewById(R.id.lblTitle_taxiService);
		lblTitle_biliard = (TextView) v.findViewById(R.id.lblTitle_biliard);
		lblTitle_FireAlarm = (TextView) v.findViewById(R.id.lblTitle_FireAlarm);
		lblTitle_Restaurant = (TextView) v.findViewById(R.id.lblTitle_Restaurant);
		lblTitle_BodyBuilding = (TextView) v.findViewById(R.id.lblTitle_BodyBuilding);
		lblTitle_Parking = (TextView) v.findViewById(R.id.lblTitle_Parking);
		lblTitle_tel = (TextView) v.findViewById(R.id.lblTitle_tel);
		lblTitle_sona = (TextView) v.findViewById(R.id.lblTitle_sona);
		lblTitle_BabyCare = (TextView) v.findViewById(R.id.lblTitle_BabyCare);
		lblTitle_elevator = (TextView) v.findViewById(R.id.lblTitle_elevator);
		lblTitle_antenna = (TextView) v.findViewById(R.id.lblTitle_antenna);
		lblTitle_homeService = (TextView) v.findViewById(R.id.lblTitle_homeService);
		lblTitle_tenis = (TextView) v.findViewById(R.id.lblTitle_tenis);
		lblTitle_childpark = (TextView) v.findViewById(R.id.lblTitle_childpark);
		lblTitle_medical = (TextView) v.findViewById(R.id.lblTitle_medical);
		lblTitle_safebox = (TextView) v.findViewById(R.id.lblTitle_safebox);
		lblTitle_tv = (TextView) v.findViewById(R.id.lblTitle_tv);
		lblTitle_europWc = (TextView) v.findViewById(R.id.lblTitle_europWc);
		lblTitle_wifi = (TextView) v.findViewById(R.id.lblTitle_wifi);
		lblTitle_laundry = (TextView) v.findViewById(R.id.lblTitle_laundry);
		lblTitle_minibar = (TextView) v.findViewById(R.id.lblTitle_minibar);
		lblTitle_gamenet = (TextView) v.findViewById(R.id.lblTitle_gamenet);
		lblTitle_green = (TextView) v.findViewById(R.id.lblTitle_green);
		lblTitle_powerswich = (TextView) v.findViewById(R.id.lblTitle_powerswich);
		lblTitle_shop = (TextView) v.findViewById(R.id.lblTitle_shop);
		lblTitle_Location = (TextView) v.findViewById(R.id.lblTitle_Location);
		lblTitle_meeting = (TextView) v.findViewById(R.id.lblTitle_meeting);
		lblTitle_internetroom = (TextView) v.findViewById(R.id.lblTitle_internetroom);
		lblTitle_internetlobby = (TextView) v.findViewById(R.id.lblTitle_internetlobby);
		lblTitle_barbermen = (TextView) v.findViewById(R.id.lblTitle_barbermen);
		lblTitle_barberwomen = (TextView) v.findViewById(R.id.lblTitle_barberwomen);

		// Each row title uses the string resource named after the spec column that row's icons
		// read, passed through PersianReshape with the activity. For example, lblTitle_antenna
		// gets centralAir and lblTitle_biliard gets billiardClub, matching the column checks in
		// the select methods.
		lblTitle_Name.setText(PersianReshape.reshape(context, R.string.hotel_title));
		lblTitle_Image.setText(PersianReshape.reshape(context, R.string.hotel_image));
		lblTitle_Off.setText(PersianReshape.reshape(context, R.string.Off));
		lblTitle_Bank.setText(PersianReshape.reshape(context, R.string.bank));
		lblTitle_CoffeShop.setText(PersianReshape.reshape(context, R.string.coffeshop));
		lblTitle_Pool.setText(PersianReshape.reshape(context, R.string.pool));
		lblTitle_Ventilation.setText(PersianReshape.reshape(context, R.string.ventilation));
		lblTitle_Refrigrator.setText(PersianReshape.reshape(context, R.string.refregrator));
		lblTitle_auditorium.setText(PersianReshape.reshape(context, R.string.auditorium));
		lblTitle_coffenet.setText(PersianReshape.reshape(context, R.string.coffenet));
		lblTitle_receptionSalon.setText(PersianReshape.reshape(context, R.string.receptionSalon));
		lblTitle_taxiService.setText(PersianReshape.reshape(context, R.string.taxiService));
		lblTitle_biliard.setText(PersianReshape.reshape(context, R.string.billiardClub));
		lblTitle_FireAlarm.setText(PersianReshape.reshape(context, R.string.fireAlarm));
		lblTitle_Restaurant.setText(PersianReshape.reshape(context, R.string.restuarnt));
		lblTitle_BodyBuilding.setText(PersianReshape.reshape(context, R.string.sportSalon));
		lblTitle_Parking.setText(PersianReshape.reshape(context, R.string.parking));
		lblTitle_tel.setText(PersianReshape.reshape(context, R.string.roomTel));
		lblTitle_sona.setText(PersianReshape.reshape(context, R.string.sonaJakuzi));
		lblTitle_BabyCare.setText(PersianReshape.reshape(context, R.string.babycareRoom));
		lblTitle_elevator.setText(PersianReshape.reshape(context, R.string.evelator));
		lblTitle_antenna.setText(PersianReshape.reshape(context, R.string.centralAir));
		lblTitle_homeService.setText(PersianReshape.reshape(context, R.string.roomService));
		lblTitle_tenis.setText(PersianReshape.reshape(context, R.string.tennis));
		lblTitle_childpark.setText(PersianReshape.reshape(context, R.string.childrenPark));
		lblTitle_medical.setText(PersianReshape.reshape(context, R.string.medicalService));
		lblTitle_safebox.setText(PersianReshape.reshape(context, R.string.safeBox));
		lblTitle_tv.setText(PersianReshape.reshape(context, R.string.tv));
		lblTitle_europWc.setText(PersianReshape.reshape(context, R.string.europWc));
		lblTitle_wifi.setText(PersianReshape.reshape(context, R.string.wirelessInternet));
		lblTitle_laundry.setText(PersianReshape.reshape(context, R.string.laundry));
		lblTitle_minibar.setText(PersianReshape.reshape(context, R.string.minibar));
		lblTitle_gamenet.setText(PersianReshape.reshape(context, R.string.gamenet));
		lblTitle_green.setText(PersianReshape.reshape(context, R.string.greenPlace));
		lblTitle_powerswich.setText(PersianReshape.reshape(context, R.string.powerSwich));
		lblTitle_shop.setText(PersianReshape.reshape(context, R.string.shoppingCenter));
		lblTitle_Location.setText(PersianReshape.reshape(context, R.string.location));
		lblTitle_meeting.setText(PersianReshape.reshape(context, R.string.meetingroom));
		lblTitle_internetroom.setText(PersianReshape.reshape(context, R.string.internetinroom));
		lblTitle_internetlobby.setText(PersianReshape.reshape(context, R.string.internetinlobby));
		lblTitle_barbermen.setText(PersianReshape.reshape(context, R.string.barbermen));
		lblTitle_barberwomen.setText(PersianReshape.reshape(context, R.string.barberwomen));

		// Every title label, Location included, gets the Koodak face from ValueKeeper. The select
		// buttons below use ValueKeeper.getTypeFace instead, so the two kinds of text can differ
		// in font.
		lblTitle_Name.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_Image.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_Off.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_Bank.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_CoffeShop.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_Pool.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_Ventilation.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_Refrigrator.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_auditorium.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_coffenet.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_receptionSalon.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_taxiService.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_biliard.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_FireAlarm.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_Restaurant.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_BodyBuilding.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_Parking.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_tel.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_sona.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_BabyCare.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_elevator.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_antenna.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_homeService.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_tenis.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_childpark.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_medical.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_safebox.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_tv.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_europWc.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_wifi.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_laundry.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_minibar.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_gamenet.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_green.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_powerswich.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_shop.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_meeting.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_internetroom.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_internetlobby.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_barbermen.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_barberwomen.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTitle_Location.setTypeface(ValueKeeper.getTypeFaceKoodak(context));

		// The select buttons are fields, but their listeners are attached right here and never
		// replaced.
		btnSelectHotel1 = (Button) v.findViewById(R.id.btnSelectHotel1);
		btnSelectHotel2 = (Button) v.findViewById(R.id.btnSelectHotel2);
		btnSelectHotel3 = (Button) v.findViewById(R.id.btnSelectHotel3);
		
		// The map buttons are bound now, but their image and listener wait until a hotel is chosen
		// for their column.
		btnHotel1_Location = (ImageButton) v.findViewById(R.id.imgHotel1_Location);
		btnHotel2_Location = (ImageButton) v.findViewById(R.id.imgHotel2_Location);
		btnHotel3_Location = (ImageButton) v.findViewById(R.id.imgHotel3_Location);

		// All three buttons start with the same prompt text, and nothing in this class changes it
		// after a pick.
		btnSelectHotel1.setText(PersianReshape.reshape(context, R.string.select_from_list));
		btnSelectHotel2.setText(PersianReshape.reshape(context, R.string.select_from_list));
		btnSelectHotel3.setText(PersianReshape.reshape(context, R.string.select_from_list));

		btnSelectHotel1.setTypeface(ValueKeeper.getTypeFace(context));
		btnSelectHotel2.setTypeface(ValueKeeper.getTypeFace(context));
		btnSelectHotel3.setTypeface(ValueKeeper.getTypeFace(context));

		// All three listeners start HotelsListView with "isSelect" set to true and differ only in
		// request code. The picked hotel's ID comes back through onActivityResult, so each code
		// used here must keep its case in that switch.
		btnSelectHotel1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HotelsListView.class);
				intent.putExtra("isSelect", true);
				// Called on the fragment, not the activity, so the support library routes the
				// result back to this fragment's onActivityResult with this request code.
				startActivityForResult(intent, HOTEL1_REQ_CODE);
			}
		});
		// Same as the column 1 listener, but tagged with the column 2 request code.
		btnSelectHotel2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HotelsListView.class);
				intent.putExtra("isSelect", true);
				startActivityForResult(intent, HOTEL2_REQ_CODE);
			}
		});
		// Same again for column 3. Its result ends up in Select_Hotel3.
		btnSelectHotel3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HotelsListView.class);
				intent.putExtra("isSelect", true);
				startActivityForResult(intent, HOTEL3_REQ_CODE);
			}
		});

		// Name and discount labels for each column. They stay as the layout defines them until a
		// select method writes them.
		lblHotel1_Name = (TextView) v.findViewById(R.id.lblHotel1_Name);
		lblHotel1_Off = (TextView) v.findViewById(R.id.lblHotel1_Off);

		lblHotel2_Name = (TextView) v.findViewById(R.id.lblHotel2_Name);
		lblHotel2_Off = (TextView) v.findViewById(R.id.lblHotel2_Off);

		lblHotel3_Name = (TextView) v.findViewById(R.id.lblHotel3_Name);
		lblHotel3_Off = (TextView) v.findViewById(R.id.lblHotel3_Off);

		// Column 1 views. Every field that Select_Hotel1 touches must be bound here before it
		// runs. An unbound field would make that method throw part way through, and its catch
		// would report the error as a dialog.
		imgvHotel1_Image = (ImageView) v.findViewById(R.id.imgvHotel1_Image);
		imgvHotel1_Bank = (ImageView) v.findViewById(R.id.imgvHotel1_Bank);
		imgvHotel1_CoffeShop = (ImageView) v.findViewById(R.id.imgvHotel1_CoffeShop);
		imgvHotel1_Pool = (ImageView) v.findViewById(R.id.imgvHotel1_Pool);
		imgvHotel1_Ventilation = (ImageView) v.findViewById(R.id.imgvHotel1_Ventilation);
		imgvHotel1_Refrigrator = (ImageView) v.findViewById(R.id.imgvHotel1_Refrigrator);
		imgvHotel1_auditorium = (ImageView) v.findViewById(R.id.imgvHotel1_auditorium);
		imgvHotel1_coffenet = (ImageView) v.findViewById(R.id.imgvHotel1_coffenet);
		imgvHotel1_receptionSalon = (ImageView) v.findViewById(R.id.imgvHotel1_receptionSalon);
		imgvHotel1_taxiService = (ImageView) v.findViewById(R.id.imgvHotel1_taxiService);
		imgvHotel1_biliard = (ImageView) v.findViewById(R.id.imgvHotel1_biliard);
		imgvHotel1_FireAlarm = (ImageView) v.findViewById(R.id.imgvHotel1_FireAlarm);
		imgvHotel1_Restaurant = (ImageView) v.findViewById(R.id.imgvHotel1_Restaurant);
		imgvHotel1_BodyBuilding = (ImageView) v.findViewById(R.id.imgvHotel1_BodyBuilding);
		imgvHotel1_Parking = (ImageView) v.findViewById(R.id.imgvHotel1_Parking);
		imgvHotel1_tel = (ImageView) v.findViewById(R.id.imgvHotel1_tel);
		imgvHotel1_sona = (ImageView) v.findViewById(R.id.imgvHotel1_sona);
		imgvHotel1_BabyCare = (ImageView) v.findViewById(R.id.imgvHotel1_BabyCare);
		imgvHotel1_elevator = (ImageView) v.findViewById(R.id.imgvHotel1_elevator);
		imgvHotel1_antenna = (ImageView) v.findViewById(R.id.imgvHotel1_antenna);
		imgvHotel1_homeService = (ImageView) v.findViewById(R.id.imgvHotel1_homeService);
		imgvHotel1_tenis = (ImageView) v.findViewById(R.id.imgvHotel1_tenis);
		imgvHotel1_childpark = (ImageView) v.findViewById(R.id.imgvHotel1_childpark);
		imgvHotel1_medical = (ImageView) v.findViewById(R.id.imgvHotel1_medical);
		imgvHotel1_safebox = (ImageView) v.findViewById(R.id.imgvHotel1_safebox);
		imgvHotel1_tv = (ImageView) v.findViewById(R.id.imgvHotel1_tv);
		imgvHotel1_europWc = (ImageView) v.findViewById(R.id.imgvHotel1_europWc);
		imgvHotel1_wifi = (ImageView) v.findViewById(R.id.imgvHotel1_wifi);
		imgvHotel1_laundry = (ImageView) v.findViewById(R.id.imgvHotel1_laundry);
		imgvHotel1_minibar = (ImageView) v.findViewById(R.id.imgvHotel1_minibar);
		imgvHotel1_gamenet = (ImageView) v.findViewById(R.id.imgvHotel1_gamenet);
		imgvHotel1_green = (ImageView) v.findViewById(R.id.imgvHotel1_green);
		imgvHotel1_powerswich = (ImageView) v.findViewById(R.id.imgvHotel1_powerswich);
		imgvHotel1_shop = (ImageView) v.findViewById(R.id.imgvHotel1_shop);
		imgvHotel1_meeting = (ImageView) v.findViewById(R.id.imgvHotel1_meeting);
		imgvHotel1_internetroom = (ImageView) v.findViewById(R.id.imgvHotel1_internetroom);
		imgvHotel1_internetlobby = (ImageView) v.findViewById(R.id.imgvHotel1_internetlobby);
		imgvHotel1_barbermen = (ImageView) v.findViewById(R.id.imgvHotel1_barbermen);
		imgvHotel1_barberwomen = (ImageView) v.findViewById(R.id.imgvHotel1_barberwomen);

		// Column 2 views, bound the same way for Select_Hotel2.
		imgvHotel2_Image = (ImageView) v.findViewById(R.id.imgvHotel2_Image);
		imgvHotel2_Bank = (ImageView) v.findViewById(R.id.imgvHotel2_Bank);
		imgvHotel2_CoffeShop = (ImageView) v.findViewById(R.id.imgvHotel2_CoffeShop);
		imgvHotel2_Pool = (ImageView) v.findViewById(R.id.imgvHotel2_Pool);
		imgvHotel2_Ventilation = (ImageView) v.findViewById(R.id.imgvHotel2_Ventilation);
		imgvHotel2_Refrigrator = (ImageView) v.findViewById(R.id.imgvHotel2_Refrigrator);
		imgvHotel2_auditorium = (ImageView) v.findViewById(R.id.imgvHotel2_auditorium);
		imgvHotel2_coffenet = (ImageView) v.findViewById(R.id.imgvHotel2_coffenet);
		imgvHotel2_receptionSalon = (ImageView) v.findViewById(R.id.imgvHotel2_receptionSalon);
		imgvHotel2_taxiService = (ImageView) v.findViewById(R.id.imgvHotel2_taxiService);
		imgvHotel2_biliard = (ImageView) v.findViewById(R.id.imgvHotel2_biliard);
		imgvHotel2_FireAlarm = (ImageView) v.findViewById(R.id.imgvHotel2_FireAlarm);
		imgvHotel2_Restaurant = (ImageView) v.findViewById(R.id.imgvHotel2_Restaurant);
		imgvHotel2_BodyBuilding = (ImageView) v.findViewById(R.id.imgvHotel2_BodyBuilding);
		imgvHotel2_Parking = (ImageView) v.findViewById(R.id.imgvHotel2_Parking);
		imgvHotel2_tel = (ImageView) v.findViewById(R.id.imgvHotel2_tel);
		imgvHotel2_sona = (ImageView) v.findViewById(R.id.imgvHotel2_sona);
		imgvHotel2_BabyCare = (ImageView) v.findViewById(R.id.imgvHotel2_BabyCare);
		imgvHotel2_elevator = (ImageView) v.findViewById(R.id.imgvHotel2_elevator);
		imgvHotel2_antenna = (ImageView) v.findViewById(R.id.imgvHotel2_antenna);
		imgvHotel2_homeService = (ImageView) v.findViewById(R.id.imgvHotel2_homeService);
		imgvHotel2_tenis = (ImageView) v.findViewById(R.id.imgvHotel2_tenis);
		imgvHotel2_childpark = (ImageView) v.findViewById(R.id.imgvHotel2_childpark);
		imgvHotel2_medical = (ImageView) v.findViewById(R.id.imgvHotel2_medical);
		imgvHotel2_safebox = (ImageView) v.findViewById(R.id.imgvHotel2_safebox);
		imgvHotel2_tv = (ImageView) v.findViewById(R.id.imgvHotel2_tv);
		imgvHotel2_europWc = (ImageView) v.findViewById(R.id.imgvHotel2_europWc);
		imgvHotel2_wifi = (ImageView) v.findViewById(R.id.imgvHotel2_wifi);
		imgvHotel2_laundry = (ImageView) v.findViewById(R.id.imgvHotel2_laundry);
		imgvHotel2_minibar = (ImageView) v.findViewById(R.id.imgvHotel2_minibar);
		imgvHotel2_gamenet = (ImageView) v.findViewById(R.id.imgvHotel2_gamenet);
		imgvHotel2_green = (ImageView) v.findViewById(R.id.imgvHotel2_green);
		imgvHotel2_powerswich = (ImageView) v.findViewById(R.id.imgvHotel2_powerswich);
		imgvHotel2_shop = (ImageView) v.findViewById(R.id.imgvHotel2_shop);
		imgvHotel2_meeting = (ImageView) v.findViewById(R.id.imgvHotel2_meeting);
		imgvHotel2_internetroom = (ImageView) v.findViewById(R.id.imgvHotel2_internetroom);
		imgvHotel2_internetlobby = (ImageView) v.findViewById(R.id.imgvHotel2_internetlobby);
		imgvHotel2_barbermen = (ImageView) v.findViewById(R.id.imgvHotel2_barbermen);
		imgvHotel2_barberwomen = (ImageView) v.findViewById(R.id.imgvHotel2_barberwomen);

		// Column 3 views, bound the same way for Select_Hotel3.
		imgvHotel3_Image = (ImageView) v.findViewById(R.id.imgvHotel3_Image);
		imgvHotel3_Bank = (ImageView) v.findViewById(R.id.imgvHotel3_Bank);
		imgvHotel3_CoffeShop = (ImageView) v.findViewById(R.id.imgvHotel3_CoffeShop);
		imgvHotel3_Pool = (ImageView) v.findViewById(R.id.imgvHotel3_Pool);
		imgvHotel3_Ventilation = (ImageView) v.findViewById(R.id.imgvHotel3_Ventilation);
		imgvHotel3_Refrigrator = (ImageView) v.findViewById(R.id.imgvHotel3_Refrigrator);
		imgvHotel3_auditorium = (ImageView) v.findViewById(R.id.imgvHotel3_auditorium);
		imgvHotel3_coffenet = (ImageView) v.findViewById(R.id.imgvHotel3_coffenet);
		imgvHotel3_receptionSalon = (ImageView) v.findViewById(R.id.imgvHotel3_receptionSalon);
		imgvHotel3_taxiService = (ImageView) v.findViewById(R.id.imgvHotel3_taxiService);
		imgvHotel3_biliard = (ImageView) v.findViewById(R.id.imgvHotel3_biliard);
		imgvHotel3_FireAlarm = (ImageView) v.findViewById(R.id.imgvHotel3_FireAlarm);
		imgvHotel3_Restaurant = (ImageView) v.findViewById(R.id.imgvHotel3_Restaurant);
		imgvHotel3_BodyBuilding = (ImageView) v.findViewById(R.id.imgvHotel3_BodyBuilding);
		imgvHotel3_Parking = (ImageView) v.findViewById(R.id.imgvHotel3_Parking);
		imgvHotel3_tel = (ImageView) v.findViewById(R.id.imgvHotel3_tel);
		imgvHotel3_sona = (ImageView) v.findViewById(R.id.imgvHotel3_sona);
		imgvHotel3_BabyCare = (ImageView) v.findViewById(R.id.imgvHotel3_BabyCare);
		imgvHotel3_elevator = (ImageView) v.findViewById(R.id.imgvHotel3_elevator);
		imgvHotel3_antenna = (ImageView) v.findViewById(R.id.imgvHotel3_antenna);
		imgvHotel3_homeService = (ImageView) v.findViewById(R.id.imgvHotel3_homeService);
		imgvHotel3_tenis = (ImageView) v.findViewById(R.id.imgvHotel3_tenis);
		imgvHotel3_childpark = (ImageView) v.findViewById(R.id.imgvHotel3_childpark);
		imgvHotel3_medical = (ImageView) v.findViewById(R.id.imgvHotel3_medical);
		imgvHotel3_safebox = (ImageView) v.findViewById(R.id.imgvHotel3_safebox);
		imgvHotel3_tv = (ImageView) v.findViewById(R.id.imgvHotel3_tv);
		imgvHotel3_europWc = (ImageView) v.findViewById(R.id.imgvHotel3_europWc);
		imgvHotel3_wifi = (ImageView) v.findViewById(R.id.imgvHotel3_wifi);
		imgvHotel3_laundry = (ImageView) v.findViewById(R.id.imgvHotel3_laundry);
		imgvHotel3_minibar = (ImageView) v.findViewById(R.id.imgvHotel3_minibar);
		imgvHotel3_gamenet = (ImageView) v.findViewById(R.id.imgvHotel3_gamenet);
		imgvHotel3_green = (ImageView) v.findViewById(R.id.imgvHotel3_green);
		imgvHotel3_powerswich = (ImageView) v.findViewById(R.id.imgvHotel3_powerswich);
		imgvHotel3_shop = (ImageView) v.findViewById(R.id.imgvHotel3_shop);
		imgvHotel3_meeting = (ImageView) v.findViewById(R.id.imgvHotel3_meeting);
		imgvHotel3_internetroom = (ImageView) v.findViewById(R.id.imgvHotel3_internetroom);
		imgvHotel3_internetlobby = (ImageView) v.findViewById(R.id.imgvHotel3_internetlobby);
		imgvHotel3_barbermen = (ImageView) v.findViewById(R.id.imgvHotel3_barbermen);
		imgvHotel3_barberwomen = (ImageView) v.findViewById(R.id.imgvHotel3_barberwomen);
		
		// Preloads columns from the shared list, always starting at column 1. For example, the
		// list ["12", "7"] has size 2, so Select_Hotel1("12") and Select_Hotel2("7") run and
		// column 3 stays empty until its button is used. This must come after all the bindings
		// above, because the select methods write those fields.
		switch (lstHotelToDiffIDs.size()) {
		case 1:
			Select_Hotel1(lstHotelToDiffIDs.get(0));
			break;
		case 2:
			Select_Hotel1(lstHotelToDiffIDs.get(0));
			Select_Hotel2(lstHotelToDiffIDs.get(1));
			break;
		case 3:
			Select_Hotel1(lstHotelToDiffIDs.get(0));
			Select_Hotel2(lstHotelToDiffIDs.get(1));
			Select_Hotel3(lstHotelToDiffIDs.get(2));
			break;
		// Reached for size 0 and for any size above 3. No column is filled, so the screen shows
		// only the titles and the select buttons.
		default:
			break;
		}

		// Returned unattached. The fragment framework adds it to the container.
		return v;
	}

	/**
	 * Fills column 1 from the database rows of the hotel with this ID. On any failure it shows an
	 * error dialog and leaves column 1 partly updated, keeping whatever was written before the
	 * failing step.
	 */
	private void Select_Hotel1(String ID) {
		try {
			
			// ID is joined into the where text as is, so "12" gives "ID = 12". The spec row is
			// matched on HotelID instead. Both cursors are read right away with no move call, so
			// they must come back already on their row. An empty result makes the first read
			// throw, and the outer catch then reports it.
			final Cursor crHotel = ValueKeeper.GetDBHelper().ReadfromDB("tblHotels", "ID = " + ID);
			// Both cursors are final. crHotel must be, because the anonymous click listener below
			// captures it, and crSpecs just follows the same pattern.
			final Cursor crSpecs = ValueKeeper.GetDBHelper().ReadfromDB("tblHotelSpecs", "HotelID = " + ID);

			// The title string goes through the single-argument reshape, which takes text rather
			// than a resource id.
			lblHotel1_Name.setText(PersianReshape.reshape(crHotel.getString(crHotel.getColumnIndex("Title"))));
			lblHotel1_Name.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			// The discount column is read as text, reshaped, and then "%" is appended after
			// reshaping. For example, a stored 15 is shown as "15%".
			lblHotel1_Off.setText(PersianReshape.reshape(crHotel.getString(crHotel.getColumnIndex("DiscountPercent"))) + "%");
			lblHotel1_Off.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			
			// The map button gets its real image only now, which signals that the column has a
			// location to show.
			btnHotel1_Location.setImageResource(R.drawable.btn_loc_bg);
			// The listener reads the coordinates from crHotel when clicked, not now. The cursor
			// must therefore still be open and on this hotel's row at click time. Choosing another
			// hotel for this column replaces the listener together with the cursor it holds.
			btnHotel1_Location.setOnClickListener(new View.OnClickListener() {     
				@Override
				public void onClick(View v) {
					// Latt and Longt are passed to ShowLocationOnMap as strings, unparsed, so they
					// appear in the map URI exactly as stored.
					String Latt = crHotel.getString(crHotel.getColumnIndex("Latt"));
					String Longt = crHotel.getString(crHotel.getColumnIndex("Longt"));
					ShowLocationOnMap(PersianReshape.reshape(crHotel.getString(crHotel.getColumnIndex("Title"))), Latt, Longt);
				}
			});

			// ///////////////////////////////////////////////////Image//////////////////////////////////////////
			try {
				// Disc cache folder sits beside the database path held by ValueKeeper. The folder
				// name is used exactly as written.
				File cacheDir = new File(ValueKeeper.DataBasePath + "/CatchedImages/");
				// Caps decoded images at 480 by 800 in memory and on disc, saved as JPEG at
				// quality 75. The memory cache is 2 * 1024 * 1024 = 2,097,152 bytes. The disc
				// cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files, with file
				// names built from hash codes.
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
						.discCacheFileNameGenerator(
								new HashCodeFileNameGenerator()).build();
				// ImageLoader is a process-wide singleton, so all three columns and every call
				// share one loader. This init runs on each call with the same settings.
				ImageLoader.getInstance().init(config);
				ImageLoader imageLoader = ImageLoader.getInstance();
				// A loading placeholder shows while the picture arrives, and no_image replaces it
				// for an empty URL or a failed load. Results are kept in both caches, so picking
				// the same hotel again can be served without a download.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.loading)
						.showImageForEmptyUri(R.drawable.no_image)
						.showImageOnFail(R.drawable.no_image).cacheInMemory(true)
						.cacheOnDisc(true).build();
				// The URL is the "Hotels" small-image base from ValueKeeper followed by PicName,
				// so a PicName of "h12.jpg" is appended straight onto that base. Loading is
				// asynchronous. Any exception thrown while setting it up is discarded, so the
				// amenity icons below are still set.
				imageLoader.displayImage(
						ValueKeeper.GethshImageBaseURLs().get("Hotels").Small
								+ crHotel.getString(crHotel.getColumnIndex("PicName")), imgvHotel1_Image, options);
			} catch (Exception e) {

			}
			
			// Each amenity follows one rule: exactly 1 gives ic_check and any other integer gives
			// ic_uncheck. Every icon is written on each call, so picking a new hotel never leaves
			// marks from the previous one in this column.
			if (crSpecs.getInt(crSpecs.getColumnIndex("bank")) == 1)
				imgvHotel1_Bank.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_Bank.setImageResource(R.drawable.ic_uncheck);
			// The column name is spelled restuarnt, and it must match the database exactly for
			// getColumnIndex to find it. A name it cannot find returns -1, and the read then
			// throws into the outer catch.
			if (crSpecs.getInt(crSpecs.getColumnIndex("restuarnt")) == 1)
				imgvHotel1_Restaurant.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_Restaurant.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("coffeshop")) == 1)
				imgvHotel1_CoffeShop.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_CoffeShop.setImageResource(R.drawable.ic_uncheck);
			// The sportSalon column drives the BodyBuilding icon, the same row whose title uses
			// R.string.sportSalon.
			if (crSpecs.getInt(crSpecs.getColumnIndex("sportSalon")) == 1)
				imgvHotel1_BodyBuilding.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_BodyBuilding.setImageResource(R.drawable.ic_uncheck);
			// The shoppingCenter column feeds the shop icon.
			if (crSpecs.getInt(crSpecs.getColumnIndex("shoppingCenter")) == 1)
				imgvHotel1_shop.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_shop.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("pool")) == 1)
				imgvHotel1_Pool.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_Pool.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("parking")) == 1)
				imgvHotel1_Parking.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_Parking.setImageResource(R.drawable.ic_uncheck);
			// safeBox uses a capital B in the column name, unlike the safebox field.
			if (crSpecs.getInt(crSpecs.getColumnIndex("safeBox")) == 1)
				imgvHotel1_safebox.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_safebox.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("ventilation")) == 1)
				imgvHotel1_Ventilation.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_Ventilation.setImageResource(R.drawable.ic_uncheck);
			// The roomTel column maps to the tel icon.
			if (crSpecs.getInt(crSpecs.getColumnIndex("roomTel")) == 1)
				imgvHotel1_tel.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_tel.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("tv")) == 1)
				imgvHotel1_tv.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_tv.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("refregrator")) == 1)
				imgvHotel1_Refrigrator.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_Refrigrator.setImageResource(R.drawable.ic_uncheck);
			// sonaJakuzi maps to the sona icon.
			if (crSpecs.getInt(crSpecs.getColumnIndex("sonaJakuzi")) == 1)
				imgvHotel1_sona.setImageResource(R.drawable.ic_check);			
			else
				imgvHotel1_sona.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("europWc")) == 1)
				imgvHotel1_europWc.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_europWc.setImageResource(R.drawable.ic_uncheck);
			// The conferansRoom column writes the auditorium icon.
			if (crSpecs.getInt(crSpecs.getColumnIndex("conferansRoom")) == 1)
				imgvHotel1_auditorium.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_auditorium.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("babycareRoom")) == 1)
				imgvHotel1_BabyCare.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_BabyCare.setImageResource(R.drawable.ic_uncheck);
			// wirelessInternet maps to the wifi icon.
			if (crSpecs.getInt(crSpecs.getColumnIndex("wirelessInternet")) == 1)
				imgvHotel1_wifi.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_wifi.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("coffenet")) == 1)
				imgvHotel1_coffenet.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_coffenet.setImageResource(R.drawable.ic_uncheck);
			// The column is spelled evelator and drives the elevator icon.
			if (crSpecs.getInt(crSpecs.getColumnIndex("evelator")) == 1)
				imgvHotel1_elevator.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_elevator.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("laundry")) == 1)
				imgvHotel1_laundry.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_laundry.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("receptionSalon")) == 1)
				imgvHotel1_receptionSalon.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_receptionSalon.setImageResource(R.drawable.ic_uncheck);
			// The centralAir column drives the field named antenna. Its row title also uses
			// R.string.centralAir.
			if (crSpecs.getInt(crSpecs.getColumnIndex("centralAir")) == 1)
				imgvHotel1_antenna.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_antenna.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("minibar")) == 1)
				imgvHotel1_minibar.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_minibar.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("taxiService")) == 1)
				imgvHotel1_taxiService.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_taxiService.setImageResource(R.drawable.ic_uncheck);
			// roomService maps to the homeService icon.
			if (crSpecs.getInt(crSpecs.getColumnIndex("roomService")) == 1)
				imgvHotel1_homeService.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_homeService.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("gamenet")) == 1)
				imgvHotel1_gamenet.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_gamenet.setImageResource(R.drawable.ic_uncheck);
			// billiardClub maps to the biliard icon.
			if (crSpecs.getInt(crSpecs.getColumnIndex("billiardClub")) == 1)
				imgvHotel1_biliard.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_biliard.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("tennis")) == 1)
				imgvHotel1_tenis.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_tenis.setImageResource(R.drawable.ic_uncheck);
			// greenPlace maps to the green icon.
			if (crSpecs.getInt(crSpecs.getColumnIndex("greenPlace")) == 1)
				imgvHotel1_green.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_green.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("fireAlarm")) == 1)
				imgvHotel1_FireAlarm.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_FireAlarm.setImageResource(R.drawable.ic_uncheck);
			// childrenPark maps to the childpark icon.
			if (crSpecs.getInt(crSpecs.getColumnIndex("childrenPark")) == 1)
				imgvHotel1_childpark.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_childpark.setImageResource(R.drawable.ic_uncheck);
			// The column powerSwich is spelled like the field powerswich apart from letter case.
			if (crSpecs.getInt(crSpecs.getColumnIndex("powerSwich")) == 1)
				imgvHotel1_powerswich.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_powerswich.setImageResource(R.drawable.ic_uncheck);
			// meetingroom maps to the meeting icon.
			if (crSpecs.getInt(crSpecs.getColumnIndex("meetingroom")) == 1)
				imgvHotel1_meeting.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_meeting.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("barbermen")) == 1)
				imgvHotel1_barbermen.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_barbermen.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("barberwomen")) == 1)
				imgvHotel1_barberwomen.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_barberwomen.setImageResource(R.drawable.ic_uncheck);
			// internetinroom and internetinlobby map to the internetroom and internetlobby icons.
			if (crSpecs.getInt(crSpecs.getColumnIndex("internetinroom")) == 1)
				imgvHotel1_internetroom.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_internetroom.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("internetinlobby")) == 1)
				imgvHotel1_internetlobby.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_internetlobby.setImageResource(R.drawable.ic_uncheck);
			// medicalService maps to the medical icon.
			if (crSpecs.getInt(crSpecs.getColumnIndex("medicalService")) == 1)
				imgvHotel1_medical.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_medical.setImageResource(R.drawable.ic_uncheck);
			// Reads the auditorium column into the auditorium icon.
			if (crSpecs.getInt(crSpecs.getColumnIndex("auditorium")) == 1)
				imgvHotel1_auditorium.setImageResource(R.drawable.ic_check);
			else
				imgvHotel1_auditorium.setImageResource(R.drawable.ic_uncheck);
		} catch (Exception ex) {
			// The title is the localized error string, and the body is the raw exception message.
			// For a missing row or column that is whatever text the cursor's exception carries,
			// and it may be null. Control then simply returns.
			MessageBox.Show(context, PersianReshape.reshape(context, R.string.error), ex.getMessage(), null);
		}
	}

	/**
	 * Same steps as Select_Hotel1, applied to the column 2 fields and the map button for column 2.
	 * It is called from onCreateView for list position 1 and from onActivityResult for
	 * HOTEL2_REQ_CODE.
	 */
	private void Select_Hotel2(String ID) {
		try {
			// Same queries as column 1. The where text is built from the raw ID, and both cursors
			// must arrive already on their row.
			final Cursor crHotel = ValueKeeper.GetDBHelper().ReadfromDB("tblHotels", "ID = " + ID);
			final Cursor crSpecs = ValueKeeper.GetDBHelper().ReadfromDB("tblHotelSpecs", "HotelID = " + ID);

			// Column 2 name and discount use the same reshape and "%" suffix as column 1, so "20"
			// shows as "20%".
			lblHotel2_Name.setText(PersianReshape.reshape(crHotel.getString(crHotel.getColumnIndex("Title"))));
			lblHotel2_Name.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			lblHotel2_Off.setText(PersianReshape.reshape(crHotel.getString(crHotel.getColumnIndex("DiscountPercent"))) + "%");
			lblHotel2_Off.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			
			btnHotel2_Location.setImageResource(R.drawable.btn_loc_bg);
			// This listener holds column 2's own crHotel. Each column's button therefore opens its
			// own hotel even after other columns change.
			btnHotel2_Location.setOnClickListener(new View.OnClickListener() {     
				@Override
				public void onClick(View v) {
					String Latt = crHotel.getString(crHotel.getColumnIndex("Latt"));
					String Longt = crHotel.getString(crHotel.getColumnIndex("Longt"));
					ShowLocationOnMap(PersianReshape.reshape(crHotel.getString(crHotel.getColumnIndex("Title"))), Latt, Longt);
				}
			});

			// ///////////////////////////////////////////////////Image//////////////////////////////////////////
			try {
				// The loader is set up with the same settings as column 1, writing to the same
				// cache folder. Because the loader is a singleton, the caches are shared across
				// columns.
				File cacheDir = new File(ValueKeeper.DataBasePath + "/CatchedImages/");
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
						.discCacheFileNameGenerator(
								new HashCodeFileNameGenerator()).build();
				ImageLoader.getInstance().init(config);
				ImageLoader imageLoader = ImageLoader.getInstance();
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.loading)
						.showImageForEmptyUri(R.drawable.no_image)
						.showImageOnFail(R.drawable.no_image).cacheInMemory(true)
						.cacheOnDisc(true).build();
				// The picture goes into imgvHotel2_Image. A failure here is swallowed, just as in
				// column 1, so the icons below still run.
				imageLoader.displayImage(
						ValueKeeper.GethshImageBaseURLs().get("Hotels").Small
								+ crHotel.getString(crHotel.getColumnIndex("PicName")), imgvHotel2_Image, options);
			} catch (Exception e) {

			}

			// Same 1-means-check rule and the same column-to-icon mapping as column 1. Only the
			// target fields differ.
			if (crSpecs.getInt(crSpecs.getColumnIndex("bank")) == 1)
				imgvHotel2_Bank.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_Bank.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("restuarnt")) == 1)
				imgvHotel2_Restaurant.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_Restaurant.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("coffeshop")) == 1)
				imgvHotel2_CoffeShop.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_CoffeShop.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("sportSalon")) == 1)
				imgvHotel2_BodyBuilding.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_BodyBuilding.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("shoppingCenter")) == 1)
				imgvHotel2_shop.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_shop.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("pool")) == 1)
				imgvHotel2_Pool.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_Pool.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("parking")) == 1)
				imgvHotel2_Parking.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_Parking.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("safeBox")) == 1)
				imgvHotel2_safebox.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_safebox.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("ventilation")) == 1)
				imgvHotel2_Ventilation.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_Ventilation.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("roomTel")) == 1)
				imgvHotel2_tel.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_tel.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("tv")) == 1)
				imgvHotel2_tv.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_tv.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("refregrator")) == 1)
				imgvHotel2_Refrigrator.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_Refrigrator.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("sonaJakuzi")) == 1)
				imgvHotel2_sona.setImageResource(R.drawable.ic_check);			
			else
				imgvHotel2_sona.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("europWc")) == 1)
				imgvHotel2_europWc.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_europWc.setImageResource(R.drawable.ic_uncheck);
			// conferansRoom again feeds the auditorium icon, this time for column 2.
			if (crSpecs.getInt(crSpecs.getColumnIndex("conferansRoom")) == 1)
				imgvHotel2_auditorium.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_auditorium.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("babycareRoom")) == 1)
				imgvHotel2_BabyCare.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_BabyCare.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("wirelessInternet")) == 1)
				imgvHotel2_wifi.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_wifi.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("coffenet")) == 1)
				imgvHotel2_coffenet.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_coffenet.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("evelator")) == 1)
				imgvHotel2_elevator.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_elevator.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("laundry")) == 1)
				imgvHotel2_laundry.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_laundry.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("receptionSalon")) == 1)
				imgvHotel2_receptionSalon.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_receptionSalon.setImageResource(R.drawable.ic_uncheck);
			// centralAir feeds imgvHotel2_antenna, just as in column 1.
			if (crSpecs.getInt(crSpecs.getColumnIndex("centralAir")) == 1)
				imgvHotel2_antenna.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_antenna.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("minibar")) == 1)
				imgvHotel2_minibar.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_minibar.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("taxiService")) == 1)
				imgvHotel2_taxiService.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_taxiService.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("roomService")) == 1)
				imgvHotel2_homeService.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_homeService.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("gamenet")) == 1)
				imgvHotel2_gamenet.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_gamenet.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("billiardClub")) == 1)
				imgvHotel2_biliard.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_biliard.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("tennis")) == 1)
				imgvHotel2_tenis.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_tenis.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("greenPlace")) == 1)
				imgvHotel2_green.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_green.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("fireAlarm")) == 1)
				imgvHotel2_FireAlarm.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_FireAlarm.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("childrenPark")) == 1)
				imgvHotel2_childpark.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_childpark.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("powerSwich")) == 1)
				imgvHotel2_powerswich.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_powerswich.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("meetingroom")) == 1)
				imgvHotel2_meeting.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_meeting.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("barbermen")) == 1)
				imgvHotel2_barbermen.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_barbermen.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("barberwomen")) == 1)
				imgvHotel2_barberwomen.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_barberwomen.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("internetinroom")) == 1)
				imgvHotel2_internetroom.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_internetroom.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("internetinlobby")) == 1)
				imgvHotel2_internetlobby.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_internetlobby.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("medicalService")) == 1)
				imgvHotel2_medical.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_medical.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("auditorium")) == 1)
				imgvHotel2_auditorium.setImageResource(R.drawable.ic_check);
			else
				imgvHotel2_auditorium.setImageResource(R.drawable.ic_uncheck);
		} catch (Exception ex) {
			// Errors in column 2 raise the same dialog. Views already set for column 2 keep their
			// new values.
			MessageBox.Show(context, PersianReshape.reshape(context, R.string.error), ex.getMessage(), null);
		}
	}

	/**
	 * Same steps again for column 3, reached from list position 2 or HOTEL3_REQ_CODE. Adding a
	 * fourth column would need a method like this one, new fields, new bindings and a new request
	 * code.
	 */
	private void Select_Hotel3(String ID) {
		try {
			// The cursor rules are the same as for the other columns. The raw ID goes into both
			// where texts.
			final Cursor crHotel = ValueKeeper.GetDBHelper().ReadfromDB("tblHotels", "ID = " + ID);
			final Cursor crSpecs = ValueKeeper.GetDBHelper().ReadfromDB("tblHotelSpecs", "HotelID = " + ID);

			// Column 3 labels follow the same pattern, for example "10" for the discount shows as
			// "10%".
			lblHotel3_Name.setText(PersianReshape.reshape(crHotel.getString(crHotel.getColumnIndex("Title"))));
			lblHotel3_Name.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			lblHotel3_Off.setText(PersianReshape.reshape(crHotel.getString(crHotel.getColumnIndex("DiscountPercent"))) + "%");
			lblHotel3_Off.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			
			btnHotel3_Location.setImageResource(R.drawable.btn_loc_bg);
			// Captures column 3's crHotel, so the coordinates and title come from this column's
			// hotel at click time.
			btnHotel3_Location.setOnClickListener(new View.OnClickListener() {     
				@Override
				public void onClick(View v) {
					String Latt = crHotel.getString(crHotel.getColumnIndex("Latt"));
					String Longt = crHotel.getString(crHotel.getColumnIndex("Longt"));
					ShowLocationOnMap(PersianReshape.reshape(crHotel.getString(crHotel.getColumnIndex("Title"))), Latt, Longt);
				}
			});

			// ///////////////////////////////////////////////////Image//////////////////////////////////////////
			try {
				// Same cache folder and settings as the other columns.
				File cacheDir = new File(ValueKeeper.DataBasePath + "/CatchedImages/");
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
						.discCacheFileNameGenerator(
								new HashCodeFileNameGenerator()).build();
				ImageLoader.getInstance().init(config);
				ImageLoader imageLoader = ImageLoader.getInstance();
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.loading)
						.showImageForEmptyUri(R.drawable.no_image)
						.showImageOnFail(R.drawable.no_image).cacheInMemory(true)
						.cacheOnDisc(true).build();
				// Fills imgvHotel3_Image. Errors are dropped so that the amenity icons still get
				// set.
				imageLoader.displayImage(
						ValueKeeper.GethshImageBaseURLs().get("Hotels").Small
								+ crHotel.getString(crHotel.getColumnIndex("PicName")), imgvHotel3_Image, options);
			} catch (Exception e) {

			}

			// Same amenity rule: a value of exactly 1 gives a check, and everything else gives a
			// cross.
			if (crSpecs.getInt(crSpecs.getColumnIndex("bank")) == 1)
				imgvHotel3_Bank.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_Bank.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("restuarnt")) == 1)
				imgvHotel3_Restaurant.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_Restaurant.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("coffeshop")) == 1)
				imgvHotel3_CoffeShop.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_CoffeShop.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("sportSalon")) == 1)
				imgvHotel3_BodyBuilding.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_BodyBuilding.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("shoppingCenter")) == 1)
				imgvHotel3_shop.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_shop.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("pool")) == 1)
				imgvHotel3_Pool.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_Pool.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("parking")) == 1)
				imgvHotel3_Parking.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_Parking.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("safeBox")) == 1)
				imgvHotel3_safebox.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_safebox.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("ventilation")) == 1)
				imgvHotel3_Ventilation.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_Ventilation.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("roomTel")) == 1)
				imgvHotel3_tel.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_tel.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("tv")) == 1)
				imgvHotel3_tv.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_tv.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("refregrator")) == 1)
				imgvHotel3_Refrigrator.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_Refrigrator.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("sonaJakuzi")) == 1)
				imgvHotel3_sona.setImageResource(R.drawable.ic_check);			
			else
				imgvHotel3_sona.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("europWc")) == 1)
				imgvHotel3_europWc.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_europWc.setImageResource(R.drawable.ic_uncheck);
			// conferansRoom writes the auditorium icon for column 3 too.
			if (crSpecs.getInt(crSpecs.getColumnIndex("conferansRoom")) == 1)
				imgvHotel3_auditorium.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_auditorium.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("babycareRoom")) == 1)
				imgvHotel3_BabyCare.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_BabyCare.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("wirelessInternet")) == 1)
				imgvHotel3_wifi.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_wifi.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("coffenet")) == 1)
				imgvHotel3_coffenet.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_coffenet.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("evelator")) == 1)
				imgvHotel3_elevator.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_elevator.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("laundry")) == 1)
				imgvHotel3_laundry.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_laundry.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("receptionSalon")) == 1)
				imgvHotel3_receptionSalon.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_receptionSalon.setImageResource(R.drawable.ic_uncheck);
			// centralAir drives imgvHotel3_antenna.
			if (crSpecs.getInt(crSpecs.getColumnIndex("centralAir")) == 1)
				imgvHotel3_antenna.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_antenna.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("minibar")) == 1)
				imgvHotel3_minibar.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_minibar.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("taxiService")) == 1)
				imgvHotel3_taxiService.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_taxiService.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("roomService")) == 1)
				imgvHotel3_homeService.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_homeService.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("gamenet")) == 1)
				imgvHotel3_gamenet.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_gamenet.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("billiardClub")) == 1)
				imgvHotel3_biliard.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_biliard.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("tennis")) == 1)
				imgvHotel3_tenis.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_tenis.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("greenPlace")) == 1)
				imgvHotel3_green.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_green.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("fireAlarm")) == 1)
				imgvHotel3_FireAlarm.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_FireAlarm.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("childrenPark")) == 1)
				imgvHotel3_childpark.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_childpark.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("powerSwich")) == 1)
				imgvHotel3_powerswich.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_powerswich.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("meetingroom")) == 1)
				imgvHotel3_meeting.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_meeting.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("barbermen")) == 1)
				imgvHotel3_barbermen.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_barbermen.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("barberwomen")) == 1)
				imgvHotel3_barberwomen.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_barberwomen.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("internetinroom")) == 1)
				imgvHotel3_internetroom.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_internetroom.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("internetinlobby")) == 1)
				imgvHotel3_internetlobby.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_internetlobby.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("medicalService")) == 1)
				imgvHotel3_medical.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_medical.setImageResource(R.drawable.ic_uncheck);
			if (crSpecs.getInt(crSpecs.getColumnIndex("auditorium")) == 1)
				imgvHotel3_auditorium.setImageResource(R.drawable.ic_check);
			else
				imgvHotel3_auditorium.setImageResource(R.drawable.ic_uncheck);
		} catch (Exception ex) {
			// Same error dialog, titled with the error string and showing the raw exception
			// message.
			MessageBox.Show(context, PersianReshape.reshape(context, R.string.error), ex.getMessage(), null);
		}
	}

	/**
	 * These are final with constant initializers, so they count as compile-time constants and can
	 * serve as case labels in onActivityResult. All three are below 65,536 (for example 10003),
	 * which keeps them inside the 16 bits the support FragmentActivity allows for fragment request
	 * codes.
	 */
	final int HOTEL1_REQ_CODE = 10001;
	final int HOTEL2_REQ_CODE = 10002;
	final int HOTEL3_REQ_CODE = 10003;

	/**
	 * Routes a picked hotel's ID to the column whose button started the pick. The picked ID is not
	 * written into lstHotelToDiffIDs here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled pick, leaves every column as it was
		// and skips the super call.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case HOTEL1_REQ_CODE:
				// Get the result from the returned Intent
				String ID = data.getExtras().getString("ID");
				// The ID is declared in this first case. Java switch cases share one block, so the
				// later cases assign to the same variable, and the first case must stay where it
				// is for them to compile.
				Select_Hotel1(ID);
				break;
			case HOTEL2_REQ_CODE:
				// Column 2 pick. Same "ID" extra, read from the returned intent's extras.
				ID = data.getExtras().getString("ID");
				Select_Hotel2(ID);
				break;
			case HOTEL3_REQ_CODE:
				// Column 3 pick, handled the same way.
				ID = data.getExtras().getString("ID");
				Select_Hotel3(ID);
				break;
			}
			// Runs after the column is filled, and only on the RESULT_OK path.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onDestroy() {
		// Locks the host activity to portrait when this fragment goes away. It uses the context
		// stored in onCreateView, so it relies on that method having run first.
		context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onDestroy();
	}
	
	/**
	 * Opens the Maps app at the given coordinates, with the given label pinned at that point. Both
	 * coordinates are inserted as the raw strings read from the hotel row.
	 */
	private void ShowLocationOnMap(String Label, String latt, String longt) {
		// A null or empty label falls back to the localized "location" string, read with getString
		// rather than the reshape helper.
		if (null == Label || Label.length() == 0)
			Label = getString(R.string.location);
		// The label is reshaped here as well. Callers already pass a reshaped title, so a title
		// goes through reshape twice.
		Label = PersianReshape.reshape(Label);
		String uri = "geo:" + latt + "," + longt + "?q=" + Label + "@" + latt + "," + longt;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// Names one exact component in the Maps package, so only that activity can receive the
		// intent. If it is not installed, startActivity throws ActivityNotFoundException.
		intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
		// Started from the fragment, which passes the request to its host activity.
		startActivity(intent);
	}
	
}

/*
 * Robolectric tests drive the app through a Phone helper: each test signs in on the home screen,
 * fills the local tables through the update dialog's refresh buttons, then opens the hotel, city,
 * attraction, compare and directions screens and checks what they show and which intents they
 * start. Expected values come from two places: fixed row counts for the database tables, and
 * titles read straight from the data.xml resource next to StubServer, which server(), id() and
 * titles() parse again on every call. The list screens fill their rows off the main thread, so the
 * tests wait through waitRows or waitFor before reading rows. Some tests change or read static
 * state of the app, such as HTTPHelper.Default_Page_Size and the compare list in
 * HotelsDiff_Fragment.
 */
package com.torvezo.mehrreservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

import org.holoeverywhere.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stubserver.StubServer;
import tools.hadi.HTTPHelper;
import tools.hadi.ValueKeeper;
import tools.hadi.swipegallery.SwipeGalleryViewActivity;

/** Data refresh, hotels, cities, attractions, compare and directions. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

	/**
	 * The application context, used by the directions test to reach the LocationManager.
	 */
	Context app = RuntimeEnvironment.getApplication();

	/**
	 * Reads the whole table through the app's own database helper, so the count reflects exactly
	 * what the refreshes stored.
	 */
	static int count(String table) {
		Cursor c = ValueKeeper.GetDBHelper().ReadfromDB(table, "");
		return c.getCount();
	}

	/** Picks a spinner item; the list refills through two filter passes on the filter thread. */
	static void choose(Phone phone, int spinner, int pos) {
		((Spinner) phone.view(spinner)).setSelection(pos);
		// setSelection on its own only queues the change; idling lets the selection listener and
		// the filter run before the caller looks at the list, and callers still wait on the row
		// count afterwards.
		phone.idle(200);
	}

	/**
	 * The match must be exact, so a list that still holds the previous filter's rows keeps the
	 * wait going. Example: after choosing province 2 in the hotel list, the count drops from 6 to
	 * 3, and only then does the wait end.
	 */
	static void waitRows(final Phone phone, final int list, final int n) {
		phone.waitFor(n + " rows", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return ((ListView) phone.view(list)).getAdapter().getCount() == n;
			}
		});
	}

	/**
	 * Returns the resource id the ImageView's drawable was created from, read through
	 * Robolectric's shadow, so the compare test can tell ic_check from ic_uncheck.
	 */
	static int icon(Phone phone, int id) {
		return shadowOf(((ImageView) phone.view(id)).getDrawable()).getCreatedFromResId();
	}

	/** The stand-in server's items of one kind, as attribute lists. */
	static List<Element> server(String tag) throws Exception {
		// Parses data.xml from StubServer's class resources anew on each call and collects every
		// element with the tag, at any depth, in document order.
		NodeList n = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(StubServer.class.getResourceAsStream("data.xml")).getElementsByTagName(tag);
		List<Element> l = new ArrayList<Element>();
		for (int i = 0; i < n.getLength(); i++)
			l.add((Element) n.item(i));
		return l;
	}

	/**
	 * Returns the id of the first element of that tag whose title matches, or an empty string when
	 * none does, which titles() then treats as no filter.
	 */
	static String id(String tag, String title) throws Exception {
		for (Element e : server(tag))
			if (e.getAttribute("title").equals(title))
				return e.getAttribute("id");
		return "";
	}

	/**
	 * A sorted set makes comparisons ignore row order and duplicates, and an empty value keeps
	 * every element of the tag. Example: titles("Attraction", "city_id", "3") keeps the
	 * attractions whose city_id attribute is 3.
	 */
	static TreeSet<String> titles(String tag, String key, String value) throws Exception {
		TreeSet<String> s = new TreeSet<String>();
		for (Element e : server(tag))
			if (value.equals("") || e.getAttribute(key).equals(value))
				s.add(e.getAttribute("title"));
		return s;
	}

	/**
	 * Position 0 counts as the unfiltered choice and yields an empty string; any other position
	 * gives the selected item's text, which id() maps back to an id.
	 */
	static String picked(Phone phone, int spinner) {
		Spinner s = (Spinner) phone.view(spinner);
		return s.getSelectedItemPosition() == 0 ? "" : (String) s.getSelectedItem();
	}

	@Test
	public void manualRefreshFillsEveryTableFromTheServer() throws Exception {
		Phone phone = new Phone();
		phone.home("sara@example.com");
		phone.openUpdateDialog();
		// Provinces and cities come first, and hotels and attractions are pressed a second time,
		// so the counts below also prove that a repeated refresh adds no duplicate rows.
		for (int b : new int[] { R.id.btnUpdateProvinces, R.id.btnUpdateCities, R.id.btnUpdateHotes,
				R.id.btnUpdateAttractions, R.id.btnUpdateFaqs, R.id.btnUpdateHotes, R.id.btnUpdateAttractions }) {
			// Toasts are cleared for each button so the page-progress check sees only this press's
			// toasts.
			ShadowToast.reset();
			phone.click(b);
			// press returns the dialog's text, which must be the completion message before the
			// next button is clicked.
			assertEquals(Phone.text(R.string.update_completed), phone.press(AlertDialog.BUTTON_POSITIVE));
			// Only the attraction refreshes are checked for progress toasts; a single "1/1" toast
			// means the whole list arrived as one page.
			if (b == R.id.btnUpdateAttractions)
				assertEquals(Arrays.asList("1/1"), Phone.toasts());
		}
		assertEquals(3, count("tblProvinces"));
		assertEquals(4, count("tblCities"));
		assertEquals(6, count("tblHotels"));
		assertEquals(6, count("tblHotelSpecs"));
		assertEquals(25, count("tblAttractions"));
		assertEquals(4, count("tblFAQ"));
		new Phone(); // a new start reads the picture addresses that the second refreshes stored
		// Comparing key sets as TreeSets ignores the map's iteration order.
		assertEquals(new TreeSet<String>(Arrays.asList("Attraction", "Cities", "Hotels")),
				new TreeSet<String>(ValueKeeper.GethshImageBaseURLs().keySet()));
	}

	@Test
	public void firstUseDownloadsTheAttractionsThenListsThem() throws Exception {
		Phone phone = new Phone();
		phone.home("sara@example.com");
		// While the attraction table is still empty, the button asks to download first instead of
		// opening the list.
		phone.click(R.id.btnAttractions);
		assertEquals(Phone.text(R.string.download_requiered_for_attractions), phone.dialogText());
		// The first positive press accepts the download and the second closes the completion
		// dialog; only then does a second click open the list.
		phone.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Phone.text(R.string.update_completed), phone.press(AlertDialog.BUTTON_POSITIVE));
		phone.click(R.id.btnAttractions);
		assertTrue(phone.next() instanceof AttractionsListView);
		waitRows(phone, R.id.lstAttractions, 25);
		// Every attraction title in data.xml must appear, read from each row's lblCityTitle label.
		assertEquals(titles("Attraction", "", ""), new TreeSet<String>(phone.rowTexts(R.id.lstAttractions, R.id.lblCityTitle)));
	}

	@Test
	public void hotelsListFiltersByProvinceAndCityAndOpensTheHotel() throws Exception {
		Phone phone = new Phone();
		phone.home("sara@example.com");
		// Provinces and cities are loaded as well, so the province and city spinners have entries
		// to choose.
		phone.refresh(R.id.btnUpdateProvinces, R.id.btnUpdateCities, R.id.btnUpdateHotes);
		phone.click(R.id.btnHotels);
		assertTrue(phone.next() instanceof HotelsListView);
		waitRows(phone, R.id.lstHotels, 6);
		// Province position 2 narrows 6 hotels to 3, and city position 2 then narrows them to 1.
		choose(phone, R.id.cboState, 2);
		waitRows(phone, R.id.lstHotels, 3);
		choose(phone, R.id.cboCity, 2);
		waitRows(phone, R.id.lstHotels, 1);
		phone.tapRow(R.id.lstHotels, R.id.lblHotelTitle, "امیرکبیر");
		assertTrue(phone.next() instanceof HotelDetailActivity);
		// The hotel's id and city name reach the detail screen as string extras.
		assertEquals("5", phone.top().getIntent().getStringExtra("ID"));
		assertEquals("کاشان", phone.top().getIntent().getStringExtra("CityName"));
	}

	@Test
	public void hotelDetailShowsInfoAmenitiesGalleryMapRoomsAndRelatedPlaces() throws Exception {
		Phone phone = new Phone();
		phone.home("sara@example.com");
		phone.refresh(Phone.ALL_PLACES);
		phone.click(R.id.btnHotels);
		phone.next();
		waitRows(phone, R.id.lstHotels, 6);
		phone.tapRow(R.id.lstHotels, R.id.lblHotelTitle, "آزادی");
		assertTrue(phone.next() instanceof HotelDetailActivity);
		assertEquals(Phone.text(R.string.hotel) + " آزادی", phone.viewText(R.id.lblHotelTitle));
		assertEquals(5, ((RatingBar) phone.view(R.id.rtbHotelStars)).getRating(), 0);
		assertEquals("تهران، بزرگراه چمران، خیابان یمن", phone.viewText(R.id.lblHotelAddress));
		assertEquals("درباره هتل آزادی", phone.viewText(R.id.lblHotelDescTitle));
		assertTrue(phone.viewText(R.id.lblHotelDescText).startsWith("هتلی پنج ستاره"));
		assertTrue(phone.viewText(R.id.lblHotelOff).contains("10"));
		assertEquals(26, ((android.widget.GridView) phone.view(R.id.grdHotelSpecs)).getAdapter().getCount());

		// The first child of lstHotelPics holds one view per picture; they arrive later, so the
		// test waits for all three.
		final ViewGroup pics = (ViewGroup) ((ViewGroup) phone.view(R.id.lstHotelPics)).getChildAt(0);
		phone.waitFor("the gallery", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return pics.getChildCount() == 3;
			}
		});
		// Tapping the second picture opens the gallery at index 1.
		pics.getChildAt(1).performClick();
		assertTrue(phone.next() instanceof SwipeGalleryViewActivity);
		assertEquals(1, ((ViewPager) phone.view(R.id.pgrGallery)).getCurrentItem());
		assertTrue(SwipeGalleryViewActivity.lstimgItems.get(1).URL.endsWith("/img/gallery/max/g2.jpg"));
		assertEquals(4, SwipeGalleryViewActivity.lstimgItems.size()); // the three pictures, then the hotel's own
		assertTrue(SwipeGalleryViewActivity.lstimgItems.get(3).URL.endsWith("/img/hotels/max/hotel1.jpg"));
		phone.back();

		// The location button builds a geo: URI from the hotel's coordinates, and the rooms button
		// starts Reserve_Activity with the hotel id.
		phone.click(R.id.btnHotelLocation);
		assertTrue(phone.started().getData().toString().startsWith("geo:35.7890,51.3790"));
		phone.click(R.id.btnShowRoomsList);
		Intent rooms = phone.started();
		assertEquals(Reserve_Activity.class.getName(), rooms.getComponent().getClassName());
		assertEquals("1", rooms.getStringExtra("HotelID"));

		// The related lists follow the hotel's city: the other hotels there leave out the one
		// shown, and the attractions match city_id 1 in data.xml.
		assertEquals(Phone.text(R.string.hotels_list_of_city) + " تهران", phone.viewText(R.id.lblCityHotelsTitle));
		assertEquals(Arrays.asList("لاله"), phone.rowTexts(R.id.lstCityHotels, R.id.lblRelatedTitle));
		assertEquals(titles("Attraction", "city_id", "1"),
				new TreeSet<String>(phone.rowTexts(R.id.lstCityAttractions, R.id.lblRelatedTitle)));
		// A related hotel opens its own detail screen; it has no discount, so the discount label
		// is hidden.
		phone.row(R.id.lstCityHotels, 0).performClick();
		assertTrue(phone.next() instanceof HotelDetailActivity);
		assertEquals(Phone.text(R.string.hotel) + " لاله", phone.viewText(R.id.lblHotelTitle));
		assertEquals(View.GONE, phone.view(R.id.lblHotelOff).getVisibility());
	}

	@Test
	public void compareShowsUpToThreeHotelsSideBySide() throws Exception {
		Phone phone = new Phone();
		phone.home("sara@example.com");
		phone.refresh(R.id.btnUpdateProvinces, R.id.btnUpdateCities, R.id.btnUpdateHotes);
		phone.click(R.id.btnHotels);
		phone.next();
		waitRows(phone, R.id.lstHotels, 6);
		// Each hotel is added twice: the first press confirms the add and the second reports it
		// was already there, so the compare list holds each hotel once.
		for (String hotel : new String[] { "آزادی", "عباسی", "پارس" }) {
			phone.tapRow(R.id.lstHotels, R.id.lblHotelTitle, hotel);
			phone.next();
			ShadowToast.reset();
			phone.click(R.id.btnAddToDiff);
			phone.click(R.id.btnAddToDiff);
			assertEquals(Arrays.asList(Phone.text(R.string.item_added), Phone.text(R.string.item_added_before)), Phone.toasts());
			phone.back();
		}
		// Menu entry 2 opens the compare screen, which shows the three hotels in the order they
		// were added.
		phone.menu(2);
		assertTrue(phone.next() instanceof HotelsDiff_Activity);
		assertEquals("آزادی", phone.viewText(R.id.lblHotel1_Name));
		assertEquals("عباسی", phone.viewText(R.id.lblHotel2_Name));
		assertEquals("پارس", phone.viewText(R.id.lblHotel3_Name));
		assertEquals("15%", phone.viewText(R.id.lblHotel2_Off));
		assertEquals(R.drawable.ic_check, icon(phone, R.id.imgvHotel1_Pool));
		assertEquals(R.drawable.ic_uncheck, icon(phone, R.id.imgvHotel2_Pool));
		assertEquals(R.drawable.ic_check, icon(phone, R.id.imgvHotel3_Pool));

		// The select button for slot 2 opens the hotel list; tapping a row picks it, and going
		// back shows the new hotel in slot 2 with its own pool icon.
		phone.click(R.id.btnSelectHotel2);
		assertTrue(phone.next() instanceof HotelsListView);
		waitRows(phone, R.id.lstHotels, 6);
		phone.tapRow(R.id.lstHotels, R.id.lblHotelTitle, "کوثر");
		phone.back();
		assertEquals("کوثر", phone.viewText(R.id.lblHotel2_Name));
		assertEquals(R.drawable.ic_check, icon(phone, R.id.imgvHotel2_Pool));

		// After leaving compare and adding one more hotel, the static compare list holds only the
		// id "2", so the three earlier entries are gone by then.
		phone.back();
		phone.tapRow(R.id.lstHotels, R.id.lblHotelTitle, "لاله");
		phone.next();
		phone.click(R.id.btnAddToDiff);
		assertEquals(Arrays.asList("2"), HotelsDiff_Fragment.lstHotelToDiffIDs);
	}

	@Test
	public void citiesListByProvinceOpensTheCity() throws Exception {
		Phone phone = new Phone();
		phone.home("sara@example.com");
		phone.refresh(Phone.ALL_PLACES);
		phone.click(R.id.btnCities);
		assertTrue(phone.next() instanceof CitiesListView);
		// Four cities in all, then two for province position 2, listed in this order.
		waitRows(phone, R.id.lstCities, 4);
		choose(phone, R.id.cboState, 2);
		waitRows(phone, R.id.lstCities, 2);
		assertEquals(Arrays.asList("اصفهان", "کاشان"), phone.rowTexts(R.id.lstCities, R.id.lblCityTitle));
		phone.tapRow(R.id.lstCities, R.id.lblCityTitle, "کاشان");
		assertTrue(phone.next() instanceof CityDetailActivity);
		assertEquals("کاشان", phone.viewText(R.id.lblTitleA));
		assertTrue(phone.viewText(R.id.lblText).contains("باغ فین"));
		// The picture opens the gallery with the city's large picture first, and the location
		// button builds a geo: URI from the city's coordinates.
		phone.click(R.id.imgvImage);
		assertEquals(SwipeGalleryViewActivity.class.getName(), phone.started().getComponent().getClassName());
		assertTrue(SwipeGalleryViewActivity.lstimgItems.get(0).URL.endsWith("/img/cities/max/city3.jpg"));
		phone.click(R.id.btnShowLocation);
		assertTrue(phone.started().getData().toString().startsWith("geo:33.9850,51.4100"));
		assertEquals(Arrays.asList("امیرکبیر"), phone.rowTexts(R.id.lstCityHotels, R.id.lblRelatedTitle));
		assertEquals(titles("Attraction", "city_id", "3"),
				new TreeSet<String>(phone.rowTexts(R.id.lstCityAttractions, R.id.lblRelatedTitle)));
	}

	@Test
	public void attractionsListByProvinceAndCityOpensTheAttraction() throws Exception {
		Phone phone = new Phone();
		phone.home("sara@example.com");
		phone.refresh(Phone.ALL_PLACES);
		phone.click(R.id.btnAttractions);
		assertTrue(phone.next() instanceof AttractionsListView);
		waitRows(phone, R.id.lstAttractions, 25);
		choose(phone, R.id.cboState, 2);
		// 25 attractions narrow to 12 by province and then to 5 by city.
		waitRows(phone, R.id.lstAttractions, 12);
		choose(phone, R.id.cboCity, 2);
		waitRows(phone, R.id.lstAttractions, 5);
		phone.tapRow(R.id.lstAttractions, R.id.lblCityTitle, "خانه بروجردی‌ها");
		assertTrue(phone.next() instanceof AttractionDetailActivity);
		assertEquals("خانه بروجردی‌ها", phone.viewText(R.id.lblTitleA));
		assertEquals("کاشان، خیابان علوی", phone.viewText(R.id.lblAddress));
		assertTrue(phone.viewText(R.id.lblText).contains("بادگیرهای بلند"));
		assertEquals(Phone.text(R.string.attractions_list_of_city) + " کاشان", phone.viewText(R.id.lblCityAttractionsTitle));
		// The related list leaves out the attraction on screen, so that title is removed from the
		// expected city_id 3 set.
		TreeSet<String> related = titles("Attraction", "city_id", "3");
		related.remove("خانه بروجردی‌ها");
		assertEquals(related, new TreeSet<String>(phone.rowTexts(R.id.lstCityAttractions, R.id.lblRelatedTitle)));
		phone.click(R.id.imgvImage);
		phone.started();
		assertTrue(SwipeGalleryViewActivity.lstimgItems.get(0).URL.endsWith("/img/attractions/max/a17.jpg"));
		phone.click(R.id.btnShowLocation);
		assertTrue(phone.started().getData().toString().startsWith("geo:33.9750,51.4440"));
	}

	@Test
	public void directionsRouteFromHereOrFromAPickedHotel() throws Exception {
		// The network provider is enabled before the Phone starts, and a fix at 35.7, 51.4 is
		// pushed afterwards, giving the navigation screen a current place as the default source.
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Phone phone = new Phone();
		phone.home("sara@example.com");
		phone.refresh(Phone.ALL_PLACES);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(35.7);
		here.setLongitude(51.4);
		shadowOf(lm).simulateLocation(here);
		phone.click(R.id.btnNavigation);
		assertTrue(phone.next() instanceof NavigationDialog);

		phone.click(R.id.btnByHotel);
		phone.next();
		waitRows(phone, R.id.lstHotels, 6);
		phone.tapRow(R.id.lstHotels, R.id.lblHotelTitle, "آزادی");
		// With no source picked, saddr is the raw fix, and daddr is the hotel's coordinates with
		// its encoded title in parentheses.
		assertEquals("http://maps.google.com/maps?saddr=35.7,51.4&daddr=35.7890,51.3790(" + android.net.Uri.encode("آزادی") + ")",
				phone.started().getDataString());
		phone.back();

		// Once a hotel is picked as the source, later routes start from that hotel's coordinates
		// and title, which the shared from string captures.
		phone.click(R.id.btnChangeSource);
		assertTrue(phone.next() instanceof HotelsListView);
		waitRows(phone, R.id.lstHotels, 6);
		phone.tapRow(R.id.lstHotels, R.id.lblHotelTitle, "عباسی");
		phone.back();
		assertEquals(Phone.text(R.string.hotel) + " عباسی", phone.viewText(R.id.lblSourcetext));
		String from = "saddr=32.6520,51.6700(" + android.net.Uri.encode("عباسی") + ")";

		phone.click(R.id.btnByCity);
		phone.next();
		waitRows(phone, R.id.lstCities, 4);
		phone.tapRow(R.id.lstCities, R.id.lblCityTitle, "شیراز");
		assertTrue(phone.started().getDataString().endsWith(from + "&daddr=29.5918,52.5837(" + android.net.Uri.encode("شیراز") + ")"));
		phone.back();

		phone.click(R.id.btnByAttraction);
		phone.next();
		waitRows(phone, R.id.lstAttractions, 25);
		phone.tapRow(R.id.lstAttractions, R.id.lblCityTitle, "حافظیه");
		assertTrue(phone.started().getDataString().endsWith(from + "&daddr=29.6250,52.5480(" + android.net.Uri.encode("حافظیه") + ")"));
		phone.back();

		// Routing by reservation looks up 1002 and ends at that reservation's hotel; only the
		// coordinates are checked, not the label after them.
		phone.click(R.id.btnByReserve);
		assertTrue(phone.next() instanceof GetReserveDataDialog);
		ReservationTest.lookUp(phone, "1002", "demo@example.com");
		String route = phone.started().getDataString();
		assertTrue(route, route.contains(from + "&daddr=29.6200,52.5400("));
	}

	@Test
	public void everyListShowsExactlyTheChosenProvinceAndCity() throws Exception {
		Phone phone = new Phone();
		phone.home("sara@example.com");
		phone.refresh(Phone.ALL_PLACES);
		// Each row lists the open button, the list, the title label and the city spinner; 0 marks
		// the cities screen, which has no city spinner and runs its city loop once.
		int[][] screens = { { R.id.btnHotels, R.id.lstHotels, R.id.lblHotelTitle, R.id.cboCity },
				{ R.id.btnAttractions, R.id.lstAttractions, R.id.lblCityTitle, R.id.cboCity },
				{ R.id.btnCities, R.id.lstCities, R.id.lblCityTitle, 0 } };
		// The data.xml tags for the screens, in the same order.
		String[] kinds = { "Hotel", "Attraction", "City" };
		for (int k = 0; k < screens.length; k++) {
			int[] s = screens[k];
			phone.click(s[0]);
			phone.next();
			// Positions 0 to 3 cover the unfiltered choice and the three provinces.
			for (int p = 0; p < 4; p++) {
				choose(phone, R.id.cboState, p);
				String province = id("Province", picked(phone, R.id.cboState));
				// The city count is read after the province is chosen, so the loop covers whatever
				// the spinner then holds.
				int cities = s[3] == 0 ? 1 : ((Spinner) phone.view(s[3])).getCount();
				for (int c = 0; c < cities; c++) {
					String city = "";
					if (s[3] != 0) {
						choose(phone, s[3], c);
						city = id("City", picked(phone, s[3]));
					}
					// A chosen city filters by city_id; otherwise the filter is province_id, and
					// the empty id from position 0 keeps every element.
					TreeSet<String> expected = city.equals("") ? titles(kinds[k], "province_id", province)
							: titles(kinds[k], "city_id", city);
					waitRows(phone, s[1], expected.size());
					assertEquals(expected, new TreeSet<String>(phone.rowTexts(s[1], s[2])));
				}
			}
			phone.back();
		}
	}

	@Test
	public void pagedRefreshReadsEveryPageUpToTheEmptyOne() throws Exception {
		Phone phone = new Phone();
		phone.home("sara@example.com");
		phone.openUpdateDialog();
		// The page size is set through the static Default_Page_Size before each button: 4 cities
		// in pages of 3 give two pages, 6 hotels in pages of 4 give two, and 25 attractions in
		// pages of 4 give seven, and each toast shows the page over the total.
		int[] buttons = { R.id.btnUpdateCities, R.id.btnUpdateHotes, R.id.btnUpdateAttractions };
		int[] sizes = { 3, 4, 4 };
		String[][] toasts = { { "1/2", "2/2" }, { "1/2", "2/2" }, { "1/7", "2/7", "3/7", "4/7", "5/7", "6/7", "7/7" } };
		for (int i = 0; i < buttons.length; i++) {
			HTTPHelper.Default_Page_Size = sizes[i];
			ShadowToast.reset();
			phone.click(buttons[i]);
			assertEquals(Phone.text(R.string.update_completed), phone.press(AlertDialog.BUTTON_POSITIVE));
			assertEquals(Arrays.asList(toasts[i]), Phone.toasts());
		}
		assertEquals(4, count("tblCities"));
		assertEquals(6, count("tblHotels"));
		// Only the ID column is read, and the distinct count matching the row count shows that no
		// page was stored twice.
		Cursor ids = ValueKeeper.GetDBHelper().ReadfromDB("tblAttractions", "", "ID");
		assertEquals(25, ids.getCount());
		assertEquals(25, new TreeSet<String>(columnValues(ids)).size());
	}

	/**
	 * Reads column 0 of every row by moving to each position in turn, so the cursor's starting
	 * position does not matter.
	 */
	static List<String> columnValues(Cursor c) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);
			l.add(c.getString(0));
		}
		return l;
	}
}

package com.torvezo.mehrreservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.holoeverywhere.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tools.hadi.DateHelper;
import tools.hadi.HTTPHelper;
import tools.hadi.SharedPrefrencesHelper;
import tools.hadi.ValueKeeper;

/** Jobs 15 to 19: rooms and prices, completing a reservation, looking it up, paying, discount reasons. */
@RunWith(RobolectricTestRunner.class)
public class ReservationTest {

	Context app = RuntimeEnvironment.getApplication();

	@Test
	public void hotelRoomsShowAPricePerNightForTheChosenDate() throws Exception {
		Phone phone = home("sara@example.com");
		rooms(phone);
		assertEquals(1, prices(phone, 1).size());

		((Spinner) phone.view(R.id.cboNights)).setSelection(2);
		phone.click(R.id.btnSearch);
		assertEquals(3, prices(phone, 3).size());

		((Spinner) phone.view(R.id.cboMonth)).setSelection(0);
		((Spinner) phone.view(R.id.cboDay)).setSelection(0);
		phone.click(R.id.btnSearch);
		toast(phone, R.string.invalid_date);
	}

	@Test
	public void completingAReservationChecksTheFormThenSavesIt() throws Exception {
		Phone phone = home("sara@example.com");
		rooms(phone);
		prices(phone, 1);
		reserveFirstRoom(phone);
		phone.click(R.id.btnOk);
		toast(phone, R.string.please_enter_req_data);
		phone.type(R.id.txtFirstName, "سارا");
		phone.type(R.id.txtLastName, "کریمی");
		phone.type(R.id.txtxNationalCode, "0012345678");
		phone.type(R.id.txtxMobile, "09121234567");
		phone.click(R.id.btnOk);
		toast(phone, R.string.wrong_national_code);
		phone.type(R.id.txtxNationalCode, "0012345679");
		phone.type(R.id.txtxMobile, "0912123456");
		phone.click(R.id.btnOk);
		toast(phone, R.string.wrong_mobile);
		phone.type(R.id.txtxMobile, "09121234567");
		phone.click(R.id.btnOk);

		String saved = message(phone, Phone.text(R.string.reserve_no) + " : ");
		assertTrue(saved, saved.matches(".* : 1\\d\\d\\d+"));
		Activity form = phone.top();
		phone.press(AlertDialog.BUTTON_POSITIVE);
		message(phone, Phone.text(R.string.after_reserve_note));
		assertFalse(form.isFinishing());
		phone.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());
	}

	@Test
	public void lookingUpAReservationShowsItsDetailConditionsPictureAndReReserve() throws Exception {
		Phone phone = home("demo@example.com");
		phone.click(R.id.btnPayment);
		phone.next();
		assertEquals("demo@example.com", ((TextView) phone.view(R.id.txtEmail)).getText().toString());
		lookUp(phone, "999", "demo@example.com");
		message(phone, Phone.text(R.string.invalid_data));
		phone.press(AlertDialog.BUTTON_POSITIVE);
		lookUp(phone, "1001", "sara@example.com");
		message(phone, Phone.text(R.string.invalid_data));
		phone.press(AlertDialog.BUTTON_POSITIVE);
		Activity lookup = phone.top();

		lookUp(phone, "1001", "demo@example.com");
		phone.next();
		Map<String, TextView> rows = rows(phone);
		assertEquals("1001", text(rows, R.string.reserve_no));
		assertEquals("پرداخت شده و قطعی", text(rows, R.string.reserve_status));
		assertEquals(0xFF009900, rows.get(Phone.text(R.string.reserve_status)).getCurrentTextColor());
		assertEquals("عباسی", text(rows, R.string.hotel_name));
		assertEquals("اتاق دو تخته سنتی", text(rows, R.string.room_name));
		assertEquals("1393/03/04", text(rows, R.string.purchase_date));
		assertEquals("1393/03/11", text(rows, R.string.stay_start_date));
		assertEquals("2 " + Phone.text(R.string.night), text(rows, R.string.stay_long));

		int[] buttons = { R.id.btnReserveConditions, R.id.btnBackPayCondition, R.id.btnPaymentHelp, R.id.btnAfterPayCond };
		String[] keys = { "ReserveCondition", "BackPayCondition", "PaymentHelp", "AfterPayCondition" };
		Activity detail = phone.top();
		for (int i = 0; i < buttons.length; i++) {
			assertTrue(detail.findViewById(buttons[i]).performClick());
			Activity viewer = phone.next();
			assertTrue(viewer instanceof TextViewerActivity);
			assertEquals(((Button) detail.findViewById(buttons[i])).getText().toString(),
					((TextView) viewer.findViewById(R.id.lblTitleA)).getText().toString());
			assertEquals(bundled(keys[i]), words(((TextView) viewer.findViewById(R.id.lblText)).getText()));
			back(phone);
		}

		Button picture = (Button) phone.view(R.id.btnPayReserve);
		assertEquals(View.VISIBLE, picture.getVisibility());
		assertEquals(Phone.text(R.string.get_reserve_image), picture.getText().toString());
		phone.click(R.id.btnPayReserve);
		message(phone, Phone.text(R.string.file_downloaded_to_sd) + " Reserve_1001.jpg");
		File jpg = new File(Environment.getExternalStorageDirectory(), "Reserve_1001.jpg");
		assertTrue(jpg.length() > 0);
		phone.press(AlertDialog.BUTTON_POSITIVE);
		Intent view = started(phone);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		assertEquals(jpg.getPath(), view.getData().getPath());
		back(phone);

		assertTrue(phone.top() == lookup);
		lookUp(phone, "1002", "demo@example.com");
		phone.next();
		assertEquals("منقضی شده", text(rows(phone), R.string.reserve_status));
		assertEquals(View.INVISIBLE, phone.view(R.id.btnPayReserve).getVisibility());
		ViewGroup data = (ViewGroup) phone.view(R.id.lnrData);
		Button again = (Button) data.getChildAt(data.getChildCount() - 1);
		assertEquals(Phone.text(R.string.re_reserve), again.getText().toString());
		again.performClick();
		message(phone, Phone.text(R.string.rereserve));
		phone.press(AlertDialog.BUTTON_POSITIVE);
		back(phone); // the app's requests run one after another: the next look-up follows ReReserve
		lookUp(phone, "1002", "demo@example.com");
		phone.next();
		assertEquals("در انتظار پرداخت", text(rows(phone), R.string.reserve_status));
		assertEquals(View.VISIBLE, phone.view(R.id.btnPayReserve).getVisibility());
	}

	@Test
	public void payingByBankOpensThePaymentPageAndByUssdCallsTheCode() throws Exception {
		Phone phone = home("sara@example.com");
		HTTPHelper.CallHTTPPostMethod(phone.top(), "saveReserve", "https://www.reservation.example/webxml/saveReserve.xml",
				new String[] { "roomID", "HotelID", "roomPrice", "roomcount", "exPrice", "startDate", "night", "meliCode",
						"firstName", "lastName", "mobile", "email", "birth_date", "insurance" },
				new String[] { "1", "1", "2880000", "1", "600000", "1900000000", "1", "0012345679", "سارا", "کریمی",
						"09121234567", "sara@example.com", "600000000", "2" }, true, true);
		String saved = message(phone, Phone.text(R.string.reserve_no) + " : ");
		String id = saved.substring(saved.lastIndexOf(' ') + 1);
		phone.press(AlertDialog.BUTTON_POSITIVE);
		message(phone, Phone.text(R.string.after_reserve_note));
		phone.click(R.id.btnPayment);
		phone.next();
		lookUp(phone, id, "sara@example.com");
		phone.next();
		phone.click(R.id.btnPayReserve);
		assertTrue(phone.next() instanceof PaymentWayDialog);

		phone.click(R.id.btnByBank);
		message(phone, Phone.text(R.string.payment_note));
		phone.press(AlertDialog.BUTTON_POSITIVE);
		Intent bank = started(phone);
		assertEquals(Intent.ACTION_VIEW, bank.getAction());
		assertTrue(bank.getDataString(),
				bank.getDataString().startsWith("http://www.travelbooking.example/Payment/index/0/" + id + "/sara@example.com/"));

		phone.click(R.id.btnByUSSD);
		message(phone, Phone.text(R.string.please_read_payment_notes));
		phone.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(phone.next() instanceof USSDPaymentDialog);
		phone.click(R.id.btnGoPayByUSSD);
		Intent call = started(phone);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("*733*4*184689*3480000#", call.getData().getSchemeSpecificPart());
	}

	@Test
	public void discountReasonsShowTheBundledText() throws Exception {
		Phone phone = home("sara@example.com");
		((Main) phone.top()).menu.toggle(true);
		phone.idle(100);
		ListView menu = (ListView) phone.view(android.R.id.list);
		menu.performItemClick(menu.getChildAt(5), 5, 0);
		assertTrue(phone.next() instanceof DiscountReasonActivity);
		assertEquals(Phone.text(R.string.discount_reason), ((TextView) phone.view(R.id.lblTitleA)).getText().toString());
		assertEquals(words(ValueKeeper.GetDBHelper().ReadfromDB("tblReasons", "").getString(0)),
				words(((TextView) phone.view(R.id.lblText)).getText()));
	}

	@Test
	public void theFormGetsTheSumOfTheChosenNightsAndTheJalaliDateAsLocalMidnight() throws Exception {
		Phone phone = home("sara@example.com");
		phone.open(new Intent(phone.top(), Reserve_Activity.class).putExtra("HotelID", "1"));
		prices(phone, 1);
		int year = new DateHelper().getIranianYear() + 1;
		((Spinner) phone.view(R.id.cboYear)).setSelection(1);
		((Spinner) phone.view(R.id.cboMonth)).setSelection(6);
		((Spinner) phone.view(R.id.cboDay)).setSelection(14);
		((Spinner) phone.view(R.id.cboNights)).setSelection(2);
		phone.click(R.id.btnSearch);
		List<String> nights = prices(phone, 3);

		// the form gets the new prices of the chosen nights summed, and the day's local midnight in seconds
		Intent form = reserveFirstRoom(phone).getIntent();
		assertEquals(number(nights.get(0)) + number(nights.get(1)) + number(nights.get(2)), form.getIntExtra("TotalPrice", 0));
		assertEquals("3", form.getStringExtra("Nights"));
		android.icu.util.Calendar jalali = android.icu.util.Calendar
				.getInstance(new android.icu.util.ULocale("fa_IR@calendar=persian"));
		jalali.clear();
		jalali.set(year, 6, 15);
		assertEquals(jalali.getTimeInMillis() / 1000 + "", form.getStringExtra("StartDate"));
		assertEquals(year + "/07/15", DateHelper.ConvertMilisToPersianDate(Long.parseLong(form.getStringExtra("StartDate")) * 1000));

		back(phone);
		((Spinner) phone.view(R.id.cboNights)).setSelection(1);
		form = reserveFirstRoom(phone).getIntent();
		assertEquals(number(nights.get(0)) + number(nights.get(1)), form.getIntExtra("TotalPrice", 0));
	}

	@Test
	public void theFormRefusesBadNationalCodesAndMobilesAndAsksAGuestToLogIn() throws Exception {
		Phone phone = home("");
		phone.open(new Intent(phone.top(), Reserve_Activity.class).putExtra("HotelID", "1"));
		prices(phone, 1);
		reserveFirstRoom(phone);
		phone.type(R.id.txtFirstName, "سارا");
		phone.type(R.id.txtLastName, "کریمی");
		phone.type(R.id.txtEmail, "sara@example.com");
		// the national code is checked first; a mobile needs 11 characters starting with 0
		String[][] refused = { { "0012345678", "09121234567" }, { "0012345678", "1" }, { "0012345679", "9121234567" },
				{ "0012345679", "091212345678" }, { "0012345679", "19121234567" } };
		int[] messages = { R.string.wrong_national_code, R.string.wrong_national_code, R.string.wrong_mobile,
				R.string.wrong_mobile, R.string.wrong_mobile };
		for (int i = 0; i < refused.length; i++) {
			ShadowToast.reset();
			phone.type(R.id.txtxNationalCode, refused[i][0]);
			phone.type(R.id.txtxMobile, refused[i][1]);
			phone.click(R.id.btnOk);
			toast(phone, messages[i]);
		}
		phone.type(R.id.txtxMobile, "09121234567");
		phone.click(R.id.btnOk);
		message(phone, Phone.text(R.string.you_must_login_before_save_reserve));
		phone.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(phone.next() instanceof LoginOrRegisterSelectorDialog);
	}

	/** Starts the app with this stored user (none: as a guest) and answers home's database update offer. */
	Phone home(String email) throws Exception {
		SharedPrefrencesHelper.setIntPref(app, "ReshapeIDx", 0);
		SharedPrefrencesHelper.setStringPref(app, "email", email);
		SharedPrefrencesHelper.setStringPref(app, "name", "Sara");
		SharedPrefrencesHelper.setStringPref(app, "family", "Karimi");
		Phone phone = new Phone();
		phone.start();
		if (email.isEmpty()) {
			phone.next();
			phone.click(R.id.btnLogin);
			phone.next();
			phone.click(R.id.btnGuest);
		}
		assertTrue(phone.next() instanceof Main);
		message(phone, Phone.text(R.string.update_db_to_version));
		phone.press(AlertDialog.BUTTON_NEGATIVE);
		return phone;
	}

	/** Fills the hotels the way UpdateDialog does, then goes home, hotels, the first hotel, its rooms. */
	void rooms(Phone phone) {
		HTTPHelper.current_page_index = 1;
		HTTPHelper.CallHTTPPostMethod(phone.top(), "getHotel_M", "http://www.tour-data.example/webxml/getHotel.xml",
				new String[] { "limit", "page", "allField" }, new String[] { "100", "1", "1" }, true, true);
		message(phone, Phone.text(R.string.update_completed));
		phone.press(AlertDialog.BUTTON_POSITIVE);
		phone.click(R.id.btnHotels);
		phone.next();
		final ListView hotels = (ListView) phone.view(R.id.lstHotels);
		phone.waitFor("hotels", () -> hotels.getChildCount() > 0);
		hotels.getChildAt(0).performClick();
		phone.next();
		phone.click(R.id.btnShowRoomsList);
		assertTrue(phone.next() instanceof Reserve_Activity);
	}

	/** The new prices of the first room once it shows this many nights. */
	List<String> prices(Phone phone, final int nights) {
		final ListView list = (ListView) phone.view(R.id.lstRooms);
		final List<String> shown = new ArrayList<String>();
		phone.waitFor(nights + " nights", () -> {
			shown.clear();
			if (list.getChildCount() == 0)
				return false;
			ViewGroup lnr = (ViewGroup) list.getChildAt(0).findViewById(R.id.lnrPrices);
			for (int j = 0; j < lnr.getChildCount(); j++)
				shown.add(((TextView) lnr.getChildAt(j).findViewById(R.id.lblRoomNewPrice)).getText().toString());
			return shown.size() == nights;
		});
		return shown;
	}

	Activity reserveFirstRoom(Phone phone) {
		ListView list = (ListView) phone.view(R.id.lstRooms);
		assertTrue(list.getChildAt(0).findViewById(R.id.btnRoomReserve).performClick());
		Activity form = phone.next();
		assertTrue(form instanceof ReserveCompleteDialog);
		return form;
	}

	void lookUp(Phone phone, String no, String email) {
		phone.type(R.id.txtReserveNo, no);
		phone.type(R.id.txtEmail, email);
		phone.click(R.id.btnOk);
	}

	/** The detail rows by their titles. */
	Map<String, TextView> rows(Phone phone) {
		Map<String, TextView> rows = new HashMap<String, TextView>();
		ViewGroup data = (ViewGroup) phone.view(R.id.lnrData);
		for (int i = 0; i < data.getChildCount(); i++) {
			View row = data.getChildAt(i);
			TextView title = (TextView) row.findViewById(R.id.lblDataTitle);
			if (title != null)
				rows.put(title.getText().toString(), (TextView) row.findViewById(R.id.lblState));
		}
		return rows;
	}

	static String text(Map<String, TextView> rows, int title) {
		return rows.get(Phone.text(title)).getText().toString();
	}

	static String bundled(String id) {
		return words(ValueKeeper.GetDBHelper().ReadfromDB("tblTextValues", "ID = '" + id + "'").getString(1));
	}

	static String words(CharSequence s) {
		return s.toString().trim().replaceAll("\\s+", " ");
	}

	static int number(String price) {
		return Integer.parseInt(price.replace(",", ""));
	}

	/** Closes the top screen as the back key does. */
	void back(Phone phone) {
		Activity top = phone.top();
		top.onBackPressed();
		phone.stack.remove(top);
		phone.idle(50);
	}

	/** The next intent the app starts that leaves the app (browser, image viewer, call). */
	Intent started(Phone phone) {
		final Intent[] found = new Intent[1];
		phone.waitFor("an outside intent", () -> {
			found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return found[0] != null;
		});
		assertEquals(null, found[0].getComponent());
		return found[0];
	}

	void toast(Phone phone, final int text) {
		phone.waitFor("toast", () -> {
			android.widget.Toast t = ShadowToast.getLatestToast();
			return t != null && Phone.text(text).equals(((TextView) t.getView()).getText().toString());
		});
	}

	/** Waits for a message box whose title or text starts with this and gives its text. */
	String message(Phone phone, final String start) {
		phone.waitFor("message " + start, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && !(d instanceof ProgressDialog) && d.isShowing()
					&& (String.valueOf(shadowOf(d).getMessage()).startsWith(start)
							|| String.valueOf(shadowOf(d).getTitle()).startsWith(start));
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}

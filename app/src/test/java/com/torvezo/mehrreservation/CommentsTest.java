package com.torvezo.mehrreservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.holoeverywhere.widget.SeekBar;
import org.holoeverywhere.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tools.hadi.HTTPHelper;
import tools.hadi.PersianReshape;
import tools.hadi.SharedPrefrencesHelper;
import tools.hadi.ValueKeeper;

/** Jobs 27 to 29: comments and ratings, writing a comment, sending a picture comment. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void hotelCommentsShowRanksPageToTheTotalAndTakeLikes() throws Exception {
		Phone phone = fresh();
		refresh(phone, home(phone));
		Activity comments = hotelComments(phone);
		ProgressBar total = (ProgressBar) phone.view(R.id.prgTotalRank);
		assertEquals(100, total.getMax());
		assertEquals(79, total.getProgress());
		assertEquals(8, ((ProgressBar) phone.view(R.id.prgCleanRank)).getProgress());

		ListView list = (ListView) phone.view(R.id.lstComments);
		assertEquals(20, list.getCount());
		int all = CommentsDialog.TotalComments;
		assertTrue(all > 20 && all <= 40);
		scrollTo(phone, list, 19);
		phone.waitFor("the next page", () -> list.getCount() > 20);
		scrollTo(phone, list, list.getCount() - 1);
		assertEquals(all, list.getCount());
		assertEquals(2, CommentsDialog.PageNo);

		String liked = CommentsDialog.arComments.get(0).id, disliked = CommentsDialog.arComments.get(1).id;
		int likes = Integer.parseInt(CommentsDialog.arComments.get(0).Like);
		int dislikes = Integer.parseInt(CommentsDialog.arComments.get(1).DisLike);
		vote(phone, list, 0, R.id.btnLike);
		vote(phone, list, 1, R.id.btnDisLike);

		close(phone, comments);
		phone.click(R.id.btnComments);
		ListView again = (ListView) phone.next().findViewById(R.id.lstComments);
		assertEquals(liked, CommentsDialog.arComments.get(0).id);
		assertEquals(disliked, CommentsDialog.arComments.get(1).id);
		assertEquals(likes + 1, Integer.parseInt(CommentsDialog.arComments.get(0).Like));
		assertEquals(dislikes + 1, Integer.parseInt(CommentsDialog.arComments.get(1).DisLike));
		for (int pos = 0; pos < 3; pos++) {
			View row = scrollTo(phone, again, pos);
			assertEquals(pos == 2, row.findViewById(R.id.btnLike).isEnabled());
			assertEquals(pos == 2, row.findViewById(R.id.btnDisLike).isEnabled());
		}
	}

	@Test
	public void writeCommentAsksGuestsToLogInChecksInputAndPostsRatingsWithPicture() throws Exception {
		Phone guest = fresh();
		SharedPrefrencesHelper.setIntPref(app(), "ReshapeIDx", 0);
		guest.start();
		guest.next();
		guest.click(R.id.btnLogin);
		guest.next();
		guest.click(R.id.btnGuest);
		refresh(guest, guest.next());
		cityComments(guest);
		guest.click(R.id.btnNewComment);
		ok(guest, PersianReshape.reshape(app(), R.string.you_must_login_before_save_comment));
		assertTrue(guest.next() instanceof LoginOrRegisterSelectorDialog);

		Phone phone = fresh();
		refresh(phone, home(phone));
		Activity comments = cityComments(phone);
		assertEquals(PersianReshape.reshape(app(), R.string.city_clean_state), ((TextView) phone.view(R.id.lblCleanState)).getText().toString());
		phone.click(R.id.btnNewComment);
		assertTrue(phone.next() instanceof NewCommentDialog);
		String refused = PersianReshape.reshape(app(), R.string.please_enter_req_data);
		assertEquals(refused, toastAfterClick(phone, R.id.btnOk));
		phone.type(R.id.txtFirstName, "Nima");
		phone.type(R.id.txtCity, "Yazd");
		phone.type(R.id.txtComment, "Clean streets");
		assertEquals(refused, toastAfterClick(phone, R.id.btnOk));
		int[] spinners = { R.id.cboTotalState, R.id.cboCleanState, R.id.cboPersonelState, R.id.cboRestaurantState };
		int[] positions = { 10, 7, 9, 1 };
		for (int i = 0; i < spinners.length; i++)
			((Spinner) phone.view(spinners[i])).setSelection(positions[i]);
		((Spinner) phone.view(R.id.cboMonth)).setSelection(2);

		phone.click(R.id.btnTakePic);
		Activity picture = phone.next();
		assertTrue(picture instanceof TakePictureDialog);
		camera(phone, picture, photo(900, 700));
		phone.click(R.id.btnSend);
		assertTrue(picture.isFinishing());
		close(phone, picture);
		assertEquals(PersianReshape.reshape(app(), R.string.image_attached), ((TextView) phone.view(R.id.lblPicAttached)).getText().toString());
		assertEquals(PersianReshape.reshape(app(), R.string.save_comment_ok), toastAfterClick(phone, R.id.btnOk));
		assertTrue(phone.top().isFinishing());
		close(phone, phone.top());

		close(phone, comments);
		phone.click(R.id.btnComments);
		phone.next();
		CommentsDialog.CommentItem mine = CommentsDialog.arComments.get(0);
		assertEquals("Nima", mine.name);
		assertEquals("Yazd", mine.city);
		assertFalse(mine.PicURL.equals(""));
		assertEquals(90, ((ProgressBar) phone.view(R.id.prgTotalRank)).getProgress());
		assertEquals(7, ((ProgressBar) phone.view(R.id.prgCleanRank)).getProgress());
		assertEquals(9, ((ProgressBar) phone.view(R.id.prgPersonelRank)).getProgress());
		assertEquals(1, ((ProgressBar) phone.view(R.id.prgRestaurantRank)).getProgress());
		assertFalse(phone.view(R.id.btnNewComment).isEnabled());
	}

	@Test
	public void pictureCommentFromTheGalleryIsCheckedSentAndTheDialogCloses() throws Exception {
		Phone phone = fresh();
		refresh(phone, home(phone));
		phone.click(R.id.btnAttractions);
		phone.next();
		openRow(phone, R.id.lstAttractions, R.id.lblCityTitle, "برج میلاد");
		phone.click(R.id.btnComments);
		Activity comments = phone.next();
		phone.click(R.id.rltTakePic);
		Activity picture = phone.next();
		assertTrue(picture instanceof TakePictureDialog);
		gallery(phone, picture, photo(900, 700));
		assertNotNull(((android.widget.ImageView) phone.view(R.id.imgvPic)).getDrawable());
		assertEquals(PersianReshape.reshape(app(), R.string.please_enter_req_data), toastAfterClick(phone, R.id.btnSend));
		phone.type(R.id.txtComment, "Tower at night");
		assertEquals(PersianReshape.reshape(app(), R.string.save_comment_ok), toastAfterClick(phone, R.id.btnSend));
		assertTrue(picture.isFinishing());

		close(phone, picture);
		close(phone, comments);
		phone.click(R.id.btnComments);
		phone.next();
		CommentsDialog.CommentItem mine = CommentsDialog.arComments.get(0);
		assertEquals("Tower at night", mine.comment);
		assertEquals("3", mine.mode);
		assertFalse(mine.PicURL.equals(""));
	}

	@Test
	public void picturesOutside50To300KBAreRefusedAndTheSlidersResize() throws Exception {
		Phone phone = fresh();
		refresh(phone, home(phone));
		hotelComments(phone);
		phone.click(R.id.rltTakePic);
		Activity picture = phone.next();
		SeekBar size = (SeekBar) phone.view(R.id.skImageSize), quality = (SeekBar) phone.view(R.id.skImageQuality);
		size.setProgress(100);
		quality.setProgress(100);
		String sizeError = PersianReshape.reshape(app(), R.string.pic_size_error);
		assertEquals(sizeError, toastAfterClick(phone, R.id.btnSend));

		camera(phone, picture, photo(160, 120));
		assertTrue(kb(phone) < 50);
		assertEquals(sizeError, toastAfterClick(phone, R.id.btnSend));

		File big = photo(1400, 1000);
		camera(phone, picture, big);
		int full = kb(phone);
		assertTrue(full + " KB", full > 300);
		assertEquals(sizeError, toastAfterClick(phone, R.id.btnSend));

		ShadowToast.reset();
		size.setProgress(50);
		assertEquals(PersianReshape.reshape(app(), R.string.pleas_retake_pic), lastToast(phone));
		assertFalse(new File(ValueKeeper.ImagePath2).exists());
		camera(phone, picture, big);
		int half = kb(phone);
		quality.setProgress(95);
		camera(phone, picture, big);
		int lower = kb(phone);
		assertTrue(full + " > " + half + " > " + lower, full > half && half > lower && lower >= 50 && half <= 300);
		assertEquals(PersianReshape.reshape(app(), R.string.please_enter_req_data), toastAfterClick(phone, R.id.btnSend));
	}

	/** A new phone; the picture paths and sliders as on a new process, and the phone's media store. */
	static Phone fresh() throws Exception {
		Phone phone = new Phone();
		ValueKeeper.ImagePath = Environment.getExternalStorageDirectory() + "/Shot.jpg";
		ValueKeeper.ImagePath2 = Environment.getExternalStorageDirectory() + "/Shot2.jpg";
		ValueKeeper.ImageSizePercent = 100;
		ValueKeeper.ImageQualityPercent = 75;
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		return phone;
	}

	/** The phone's media store: it answers the scan a camera request asks for with the file's own Uri. */
	public static class Media extends ContentProvider {
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static Activity home(Phone phone) {
		SharedPrefrencesHelper.setIntPref(app(), "ReshapeIDx", 0);
		SharedPrefrencesHelper.setStringPref(app(), "email", "demo@example.com");
		SharedPrefrencesHelper.setStringPref(app(), "name", "Ali");
		SharedPrefrencesHelper.setStringPref(app(), "family", "Rezaei");
		phone.start();
		Activity main = phone.next();
		assertTrue(main.toString(), main instanceof Main);
		return main;
	}

	/** Fills provinces, cities, hotels and attractions from the server as the update screen does. */
	static void refresh(Phone phone, Activity on) {
		for (String name : new String[] { "Province", "City", "Hotel", "Attraction" }) {
			HTTPHelper.current_page_index = 1;
			HTTPHelper.CallHTTPPostMethod(on, "get" + name + "_M", "http://www.tour-data.example/webxml/get" + name + ".xml",
					new String[] { "limit", "page", "allField" }, new String[] { "100", "1", "1" }, true, true);
			ok(phone, PersianReshape.reshape(app(), R.string.update_completed));
		}
	}

	static Activity hotelComments(Phone phone) {
		phone.click(R.id.btnHotels);
		phone.next();
		openRow(phone, R.id.lstHotels, R.id.lblHotelTitle, "آزادی");
		phone.click(R.id.btnComments);
		Activity comments = phone.next();
		assertTrue(comments instanceof CommentsDialog);
		return comments;
	}

	/** Closes a screen that the phone no longer shows. */
	static void close(Phone phone, Activity screen) {
		screen.finish();
		phone.stack.remove(screen);
	}

	static Activity cityComments(Phone phone) {
		phone.click(R.id.btnCities);
		phone.next();
		openRow(phone, R.id.lstCities, R.id.lblCityTitle, "تهران");
		phone.click(R.id.btnComments);
		Activity comments = phone.next();
		assertTrue(comments instanceof CommentsDialog);
		return comments;
	}

	/** Clicks the row of the top screen's list that shows this title, and returns the screen it opens. */
	static Activity openRow(Phone phone, int list, int title, String text) {
		ListView lv = (ListView) phone.view(list);
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			if (text.equals(((TextView) row.findViewById(title)).getText().toString())) {
				assertTrue(row.performClick());
				return phone.next();
			}
		}
		fail("no row " + text);
		return null;
	}

	static View scrollTo(Phone phone, ListView list, int pos) {
		list.setSelection(pos);
		phone.idle(100);
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	static void vote(Phone phone, ListView list, int pos, int button) {
		View row = scrollTo(phone, list, pos);
		ShadowToast.reset();
		assertTrue(row.findViewById(button).performClick());
		assertEquals(PersianReshape.reshape(app(), R.string.save_comment_ok), lastToast(phone));
		assertFalse(row.findViewById(R.id.btnLike).isEnabled());
		assertFalse(row.findViewById(R.id.btnDisLike).isEnabled());
	}

	/** Waits for the message box with this text and presses its OK. */
	static void ok(Phone phone, final String message) {
		final AlertDialog[] found = new AlertDialog[1];
		phone.waitFor(message, new BooleanSupplier() {
			public boolean getAsBoolean() {
				for (Dialog d : ShadowDialog.getShownDialogs())
					if (d instanceof AlertDialog && d.isShowing() && shadowOf((AlertDialog) d).getMessage() != null
							&& message.equals(shadowOf((AlertDialog) d).getMessage().toString()))
						found[0] = (AlertDialog) d;
				return found[0] != null;
			}
		});
		found[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		phone.idle(50);
	}

	static String toastAfterClick(Phone phone, int id) {
		ShadowToast.reset();
		phone.click(id);
		return lastToast(phone);
	}

	/** The text of the newest toast (the app's toasts carry their text in their own view). */
	static String lastToast(Phone phone) {
		phone.waitFor("a toast", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		Toast t = ShadowToast.getLatestToast();
		return t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The picture size the dialog shows, in KB. */
	static int kb(Phone phone) {
		String s = ((TextView) phone.view(R.id.lblPicSize)).getText().toString();
		return Integer.parseInt(s.replaceAll("[^0-9]", ""));
	}

	/** A photo of noise, as a camera or gallery file. */
	static File photo(int w, int h) throws Exception {
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Random r = new Random(w);
		int[] px = new int[w * h];
		for (int i = 0; i < px.length; i++)
			px[i] = 0xFF000000 | r.nextInt(0xFFFFFF);
		bm.setPixels(px, 0, w, 0, 0, w, h);
		File f = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return f;
	}

	/** Plays the phone's camera: writes the photo where the screen asked and answers OK. */
	static void camera(Phone phone, Activity screen, File photo) throws Exception {
		phone.click(R.id.btnChooseFromCamera);
		Intent asked = external(phone, screen);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
		Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		java.nio.file.Files.copy(photo.toPath(), new File(out.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, null);
		phone.idle(50);
	}

	/** Plays the phone's gallery: answers the pick with the photo's Uri. */
	static void gallery(Phone phone, Activity screen, File photo) {
		phone.click(R.id.btnChooseFromGallery);
		Intent asked = external(phone, screen);
		assertEquals(Intent.ACTION_CHOOSER, asked.getAction());
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		phone.idle(50);
	}

	static Intent external(Phone phone, final Activity screen) {
		final Intent[] asked = new Intent[1];
		phone.waitFor("an outside screen", new BooleanSupplier() {
			public boolean getAsBoolean() {
				asked[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return asked[0] != null;
			}
		});
		shadowOf(screen).getNextStartedActivityForResult();
		return asked[0];
	}
}

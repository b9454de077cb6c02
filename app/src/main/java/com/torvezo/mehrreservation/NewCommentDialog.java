/*
 * Collects a rating and comment about an item, with the month and year of the stay and an optional
 * picture, and posts them as form fields to an addComment endpoint. The mode extra (1, 2 or 3)
 * chooses the captions of three of the four rating spinners, while every mode shares the 0–100
 * overall scale. submit_id identifies the rated item. A picture is taken through
 * TakePictureDialog, whose OK result only sets a flag; the image is read from
 * ValueKeeper.ImagePath2 and Base64-encoded only when the form is sent. Nothing is posted while a
 * text field is empty or a rating is left on its caption.
 */
package com.torvezo.mehrreservation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

import tools.hadi.DateHelper;
import tools.hadi.HTTPHelper;
import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class NewCommentDialog extends Activity {

	/**
	 * An instance field, so it is false for each new dialog; only a successful picture result sets
	 * it.
	 */
	boolean ImageAttached = false;

	/**
	 * Static, so mode and submit_id stay as the last opened dialog left them and can be seen from
	 * other classes. Latt and Longt are not assigned in this class and are posted as they stand.
	 */
	public static String mode = "1", submit_id, Latt = "", Longt = "";

	public static Activity fa;
	Context context;
	Spinner cboMonth;
	Spinner cboYear;
	TextView lblPicAttached;
	final int TAKE_PIC_RQ_ID = 15672;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		fa = this;
		context = this;
		overridePendingTransition(R.anim.push_up, R.anim.push_down);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_comment_dialog1);

		// With no extras, mode keeps its previous static value (initially "1") and submit_id keeps
		// its previous value.
		Bundle b = getIntent().getExtras();

		if (b != null) {

			submit_id = b.getString("submit_id");
			mode = b.getString("mode");

		}

		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText(PersianReshape.reshape(fa, R.string.save_comment));
		lblTitle.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);

		TextView lblPercent = (TextView) findViewById(R.id.lblPercent);
		lblPercent.setText(PersianReshape.reshape(fa, R.string.percent));
		lblPercent.setTypeface(ValueKeeper.getTypeFace(context));

		TextView lblOfTen = (TextView) findViewById(R.id.lblOfTen);
		lblOfTen.setText(PersianReshape.reshape(fa, R.string.of_ten));
		lblOfTen.setTypeface(ValueKeeper.getTypeFace(context));

		TextView lblOfTen2 = (TextView) findViewById(R.id.lblOfTen2);
		lblOfTen2.setText(PersianReshape.reshape(fa, R.string.of_ten));
		lblOfTen2.setTypeface(ValueKeeper.getTypeFace(context));

		TextView lblOfTen3 = (TextView) findViewById(R.id.lblOfTen3);
		lblOfTen3.setText(PersianReshape.reshape(fa, R.string.of_ten));
		lblOfTen3.setTypeface(ValueKeeper.getTypeFace(context));

		final EditText txtName = (EditText) findViewById(R.id.txtFirstName);
		final EditText txtCity = (EditText) findViewById(R.id.txtCity);
		final EditText txtEmail = (EditText) findViewById(R.id.txtEmail);
		final EditText txtComment = (EditText) findViewById(R.id.txtComment);
		// Email is taken from ValueKeeper.UserEmail and cannot be edited, so if that value is
		// empty, the check on OK refuses the form every time.
		txtEmail.setEnabled(false);
		txtEmail.setText(ValueKeeper.UserEmail);

		final Spinner cboTotalState = (Spinner) findViewById(R.id.cboTotalState);
		final Spinner cboCleanState = (Spinner) findViewById(R.id.cboCleanState);
		final Spinner cboPersonelState = (Spinner) findViewById(R.id.cboPersonelState);
		final Spinner cboRestaurantState = (Spinner) findViewById(R.id.cboRestaurantState);

		String[] ar, ar1, ar2, ar3;

		// Position 0 of each spinner holds a caption rather than a value, and choosing it counts
		// as unrated. In every mode the overall list is the caption, then no-state, then 10 to
		// 100, and the other three lists are a caption, then 1 to 10. If mode has any other value,
		// none of the four spinners is given an adapter here.
		if (mode.equals("1")) {
			ar = new String[] { PersianReshape.reshape(fa, R.string.total_state),
					PersianReshape.reshape(fa, R.string.no_state), "10", "20",
					"30", "40", "50", "60", "70", "80", "90", "100" };

			cboTotalState.setAdapter(new ComboAdapter(ar, fa));
			cboTotalState.setSelection(0);

			ar1 = new String[] { PersianReshape.reshape(fa, R.string.clean_state),
					"1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };

			cboCleanState.setAdapter(new ComboAdapter(ar1, fa));
			cboCleanState.setSelection(0);

			ar2 = new String[] { PersianReshape.reshape(fa, R.string.personel_state),
					"1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };

			cboPersonelState.setAdapter(new ComboAdapter(ar2, fa));
			cboPersonelState.setSelection(0);

			ar3 = new String[] { PersianReshape.reshape(fa, R.string.restarant_state),
					"1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };

			cboRestaurantState.setAdapter(new ComboAdapter(ar3, fa));
			cboRestaurantState.setSelection(0);

		} else if (mode.equals("2")) {

			ar = new String[] { PersianReshape.reshape(fa, R.string.total_state),
					PersianReshape.reshape(fa, R.string.no_state), "10", "20",
					"30", "40", "50", "60", "70", "80", "90", "100" };

			cboTotalState.setAdapter(new ComboAdapter(ar, fa));
			cboTotalState.setSelection(0);

			ar1 = new String[] {
					PersianReshape.reshape(fa, R.string.city_clean_state), "1",
					"2", "3", "4", "5", "6", "7", "8", "9", "10" };

			cboCleanState.setAdapter(new ComboAdapter(ar1, fa));
			cboCleanState.setSelection(0);

			ar2 = new String[] { PersianReshape.reshape(fa, R.string.city_services),
					"1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };

			cboPersonelState.setAdapter(new ComboAdapter(ar2, fa));
			cboPersonelState.setSelection(0);

			ar3 = new String[] { PersianReshape.reshape(fa, R.string.city_peoples),
					"1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };

			cboRestaurantState.setAdapter(new ComboAdapter(ar3, fa));
			cboRestaurantState.setSelection(0);

		} else if (mode.equals("3")) {

			ar = new String[] { PersianReshape.reshape(fa, R.string.total_state),
					PersianReshape.reshape(fa, R.string.no_state), "10", "20",
					"30", "40", "50", "60", "70", "80", "90", "100" };

			cboTotalState.setAdapter(new ComboAdapter(ar, fa));
			cboTotalState.setSelection(0);

			ar1 = new String[] {
					PersianReshape.reshape(fa, R.string.attractivity_state), "1",
					"2", "3", "4", "5", "6", "7", "8", "9", "10" };

			cboCleanState.setAdapter(new ComboAdapter(ar1, fa));
			cboCleanState.setSelection(0);

			ar2 = new String[] { PersianReshape.reshape(fa, R.string.info_state),
					"1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };

			cboPersonelState.setAdapter(new ComboAdapter(ar2, fa));
			cboPersonelState.setSelection(0);

			ar3 = new String[] { PersianReshape.reshape(fa, R.string.talk_state),
					"1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };

			cboRestaurantState.setAdapter(new ComboAdapter(ar3, fa));
			cboRestaurantState.setSelection(0);

		}

		txtName.setTypeface(ValueKeeper.getTypeFace(context));
		txtCity.setTypeface(ValueKeeper.getTypeFace(context));
		txtEmail.setTypeface(ValueKeeper.getTypeFace(context));
		txtComment.setTypeface(ValueKeeper.getTypeFace(context));

		txtName.setHint(PersianReshape.reshape(fa, R.string.name));
		txtCity.setHint(PersianReshape.reshape(fa, R.string.city));
		txtEmail.setHint(PersianReshape.reshape(fa, R.string.email));
		txtComment.setHint(PersianReshape.reshape(fa, R.string.comment_text));

		Button btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String name = txtName.getText().toString();
				String city = txtCity.getText().toString();
				String email = txtEmail.getText().toString();
				String comment = txtComment.getText().toString();
				// The three detail ratings are sent as raw positions; because the caption sits at
				// position 0, position 4 is the item "4".
				int total_idx = cboTotalState.getSelectedItemPosition();
				int clean_idx = cboCleanState.getSelectedItemPosition();
				int personel_idx = cboPersonelState.getSelectedItemPosition();
				int restaurant_idx = cboRestaurantState
						.getSelectedItemPosition();
				DateHelper dh = new DateHelper();
				int currentYear = dh.getIranianYear();
				// The year list starts at currentYear-3, so position 0 gives currentYear-3 and the
				// last position, 3, gives currentYear; for example, year 1402 with position 1
				// gives 1400. cboYear is assigned later in onCreate, but it is only read here on
				// click, after onCreate has finished.
				int residenceyear = currentYear - 3
						+ cboYear.getSelectedItemPosition();
				// Months are listed 1 to 12, so position 5 becomes month 6.
				int residencemonth = cboMonth.getSelectedItemPosition() + 1;

				// An empty text field or any spinner left on its caption shows a toast and sends
				// nothing.
				if (name.equals("") || city.equals("") || email.equals("")
						|| total_idx == 0 || clean_idx == 0 || personel_idx == 0
						|| restaurant_idx == 0) {

					Toast.makeText(
							fa,
							PersianReshape
									.reshape(fa, R.string.please_enter_req_data),
							Toast.LENGTH_SHORT).show();

				} else {

					// position 1 is "no state" (0%), each next position adds 10%
					total_idx = (total_idx - 1) * 10;

					// Stays empty when no picture is attached, and the image field is then posted
					// as an empty string.
					String imageStr = "";

					if (ImageAttached) {

						File imageFile = new File(ValueKeeper.ImagePath2);
						byte[] data = null;

						if (imageFile.exists()) {
							Bitmap bm = BitmapFactory
									.decodeFile(ValueKeeper.ImagePath2);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// If decoding fails, bm is null and baos stays empty, so data has
							// length 0 and the check below stops the send.
							if (bm != null)
								bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
							data = baos.toByteArray();
						}
						// A picture that is gone or unreadable is not sent as if attached.
						if (data == null || data.length == 0) {
							Toast.makeText(fa, PersianReshape.reshape(fa, R.string.invalid_image_file), Toast.LENGTH_SHORT).show();
							return;
						}

						imageStr = Base64.encodeToString(data, Base64.DEFAULT);

					}

					// Names and values are paired by index, so both arrays must keep the same
					// order; the converted overall percent is sent as satisfactionpercent.
					HTTPHelper.CallHTTPPostMethod(
							fa,
							"addComment",
							"http://www.comments-host.example/webxml/addComment.xml",
							new String[] { "name", "city", "email",
									"submit_id", "comment", "mode",
									"satisfactionpercent", "roomstatuse",
									"services", "resturantquality",
									"residenceyear", "residencemonth", "image",
									"lat", "long" }, new String[] { name, city,
									email, submit_id, comment, mode,
									"" + total_idx, clean_idx + "",
									personel_idx + "", restaurant_idx + "",
									residenceyear + "", residencemonth + "",
									imageStr, Latt, Longt }, true, true);

				}

			}
		});

		btnOk.setText(PersianReshape.reshape(fa, R.string.save));
		btnOk.setTypeface(ValueKeeper.getTypeFace(context));

		// Assigned to fields because the OK listener reads them when clicked.
		cboMonth = (Spinner) findViewById(R.id.cboMonth);
		cboYear = (Spinner) findViewById(R.id.cboYear);

		DateHelper dh = new DateHelper();
		int currentYear = dh.getIranianYear();
		int currentMonth = dh.getIranianMonth();

		String[] arMonths = new String[] { "1", "2", "3", "4", "5", "6", "7",
				"8", "9", "10", "11", "12" };

		// Four years, oldest first, with the current year last.
		String[] arYears = new String[] { (currentYear - 3) + "",
				(currentYear - 2) + "", (currentYear - 1) + "",
				currentYear + "" };

		cboMonth.setAdapter(new ComboAdapter(arMonths, fa));
		cboYear.setAdapter(new ComboAdapter(arYears, fa));

		// Preselects the current month and, through getCount()-1 = 3, the current year.
		cboMonth.setSelection(currentMonth - 1);
		cboYear.setSelection(cboYear.getCount() - 1);

		TextView lblReserveDate = (TextView) findViewById(R.id.lblReserveDate);
		lblReserveDate.setText(PersianReshape.reshape(fa,
				R.string.stay_date));
		lblReserveDate.setTypeface(ValueKeeper.getTypeFace(context));

		// Starts blank; onActivityResult fills it once a picture result comes back OK.
		lblPicAttached = (TextView) findViewById(R.id.lblPicAttached);
		lblPicAttached.setText("");
		lblPicAttached.setTypeface(ValueKeeper.getTypeFace(context));

		ImageButton btnTakePic = (ImageButton) findViewById(R.id.btnTakePic);
		btnTakePic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(context, TakePictureDialog.class);
				// mode is passed to TakePictureDialog as an int, and Integer.parseInt throws if it
				// is not numeric. isSendPic is false because the picture is uploaded with the
				// comment rather than by that dialog.
				intent.putExtra("Mode", Integer.parseInt(mode));
				intent.putExtra("Submit_ID", submit_id);
				intent.putExtra("isSendPic", false);
				startActivityForResult(intent, TAKE_PIC_RQ_ID);

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only sets the flag; the file is not checked until OK is pressed.
		if (requestCode == TAKE_PIC_RQ_ID && resultCode == RESULT_OK) {

			ImageAttached = true;
			lblPicAttached.setText(PersianReshape.reshape(context,
					R.string.image_attached));

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Spinner adapter over a fixed string array. getItemId returns 0 for every row, so choices are
	 * identified by position only.
	 */
	public class ComboAdapter extends BaseAdapter {

		String[] arItems;
		Activity context;

		public ComboAdapter(String[] ar, Activity ctx) {

			arItems = ar;
			context = ctx;

		}

		@Override
		public int getCount() {

			return arItems.length;

		}

		@Override
		public Object getItem(int position) {

			return arItems[position];

		}

		@Override
		public long getItemId(int position) {

			return 0;

		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {

			// A new row is inflated on each call and convertView is not reused. The text is
			// reshaped and given the app font at size 16.
			View row = context.getLayoutInflater().inflate(
					R.layout.combo_item_single_row_no_ic);

			TextView lblText = (TextView) row.findViewById(R.id.lblText);
			lblText.setText(PersianReshape.reshape(arItems[pos]));
			lblText.setTypeface(ValueKeeper.getTypeFace(context));
			lblText.setTextSize(16);

			return row;
		}

	}

	@Override
	public void onStart() {
		super.onStart();

		// Paired with activityStop in onStop, so analytics records each period in which this
		// dialog is visible.
		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	public void onStop() {
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);

	}

}

/*
 * Builds the detail screen for one reservation, read from the static currentReserve, which must be
 * set before the view is created. onCreateView styles a title and five buttons, then adds one
 * label/value row per reservation field. Three of the buttons load a stored text from
 * tblTextValues and open it in TextViewerActivity. The pay button works out a total price and
 * opens PaymentWayDialog. The status id decides the rest: status "5" adds a re-reserve prompt and
 * button, and status "3" turns the pay button into a download of the reservation image through
 * DownloadImageTask, which saves the image as a JPEG on external storage and offers to open it.
 */
package com.torvezo.mehrreservation;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

import tools.hadi.DateHelper;
import tools.hadi.HTTPHelper;
import tools.hadi.MessageBox;
import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class ReserveDetail_Fragment extends Fragment {
	/**
	 * Set in onCreateView from getActivity(); the click listeners and DownloadImageTask use it
	 * later, so it is null until the view has been created.
	 */
	Context context;
	
	/**
	 * One status entry; only Title and Color are shown, and Color holds hex digits without a
	 * leading '#'.
	 */
	public static class reserveStaus {
		public String ID;
		public String Title;
		public String Color;
	}
	
	/**
	 * Reservation data kept as raw strings and parsed where used; each list is shown only through
	 * its first element.
	 */
	public static class reserveItem {
		public ArrayList<HotelDetail_Fragment.Hotel_Room_Item> lstrRooms = new ArrayList<HotelDetail_Fragment.Hotel_Room_Item>();
		public ArrayList<HotelsListView_Fragment.hotelItem> lstrHotels = new ArrayList<HotelsListView_Fragment.hotelItem>();
		public ArrayList<reserveStaus> lstrReseveStatuses = new ArrayList<reserveStaus>();
		public String id;
		public String firstName;
		public String lastName;
		public String salesDate;
		public String startDate;
		public String reservestatuse_id;
		public String night;
		public String insurance;
		public String roomPrice;
		public String exPrice;
		public String roomcount;
	}

	/**
	 * Static, so every instance of this fragment shares it; the listeners read it at click time,
	 * not when the view is built.
	 */
	public static reserveItem currentReserve;
	
	/**
	 * Fetches an image from the given URL, re-encodes it as JPEG at quality 90 into external
	 * storage under ImageName plus ".jpg", and returns null if any step fails.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		
		public DownloadImageTask(String imageName) {
			ImageName = imageName;
		}
		
		/**
		 * Field initializers run before the constructor body, so the name passed to the
		 * constructor replaces this empty default.
		 */
		String ImageName = "";
	    protected Bitmap doInBackground(String... urls) {
	        String urldisplay = urls[0];
	        Bitmap picture = null;
	        try {
	            InputStream in = new URL(urldisplay).openStream();
	            // If the stream does not decode, picture is null; compress then throws, and the
	            // inner catch keeps the result null.
	            picture = BitmapFactory.decodeStream(in);
	            in.close();
		         
	            String filename = ImageName + ".jpg" ;
	                        
	        	// For example, the name "Reserve_42" gives the file Reserve_42.jpg at the root of
	        	// external storage.
	        	File dest = new File(Environment.getExternalStorageDirectory(), filename);
	    		
	    		try {
	    			FileOutputStream out = new FileOutputStream(dest);
	    			try {
	    				picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
	    				out.flush();
	    			} finally {
	    				out.close();
	    			}
	    			// The Runnable passed with the message opens the saved file in an image viewer
	    			// through an ACTION_VIEW intent with a file URI.
	    			MessageBox.Show(context, PersianReshape.reshape(getString(R.string.file_downloaded_to_sd) + " " + filename + " " + getString(R.string.saved)),
	    					new Runnable() {
								@Override
								public void run() {
									Intent intent = new Intent();
					    		    intent.setAction(Intent.ACTION_VIEW);
					    		    intent.setDataAndType(Uri.fromFile(dest), "image/*");
					    		    startActivity(intent);
								}
							});
					
	    		} catch (Exception e) {
	    			// A failed save drops the bitmap even if the download worked, so onPostExecute
	    			// shows the download error.
	    			picture = null;
	    		}
	    		
	        } catch (Exception e) {
	            // Reached when opening the URL or decoding fails; picture is still null here, so
	            // the caller sees a failure.
	            ValueKeeper.ShowErrorLog(null, "Error Downloading Image: " + e.getMessage());
	        }
	        return picture;
	    }
	    
	    // A failed download or save gives no picture; its message shows on the UI thread.
	    @Override
	    protected void onPostExecute(Bitmap result) {
	    	// Closes the loading dialog opened by the click that started this task.
	    	MessageBox.HideLoading(context);
	    	if (result == null)
	    		Toast.makeText(context, getString(R.string.error_download_rep_file), Toast.LENGTH_SHORT).show();
	    }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
		context = getActivity();		
		
		View v = inflater.inflate(R.layout.reserve_detail_fragment);		 
		 TextView lblTitleA = (TextView) v.findViewById(R.id.lblTitleA);
		 LinearLayout lnrData = (LinearLayout) v.findViewById(R.id.lnrData);

		 String Title = PersianReshape.reshape(context, R.string.reserve_status);

		 lblTitleA.setText(Title);
		 lblTitleA.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);

		 Button btnPayReserve = (Button) v.findViewById(R.id.btnPayReserve);
		 Button btnReserveConditions = (Button) v.findViewById(R.id.btnReserveConditions);
		 Button btnBackPayCondition = (Button) v.findViewById(R.id.btnBackPayCondition);
		 Button btnPaymentHelp = (Button) v.findViewById(R.id.btnPaymentHelp);
		 Button btnAfterPayCond = (Button) v.findViewById(R.id.btnAfterPayCond);
		 
		 btnReserveConditions.setText(PersianReshape.reshape(context, R.string.reserve_conditions));
		 btnPayReserve.setText(PersianReshape.reshape(context, R.string.pay_reserve));
		 btnBackPayCondition.setText(PersianReshape.reshape(context, R.string.back_pay_conditions));
		 btnPaymentHelp.setText(PersianReshape.reshape(context, R.string.payment_help));
		 btnAfterPayCond.setText(PersianReshape.reshape(context, R.string.after_pay_cond));
		 
		 btnPayReserve.setTypeface(ValueKeeper.getTypeFace(context));
		 btnReserveConditions.setTypeface(ValueKeeper.getTypeFace(context));
		 btnBackPayCondition.setTypeface(ValueKeeper.getTypeFace(context));
		 btnPaymentHelp.setTypeface(ValueKeeper.getTypeFace(context));
		 btnAfterPayCond.setTypeface(ValueKeeper.getTypeFace(context));
		 
		 // Only status "2" keeps the pay button; the status "5" and "3" blocks below run later and
		 // change it again, so their order decides the final state.
		 if (!currentReserve.reservestatuse_id.equals("2")) {
			 btnPayReserve.setVisibility(View.INVISIBLE);
		 }
		btnReserveConditions.setOnClickListener(new OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 Intent intent = new Intent(context, TextViewerActivity.class);
				 intent.putExtra("title", PersianReshape.reshape(context, R.string.reserve_conditions));			
				 // Reads the row whose ID is ReserveCondition; when no row matches, the viewer
				 // opens with an empty text.
				 Cursor cr = ValueKeeper.GetDBHelper().ReadfromDB("tblTextValues", "ID = 'ReserveCondition'");
				 String text = "";
				 if (cr.getCount() > 0) {
					 text = cr.getString(cr.getColumnIndex("Value"));
				 }
				 intent.putExtra("text", text);
				 startActivity(intent);	
			 }
		 });	
		 
		 btnBackPayCondition.setOnClickListener(new OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 Intent intent = new Intent(context, TextViewerActivity.class);
				 intent.putExtra("title", PersianReshape.reshape(context, R.string.back_pay_conditions));			
				 // Same lookup as above, with the BackPayCondition key.
				 Cursor cr = ValueKeeper.GetDBHelper().ReadfromDB("tblTextValues", "ID = 'BackPayCondition'");
				 String text = "";
				 if (cr.getCount() > 0) {
					 text = cr.getString(cr.getColumnIndex("Value"));
				 }
				 intent.putExtra("text", text);
				 startActivity(intent);	
			 }
		 });	
		 
		 btnPaymentHelp.setOnClickListener(new OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 Intent intent = new Intent(context, TextViewerActivity.class);
				 intent.putExtra("title", PersianReshape.reshape(context, R.string.payment_help));			
				 // Same lookup, with the PaymentHelp key.
				 Cursor cr = ValueKeeper.GetDBHelper().ReadfromDB("tblTextValues", "ID = 'PaymentHelp'");
				 String text = "";
				 if (cr.getCount() > 0) {
					 text = cr.getString(cr.getColumnIndex("Value"));
				 }
				 intent.putExtra("text", text);
				 startActivity(intent);	
			 }
		 });	
		 
		btnAfterPayCond.setOnClickListener(new OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 Intent intent = new Intent(context, TextViewerActivity.class);
				 intent.putExtra("title", PersianReshape.reshape(context, R.string.after_pay_cond));			
				 // Same lookup, with the AfterPayCondition key.
				 Cursor cr = ValueKeeper.GetDBHelper().ReadfromDB("tblTextValues", "ID = 'AfterPayCondition'");
				 String text = "";
				 if (cr.getCount() > 0) {
					 text = cr.getString(cr.getColumnIndex("Value"));
				 }
				 intent.putExtra("text", text);
				 startActivity(intent);	
			 }
		 });	
		 
		btnPayReserve.setOnClickListener(new OnClickListener() {			 
			 @Override
			 public void onClick(View v) {
				 long roomPrice = 0;
				 long roomCount = 1;
				 long exPrice = 0;
				 
				 // A missing or unparsable price, count or extra price shows an error instead of a
				 // wrong total.
				 try {
					 roomPrice = Long.parseLong(currentReserve.roomPrice);
					 roomCount = Long.parseLong(currentReserve.roomcount);
					 exPrice = Long.parseLong(currentReserve.exPrice);
				 } catch (Exception ex) {
				 	MessageBox.Show(context, R.string.error, R.string.invalid_data, null, MessageBox.MessageBoxIcon.Error);
				 	return;
				 }
				 
				 // For example, roomPrice 1500000, roomcount 2 and exPrice 300000 give 1500000 × 2
				 // + 300000 = 3300000.
				 long totalprice = roomPrice * roomCount + exPrice;
				 
				 Intent changePages = new Intent(context, PaymentWayDialog.class);
				 // The total goes to the dialog as a string, together with the reservation id.
				 changePages.putExtra("Price", totalprice + "");
				 changePages.putExtra("Reserve_ID", currentReserve.id);
				 startActivity(changePages);
			 }
		 });	
		
		// Each row is built in its own try, so a missing or bad field skips only its own row; the
		// order of these blocks is the order on screen.
		try {			
			View row = inflater.inflate(R.layout.reserve_detail_row_item);
			TextView lblDataTitle = (TextView) row.findViewById(R.id.lblDataTitle);
			TextView lblState = (TextView) row.findViewById(R.id.lblState);
			
			lblDataTitle.setText(PersianReshape.reshape(context, R.string.reserve_no));
			lblState.setText(currentReserve.id);
			lblState.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			lblDataTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			lnrData.addView(row);
		}
		catch (Exception ex) {
		}		
		
		try {			
			View row = inflater.inflate(R.layout.reserve_detail_row_item);
			TextView lblDataTitle = (TextView) row.findViewById(R.id.lblDataTitle);
			TextView lblState = (TextView) row.findViewById(R.id.lblState);
			
			lblDataTitle.setText(PersianReshape.reshape(context, R.string.reserve_status));
			// get(0) throws on an empty status list, and the catch then leaves out the whole
			// status row.
			lblState.setText(currentReserve.lstrReseveStatuses.get(0).Title);
			
			// pad the status color code with zeros to six hex digits
			String col = currentReserve.lstrReseveStatuses.get(0).Color;
			// For example, "ff" becomes "ff0000"; a value with non-hex characters makes parseColor
			// throw, and the row is left out.
			while (col.length() < 6) {
				col += "0";
			}
			
			lblState.setTextColor(Color.parseColor("#" + col));
			lblState.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			lblDataTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			lnrData.addView(row);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}		
		
		try {			
			View row = inflater.inflate(R.layout.reserve_detail_row_item);
			TextView lblDataTitle = (TextView) row.findViewById(R.id.lblDataTitle);
			TextView lblState = (TextView) row.findViewById(R.id.lblState);
			
			lblDataTitle.setText(PersianReshape.reshape(context, R.string.hotel_name));
			// An empty hotel list throws here, and the hotel name row is skipped.
			lblState.setText(currentReserve.lstrHotels.get(0).Title);
			lblState.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			lblDataTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			lnrData.addView(row);
		}
		catch (Exception ex) {
		}	
		
		try {			
			View row = inflater.inflate(R.layout.reserve_detail_row_item);
			TextView lblDataTitle = (TextView) row.findViewById(R.id.lblDataTitle);
			TextView lblState = (TextView) row.findViewById(R.id.lblState);
			
			lblDataTitle.setText(PersianReshape.reshape(context, R.string.room_name));
			// Likewise, an empty room list leaves out the room name row.
			lblState.setText(currentReserve.lstrRooms.get(0).Title);
			lblState.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			lblDataTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			lnrData.addView(row);
		}
		catch (Exception ex) {
		}
		
		try {			
			View row = inflater.inflate(R.layout.reserve_detail_row_item);
			TextView lblDataTitle = (TextView) row.findViewById(R.id.lblDataTitle);
			TextView lblState = (TextView) row.findViewById(R.id.lblState);
			
			lblDataTitle.setText(PersianReshape.reshape(context, R.string.room_count));
			// roomcount is shown as stored, followed by the unit string, without parsing.
			lblState.setText(currentReserve.roomcount + " " + PersianReshape.reshape(context, R.string.door));
			lblState.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			lblDataTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			lnrData.addView(row);
		}
		catch (Exception ex) {
		}
		
		
		
		try {			
			View row = inflater.inflate(R.layout.reserve_detail_row_item);
			TextView lblDataTitle = (TextView) row.findViewById(R.id.lblDataTitle);
			TextView lblState = (TextView) row.findViewById(R.id.lblState);
			
			lblDataTitle.setText(PersianReshape.reshape(context, R.string.purchase_date));
			// salesDate is in seconds and is multiplied by 1000 for milliseconds, e.g.
			// "1400000000" becomes 1400000000000; a value that is not a number skips the row.
			lblState.setText(DateHelper.ConvertMilisToPersianDate(Long.parseLong(currentReserve.salesDate) * 1000));
			lblState.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			lblDataTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			lnrData.addView(row);
		}
		catch (Exception ex) {
		}
		
		try {			
			View row = inflater.inflate(R.layout.reserve_detail_row_item);
			TextView lblDataTitle = (TextView) row.findViewById(R.id.lblDataTitle);
			TextView lblState = (TextView) row.findViewById(R.id.lblState);
			
			lblDataTitle.setText(PersianReshape.reshape(context, R.string.stay_start_date));
			// startDate is converted in the same way: seconds times 1000, then a Persian date.
			lblState.setText(DateHelper.ConvertMilisToPersianDate(Long.parseLong(currentReserve.startDate) * 1000));
			lblState.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			lblDataTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			lnrData.addView(row);
		}
		catch (Exception ex) {
		}
		
		try {			
			View row = inflater.inflate(R.layout.reserve_detail_row_item);
			TextView lblDataTitle = (TextView) row.findViewById(R.id.lblDataTitle);
			TextView lblState = (TextView) row.findViewById(R.id.lblState);			
			
			lblDataTitle.setText(PersianReshape.reshape(context, R.string.stay_long));
			// night is shown unparsed, followed by the night unit string.
			lblState.setText(currentReserve.night + " " + PersianReshape.reshape(context, R.string.night));
			lblState.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			lblDataTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			lnrData.addView(row);
		}
		catch (Exception ex) {
		}
		
		
		// Status "5" hides payment and adds a question and a re-reserve button under the data
		// rows.
		if (currentReserve.reservestatuse_id.equals("5"))
		{
			btnPayReserve.setVisibility(View.INVISIBLE);
			
			try {			
				TextView lblQues = new TextView(context);
				lblQues.setText(PersianReshape.reshape(context, R.string.re_reserve_ques));
				lblQues.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
				lnrData.addView(lblQues);
			}
			catch (Exception ex) {
			}
			
			
			try {			
				Button btnReReserve = new Button(context);
				btnReReserve.setBackgroundResource(R.drawable.btn_blue_bg);
				btnReReserve.setText(PersianReshape.reshape(context, R.string.re_reserve));
				btnReReserve.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
				btnReReserve.setOnClickListener(new OnClickListener() {					 
					 @Override
					 public void onClick(View v) {
						 // The Runnable runs only on a Yes answer, and the request goes out only
						 // after this confirmation.
						 MessageBox.Show(context, R.string.AreYouSure, R.string.rereserve, MessageBox.MessageBoxButtons.YesNo, new Runnable() {
							 @Override
							 public void run() {
								 // Sends the ReReserve call with the reservation id, the user
								 // email from ValueKeeper and the app version.
								 HTTPHelper.CallHTTPPostMethod(context,				
										 "ReReserve", 
										 "http://www.reservations.example/webxml/ReReserve.xml", 
										 new String[] {"rid", "email"},
					                     new String[] {currentReserve.id, ValueKeeper.UserEmail, ValueKeeper.getAppVersion(context)},
											true, true);
							 }
						}, null, null, MessageBox.MessageBoxIcon.Question);
					 }
				});
				lnrData.addView(btnReReserve);
			}
			catch (Exception ex) {
			}
		}
		
		if (currentReserve.reservestatuse_id.equals("3")) {
			 btnPayReserve.setVisibility(View.VISIBLE);
			 btnPayReserve.setText(PersianReshape.reshape(context ,R.string.get_reserve_image));
			 btnPayReserve.setOnClickListener(new OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 // The loading dialog stays open until onPostExecute hides it.
					 MessageBox.ShowLoading(context, "", "", true);
					 // The task saves the file as "Reserve_" plus the reservation id, e.g.
					 // Reserve_42.jpg.
					 DownloadImageTask img = new DownloadImageTask("Reserve_" + currentReserve.id);
					 // For example, id 42 builds ServerURL + "/reserves/convert2jpg/42/" +
					 // reserve_email + "/photo.jpg", using the email held by GetReserveDataDialog.
					 String url = ValueKeeper.ServerURL + "/reserves/convert2jpg/" + currentReserve.id + "/" + GetReserveDataDialog.reserve_email + "/photo.jpg";
					 img.execute(url);
				 }
			 });
		}
		
		
		
		return v;
    }
	
	
			
}

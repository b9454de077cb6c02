/*
 * Shows a payment screen with two buttons: one dials a USSD code that contains the price, the
 * other opens TextViewerActivity with payment notes read from tblTextValues. When the dialing
 * activity returns, a follow-up message box appears. The price defaults to "10000" unless the
 * starting intent supplies it.
 */
package com.torvezo.mehrreservation;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.TextView;

import tools.hadi.MessageBox;
import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class USSDPaymentDialog extends Activity {

	Context context;
	Activity fa;
	/**
	 * If extras exist but have no "Price" key, this becomes null and "null" is put into the dialed
	 * code.
	 */
	String Price = "10000";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fa = this;
		context = this; 
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) 
			Price = bundle.getString("Price");
		
		overridePendingTransition(R.anim.enter_dropin, R.anim.exit_dropout);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ussd_payment_dialog);
		
		TextView lblTitle = (TextView)findViewById(R.id.lblTitle);
		lblTitle.setText(PersianReshape.reshape(fa, R.string.pay_reserve));
		lblTitle.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);
		
		Button btnPayAttentions = (Button)findViewById(R.id.btnPayAttentions);
		Button btnGoPayByUSSD = (Button)findViewById(R.id.btnGoPayByUSSD);
		
		btnPayAttentions.setText(PersianReshape.reshape(fa, R.string.pay_help) + " " + "USSD");
		btnGoPayByUSSD.setText(PersianReshape.reshape(fa, R.string.pay_continue));
		
		btnPayAttentions.setTypeface(ValueKeeper.getTypeFace(context));
		btnGoPayByUSSD.setTypeface(ValueKeeper.getTypeFace(context));
		
		btnGoPayByUSSD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In a tel: URI an unencoded "#" would start a fragment and be cut off, so it is
				// encoded as %23. For example, Price "10000" gives "*733*4*184689*10000%23".
				final String encodedHash = Uri.encode("#");
				final String ussd = "*733*4*184689*" + Price + encodedHash; 
				// ACTION_CALL places the call directly, without showing the dialer first.
				startActivityForResult(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ussd)), 15925);
				
			}			
		});
		btnPayAttentions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(fa, TextViewerActivity.class);
				intent.putExtra("title", PersianReshape.reshape(fa, R.string.pay_help) + " " + "USSD");
				
				// The notes come from the tblTextValues row with ID USSDPaymentNotes. If no such
				// row exists, the viewer receives an empty string.
				Cursor cr = ValueKeeper.GetDBHelper().ReadfromDB("tblTextValues", "ID = 'USSDPaymentNotes'");
				String text = "";
				if (cr.getCount()>0)
					text = cr.getString(cr.getColumnIndex("Value"));
				cr.close();
				intent.putExtra("text", text);
				
				startActivity(intent);
			}			
		});
		
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the request code used when dialing. The message is shown whatever the result
		// code is.
		if (requestCode == 15925){
			MessageBox.Show(context, PersianReshape.reshape(context, R.string.after_ussd_msg), null);
			
		}
	}
	
	@Override
	public void onStart() {
	    // Analytics start and stop are paired with the activity's visible lifetime.
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}
	
}

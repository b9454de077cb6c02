/*
 * Offers two ways to pay for a reservation, taking Price and Reserve_ID from the launching
 * intent's extras. The USSD button shows a warning message box whose Runnable opens
 * USSDPaymentDialog with the price. The bank button shows a payment note whose Runnable opens the
 * payment page in a browser, built from Reserve_ID, the email held in
 * GetReserveDataDialog.reserve_email and the current time. onStart and onStop pair up to report
 * this screen's visible time to the analytics tracker.
 */
package com.torvezo.mehrreservation;

import android.content.Context;
import android.content.Intent;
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

public class PaymentWayDialog extends Activity {
	
	Activity			fa;
	String				Reserve_ID;	
	/**
	 * Default used only when the intent carries no extras at all; if extras exist but lack
	 * "Price", Bundle.getString returns null and replaces it.
	 */
	String				Price = "10000";
	Context				context;
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fa = this;
		context = this;
		Bundle	extras = this.getIntent().getExtras();
		if (extras != null) {
			Price = extras.getString("Price");
			Reserve_ID = extras.getString("Reserve_ID");
		}
		// Called before super.onCreate so the drop-in and drop-out animations apply to the
		// transition that shows this screen.
		overridePendingTransition(R.anim.enter_dropin, R.anim.exit_dropout);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_way_dialog);
		
		TextView	lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText(PersianReshape.reshape(fa, R.string.pay_reserve));
		lblTitle.setTypeface(ValueKeeper.getTypeFace(context),Typeface.BOLD);
		
		final Button	btnByBank = (Button) findViewById(R.id.btnByBank);
		final Button	btnByUSSD = (Button) findViewById(R.id.btnByUSSD);
		
		btnByBank.setText(PersianReshape.reshape(fa, R.string.pay_by_bank));
		btnByUSSD.setText(PersianReshape.reshape(fa, R.string.pay_by) + " " + "USSD");
		
		btnByBank.setTypeface(ValueKeeper.getTypeFace(context));
		btnByUSSD.setTypeface(ValueKeeper.getTypeFace(context));
		
		//::::::::::::::::::::::::::::::::::::::::::::
		btnByUSSD.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MessageBox.Show(fa, getString(R.string.attention), getString(R.string.please_read_payment_notes), new Runnable() {
					public void run() {
						Intent	intent = new Intent(fa,USSDPaymentDialog.class);
						// Only the price is forwarded; the USSD screen does not receive
						// Reserve_ID.
						intent.putExtra("Price", Price);
						startActivity(intent);
					}
				}, MessageBox.MessageBoxIcon.Warning);
			}
		});
		//::::::::::::::::::::::::::::::::::::::::::::
		btnByBank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MessageBox.Show(fa,R.string.payment_note, new Runnable() {
					public void run() {
						// the trailing timestamp in seconds keeps each payment link unique
						String	url = "http://www.travelbooking.example/Payment/index/0/" + Reserve_ID + "/" + GetReserveDataDialog.reserve_email + "/" + (System.currentTimeMillis()/1000);
						Intent	i = new Intent(Intent.ACTION_VIEW);
						// Path segments follow the order reservation id, email, seconds; string
						// concatenation turns a null Reserve_ID or email into the text "null"
						// inside the URL.
						i.setData(Uri.parse(url));
						startActivity(i);
					}
				});
			}
		});
	}// end of onCreate
	//:::::::::::::::::::::::::::::::::::::::::::::
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}

/*
 * First step of registration: collects an email and a mobile number, validates them, generates a
 * random activation code, records it in the static lstNums and asks the server to send it by SMS.
 * The static email, mobile and lstNums fields are read later by RegisterCompleteDialog, and codes
 * accumulate, so every code generated earlier in the process still validates. Cancel always ends
 * the app process, and back does so unless ValueKeeper.GuestMode is set.
 */
package com.torvezo.mehrreservation;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.analytics.tracking.android.EasyTracker;

import java.security.SecureRandom;
import java.util.ArrayList;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

import tools.hadi.HTTPHelper;
import tools.hadi.MessageBox;
import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class RegisterDialog extends Activity {
	
	public static Activity	fa;
	/**
	 * Overwritten on every OK tap before validation, so these hold the last typed values even when
	 * that input is rejected.
	 */
	public static String	email = "";
	public static String	mobile = "";
	/**
	 * Grows by one code per send and is never cleared here.
	 */
	public static ArrayList<String> lstNums = new ArrayList<String>();
	//::::::::::::::::::::::::::::::::::::::::::
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fa = this;
		overridePendingTransition(R.anim.enter_dropin, R.anim.exit_dropout);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_dialog);
		TextView	lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText(PersianReshape.reshape(fa,R.string.please_fill_for_recieve));
		lblTitle.setTypeface(ValueKeeper.getTypeFace(fa), Typeface.BOLD);
		
		TextView	lblRegisterNotes = (TextView) findViewById(R.id.lblRegisterNotes);
		lblRegisterNotes.setText(PersianReshape.reshape(fa,R.string.register_notes));
		lblRegisterNotes.setTypeface(ValueKeeper.getTypeFace(fa));
		
		TextView	lblMobileSample = (TextView) findViewById(R.id.lblMobileSample);
		lblMobileSample.setText(PersianReshape.reshape(fa,R.string.for_sample) + " : " + "09120000000");
		lblMobileSample.setTypeface(ValueKeeper.getTypeFace(fa));
		
		TextView	lblEmailSample = (TextView) findViewById(R.id.lblEmailSample);
		lblEmailSample.setText(PersianReshape.reshape(fa,R.string.for_sample) + " : " + "sample@travelbooking.example");
		lblEmailSample.setTypeface(ValueKeeper.getTypeFace(fa));
		
		final EditText	txtPhoneNumber = (EditText) findViewById(R.id.txtPhoneNumber);
		final EditText	txtEmail = (EditText) findViewById(R.id.txtEmail);
		txtPhoneNumber.setHint(PersianReshape.reshape(fa,R.string.phone_no));
		txtEmail.setHint(PersianReshape.reshape(fa,R.string.email));
		txtPhoneNumber.setTypeface(ValueKeeper.getTypeFace(fa));
		txtEmail.setTypeface(ValueKeeper.getTypeFace(fa));
		
		final Button	btnOk = (Button) findViewById(R.id.btnOk);
		Button	btnCancel = (Button) findViewById(R.id.btnCancel);
		btnOk.setText(PersianReshape.reshape(fa,R.string.register));
		btnCancel.setText(PersianReshape.reshape(fa,R.string.cancel));
		btnOk.setTypeface(ValueKeeper.getTypeFace(fa));
		btnCancel.setTypeface(ValueKeeper.getTypeFace(fa));
		//:::::::::::::::::::::::::::::::::::::::::::
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Ends the whole app process, not only this screen.
				android.os.Process.killProcess(android.os.Process.myPid());//for exit from your application
				System.exit(1);
				finish();
			}
		});
		//:::::::::::::::::::::::::::::::::::::::::::
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				email = txtEmail.getText().toString();
				mobile = txtPhoneNumber.getText().toString();
				if (!(email.equals("") || mobile.equals("")))
				{
					// Email is checked before phone, so only the first failing field is reported.
					if (!ValueKeeper.ValidateEmail(email)) {
						Toast.makeText(fa, PersianReshape.reshape(fa,R.string.invalid_mail), Toast.LENGTH_SHORT).show();
					}
					else if (!ValueKeeper.ValidatePhone(mobile)) {
						Toast.makeText(fa, PersianReshape.reshape(fa,R.string.invalid_number), Toast.LENGTH_SHORT).show();
					}
					else {
						// Addresses starting with "www", in any case, need confirmation: the first
						// Runnable sends the code exactly as the normal path does, and the second
						// puts focus back on the email field with its text selected.
						if (email.toLowerCase().startsWith("www")) {
							MessageBox.Show(fa, R.string.warning, R.string.email_www, MessageBox.MessageBoxButtons.YesNo,new Runnable() {
								
								@Override
								public void run() {
									String	sn = GenerateRandom() + "";
									// The code is stored before the request is made, so it counts
									// as valid even if the SMS never arrives.
									lstNums.add(sn);
									// The code travels as the text parameter alongside the mobile
									// number and email.
									HTTPHelper.CallHTTPPostMethod(fa, "SendSMS", "http://www.travelbooking.example/webxml/SendSMS.xml", new String[]{"mobile","text","email"}, new String[]{mobile,sn,email}, true, true);
								}
							}, new Runnable() {
								
								@Override
								public void run() {
									txtEmail.requestFocus();
									txtEmail.selectAll();
								}
							}, null, MessageBox.MessageBoxIcon.Warning);
						}
						else {
							String	sn = GenerateRandom() + "";
							lstNums.add(sn);
							HTTPHelper.CallHTTPPostMethod(fa, "SendSMS", "http://www.travelbooking.example/webxml/SendSMS.xml", new String[]{"mobile","text","email"}, new String[]{mobile,sn,email}, true, true);
						}
					}
				}
				else{
					Toast.makeText(fa, PersianReshape.reshape(fa,R.string.please_enter_req_data), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}// end of onCreate
	//::::::::::::::::::::::::::::::::::::::::::::
	// activation code in the range [15794, 100000)
	private int GenerateRandom() {
		// max is exclusive: nextInt(84206) gives 0 to 84205, so results run from 15794 to 99999
		// and always have five digits.
		int	min = 15794;
		int max = 100000;
		// A new SecureRandom is created on each call.
		SecureRandom	r = new SecureRandom();
		return r.nextInt(max-min) + min;
	}
	//::::::::::::::::::::::::::::::::::::::::::::				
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
	//::::::::::::::::::::::::::::::::::::::::::::
	@Override
	public void onBackPressed() {
		// Outside guest mode, back ends the process like Cancel; in guest mode only the default
		// back handling runs, closing this screen.
		if (!ValueKeeper.GuestMode) {
			android.os.Process.killProcess(android.os.Process.myPid());//for exit from your application
			System.exit(1);
		}
		super.onBackPressed();
	}
}

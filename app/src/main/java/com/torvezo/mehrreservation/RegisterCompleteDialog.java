/*
 * Second step of registration: the user types the activation code sent by SMS, a name, a family
 * name and a password twice, and the code is accepted only if it appears in
 * RegisterDialog.lstNums. Email and mobile also come from RegisterDialog's static fields, so that
 * screen must have run first in the same process. An SMS receiver, registered in onCreate and
 * released in onDestroy, fills the code field from messages sent by numbers stored in the local
 * database. A Handler-driven countdown keeps the resend button disabled until lblSeconds falls
 * below zero, and resends are capped at ten.
 */
package com.torvezo.mehrreservation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.Button;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

import tools.hadi.HTTPHelper;
import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class RegisterCompleteDialog extends Activity {

	public static Activity	fa;
	public static EditText	txtName;
	public static EditText	txtFamily;
	public static EditText	txtPass1;
	public static EditText	txtPass2;
	Context					context;
	EditText				txtActCode;
	Button					btnResendSMS;
	TextView				lblSMSSent;
	TextView				lblSeconds;
	LinearLayout			lnrSeconds;
	/**
	 * Resends done so far; the check in the resend listener allows ten, with count going from 0 to
	 * 9.
	 */
	int						count = 0;
	Handler					handler = new Handler();
	// counts the resend countdown down once per second and enables the resend button when it runs out
	Runnable				countdown = new Runnable() {
		
		@Override
		public void run() {
			// The label text is the countdown's only state, so it must hold an integer or parseInt
			// throws. Starting at "120", the first run is immediate and shows 119, each later run
			// comes a second apart, 0 shows after 119 seconds and the run at 120 seconds enables
			// the button.
			int	s = Integer.parseInt(lblSeconds.getText().toString());
			s--;
			// Not reposting here ends the chain, and the label is left showing 0.
			if (s < 0) {
				btnResendSMS.setEnabled(true);
			}
			else{
				handler.postDelayed(countdown, 1000);
				lblSeconds.setText(s + "");
			}
		}
	};
	
	//::::::::::::::::::::::::::::::::::::::::::::::::::::
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fa = this;
		context = this;
		overridePendingTransition(R.anim.enter_dropin, R.anim.exit_dropout);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_complete_dialog);
		
		TextView	lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText(PersianReshape.reshape(fa,R.string.please_fill_for_recieve));
		lblTitle.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);
		//::::::::::::::::::::::::::::::::::::::::
		lblSMSSent = (TextView) findViewById(R.id.lblSMSSent);
		lblSMSSent.setText(PersianReshape.reshape(fa,R.string.activation_sms_sent));
		lblSMSSent.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		//::::::::::::::::::::::::::::::::::::::::
		final Button	btnOk = (Button) findViewById(R.id.btnOk);
		txtActCode = (EditText) findViewById(R.id.txtActCode);
		txtName = (EditText) findViewById(R.id.txtName);
		txtFamily = (EditText) findViewById(R.id.txtFamily);
		txtPass1 = (EditText) findViewById(R.id.txtPass1);
		txtPass2 = (EditText) findViewById(R.id.txtPass2);
		lblSeconds = (TextView) findViewById(R.id.lblSeconds);
		lnrSeconds = (LinearLayout) findViewById(R.id.lnrSeconds);
		btnResendSMS = (Button) findViewById(R.id.btnResendSMS);
		
		txtActCode.setHint(PersianReshape.reshape(fa,R.string.act_code));
		txtName.setHint(PersianReshape.reshape(fa,R.string.name));
		txtFamily.setHint(PersianReshape.reshape(fa,R.string.family));
		txtPass1.setHint(PersianReshape.reshape(fa,R.string.pass));
		txtPass2.setHint(PersianReshape.reshape(fa,R.string.pass_repeat));
		
		txtActCode.setTypeface(ValueKeeper.getTypeFace(context));
		txtName.setTypeface(ValueKeeper.getTypeFace(context));
		txtFamily.setTypeface(ValueKeeper.getTypeFace(context));
		txtPass1.setTypeface(ValueKeeper.getTypeFace(context));
		txtPass2.setTypeface(ValueKeeper.getTypeFace(context));
		lblSeconds.setTypeface(ValueKeeper.getTypeFace(context));
		btnResendSMS.setTypeface(ValueKeeper.getTypeFace(context));
		
		btnResendSMS.setText(PersianReshape.reshape(context, R.string.resend_sms));
		btnResendSMS.setEnabled(false);
		//::::::::::::::::::::::::::::::::::::::::
		txtActCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The code is checked only when the field loses focus, not while typing.
				if (hasFocus == false) {
					String	act = txtActCode.getText().toString();
					if (act.length() > 0) {
						// Exact string match against every code generated in this process, not
						// only the latest one; a match also hides the countdown row.
						if (RegisterDialog.lstNums.contains(act)) {
							lblSMSSent.setText(PersianReshape.reshape(fa,R.string.act_code_accepted));
							lblSMSSent.setTextColor(Color.GREEN);
							lnrSeconds.setVisibility(View.GONE);
						}
						else {
							lblSMSSent.setText(PersianReshape.reshape(fa,R.string.act_code_not_accepted));
							lblSMSSent.setTextColor(Color.RED);
						}
					}
					else {
						// An emptied field restores the original prompt, but in red.
						lblSMSSent.setText(PersianReshape.reshape(fa,R.string.activation_sms_sent));
						lblSMSSent.setTextColor(Color.RED);
					}
				}
			}
		});
		//::::::::::::::::::::::::::::::::::::::::::
		btnOk.setText(PersianReshape.reshape(fa,R.string.register));
		btnOk.setTypeface(ValueKeeper.getTypeFace(context));
		//:::::::::::::::::::::::::::::::::::::::::::
		registerReceiver(smsReceiver, new IntentFilter(RECEIVED_ACTION));
		//:::::::::::::::::::::::::::::::::::::::::::
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String	actCode = txtActCode.getText().toString();
				String	name = txtName.getText().toString();
				String	family = txtFamily.getText().toString();
				String	pass = txtPass1.getText().toString();
				String	pass2 = txtPass2.getText().toString();

				if (actCode.equals("")) {
					Toast.makeText(fa, PersianReshape.reshape(fa,R.string.please_enter_req_data), Toast.LENGTH_SHORT).show();
				}
				else {
					// Same exact match as the focus check, so a code that was shown as accepted
					// also passes here.
					if (RegisterDialog.lstNums.contains(actCode)) {
						// actCode is already known to be non-empty here; the other four fields are
						// all required.
						if (!(actCode.equals("") || name.equals("") || family.equals("") || pass.equals("") || pass2.equals("")))
						{
							if (pass.equals(pass2)) {
								// Only ASCII digits are rejected in names; see CheckHasNumber.
								if (!CheckHasNumber(name) && !CheckHasNumber(family))
								{
									// Values pair with keys by position, so email and mobile come
									// from RegisterDialog's static fields and the typed password
									// goes as pwd; pass2 is used only for the equality check.
									HTTPHelper.CallHTTPPostMethod(fa, "userRegister", "http://www.travelbooking.example/webxml/userRegister.xml", new String[]{"email","firstName","lastName","mobile","pwd"}, new String[]{RegisterDialog.email,name,family,RegisterDialog.mobile,pass}, true, true);
								}
								else{
									Toast.makeText(fa, PersianReshape.reshape(fa,R.string.name_not_contains_number), Toast.LENGTH_SHORT).show();
								}
							}
							else {
								Toast.makeText(fa, PersianReshape.reshape(fa,R.string.pass_and_repeat_not_same), Toast.LENGTH_SHORT).show();
							}
						}
						else{
							Toast.makeText(fa, PersianReshape.reshape(fa,R.string.please_enter_req_data), Toast.LENGTH_SHORT).show();
						}
					}
					else{
						Toast.makeText(fa, PersianReshape.reshape(fa,R.string.wrong_act_code), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		//::::::::::::::::::::::::::::::::::::::::::::
		handler.post(countdown);
		//::::::::::::::::::::::::::::::::::::::::::::
		btnResendSMS.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (count < 10) {
					// Resets the label so the countdown started below runs the full 120 seconds
					// again.
					lblSeconds.setText("120");
					// Resends the most recently generated code, the last element of lstNums; get
					// throws if that list is empty.
					HTTPHelper.CallHTTPPostMethod(fa, "SendSMS_M", "http://www.travelbooking.example/webxml/SendSMS.xml", new String[]{"mobile","text"}, new String[]{RegisterDialog.mobile,RegisterDialog.lstNums.get(RegisterDialog.lstNums.size()-1)}, true, true);
					btnResendSMS.setEnabled(false);
					count ++;
					// The button is only enabled after the previous chain has stopped, so this
					// starts a single new chain rather than a second one running in parallel.
					handler.post(countdown);
				}
				else{
					Toast.makeText(context,PersianReshape.reshape(context,R.string.max_sms),Toast.LENGTH_LONG).show();
					btnResendSMS.setEnabled(false);
				}
			}
		});
		
	}// end of onCreate
	//::::::::::::::::::::::::::::::::::::::::::
	private	boolean	CheckHasNumber(String str)
	{
		// Returns true as soon as any ASCII digit 0 to 9 is found, e.g. "Ali2" matches at "2"; an
		// empty string returns false, and digits from other scripts are not detected.
		boolean	ret=false;
		if (str.contains("0")) {
			ret = true;
		}
		else if (str.contains("1")) {
			ret = true;
		}
		else if (str.contains("2")) {
			ret = true;
		}
		else if (str.contains("3")) {
			ret = true;
		}
		else if (str.contains("4")) {
			ret = true;
		}
		else if (str.contains("5")) {
			ret = true;
		}
		else if (str.contains("6")) {
			ret = true;
		}
		else if (str.contains("7")) {
			ret = true;
		}
		else if (str.contains("8")) {
			ret = true;
		}
		else if (str.contains("9")) {
			ret = true;
		}
		return ret;
	}
	//:::::::::::::::::::::::::::::::::::::::::::
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	//:::::::::::::::::::::::::::::::::::::::::::::
	final String RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Filled lazily on the first SMS: each stored sender N adds N, +N, +98N and 0N, so the sender
	 * matches whichever of these forms the network reports.
	 */
	ArrayList<String>	lstSMS_NOs = new ArrayList<String>();
	// fills the activation code field from an SMS sent by one of the known sender numbers
	BroadcastReceiver	smsReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent in) {
			
			ValueKeeper.ShowDebugLog(null, "ON RECEIVE");
			if (in.getAction().equals(RECEIVED_ACTION))
			{
				ValueKeeper.ShowDebugLog(null, "On SMS RECEIVE");
				// Loaded once per activity; if the table has no row the list stays empty and the
				// database is read again on the next SMS.
				if (lstSMS_NOs.size() == 0) {
					Cursor	cr = ValueKeeper.GetDBHelper().ReadfromDB("tblTextValues", "ID = 'SMSNo'");
					if (cr.getCount() > 0) {
						// The stored value holds several sender numbers separated by '#'.
						String[] arSMSs = ValueKeeper.Split(cr.getString(cr.getColumnIndex("Value")), '#');
						for (String str : arSMSs) {
							lstSMS_NOs.add(str);
							lstSMS_NOs.add("+" + str);
							lstSMS_NOs.add("+98" + str);
							lstSMS_NOs.add("0" + str);
						}
					}
					cr.close();
				}
				Bundle	bundle = in.getExtras();
				if (bundle != null)
				{
					// Each entry is one raw PDU; a long SMS arrives as several parts, and each
					// part is matched and parsed on its own.
					Object[]		pdus = (Object[]) bundle.get("pdus");
					final SmsMessage[]	message = new SmsMessage[pdus.length];
					for (int i = 0; i < pdus.length; i++) {
						message[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					}
					for (SmsMessage currentMessage : message) {
						String	sender = currentMessage.getOriginatingAddress();
						String	body = currentMessage.getMessageBody();

						if (lstSMS_NOs.contains(sender)) {
							// the code follows the first ':' when the body has one
							String [] ar = ValueKeeper.Split(body, ':');
							String	shortMassage = body;
							// E.g. a body "Code:12345" gives "12345", while a body with no ':' is
							// used whole.
							if (ar.length > 1) {
								shortMassage = ar[1];
							}
							// Any exception while updating the views is caught and ignored here.
							try {
								if (txtActCode != null) {
									txtActCode.setText(shortMassage);
								}
								if (txtName != null) {
									// Moving focus to the name field makes the code field lose
									// focus if it had it, which runs the focus listener's check on
									// the code just filled in.
									txtName.requestFocus();
								}
								if (RegisterDialog.lstNums.contains(shortMassage)) {
									if (lnrSeconds != null) {
										lnrSeconds.setVisibility(View.GONE);
									}
								}
							} catch (Exception e) {}
						}
					}//end of for
				}
			}
		}
	};
	//:::::::::::::::::::::::::::::::::::::::::
	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; removing pending countdown runs keeps them from
		// touching this screen's views after it is destroyed.
		unregisterReceiver(smsReceiver);
		handler.removeCallbacks(countdown);
		super.onDestroy();
	}
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::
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

/*
 * Collects an email and password and sends them to the getUser endpoint through HTTPHelper, or
 * lets the user continue as a guest. The typed values are kept in public static fields. The guest
 * button writes a guest identity into ValueKeeper, opens Main and finishes both this screen and
 * the splash screen. When not in guest mode, pressing back ends the whole process.
 */
package com.torvezo.mehrreservation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.analytics.tracking.android.EasyTracker;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

import tools.hadi.HTTPHelper;
import tools.hadi.MessageBox;
import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class LoginDialog extends Activity{
	public static Activity fa =null;
	Context context;
	/**
	 * Written on every OK tap before validation, so these hold the last typed values even when the
	 * request is not sent.
	 */
	public static String email="";
	public static String pass="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fa=this;
		context=this;
		// Called before super.onCreate so the drop-in animations apply to opening this dialog.
		overridePendingTransition(R.anim.enter_dropin, R.anim.exit_dropout);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_dialog);
		
		
		TextView lblTitle   =(TextView)findViewById(R.id.lblTitle);
		lblTitle.setText(PersianReshape.reshape(fa, R.string.please_enter_account_data));
		lblTitle.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);
		
		
		final EditText txtPass1=(EditText)findViewById(R.id.txtPass1);
		final EditText txtEmail=(EditText)findViewById(R.id.txtEmail);
	
		txtPass1.setHint(PersianReshape.reshape(fa, R.string.pass));
		txtEmail.setHint(PersianReshape.reshape(fa, R.string.email));
		
		txtPass1.setTypeface(ValueKeeper.getTypeFace(context));
		txtEmail.setTypeface(ValueKeeper.getTypeFace(context));
		
		Button btnOk    = (Button)findViewById(R.id.btnOk);
		Button btnGuest    = (Button)findViewById(R.id.btnGuest);
		
		btnOk.setText(PersianReshape.reshape(fa, R.string.login));
		btnGuest.setText(PersianReshape.reshape(fa, R.string.guest));
		
		btnOk.setTypeface(ValueKeeper.getTypeFace(context));
		btnGuest.setTypeface(ValueKeeper.getTypeFace(context));
		
		//-------------------GuestMode------------
		btnGuest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guest identity is set only when not already in guest mode; a guest who
				// reopens this dialog just closes it.
				if (!ValueKeeper.GuestMode)
				{
					ValueKeeper.Name=PersianReshape.reshape(fa,R.string.guest);
					ValueKeeper.UserEmail="guest@booking.example";
					ValueKeeper.MobileNo="0";
					ValueKeeper.GuestMode=true;
					
					Intent intent = new Intent(context, Main.class);
					context.startActivity(intent);
					// Any exception from finishing these two screens is ignored, so the move to
					// Main goes ahead regardless.
					try{
						LoginDialog.fa.finish();
						SplashScreenActivity.fa.finish();
					}
					catch(Exception ex){}
				}
				else
					finish();
			}
		});
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				email=txtEmail.getText().toString();
				pass=txtPass1.getText().toString();
				
				// Both fields are required; an empty email or an empty password shows a toast and
				// sends nothing.
				if (email.equals("") || pass.equals(""))
					Toast.makeText(fa, PersianReshape.reshape(fa,R.string.please_enter_req_data), Toast.LENGTH_SHORT).show();
				else
				{
					// An email starting with "www" in any case raises a yes/no warning: Yes sends
					// the login anyway, and No refocuses the email field and selects its text for
					// editing.
					if (email.toLowerCase().startsWith("www"))
					{
						MessageBox.Show(fa, R.string.warning, R.string.email_www, MessageBox.MessageBoxButtons.YesNo, new Runnable() {							
							@Override
							public void run() {	
								// Reads the static pass and email when Yes is pressed; that is the
								// same request the else branch sends.
								HTTPHelper.CallHTTPPostMethod(fa, "getUser", "http://www.booking.example/webxml/getUser.xml",new String[]{"pwd","email"},new String[]{pass,email}, true, true);
							}
						}, new Runnable() {							
							@Override
							public void run() {
								txtEmail.requestFocus();
								txtEmail.selectAll();
							}
						}, null, MessageBox.MessageBoxIcon.Warning);
					}						
					else
					{
						HTTPHelper.CallHTTPPostMethod(fa, "getUser", "http://www.booking.example/webxml/getUser.xml",new String[]{"pwd","email"},new String[]{pass,email}, true, true);
					}
				}
			}
		});
	}
	
	
	@Override
	public void onBackPressed() {
		// Outside guest mode, back ends the process instead of returning to an earlier screen; in
		// guest mode it behaves normally.
		if (!ValueKeeper.GuestMode)
		{
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
		super.onBackPressed();
	}
	@Override
	public void onStart() {
	    super.onStart();
	    // Analytics start and stop are paired with onStart and onStop so each visible period of
	    // this screen is tracked.
	    EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}
}

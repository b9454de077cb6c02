/*
 * Lets the user choose between logging in and registering. It opens LoginDialog or RegisterDialog,
 * passes on the isInStartUp flag taken from its own intent extras, and then finishes itself.
 * Pressing back sets result code 1577 before closing.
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
import org.holoeverywhere.widget.TextView;

import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class LoginOrRegisterSelectorDialog extends Activity{
	public static Activity fa =null;
	Context context;
	public static int num=0;
	public static String email = "";
	public static String mobile = "";
	boolean isInStartUp=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fa=this;
		context=this;


		Bundle bundle = this.getIntent().getExtras();
		// Extras may be absent; then isInStartUp stays false, and getBoolean also returns false
		// when the key is missing.
		if ( bundle !=null ){
			isInStartUp=bundle.getBoolean("isInStartUp");		
		}
		
		overridePendingTransition(R.anim.enter_dropin, R.anim.exit_dropout);		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_or_register_selector_dialog);


		final TextView lblTitle   =(TextView)findViewById(R.id.lblTitle);
		lblTitle.setText(PersianReshape.reshape(fa, R.string.please_select));
		lblTitle.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);

		final Button btnOk    = (Button)findViewById(R.id.btnOk);
		final Button btnLogin    = (Button)findViewById(R.id.btnLogin);

		// btnOk is labelled as register and opens RegisterDialog, while btnLogin opens
		// LoginDialog.
		btnOk.setText(PersianReshape.reshape(fa, R.string.register));
		btnLogin.setText(PersianReshape.reshape(fa, R.string.login));
		
		btnOk.setTypeface(ValueKeeper.getTypeFace(context));
		btnLogin.setTypeface(ValueKeeper.getTypeFace(context));
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(fa,LoginDialog.class);
				intent.putExtra("isInStartUp", isInStartUp);
				startActivity(intent);
				// finish follows startActivity so this selector is dropped from the back stack
				// once a choice is made.
				finish();
			}			
		});


		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(fa, RegisterDialog.class);
				intent.putExtra("isInStartUp", isInStartUp);
				startActivity(intent);
				finish();
			}
		});
	}
	
	
	@Override
	public void onBackPressed() {
		// A caller that started this for a result receives 1577 instead of the default cancel
		// result, which lets it tell a back-out apart.
		setResult(1577);
		finish();
	}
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

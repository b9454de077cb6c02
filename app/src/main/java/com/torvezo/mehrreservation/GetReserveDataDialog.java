/*
 * Collects a reservation number and email and submits them to the reservation status service.
 * onCreate reads optional navigation and source-location extras into static fields, pre-fills the
 * email from ValueKeeper.UserEmail (loading it from shared preferences when empty), and wires the
 * OK and Cancel buttons. OK rejects empty input with a toast; otherwise it stores the email in
 * reserve_email and posts res_id and email through HTTPHelper under one of two request tags chosen
 * by isNavigation. The public static fa, reserve_email and Source_* fields keep this instance and
 * its inputs reachable from other classes after the request is sent.
 */
package com.torvezo.mehrreservation;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.google.analytics.tracking.android.EasyTracker;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

import tools.hadi.HTTPHelper;
import tools.hadi.PersianReshape;
import tools.hadi.SharedPrefrencesHelper;
import tools.hadi.ValueKeeper;

public class GetReserveDataDialog extends Activity
{
	Context context;
	boolean isNavigation=false;
	public static Activity fa;
	public static String reserve_email="";
	public static String Source_Title="", Source_Latt="", Source_Longt="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// fa is set first because the reshape calls, the toast and the HTTP call below all use it
		// as their Context.
		fa = this;
		context = this;
		
		// Get the parameters
		Bundle bundle = this.getIntent().getExtras();
		// Without extras, isNavigation stays false and the Source_* statics keep whatever they
		// held before, from an earlier launch or their "" defaults.
		if (bundle != null)
		{
			isNavigation = bundle.getBoolean("isNavigation");
			Source_Title = bundle.getString("Source_Title");
			Source_Latt = bundle.getString("Source_Latt");
			Source_Longt = bundle.getString("Source_Longt");
		}
		
		// Preferences are read only when nothing is cached in memory, and the loaded value stays
		// in ValueKeeper for later screens.
		if (ValueKeeper.UserEmail.equals(""))
			ValueKeeper.UserEmail = SharedPrefrencesHelper.getStringPref(getApplicationContext(),"email");
		
		// Applies the drop-in and drop-out animations to the transition into this screen.
		overridePendingTransition( R.anim.enter_dropin, R.anim.exit_dropout );
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.get_reserve_data_dialog);
		
		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText(PersianReshape.reshape(fa, R.string.please_enter_reserve_data));
		lblTitle.setTypeface(ValueKeeper.getTypeFace(context),Typeface.BOLD);
		
		final EditText txtReserveNo = (EditText)findViewById(R.id.txtReserveNo);
		final EditText txtEmail = (EditText)findViewById(R.id.txtEmail);
		txtReserveNo.setHint(PersianReshape.reshape( fa, R.string.reserve_no )); 
		txtEmail.setHint(PersianReshape.reshape(fa, R.string.email)); 
		txtReserveNo.setTypeface(ValueKeeper.getTypeFace(context));
		txtEmail.setTypeface(ValueKeeper.getTypeFace(context));
		txtEmail.setText(ValueKeeper.UserEmail);
		 
		Button btnOk = (Button) findViewById(R.id.btnOk);
		Button btnCancel = (Button) findViewById(R.id.btnCancel);

		btnOk.setText(PersianReshape.reshape(fa, R.string.ok));
		btnCancel.setText(PersianReshape.reshape(fa, R.string.cancel));
		btnOk.setTypeface(ValueKeeper.getTypeFace(context));
		btnCancel.setTypeface(ValueKeeper.getTypeFace(context));
		
		btnCancel.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				finish();
			}
		});
		 
		 btnOk.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String email = txtEmail.getText().toString();
				String resereNo= txtReserveNo.getText().toString();
				
				// Both fields must be non-empty; whitespace-only input passes this check.
				if ((email.equals(""))|| (resereNo.equals("")))
					Toast.makeText(
							fa,
							PersianReshape.reshape(fa,
									R.string.please_enter_req_data),
							Toast.LENGTH_SHORT).show();
				else
				{
					reserve_email = email;
					// Both branches post the same address and parameters; only the tag differs,
					// "getReserveStatus_Route" when the screen was opened with isNavigation true
					// and "getReserveStatus" otherwise.
					if (isNavigation)
					{
						HTTPHelper
						.CallHTTPPostMethod(
								fa,
								"getReserveStatus_Route",
								"http://www.booking-service.example/webxml/getReserveStatus.xml",
								new String[] { "res_id", "email" },
								new String[] { resereNo,
										email }, true, true);
					}
					else
					{
						HTTPHelper
							.CallHTTPPostMethod(
									fa,
									"getReserveStatus",
									"http://www.booking-service.example/webxml/getReserveStatus.xml",
									new String[] { "res_id", "email" },
									new String[] { resereNo,
											email }, true, true);
					}
				}
			}
		});
		

	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	@Override
    public void onStart()
    {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }
 
    @Override
    public void onStop()
    {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
	
}

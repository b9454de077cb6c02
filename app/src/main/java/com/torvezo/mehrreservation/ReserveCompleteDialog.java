/*
 * Collects a guest's personal details for a room booking and posts them, with the booking values
 * handed in by the launching Intent, to the reservation web service. onCreate copies those Intent
 * values into fields, fills the date and extra-bed spinners through ComboAdapter, and wires the OK
 * button. On click, the fields are checked in a fixed order and the Iranian birth date is turned
 * into Gregorian epoch seconds. A guest-mode user is then offered the login screen; anyone else
 * has the data sent through HTTPHelper. Analytics tracking follows onStart and onStop.
 */
package com.torvezo.mehrreservation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

import tools.hadi.DateHelper;
import tools.hadi.HTTPHelper;
import tools.hadi.MessageBox;
import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class ReserveCompleteDialog extends Activity {

	/**
	 * Static handle to the most recently created instance. It is set first in onCreate and used
	 * below as the context for reshaping, toasts, adapters and the HTTP call.
	 */
	public static Activity fa;
	Context context;
	/**
	 * Booking values copied from the Intent extras as strings; all stay null when the Intent
	 * carries no extras.
	 */
	String HotelID,RoomID,RoomPrice,RoomCount,exPrice,SaleDate,StartDate,Nights;
	/**
	 * This, not RoomPrice, is what gets posted as roomPrice; it stays 0 when there are no extras.
	 */
	int total_price=0;
	Spinner cboDay,cboMonth,cboYear,cboExBed;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		fa=this;
		context=this;
    	overridePendingTransition(R.anim.enter_dropin, R.anim.exit_dropout);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reserve_complete_dialog);
        
        Bundle b=getIntent().getExtras();
        if(b!=null)
        {
        	HotelID=b.getString("HotelID");
        	RoomID=b.getString("RoomID");
        	RoomPrice=b.getString("RoomPrice");
        	RoomCount=b.getString("RoomCount");
        	exPrice=b.getString("exPrice");
        	SaleDate=b.getString("SaleDate");
        	StartDate=b.getString("StartDate");
        	Nights=b.getString("Nights");
        	total_price=b.getInt("TotalPrice");
        }
        
        TextView lblTitle=(TextView)findViewById(R.id.lblTitle);
        lblTitle.setText(PersianReshape.reshape(fa, R.string.reserve_completion));
        lblTitle.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);
        
        TextView lblBirthDate=(TextView)findViewById(R.id.lblBirthDate);
        lblBirthDate.setText(PersianReshape.reshape(fa, R.string.birth_date));
        lblBirthDate.setTypeface(ValueKeeper.getTypeFace(context));
        
        final EditText txtxNationalCode=(EditText)findViewById(R.id.txtxNationalCode);
        final EditText txtFirstName=(EditText)findViewById(R.id.txtFirstName);
        final EditText txtLastName=(EditText)findViewById(R.id.txtLastName);
        final EditText txtEmail=(EditText)findViewById(R.id.txtEmail);
        final EditText txtxMobile=(EditText)findViewById(R.id.txtxMobile);
        
        cboDay=(Spinner)findViewById(R.id.cboDay);
        cboMonth=(Spinner)findViewById(R.id.cboMonth);
        cboYear=(Spinner)findViewById(R.id.cboYear);
        
        DateHelper dh=new DateHelper();
        // The month and day spinners are preselected from dh after nextDay(), while the year
        // spinner keeps its default index 0, which is the current year.
        dh.nextDay();
        int currentYear=dh.getIranianYear();
        int currentMonth=dh.getIranianMonth();
        int currentDay=dh.getIranianDay();
        // The day list always has 31 entries whatever the month, so position + 1 is the day number
        // read back in onClick.
        String[] arDays={"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
        String[] arMonths={"1","2","3","4","5","6","7","8","9","10","11","12"};
		// Years run downward from currentYear, e.g. 1400 gives 1400, 1399, … 1341. lstYears holds
		// the same strings so the click handler can map a year position back to a number.
		String[] arYears=new String[60];
		final ArrayList<String> lstYears=new ArrayList<String>();
		for(int i=0;i<60;i++)
		{
			arYears[i]=(currentYear-i)+"";
			lstYears.add((currentYear-i)+"");
		}
        cboDay.setAdapter(new ComboAdapter(arDays, fa));
        cboMonth.setAdapter(new ComboAdapter(arMonths, fa));
        cboYear.setAdapter(new ComboAdapter(arYears, fa));
        // Spinner positions are zero-based, so month 7 selects index 6.
        cboMonth.setSelection(currentMonth-1);
        cboDay.setSelection(currentDay-1);
        txtEmail.setText(ValueKeeper.UserEmail);
        txtxMobile.setText(ValueKeeper.MobileNo);
        txtxNationalCode.setTypeface(ValueKeeper.getTypeFace(context));
        txtFirstName.setTypeface(ValueKeeper.getTypeFace(context));
        txtLastName.setTypeface(ValueKeeper.getTypeFace(context));
        txtxMobile.setTypeface(ValueKeeper.getTypeFace(context));
        txtEmail.setTypeface(ValueKeeper.getTypeFace(context));
        txtxNationalCode.setHint(PersianReshape.reshape(fa, R.string.nationalcode));
        txtFirstName.setHint(PersianReshape.reshape(fa, R.string.firstname));
        txtLastName.setHint(PersianReshape.reshape(fa, R.string.lastname));
        txtEmail.setHint(PersianReshape.reshape(fa, R.string.email));
        txtxMobile.setHint(PersianReshape.reshape(fa, R.string.phone_no));
        
        TextView lblExBed=(TextView)findViewById(R.id.lblExBed);
        TextView lblExPrice=(TextView)findViewById(R.id.lblExPrice);
        TextView lblEnsurance=(TextView)findViewById(R.id.lblEnsurance);
        lblExBed.setText(PersianReshape.reshape(fa, R.string.exbed));
        lblExPrice.setText(PersianReshape.reshape(fa, R.string.exbed_price)+" : "+exPrice);
        lblEnsurance.setText(PersianReshape.reshape(fa, R.string.ensurance));
        lblExBed.setTypeface(ValueKeeper.getTypeFace(context));
        lblExPrice.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
        lblEnsurance.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
        final CheckBox chkEnsurance=(CheckBox)findViewById(R.id.chkEnsurance);
        
        Button btnOk=(Button)findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				String national_code=txtxNationalCode.getText().toString();
				String first_name=txtFirstName.getText().toString();
				String last_name=txtLastName.getText().toString();
				String email=txtEmail.getText().toString();
				String mobile=txtxMobile.getText().toString();
				// The insurance flag is "1" when the box is ticked and "2" otherwise.
				String ens="2";
				if(chkEnsurance.isChecked())
					ens="1";
				
				int d=cboDay.getSelectedItemPosition()+1;
				int m=cboMonth.getSelectedItemPosition()+1;
				// Day and month come straight from positions, but the year is looked up in
				// lstYears because that list is descending.
				int y=Integer.parseInt(lstYears.get(cboYear.getSelectedItemPosition()));
				DateHelper dh=new DateHelper();
				dh.setIranianDate(y, m, d);
				int year=dh.getGregorianYear();
				int month=dh.getGregorianMonth();
				int day=dh.getGregorianDay();
				
				String strDay=day+"";
				if(strDay.length()<2)
					strDay="0"+strDay;
				String strMonth=month+"";
				if(strMonth.length()<2)
					strMonth="0"+strMonth;
				
				
				// Zero padding matches the dd-MM pattern, e.g. Gregorian 5 March 1990 becomes
				// "05-03-1990".
				String str_date = strDay + "-" + strMonth + "-" + year;  

				DateFormat formatter ; 
				formatter = new SimpleDateFormat("dd-MM-yyyy");
				long milis2 = 0;
				try 
				{  
				   // SimpleDateFormat parses in the device's default time zone, so this is local
				   // midnight of the birth date, and dividing by 1000 gives seconds. If parsing
				   // throws, milis2 stays 0 and is posted as is.
				   milis2 = formatter.parse(str_date).getTime() / 1000;
				}
				catch (ParseException e) { }
				
				// Only the first failing check shows a toast, in this order: any empty field, then
				// the national code, then the mobile number.
				if(national_code.equals("") || first_name.equals("") || last_name.equals("") || email.equals("") || mobile.equals(""))
		    	{
		    		Toast.makeText(fa, PersianReshape.reshape(fa, R.string.please_enter_req_data), Toast.LENGTH_SHORT).show();
		    	}
		    	else
		    	{
		    		// The mobile check that follows needs exactly 11 characters starting with "0",
		    		// such as "0" plus ten more characters; the characters themselves are not
		    		// checked to be digits.
		    		if(!ValueKeeper.ValidateNationalCode(national_code))
		    			Toast.makeText(fa, PersianReshape.reshape(fa, R.string.wrong_national_code), Toast.LENGTH_SHORT).show();
		    		else if(mobile.length()!=11 || !mobile.startsWith("0"))
		    		{
		    			Toast.makeText(fa, PersianReshape.reshape(fa, R.string.wrong_mobile), Toast.LENGTH_SHORT).show();
		    		}
		    		else
		    		{
		    			String exp="0";
		    			// cboExBed is assigned later in onCreate, but before any click can happen.
		    			// Index 0 means no extra bed, so "0" is sent; index 1 sends exPrice.
		    			if(cboExBed.getSelectedItemPosition()>0)
		    				exp=exPrice;
		    			
		    			// In guest mode nothing is posted; the first Runnable passed to the dialog
		    			// opens LoginOrRegisterSelectorDialog.
		    			if(ValueKeeper.GuestMode)
		    			{
		    				MessageBox.Show(fa, 
		    						R.string.warning, 
		    						R.string.you_must_login_before_save_reserve, 
		    						MessageBox.MessageBoxButtons.YesNo, 
		    						new Runnable()
		    						{
		        			
		    							@Override
		    							public void run() 
		    							{
		    								Intent intent = new Intent(context,LoginOrRegisterSelectorDialog.class);
		    								startActivity(intent);
		    							}
		        			
		    						}, 
		    						null, 
		    						null, 
		    						MessageBox.MessageBoxIcon.Warning);
		    			}
		    			else
		    			{
		    				// Keys and values are paired by position, so both fourteen-entry
		    				// arrays must keep the same order. birth_date carries the epoch
		    				// seconds from milis2.
		    				HTTPHelper.CallHTTPPostMethod(fa, 
		    						"saveReserve", 
		    						"https://www.reservation.example/webxml/saveReserve.xml", 
		    						new String[]{"roomID","HotelID","roomPrice","roomcount","exPrice","startDate","night","meliCode","firstName","lastName","mobile","email","birth_date","insurance"}
		    						,new String[]{RoomID,HotelID,total_price+"",RoomCount,exp,StartDate,Nights,national_code,first_name,last_name,mobile,email,milis2+"",ens}, 
		    						true, 
		    						true);
		    			}
		    		}
		    	}
			}
		});
        
        cboExBed=(Spinner)findViewById(R.id.cboExBeds);
        String[] ar;
        // A second option "1" is offered only when an extra-bed price is present and is not "0".
        if(!exPrice.equals("0") && !exPrice.equals(""))
        	ar=new String[]{"0","1"};
        else
        	ar=new String[]{"0"};
        cboExBed.setAdapter(new ComboAdapter(ar, fa));
        cboExBed.setSelection(0);
        
        btnOk.setText(PersianReshape.reshape(fa, R.string.save));
        btnOk.setTypeface(ValueKeeper.getTypeFace(context));
	}
	
	/**
	 * Adapter over a fixed string array for the spinners; getItemId returns 0 for every position.
	 */
	public class ComboAdapter extends BaseAdapter
	{
		String[] arItems;
		Activity context;
		
		public ComboAdapter(String[] ar,Activity context)
		{
			arItems=ar;
			this.context=context;
		}
		
		@Override
		public int getCount() {
            return arItems.length;
		}
		
		@Override
		public Object getItem(int arg0) {
			return arItems[arg0];
		}
		
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		
		@Override
		public View getView(int pos, View convertview, ViewGroup arg2) 
		{
			// A new row is inflated on every call rather than reusing convertview, and its label
			// is reshaped and given the app typeface.
			View row=context.getLayoutInflater().inflate(R.layout.combo_item_single_row_no_ic);
			TextView lblText=(TextView)row.findViewById(R.id.lblText);
			lblText.setText(PersianReshape.reshape(arItems[pos]));
			lblText.setTypeface(ValueKeeper.getTypeFace(context));
		    return row;
	    }
		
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
		// Starts tracking with the visible lifetime; onStop makes the matching activityStop call.
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}

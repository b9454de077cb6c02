package com.torvezo.mehrreservation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import java.io.File;

import tools.hadi.DataBaseHelper;
import tools.hadi.PersianReshape;
import tools.hadi.SharedPrefrencesHelper;
import tools.hadi.ValueKeeper;

/**
 * Startup screen. It resets the stored database on first run or a version change, waits, and
 * ensures a reshape type is chosen. It then routes to login or to Main.
 */
public class SplashScreenActivity extends Activity {

	private static String TAG = SplashScreenActivity.class.getName();
	public static Activity fa;
	/**
	 * Value is in seconds and is multiplied by 1000 for sleep.
	 */
	private static long SLEEP_TIME = 1; // Seconds to show the splash
	int RESHAPE_SELECTOR_RQ_CODE = 19937;
	
	ImageView imgvSiteImage; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		fa = this;

		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Drop the stored database on first run or after a version change
		try{
			boolean RunnedBefore = SharedPrefrencesHelper.getBooleanPref(getApplicationContext(), "RunnedBefore");
			int last_Ver = SharedPrefrencesHelper.getIntPref(getApplicationContext(), "Ver", 0);
			int curr_Ver = 0;
			try {
				// Dots are stripped, e.g. "1.2.3" becomes 123, so only a change of version counts. A
				// parse failure leaves 0, which resets once when another version was stored.
				curr_Ver = Integer.parseInt(ValueKeeper.getAppVersion(fa).replace(".", ""));
			}catch(Exception ee)
			{
				
			}
			
			// The file is deleted before init_App copies the bundled database.
			if(!RunnedBefore || curr_Ver != last_Ver)
			{
				File dbFile = new File(ValueKeeper.DataBasePath + "/" + ValueKeeper.DataBaseName);
				if(dbFile.exists()){
					dbFile.delete();
				}
				SharedPrefrencesHelper.setBooleanPref(getApplicationContext(), "RunnedBefore", true);
				SharedPrefrencesHelper.setIntPref(getApplicationContext(), "Ver", curr_Ver);
			}
		}catch(Exception ee){}
		
		overridePendingTransition(R.anim.enter_slidein, R.anim.exit_slideout);

		setContentView(R.layout.splash);
		
		// Start a thread that waits and then continues the startup
		IntentLauncher launcher = new IntentLauncher();
		
		launcher.start();
		
	}

	private void ContinueLoading(){
		
		// The database copy runs before routing to the next screen.
		init_App();

		// Retrieve user data
		ValueKeeper.UserEmail = SharedPrefrencesHelper.getStringPref(getApplicationContext(), "email");
		ValueKeeper.MobileNo = SharedPrefrencesHelper.getStringPref(getApplicationContext(), "mobile");
		ValueKeeper.Name = SharedPrefrencesHelper.getStringPref(getApplicationContext(), "name");
		ValueKeeper.Family = SharedPrefrencesHelper.getStringPref(getApplicationContext(), "family");

		// Ask for login or registration if no user is stored
		
		if (ValueKeeper.UserEmail.equals("")) {
			Intent intent = new Intent(this, LoginOrRegisterSelectorDialog.class);
			intent.putExtra("isInStartUp", true);
			// 1545 must match the check in onActivityResult.
			startActivityForResult(intent, 1545);
		} else {

			Intent intent = new Intent(this, Main.class);
			startActivity(intent);
			finish();

		}
		
	}
	
	private void init_App() {

		// Copy the bundled database into place
		DataBaseHelper.copyDatabaseFromAssets(this, ValueKeeper.DataBasePath, ValueKeeper.DataBaseName);
	}
	
	/**
	 * Waits briefly, then continues loading or asks for the reshape type first
	 */
	private class IntentLauncher extends Thread {

		public IntentLauncher() {
			super();
		}
		
		@Override
		public void run() {
			try {
				// Sleeping
				Thread.sleep(SLEEP_TIME * 1000);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}

			// -1 means no type was ever stored. The selector is then shown, and loading continues
			// only when it returns 130901.
			int Reshape_Type_Index = SharedPrefrencesHelper.getIntPref(getApplicationContext(), "ReshapeIDx", -1);
			
			if(Reshape_Type_Index >= 0)
			{
				PersianReshape.Reshape_Type_Index = Reshape_Type_Index;
				ContinueLoading();
			}
			else	
			{
				startActivityForResult(new Intent(fa, ReshapeSelectorDialog.class), RESHAPE_SELECTOR_RQ_CODE);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Result 1577 from the login dialog closes the splash.
		if(requestCode == 1545 && resultCode == 1577){
			finish();
		}
		
		if(requestCode == RESHAPE_SELECTOR_RQ_CODE && resultCode == 130901)
		{
			ContinueLoading();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}

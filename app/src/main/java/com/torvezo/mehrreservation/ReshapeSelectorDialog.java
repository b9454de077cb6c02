/*
 * Lets the user choose how text is shaped by tapping one of three samples of the same message:
 * unchanged, passed through reshapeBase, or passed through reshape_reverse. A tap stores index 0,
 * 1 or 2 both in the static PersianReshape.Reshape_Type_Index and in the int preference
 * "ReshapeIDx", sets result code 130901 and closes the screen. Back is ignored, so the screen only
 * closes through a choice.
 */
package com.torvezo.mehrreservation;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import tools.hadi.PersianReshape;
import tools.hadi.SharedPrefrencesHelper;
import tools.hadi.ValueKeeper;

public class ReshapeSelectorDialog extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reshape_selector_dialog);
		TextView lblNoReshape = (TextView) this.findViewById(R.id.lblNoReshape);
		TextView lblReshape = (TextView) this.findViewById(R.id.lblReshape);
		TextView lblReshapeReverse = (TextView) this.findViewById(R.id.lblReshapeReverse);
		
		lblNoReshape.setText(getString(R.string.reshape_msg));
		lblReshape.setText(PersianReshape.reshapeBase(getString(R.string.reshape_msg)));
		lblReshapeReverse.setText(PersianReshape.reshape_reverse(getString(R.string.reshape_msg)));
		
		// Loads one typeface from the assets font folder, named by ValueKeeper.FontName, and
		// applies it to all three samples so only the shaping differs between them.
		Typeface face = Typeface.createFromAsset(getAssets(),"font/" + ValueKeeper.FontName);
		lblNoReshape.setTypeface(face);
		lblReshape.setTypeface(face);
		lblReshapeReverse.setTypeface(face);
		
		lblNoReshape.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Sets the in-memory index before saving it, so the running app and the stored
				// preference hold the same value.
				PersianReshape.Reshape_Type_Index = 0;
				SharedPrefrencesHelper.setIntPref(getApplicationContext(), "ReshapeIDx" , PersianReshape.Reshape_Type_Index);
				setResult(130901);
				finish();
			}
		});
		
		lblReshape.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersianReshape.Reshape_Type_Index = 1;
				SharedPrefrencesHelper.setIntPref(getApplicationContext(), "ReshapeIDx" , PersianReshape.Reshape_Type_Index);
				setResult(130901);
				finish();
			}
		});
		
		lblReshapeReverse.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				PersianReshape.Reshape_Type_Index = 2;
				SharedPrefrencesHelper.setIntPref(getApplicationContext(), "ReshapeIDx" , PersianReshape.Reshape_Type_Index);
				setResult(130901);
				finish();
			}
		});
	}
	
	
	/**
	 * Left empty so the back key does nothing and the user must pick a mode.
	 */
	@Override
	public void onBackPressed() {
	}
}

/*
 * Dialog-styled activity that shows a notification title and text passed as intent extras, in the
 * app font and with dialog animations. The close button finishes it. The open-app button is
 * visible only when ShowOpenAppBtn is true; it brings Main to the front and then finishes.
 */
package com.torvezo.mehrreservation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class NTF_Dialog extends Activity { 

	Context context;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		// Loads the typeface from the assets font folder, named by ValueKeeper.FontName, each time
		// the dialog is created.
		Typeface face = Typeface.createFromAsset(context.getAssets(),
				"font/" + ValueKeeper.FontName);
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
		// Must come before setContentView, because window features cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ntf_dialog);
		
		String NTF_Title = "";
		String NTF_Text = "";
		boolean ShowOpenAppBtn = false;
		
		// With no extras, the title and text stay empty and the open-app button is hidden.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			NTF_Title = bundle.getString("NTF_Title");
			NTF_Text = bundle.getString("NTF_Text");
			ShowOpenAppBtn = bundle.getBoolean("ShowOpenAppBtn");
		}
			
		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		TextView lblNTF_Text = (TextView) findViewById(R.id.lblNTF_Text);
		
		Button btnOpenApp = (Button)findViewById(R.id.btnOpenApp);
		Button btnCancel = (Button)findViewById(R.id.btnCancel);
		
		lblTitle.setText(PersianReshape.reshape(NTF_Title));
		lblNTF_Text.setText(PersianReshape.reshape(NTF_Text));
		btnOpenApp.setText(PersianReshape.reshape("برو به برنامه"));
		btnCancel.setText(PersianReshape.reshape("بستن"));
		
		lblTitle.setTypeface(face);
		lblNTF_Text.setTypeface(face);
		btnOpenApp.setTypeface(face);
		btnCancel.setTypeface(face);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// INVISIBLE keeps the button's space in the layout, so the close button does not move.
		if(!ShowOpenAppBtn)
			btnOpenApp.setVisibility(View.INVISIBLE);
		
		btnOpenApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent LaunchMainAppIntent = new Intent(context, Main.class);
				// REORDER_TO_FRONT brings an existing Main forward instead of creating another
				// one, and finish then removes this dialog.
				LaunchMainAppIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        LaunchMainAppIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
		        
		        startActivity(LaunchMainAppIntent);
		        finish();
			}
		});
	}
}

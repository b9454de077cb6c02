/*
 * Shows a form for sending a suggestion: the suggestion text plus the sender's name and email,
 * prefilled from the user data held in ValueKeeper, under a title read from the local table
 * tblTextValues. Send checks that all three fields are filled and that the email passes
 * ValueKeeper.ValidateEmail. It then hands them to HTTPHelper.CallHTTPPostMethod as fullname,
 * email and body, while Cancel only closes the screen. onStart and onStop report the screen to
 * Google Analytics through EasyTracker.
 */
package com.torvezo.mehrreservation;

import android.content.Context;
import android.database.Cursor;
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
import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class Save_Idea_Dialog extends Activity {

	/**
	 * Static reference to the most recently created instance, set at the start of onCreate; the
	 * hints, button labels and toasts below use it as their context.
	 */
	public static Activity fa;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fa = this;
		context = this;
		overridePendingTransition(R.anim.enter_dropin, R.anim.exit_dropout);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_idea_dialog);

		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		
		lblTitle.setTypeface(ValueKeeper.getTypeFace(context),Typeface.BOLD);
		final EditText txtIdeatext = (EditText) findViewById(R.id.txtIdeatext);
		final EditText txtName = (EditText) findViewById(R.id.txtName);
		final EditText txtEmail = (EditText) findViewById(R.id.txtEmail);

		txtIdeatext.setHint(PersianReshape.reshape(fa, R.string.idea_text));
		txtIdeatext.setTypeface(ValueKeeper.getTypeFace(context));
		txtName.setHint(PersianReshape.reshape(fa, R.string.name_family));
		txtName.setTypeface(ValueKeeper.getTypeFace(context));
		txtEmail.setHint(PersianReshape.reshape(fa, R.string.email));
		txtEmail.setTypeface(ValueKeeper.getTypeFace(context));

		// A stored email is shown and the field disabled, so the posted email is the stored one;
		// with none stored the user types it.
		if (!"".equals(ValueKeeper.UserEmail)) {
			txtEmail.setText(ValueKeeper.UserEmail);
			txtEmail.setEnabled(false);
		}

		// The name field stays editable; the prefill joins first and family name with a single
		// space.
		if (!"".equals(ValueKeeper.Name)) {
			txtName.setText(ValueKeeper.Name + " " + ValueKeeper.Family);
		}

		// The title stays empty when tblTextValues has no row with ID SaveIdeaTitle.
		String title_txt = "";
		Cursor cr = ValueKeeper.GetDBHelper().ReadfromDB("tblTextValues", "ID = 'SaveIdeaTitle'");
		if(cr.getCount() > 0){
			title_txt = cr.getString(cr.getColumnIndex("Value"));
		}
		cr.close();
		
		lblTitle.setText(PersianReshape.reshape(title_txt));
		
		Button btnSend = (Button) findViewById(R.id.btnSend);
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnSend.setText(PersianReshape.reshape(fa, R.string.send));
		btnCancel.setText(PersianReshape.reshape(fa, R.string.cancel));
		btnSend.setTypeface(ValueKeeper.getTypeFace(context));
		btnCancel.setTypeface(ValueKeeper.getTypeFace(context));
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String IdeaStr = txtIdeatext.getText().toString();
				String email = txtEmail.getText().toString();
				String name = txtName.getText().toString();

				// Only exact empty strings are rejected, so a field holding only spaces passes.
				// Neither error branch sends anything, and the screen stays open for correction.
				if (IdeaStr.equals("") || email.equals("") || name.equals("")) {

					Toast.makeText(
							fa,
							PersianReshape.reshape(fa,
									R.string.please_enter_req_data),
							Toast.LENGTH_SHORT).show();
					
				} else {
					if (!ValueKeeper.ValidateEmail(email)) {
						Toast.makeText(
								fa,
								PersianReshape.reshape(fa,
										R.string.invalid_mail),
								Toast.LENGTH_SHORT).show();
					} else {
						// The screen is not closed here after posting.
						HTTPHelper.CallHTTPPostMethod(
								fa,
								"addSproof",
								"https://www.travel-service.example/webxml/addSproof.xml",
								new String[] { "fullname", "email", "body" },
								new String[] { name, email, IdeaStr }, true,
								true);

					}
				}
			}
		});

	}

	/**
	 * activityStart here and activityStop in onStop stay paired so the tracker sees this screen
	 * both start and stop.
	 */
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

/*
 * Shows a screen where the user picks phone contacts and sends them an invitation message by HTTP
 * POST. onCreate fills the title and message body from the local tblTextValues table, adds a
 * signature with the user's name, then calls fetchContacts. fetchContacts either reuses the static
 * contact list or loads it from the Contacts provider on a background thread, then binds a
 * ContactAdapter on the UI thread. Row check boxes add and remove entries in lstSelectedContacts,
 * which the OK button joins into '?'-separated strings; the select-all, deselect-all and search
 * controls each replace or filter the adapter.
 */
package com.torvezo.mehrreservation;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;

import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.util.ArrayList;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

import tools.hadi.HTTPHelper;
import tools.hadi.MessageBox;
import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class Invitation_Dialog extends Activity {
	Context context;
	/**
	 * Set in onCreate, so it always points at the most recently created instance.
	 */
	public static Activity fa=null;
	/**
	 * Static, so it outlives the activity: fetchContacts skips the provider query whenever this
	 * already holds entries, and nothing in this class clears it, so it is loaded only once per
	 * process.
	 */
	private static ArrayList<ContactItem>lstContacts=new ArrayList<ContactItem>();
	ListView lstvContacts;
	private class ContactItem
	{
		/**
		 * Fields start as empty strings; fetchContacts tests them to drop contacts that have
		 * neither a number nor an email.
		 */
		String Name="";
		String Number="";
		String Email="";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context=this;
		fa=this;
		// Called before super.onCreate so the fade animation applies to the transition into this
		// screen.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitation_dialog);
		
		
		
		TextView lblTitle=(TextView)findViewById(R.id.lblTitle);
		TextView lblInvitationMsg=(TextView)findViewById(R.id.lblInvitationMsg);
		EditText txtInvitationMsg=(EditText)findViewById(R.id.txtInvitationMsg);
		EditText txtInvitationSearch=(EditText)findViewById(R.id.txtInvitationSearch);
		lstvContacts=(ListView)findViewById(R.id.lstContacts);
		Button btnOk=(Button)findViewById(R.id.btnOk);
		Button btnCancel=(Button)findViewById(R.id.btnCancel);
		
		
		
		
		String inv_title="";
		// Only the Value column of the matched row is read; if no row matches, the title stays an
		// empty string.
		Cursor cursor=ValueKeeper.GetDBHelper().ReadfromDB("tblTextValues", "ID = 'InvitationTitle'");
		if (cursor.getCount()>0)
				inv_title=cursor.getString(cursor.getColumnIndex("Value"));
		
		String inv_text="";
		cursor=ValueKeeper.GetDBHelper().ReadfromDB("tblTextValues", "ID = 'InvitationText'");
		if (cursor.getCount()>0)
				inv_text=cursor.getString(cursor.getColumnIndex("Value"));
		
		// The signature is two newlines, the reshaped your_lover string, a newline, then
		// ValueKeeper.Name and ValueKeeper.Family joined by a space.
		inv_text+="\n\n"+PersianReshape.reshape(context,R.string.your_lover)+"\n"
				+PersianReshape.reshape(ValueKeeper.Name+" "+ValueKeeper.Family);
		
		
		
		lblTitle.setText(PersianReshape.reshape(inv_title));		
		lblInvitationMsg.setText(PersianReshape.reshape(context,R.string.inv_msg_title));
		txtInvitationMsg.setText(PersianReshape.reshape(inv_text));
		txtInvitationSearch.setHint(PersianReshape.reshape(context,R.string.search));
		btnOk.setText(PersianReshape.reshape(context,R.string.ok));
		btnCancel.setText(PersianReshape.reshape(context,R.string.cancel));
		
		lblTitle.setTypeface(ValueKeeper.getTypeFace(context));
		lblInvitationMsg.setTypeface(ValueKeeper.getTypeFace(context));
		txtInvitationMsg.setTypeface(ValueKeeper.getTypeFace(context));
		txtInvitationSearch.setTypeface(ValueKeeper.getTypeFace(context));
		btnOk.setTypeface(ValueKeeper.getTypeFace(context));
		btnCancel.setTypeface(ValueKeeper.getTypeFace(context));
		
		// Must run after lstvContacts is assigned, because every path in fetchContacts binds an
		// adapter to that list view.
		fetchContacts();
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: an empty selection is reported first, and only then is the
				// message text checked for emptiness.
				if (lstSelectedContacts.size()==0)
				{
					Toast.makeText(context, PersianReshape.reshape(context,R.string.no_one_selected), Toast.LENGTH_SHORT).show();
				}
				else if (!txtInvitationMsg.getText().toString().equals(""))
				{					
					// Values of all selected contacts are joined with '?'
					String emails="",mobiles="",names="";
					// Each contact adds one slot to every string, even when a value is empty, so
					// slot i refers to the same contact in all three. For example, emails "a" and
					// "" give "a??", trimmed to "a?".
					for(ContactItem item:lstSelectedContacts)
					{												
						emails+=item.Email+"?";						
						mobiles+=item.Number+"?";
						names+=item.Name+"?";
					}
					// This cannot underflow, because the selection is non-empty here and each
					// string ends with at least one '?'.
					emails=emails.substring(0,emails.length()-1);
					mobiles=mobiles.substring(0,mobiles.length()-1);
					names=names.substring(0,names.length()-1);
					// Sends the four parallel fields; the text field carries the message as the
					// user edited it, not the original inv_text.
					HTTPHelper.CallHTTPPostMethod(context, "invaitFriend","http://www.booking.example/webxml/invaitFriend.xml",new String[]{"email","mobile","name","text"},new String[]{emails,mobiles,names,txtInvitationMsg.getText().toString()}, true, true);
				}
				else
					Toast.makeText(context, PersianReshape.reshape(context,R.string.please_enter_msg_txt), Toast.LENGTH_SHORT).show();
			}
		});
		
		
		Button btnSelectAll=(Button)findViewById(R.id.btnSelectAll);
		btnSelectAll.setText(PersianReshape.reshape(context, R.string.select_all));
		btnSelectAll.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		btnSelectAll.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Check marks in getView come from lstSelectedContacts, so the selection is filled
				// before setAdapter triggers the first draw. A fresh adapter starts unfiltered and
				// shows every contact.
				adapter =new ContactAdapter(true,lstContacts);
				// The adapter is wrapped in an animation adapter that slides rows in from the
				// bottom, and it is given the list view it animates.
				SwingBottomInAnimationAdapter sw =new SwingBottomInAnimationAdapter(adapter);
				sw.setListView(lstvContacts);
				lstSelectedContacts.clear();
				lstSelectedContacts.addAll(lstContacts);
				lstvContacts.setAdapter(sw);
			}
		});
		
		
		Button btnDeselectAll=(Button)findViewById(R.id.btnDeselectAll);
		btnDeselectAll.setText(PersianReshape.reshape(context, R.string.deselect_all));
		btnDeselectAll.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		btnDeselectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors select-all, but the selection is emptied, so every redrawn row shows
				// unchecked.
				adapter =new ContactAdapter(false,lstContacts);
				SwingBottomInAnimationAdapter sw =new SwingBottomInAnimationAdapter(adapter);
				sw.setListView(lstvContacts);
				lstSelectedContacts.clear();
				lstvContacts.setAdapter(sw);
			}
		});
		
		
		txtInvitationSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change filters the current adapter by name substring; the filtered list
				// replaces the shown rows once the Filter publishes its result.
				adapter.getFilter().filter(s);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	public void fetchContacts() {		
		// Cached path: contacts are already loaded, so the adapter is bound at once without a
		// loading dialog or thread.
		if (lstContacts.size()!=0)
		{
			adapter =new ContactAdapter(false,lstContacts);
			SwingBottomInAnimationAdapter sw =new SwingBottomInAnimationAdapter(adapter);
			sw.setListView(lstvContacts);
			lstvContacts.setAdapter(sw);
		}
		else
		{
			// The loading dialog shown here is hidden only in the runOnUiThread block, after the
			// adapter is bound.
			MessageBox.ShowLoading(context, PersianReshape.reshape(context,R.string.PleaseWait), PersianReshape.reshape(context,R.string.loading_contacts), true);
			new Thread(new Runnable() {
				@Override
				public void run() {
			        Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
			        String _ID = ContactsContract.Contacts._ID;
			        String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;

			        Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			        String Phone_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
			        String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;
			        
			        Uri EmailCONTENT_URI =  ContactsContract.CommonDataKinds.Email.CONTENT_URI;
			        String EmailCONTACT_ID = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
			        String DATA = ContactsContract.CommonDataKinds.Email.DATA;

			        ContentResolver contentResolver = getContentResolver();
			        // All contacts are sorted by display name ascending, so the list appears
			        // alphabetical.
			        Cursor cursor =contentResolver.query(CONTENT_URI, null,null, null, DISPLAY_NAME+" ASC");

			        if (cursor.getCount() > 0) {
			            while (cursor.moveToNext()) {
			                ContactItem item=new ContactItem();
			                String contact_id = cursor.getString(cursor.getColumnIndex( _ID ));			               
			                String name = cursor.getString(cursor.getColumnIndex( DISPLAY_NAME ));			                

			                int HAS_PHONE_NUMBER = 100;			                
			                if (HAS_PHONE_NUMBER > 0) {
			                    Cursor phoneCursor = contentResolver.query(PhoneCONTENT_URI,null,Phone_CONTACT_ID+" = ?",new String[]{contact_id},null);
			                    
			                    item.Name=name;
			                    // Each row overwrites item.Number, so a contact with several
			                    // numbers keeps only the last one read; the email loop below does
			                    // the same.
			                    while (phoneCursor.moveToNext()) {			                        
			                        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER));		                        
			                        item.Number=phoneNumber;
			                    }
			                    phoneCursor.close();
			                    Cursor emailCursor = contentResolver.query(EmailCONTENT_URI,null,EmailCONTACT_ID+ " = ?", new String[]{contact_id}, null);			                    
			                    while (emailCursor.moveToNext()) {			                        
			                        String email = emailCursor.getString(emailCursor.getColumnIndex(DATA));			                        
			                        item.Email=email;
			                    }
			                    emailCursor.close();			                    
			                }
			                // Contacts with no number and no email are skipped and never reach the
			                // list.
			                if (item.Email.equals("") && item.Number.equals(""))
			                	continue;
			                
			                
			                
			                // Items are added from the background thread, and the list is bound
			                // only after the loop finishes.
			                lstContacts.add(item);
			            }
			        }
			        cursor.close();
			        // Views may only be touched on the UI thread, so binding the adapter and
			        // hiding the dialog are posted there.
			        runOnUiThread(new Runnable() {				
						@Override
						public void run() {
							adapter =new ContactAdapter(false,lstContacts);
							SwingBottomInAnimationAdapter sw =new SwingBottomInAnimationAdapter(adapter);
							sw.setListView(lstvContacts);
							lstvContacts.setAdapter(sw);
							MessageBox.HideLoading(context);
						}
					});
				}			
			}).start();
		}
	}
	
	ContactAdapter adapter;
	/**
	 * Holds the same ContactItem objects as lstContacts; ContactItem does not override equals, so
	 * contains and remove match by identity.
	 */
	ArrayList<ContactItem>lstSelectedContacts=new ArrayList<ContactItem>();
	/**
	 * Uses two lists: lstContacts is the visible list, which may be filtered, and lstContacts_Copy
	 * is the full snapshot that every filter pass reads from.
	 */
	private class ContactAdapter extends BaseAdapter implements Filterable {
		boolean isSelectAll=false;		
		ArrayList<ContactItem>lstContacts_Copy=new ArrayList<ContactItem>();
		ArrayList<ContactItem>lstContacts=new ArrayList<ContactItem>();
		public ContactAdapter(boolean isSelectAll,ArrayList<ContactItem>lstCon)
		{
			this.isSelectAll=isSelectAll;
			// At first this references the caller's list itself, until publishResults replaces it
			// with a filtered list. The copy is taken once at construction, so items added to the
			// caller's list later never reach the filter.
			lstContacts=lstCon;
			lstContacts_Copy.addAll(lstContacts);
		}
		@Override
		public int getCount() {
			// Follows the visible list, so after a filter pass this is the number of matches.
			return lstContacts.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		ViewHolder viewHolder = null;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		    // A new row is inflated on every call and convertView is not reused, so each row gets
		    // fresh views and listeners.
		    viewHolder = null;
			View view = getLayoutInflater().inflate(R.layout.contact_list_item); 
			viewHolder = new ViewHolder();
			viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
			viewHolder.lblName = (TextView) view.findViewById(R.id.lblName);
			viewHolder.lblNumber = (TextView) view.findViewById(R.id.lblNumber);
			// viewHolder is a field that the next getView call reassigns, so the listeners capture
			// this final local to keep this row's check box.
			final ViewHolder holder = viewHolder;
			
			viewHolder.lblName.setText(PersianReshape.reshape(lstContacts.get(position).Name));
			viewHolder.lblNumber.setText(PersianReshape.reshape(lstContacts.get(position).Number));
			
			viewHolder.lblName.setTypeface(ValueKeeper.getTypeFace(context));
			viewHolder.lblNumber.setTypeface(ValueKeeper.getTypeFace(context));
			
			
			// The saved state is restored before the listener is attached, so restoring it does
			// not add the contact to the selection a second time.
			viewHolder.checkBox.setChecked(lstSelectedContacts.contains(lstContacts.get(position)));
			
			viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// position indexes lstContacts as it was when the row was built, so after
					// filtering it refers to the filtered list.
					if(isChecked)
						lstSelectedContacts.add(lstContacts.get(position));
					else
						lstSelectedContacts.remove(lstContacts.get(position));
				}
			});
			
			// Tapping the name or number toggles the check box, which fires the listener above and
			// updates the selection.
			viewHolder.lblName.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					holder.checkBox.setChecked(!holder.checkBox.isChecked());
				}
			});
			
			viewHolder.lblNumber.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					holder.checkBox.setChecked(!holder.checkBox.isChecked());
				}
			});
				    
			return view;
		}
		private class ViewHolder {
		    CheckBox checkBox;
		    TextView lblName;
		    TextView lblNumber;
		}
		
		
		// One Filter serves every request and runs them in order, so the last request's result is
		// the one shown.
		Filter filter;

		public Filter getFilter()
		{
		// Created on first use and then kept, so every search keystroke goes through the same
		// instance.
		if (filter == null)
		filter = new Filter()
		{			
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				// Runs on the UI thread and swaps in the filtered list, so getCount and getView
				// then follow the matches.
				lstContacts = (ArrayList<ContactItem>) results.values;
				notifyDataSetChanged();
			}
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				FilterResults results = new FilterResults();
				ArrayList<ContactItem> FilteredArrayNames = new ArrayList<ContactItem>();
				
				// Matching is case-insensitive on Name only: "AB" becomes "ab" and matches names
				// containing "ab", "Ab" or "AB". An empty constraint matches every name and
				// restores the full list.
				constraint = constraint.toString().toLowerCase();
				// Always scans the full copy rather than the list on screen, so deleting
				// characters widens the results again.
				for (int i = 0; i < lstContacts_Copy.size(); i++)
				{				
					String contact_name=lstContacts_Copy.get(i).Name;
					if (contact_name.toLowerCase().contains(constraint.toString()))
					{
						FilteredArrayNames.add(lstContacts_Copy.get(i));
					}
				}
					
				results.count = FilteredArrayNames.size();
				results.values = FilteredArrayNames;
				
				return results;
			}
		};
		return filter;
		}

	}
}

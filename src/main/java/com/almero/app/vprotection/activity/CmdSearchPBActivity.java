/*
 * Lets the user pick a phone number and hands it back to the calling activity as the "number"
 * extra with RESULT_OK, then finishes. The number comes either from the device's own line number,
 * through a button, or from a list of every phonebook phone row. getPB loads that list and
 * SearchPBAdapter renders it; tapping a row returns the number text shown in that row.
 */
package com.almero.app.vprotection.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.vprotection.R;

public class CmdSearchPBActivity extends Activity{

	private TelephonyManager mTelephonyMgr = null;
    private String mReturnNum;
	private SearchPBAdapter mSearchPBAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_pb_layout);
        Button mynum = (Button)findViewById(R.id.search_mynum);
        ListView lv = (ListView)findViewById(R.id.search_pb_list);
        getActionBar().setDisplayShowHomeEnabled(false);
        
        Cursor cPB = getPB(); 
        mSearchPBAdapter = new SearchPBAdapter(this, cPB);
        
		mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number can return null or an empty number when the SIM does not expose it, so
		// the own-number button is enabled only when a number came back.
		mReturnNum = mTelephonyMgr.getLine1Number();
		if (mReturnNum == null || mReturnNum.length() == 0) {
			mynum.setEnabled(false);
		} else 
			mynum.setEnabled(true);
		mynum.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Convert the Korean country code to the domestic prefix
				if (mReturnNum.startsWith("+82"))
					mReturnNum = mReturnNum.replace("+82", "0");
				// By here an own number such as "+821012345678" has become "01012345678"; any
				// other own number is returned as the telephony service gave it, with no hyphen
				// stripping.
				Intent i = new Intent();
				i.putExtra("number", mReturnNum);
				setResult(RESULT_OK, i);
				finish();
			}
        });
        
        lv.setAdapter(mSearchPBAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent i = new Intent();
				// The number is read back from the row's view rather than from the cursor, so the
				// caller gets the hyphen-free form that bindView displayed.
				String returnNum = ((TextView)v.findViewById(R.id.search_item_number)).getText().toString();
				i.putExtra("number", returnNum);
				setResult(RESULT_OK, i);
				finish();
			}
        });
    }
    
	private Cursor getPB() {
		Uri mPhonebook = Phone.CONTENT_URI;
		// The projection order fixes the column indexes bindView uses: 1 is the display name and 2
		// the number, while _ID is the id column CursorAdapter needs.
		String[] searchNum = {Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER};
		String[] selectArgs = null;
		String sortOrder = Phone.DISPLAY_NAME;
		// With no selection every phone number row is listed, sorted by name, so a contact with
		// several numbers appears once per number; managedQuery ties the cursor to this activity's
		// lifecycle.
		return managedQuery(mPhonebook, searchNum, null, selectArgs, sortOrder);
	}

    public class SearchPBAdapter extends CursorAdapter{
    	public SearchPBAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
	        TextView tv = (TextView)view.findViewById(R.id.search_item_name);
	        tv.setText(cursor.getString(1));
	        // Hyphens are stripped both for display and for the value returned on tap, e.g.
	        // "010-1234-5678" becomes "01012345678".
	        String number = cursor.getString(2).replaceAll("-", "");
	        tv = (TextView)view.findViewById(R.id.search_item_number);
	        tv.setText(number);
        }

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
        	LayoutInflater inflater = LayoutInflater.from(context);
			// Inflating with attachToRoot false leaves it to the ListView to attach the row.
			return inflater.inflate(R.layout.search_pb_item, parent, false);
		}
    }
}

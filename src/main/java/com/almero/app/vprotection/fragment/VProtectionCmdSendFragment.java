/*
 * Builds the screen that sends one remote command for a registered device, chosen by the
 * SERVICE_INDEX extra: delete data, set hold, remove hold, or delete plus hold. onCreate wires the
 * views and input watchers. Each edit of the result number and each change of wipe area reruns
 * setRequest, which passes to setRequestOK whether a request may be made. Pressing the request
 * view checks the result number and e-mail, fills a DmsCmdDataParcel and starts SendCmdTask, after
 * a warning dialog in the delete modes. The task sends the parcel through protocolServiceManger
 * off the UI thread, then opens VProtectionCmdResultActivity with the reply or an error code and
 * finishes this screen. The click handlers and the task share mWipeMask, mCmdData, mSendCmdTask
 * and mTaskDialog.
 */
package com.almero.app.vprotection.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.almero.app.vprotection.R;
import com.almero.app.vprotection.VProtectionConfig;
import com.almero.app.vprotection.VProtectionProgressDialog;
import com.almero.app.vprotection.activity.CmdSearchPBActivity;
import com.almero.app.vprotection.activity.VProtectionCmdResultActivity;
import com.almero.app.vprotection.data.DmsCmdDataParcel;
import com.almero.app.vprotection.protocol.protocolException;
import com.almero.app.vprotection.protocol.protocolServiceManger;
import com.almero.app.vprotection.protocol.protocolTag;
import com.almero.app.vprotection.utils.VProtectionUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Behaves like an Activity: it reads its own Intent, sets its content view and finishes itself.
 * mItem, mVegaID, mPassword and mAlertDialog are not declared here, so they come from the
 * superclass.
 */
public class VProtectionCmdSendFragment extends VProtectionAbstaractFragment implements View.OnClickListener {
	
	public static final String ARG_OBJECT = "object1";
	
    /**
     * Values of the SERVICE_INDEX extra. mPosition is compared against them to pick the title, the
     * visible layouts, the request API and the result texts.
     */
    private static final int SERVICE_DEL = 1;
    private static final int SERVICE_HOLD = 2;
    private static final int SERVICE_UNLOCK = 3;
    private static final int SERVICE_DEL_HOLD = 4;
    
    private Button mSearchPB;
	private MultiAutoCompleteTextView mResultEmail;
	private EditText mResultSms;
	/**
	 * Built fresh on each request press and read by SendCmdTask in the background, so it holds the
	 * data of the latest request only.
	 */
	private DmsCmdDataParcel mCmdData;
	/**
	 * At most one task is kept here; a new request cancels the previous one before starting
	 * another.
	 */
	private SendCmdTask mSendCmdTask;
	private ProgressDialog mTaskDialog;
	
	private TextView mDeleteArea;
	private LinearLayout mTextLayout;
	private LinearLayout mWipeLayout;
	private EditText mUserText;
	private TextView mLengthView;
	
	/**
	 * Defaults to -1 when the extra is missing, which matches no case, so the layouts keep their
	 * XML visibility and no request API is set.
	 */
	private int mPosition;
	
	// bits 0 and 1: internal storage, bit 2: external storage
	private int mWipeMask;
	private final int CMD_WIPE=1, CMD_LOCK=2, CMD_UNLOCK=3, CMD_WIPELOCK=4;
	 
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 mItem = getIntent().getParcelableExtra("PARCEL_DATA");
		 mVegaID = getIntent().getStringExtra("VEGA_ID");
		 mPosition = getIntent().getIntExtra("SERVICE_INDEX", -1);
		 setContentView(R.layout.dms_cmd_activity);
		 
		 findViewById(R.id.wipe_area_layout).setOnClickListener(this);
		 mDeleteArea = (TextView)findViewById(R.id.area_type);
		 mTextLayout = (LinearLayout)findViewById(R.id.cmd_user_text_layout);
		 mWipeLayout = (LinearLayout)findViewById(R.id.cmd_wipe_layout);
		 mUserText = (EditText)findViewById(R.id.cmd_user_text);
		 mUserText.setPrivateImeOptions("com.almero.skyime.noEmoji");

		 findViewById(R.id.number_hint).setSelected(true);
		 findViewById(R.id.email_hint).setSelected(true);

		 mLengthView = (TextView)findViewById(R.id.text_length);
		 // Shows the text length in UTF-16 chars followed by a unit label; the watcher below
		 // refreshes it after every edit.
		 mLengthView.setText(mUserText.getText().length()+" "+getString(R.string.str_hold_text_length));
		 TextWatcher tw = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				mLengthView.setText(s.toString().length()+" "+getString(R.string.str_hold_text_length));
			}
		 };
		 
		 mUserText.addTextChangedListener(tw);
		 mResultEmail = (MultiAutoCompleteTextView)findViewById(R.id.cmd_email);
		 mResultSms = (EditText)findViewById(R.id.cmd_number);
		 // The hint holds the device's own number from getMyNumber, and the request handler falls
		 // back to it when the field is left empty.
		 mResultSms.setHint(VProtectionUtil.getMyNumber(this));

		 // Any edit of the result number, including text set from the phonebook picker, rechecks
		 // whether a request is allowed.
		 mResultSms.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				setRequest();
			}
		});
		 
		 mSearchPB = (Button)findViewById(R.id.searchPB);
		 mSearchPB.setOnClickListener(this);
		 
		 ArrayAdapter<String> autoComplete = new ArrayAdapter<String>(this,
				                                                      android.R.layout.simple_list_item_1,
				                                                      VProtectionConfig.DOMAIN);
		 mResultEmail.setDropDownWidth(WindowManager.LayoutParams.WRAP_CONTENT);

		 mResultEmail.setAdapter(autoComplete);
		 // Suggestions from VProtectionConfig.DOMAIN appear after one typed character, matched
		 // against the token the tokenizer below finds.
		 mResultEmail.setThreshold(1);
		 mResultEmail.setTokenizer(new MultiAutoCompleteTextView.Tokenizer(){
		 	
			@Override
			public CharSequence terminateToken(CharSequence text) {
				// Counts back over trailing spaces without removing them, so i ends just after the
				// last non-space char; for "a@ " i ends at 2 and char i-1 is '@'.
				int i = text.length();
				while (i > 0)
				{
					if (text.charAt(i-1) == ' ')	i--;
					else	break;
				}
				if ((i > 0) && (text.charAt(i-1) == '@'))
		        {
		              // text still ends with '@': leave the token as it is
		        }
				else
				{
					 // Only Spanned text gets the ", " separator, with its spans copied to the
					 // same offsets; plain text is returned as given.
					 if (text instanceof Spanned)
					 {
						 SpannableString sp = new SpannableString(text+", ");
						 TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
						 text = sp;
					 }
				}
				return text;
			}
			@Override
			public int findTokenStart(CharSequence text, int cursor)
			{
				// Scans back to just after the nearest '@' before the cursor, skips spaces, then
				// steps back one so the token starts at the '@' itself. For "ab@gm" with cursor 5,
				// i goes from 5 to 3, then to 2. With no '@', i stops at 0 and the whole text up
				// to the cursor is the token.
				int i = cursor;
				while ((i > 0) && (text.charAt(i-1) != '@'))
				{
					i--;
				}
				while((i < cursor) && (text.charAt(i) == ' '))
				{
					i++;
				}
				if(i !=0) i--;
				
				return i;
			}
			@Override
			public int findTokenEnd(CharSequence text, int cursor)
			{
				// A token ends at the first comma at or after the cursor, or at the end of the
				// text if no comma follows.
				int i = cursor;
				int len = text.length();
				while(i < len)
				{
					  if(text.charAt(i) == ',' )
		              {
		                   return i;
		              }
					  else
					  {
						  i++;
					  }
				}
				return i;
			}

		 });
	     
		 // Hold and unlock need no wipe area, so they allow a request at once. The delete modes
		 // wait for setRequest to run after a wipe area is picked.
		 switch(mPosition){
		 case SERVICE_DEL:
			 setTitle(R.string.str_user_data_del);
			 mWipeLayout.setVisibility(View.VISIBLE);
			 mTextLayout.setVisibility(View.GONE);
			 break;
		 case SERVICE_DEL_HOLD:
			 setTitle(R.string.str_hold_and_del);
			 mWipeLayout.setVisibility(View.VISIBLE);
			 mTextLayout.setVisibility(View.VISIBLE);
			 break;
		 case SERVICE_HOLD:
			 setTitle(R.string.str_user_set_hold);
			 mWipeLayout.setVisibility(View.GONE);
			 mTextLayout.setVisibility(View.VISIBLE);
			 setRequestOK(true);
			 break;
		 case SERVICE_UNLOCK:
			 setTitle(R.string.str_user_unlock_hold);
			 mWipeLayout.setVisibility(View.GONE);
			 mTextLayout.setVisibility(View.GONE);
			 setRequestOK(true);
			 break;
		 }
		 
	     // Without a known own number there is no hint to fall back on, so the request stays
	     // blocked until a number is typed.
	     if(VProtectionUtil.getMyNumber(this).length() == 0){
			 setRequestOK(false);
		 }
		 
		 // The superclass onCreate runs only after the layout is set and the views are found.
		 super.onCreate(savedInstanceState);
	   }
	 
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
	 	 super.onActivityResult(requestCode, resultCode, data);
	 	 // Any request code is accepted. The picker's "number" extra replaces the field text,
	 	 // which fires the watcher and so setRequest, and the cursor moves to the end.
	 	 if (resultCode == Activity.RESULT_OK) {
	 		String number = data.getStringExtra("number");
	 		mResultSms.setText(number);
	 		mResultSms.setSelection(mResultSms.length());
		 }
	 }
	 
	 @Override
	 protected Object doInBackgroundFragment() {
		return null;
	 }
	
	 @Override
	 protected void onPostExecuteFragment(Object result) {
	 }
	 
	 @Override
	 public void onClick(View v) {
		 switch (v.getId())
		 {
		 	case R.id.searchPB:
		 		Intent i = new Intent(this, CmdSearchPBActivity.class);
		 		startActivityForResult(i, 0);
		 		break;
		 	case R.id.wipe_area_layout:
		 			AlertDialog.Builder wipeMultiBuilder = new AlertDialog.Builder(this);
		 			wipeMultiBuilder.setTitle(getString(R.string.str_wipe_area));
		 			
		 			// Dialog index 0 reflects bit 0 of mWipeMask and index 1 reflects bit 2.
		 			boolean[] checked = new boolean[2];
		 			if((mWipeMask & 1)==1){
		 				checked[0] = true;
		 			}
		 			if((mWipeMask & 4)==4){
		 				checked[1] = true;
		 			}
		 			
		 			 wipeMultiBuilder.setMultiChoiceItems(R.array.str_array_wipe_area,
		 					 checked,
						             new DialogInterface.OnMultiChoiceClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which, boolean isChecked) {
									// Checking internal storage sets bits 0 and 1 together (3),
									// and checking external sets bit 2 (4); unchecking clears the
									// same bits. Both checked gives 7.
									if(isChecked){
										
										if(which == 0){
											 mWipeMask |= 3;
										}else{
											mWipeMask |= 4;
										}
									}else{
										if(which == 0 ){
											 mWipeMask &= (~3);
										}
										else{
									        mWipeMask &= (~4);
										}
									}
									
									// Because & binds tighter than |, (mWipeMask&0x01|0x02) equals
									// 3 only when bit 0 is set: with mask 4 it is 0|2 = 2, with
									// mask 3 or 7 it is 1|2 = 3. So mask 7 shows both labels, 3
									// shows internal, 4 shows external and 0 shows the default
									// prompt.
									if((mWipeMask&0x01|0x02) == 3 && (mWipeMask&0x04)==4) {
										mDeleteArea.setText(getString(R.string.str_wipe_internal)+"/"+getString(R.string.str_wipe_external));
									}
									else if((mWipeMask&0x01|0x02) == 3){
										mDeleteArea.setText(getString(R.string.str_wipe_internal));
									}
									else if((mWipeMask&0x04)==4) {
										mDeleteArea.setText(getString(R.string.str_wipe_external));
									}else{
										mDeleteArea.setText(R.string.str_wipe_area);
									}
									// Rechecks the request state, since a delete mode with an
									// empty mask must not allow a request.
									setRequest();
								}
		 			});
		 			
		 			wipeMultiBuilder.setPositiveButton(R.string.str_no_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		 			mAlertDialog = wipeMultiBuilder.create();
		 			mAlertDialog.show();
		 		break;
		 	 case R.id.request:
		 		String resultSms;
		 		// An empty field falls back to the hint, the device's own number; if both are
		 		// empty, an empty number goes to isValidNumber as is.
		 		if(mResultSms.getText().toString().equals("")) {
		 			resultSms = mResultSms.getHint().toString();
		 		}else {
		 			resultSms = mResultSms.getText().toString();
		 		}
		 		if (!VProtectionUtil.isValidNumber(resultSms)) {
	                 Toast.makeText(this, R.string.str_fail_invalid_call, Toast.LENGTH_SHORT).show();
	                 mResultSms.requestFocus();
	                 return;
	            }

	            final String resultEmail = mResultEmail.getText().toString();
	            // E-mail is optional, so only a non-empty value is checked.
	            if (resultEmail.length() != 0 && !VProtectionUtil.isValidEmail(mResultEmail.getText().toString()))
	            {
	              Toast.makeText(this, R.string.str_fail_invalid_email, Toast.LENGTH_SHORT).show();
	              mResultEmail.requestFocus();
	              return;
	            }
	            
	            mCmdData = new DmsCmdDataParcel();
	            
	            // The request API and the extra fields depend on the mode: delete modes carry the
	            // wipe mask, and hold modes carry the user's text.
	            switch(mPosition){
	            case SERVICE_UNLOCK:
	            	mCmdData.setRequestApi(protocolTag.DMS_CMD_USER_UNLOCK_HOLD[1]); 
	            	break;
	            case SERVICE_DEL:
	            	mCmdData.setRequestApi(protocolTag.DMS_CMD_USER_DATA_DEL[1]);
	            	mCmdData.setDeleteMask(mWipeMask);
	            	break;
	            case SERVICE_DEL_HOLD:
	            	mCmdData.setRequestApi(protocolTag.DMS_CMD_USER_DATA_DEL[1]);
	            	mCmdData.setRequestApi(protocolTag.DMS_CMD_USER_SET_HOLD[1]);
	            	mCmdData.setDeleteMask(mWipeMask);
	            	mCmdData.setHoldString(mUserText.getText().toString());
	            	break;
	            case SERVICE_HOLD:
	            	mCmdData.setRequestApi(protocolTag.DMS_CMD_USER_SET_HOLD[1]);
	            	mCmdData.setHoldString(mUserText.getText().toString());
	            	break;
	            }
	            
	            // Runs for every mode after the switch, so an empty text field always puts the
	            // default hold string in the parcel.
	            if (mUserText.getText().toString().equals("")){
	            	String holdtext = getResources().getText(R.string.str_user_text_default).toString();
	            	mCmdData.setHoldString(holdtext);
	            }
	            
	            mCmdData.setResultSMS(resultSms);
	            
	            mCmdData.setPhoneNumber(mItem.getPhoneNumber());
	            mCmdData.setPhonePassword(mPassword.getText().toString());
	            mCmdData.setResultEmail(resultEmail);
	            mCmdData.setVegaId(mVegaID);
	            mCmdData.setSerial(mItem.getSerial());
	            mCmdData.setImei(mItem.getImei());
	            mCmdData.setModel(mItem.getModelName());
	            
	            // cancel(true) may interrupt the running background call. A cancelled AsyncTask
	            // does not deliver its result to onPostExecute, so only the new task reports back.
	            if (mSendCmdTask != null) {
	              mSendCmdTask.cancel(true);
	              mSendCmdTask = null;
	            }
	            // Delete modes wipe device data, so the task starts only once the user confirms
	            // the warning; choosing cancel leaves mSendCmdTask null.
	            if( mPosition==SERVICE_DEL || mPosition==SERVICE_DEL_HOLD )
	            {
	            	AlertDialog.Builder warningDialog = new AlertDialog.Builder(this);
					warningDialog.setTitle(getString(R.string.str_user_data_del_request));
					warningDialog.setMessage(R.string.str_warning_wipe);
					warningDialog.setPositiveButton(R.string.str_request, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							mSendCmdTask = new SendCmdTask();
						    mSendCmdTask.execute();
						    dialog.dismiss();
						}
					});
					warningDialog.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
					warningDialog.show();
	            }
	            else
	            {
	            	mSendCmdTask = new SendCmdTask();
				    mSendCmdTask.execute();
	            }

				// Returning here keeps the request click from reaching super.onClick, which
				// handles any other view id.
				return;
		 }
		 super.onClick(v);
	 }
	 
	 private void setRequest()
	 {
		 // A request needs a result number, typed or taken from the hint, and the delete modes
		 // also need at least one wipe bit set. When a number exists, other mPosition values leave
		 // the state unchanged.
		 if(mResultSms.getHint().length()==0 && mResultSms.getText().toString().length()==0) setRequestOK(false);
		 else
		 {
			 switch( mPosition )
			 {
			 	case SERVICE_DEL_HOLD:
			 	case SERVICE_DEL: 
			 		if(mWipeMask==0) setRequestOK(false);
			 		else setRequestOK(true);
			 		break;
			 	case SERVICE_UNLOCK:
			 	case SERVICE_HOLD:
			 		setRequestOK(true);
			 		break;
			 }
		 }
	 }
	 
	 private class SendCmdTask extends AsyncTask<Void, Void, String>
	 {
	   /**
	    * Created on the UI thread from a click handler, so the constructor can close any earlier
	    * progress dialog and show a new one before execute() runs.
	    */
	   public SendCmdTask()
	   {
	     if (mTaskDialog != null) {
	       mTaskDialog.dismiss();
	       mTaskDialog = null;
	     }
	     mTaskDialog = new VProtectionProgressDialog(VProtectionCmdSendFragment.this, getString(R.string.str_cmd_process), getString(R.string.str_service_request));
	     mTaskDialog.show();
	   }

	   @Override
	   protected String doInBackground(Void... params)
	   {
		 // Text with surrogate chars is rejected only while the field is visible, that is, in the
		 // hold modes. The sentinel "SURROGATE" skips the network call and is handled in
		 // onPostExecute.
		 String input = mUserText.getText().toString();
		 if((mUserText.getVisibility() == View.VISIBLE) && (input != null) && (input.length()>0) && (VProtectionUtil.containSurrogateChar(input))){
			 return "SURROGATE";
		 }
		 else{

	       try
	       {
	         // Sends mCmdData to the DMS server with the default encryption type and returns the
	         // server's reply string.
	         protocolServiceManger pm = new protocolServiceManger(getApplicationContext().getApplicationContext(),
	        		                                              "https://dms-server.example/dms/dms_app_server.php",
	        		                                              VProtectionConfig.DEFAULT_ENCRYPTION_TYPE);
	         return pm.setCmdDMS(mCmdData);
	       }
	       catch (SocketTimeoutException e)
	       {
	         // Each listed failure, such as a timeout or a bad XML reply, is logged and becomes
	         // null, which onPostExecute turns into ERR_UNKNOWN.
	         e.printStackTrace();
	         return null;
	       }
	       catch (protocolException e)
	       {
	         e.printStackTrace();
	         return null;
	       }
	       catch (IOException e)
	       {
	         e.printStackTrace();
	         return null;
	       }
	       catch (ParserConfigurationException e)
	       {
	           e.printStackTrace();
	           return null;
	       }
	       catch (SAXException e)
	       {
	           e.printStackTrace();
	           return null;
	       }
	       catch (NullPointerException e)
	       {
	           e.printStackTrace();
	           return null;
	       }
		 }
	   }

	   @Override
	   protected void onPreExecute()
	   {
	     super.onPreExecute();
	   }

	   @Override
	   protected void onPostExecute(String result)
	   {
	     super.onPostExecute(result);
	     // Surrogate rejection keeps this screen open and clears the text so the user can type it
	     // again.
	     if((result != null) && result.equals("SURROGATE")){
	    	 Toast.makeText(getApplicationContext(), R.string.str_no_support_char, Toast.LENGTH_SHORT).show();
	    	 mUserText.setText("");
	    	 mUserText.requestFocus();
		 }
	     else if (result != null)
	     {
	       // A non-null reply is passed on as SERVICE_RESULT, together with main and sub texts
	       // chosen by mode.
	       Intent i = new Intent(VProtectionCmdSendFragment.this, VProtectionCmdResultActivity.class);
	       i.putExtra("VEGA_ID", mVegaID);
	       i.putExtra("SERVICE_RESULT", result);
	       
	       switch(mPosition){
	       case SERVICE_UNLOCK:
	    	   i.putExtra("RESULT_MAIN_TEXT", getString(R.string.str_result_success_unlock));
	    	   i.putExtra("RESULT_SUB_TEXT", getString(R.string.str_result_success_unlock_desc));
	    	   break;
	       case SERVICE_DEL:
	    	   i.putExtra("RESULT_MAIN_TEXT", getString(R.string.str_result_success_del));
	    	   i.putExtra("RESULT_SUB_TEXT", getString(R.string.str_result_success_del_desc));
	    	   break;
	       case SERVICE_DEL_HOLD:
	    	   i.putExtra("RESULT_MAIN_TEXT", getString(R.string.str_result_success_delete_hold));
	    	   i.putExtra("RESULT_SUB_TEXT", getString(R.string.str_result_success_delete_hold_desc));
	    	   break;
	       case SERVICE_HOLD:
	    	   i.putExtra("RESULT_MAIN_TEXT", getString(R.string.str_result_success_hold));
	    	   i.putExtra("RESULT_SUB_TEXT", getString(R.string.str_result_success_hold_desc));
	    	   break;
	       }
	       startActivity(i);
	       finish();
	     }
	     else
	     {
	       // On failure only the ERR_UNKNOWN code is sent, with no VEGA_ID and no texts.
	       Intent i = new Intent(VProtectionCmdSendFragment.this, VProtectionCmdResultActivity.class);
	       i.putExtra("SERVICE_RESULT", "ERR_UNKNOWN");
	       startActivity(i);
	       finish();
	     }
	     
	       // The progress dialog opened in the constructor is closed on every path, including
	       // after finish() has been called.
	       if(mTaskDialog.isShowing()){
	    	   mTaskDialog.dismiss();
	       }

	   }
	 }
}

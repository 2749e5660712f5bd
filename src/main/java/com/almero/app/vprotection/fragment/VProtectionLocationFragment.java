/*
 * Sends a get-location command for a device to a remote protocol server, then opens a local server
 * socket and waits up to a minute for the device to connect back with its coordinates. The
 * background step fills the command parcel and posts it. On a "SUCCESS_PROCESS" reply it reads one
 * "latitude:longitude" line, reverse-geocodes it and writes the results into the first report. The
 * post-execute step picks a result screen from that report list, then finishes this screen. The
 * chosen location period is kept as an index in the time view's tag.
 */
package com.almero.app.vprotection.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.almero.app.lbs.platform.parser.LbsParser;
import com.almero.app.lbs.platform.util.LbsGeocoding;
import com.almero.app.vprotection.R;
import com.almero.app.vprotection.VProtectionConfig;
import com.almero.app.vprotection.activity.VProtectionCmdResultActivity;
import com.almero.app.vprotection.activity.VProtectionMapResultActivity;
import com.almero.app.vprotection.data.DmsCmdDataParcel;
import com.almero.app.vprotection.data.DmsCmdReportParcel;
import com.almero.app.vprotection.protocol.protocolException;
import com.almero.app.vprotection.protocol.protocolServiceManger;
import com.almero.app.vprotection.protocol.protocolTag;
import com.almero.app.vprotection.utils.VProtectionUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class VProtectionLocationFragment extends VProtectionAbstaractFragment implements View.OnClickListener{
	public static final String LOG_TAG = "VProtectionLocationFragment";
	
	private TextView mTimeView;

	private DmsCmdDataParcel mSendItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.location_cmd_activity);
		
		mTimeView = (TextView)findViewById(R.id.location_time);
		// The tag holds the index of the chosen period; 1 matches the item the dialog preselects,
		// so an untouched choice and the dialog default agree.
		mTimeView.setTag(1);
		
		// Kept as a field because onPostExecuteFragment passes this same parcel to the map screen
		// as "COMMAND".
		mSendItem = new DmsCmdDataParcel();
		
		findViewById(R.id.location_time_layout).setOnClickListener(this);
		
		setRequestOK(true);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Object doInBackgroundFragment() {
		ServerSocket mWaitSokcet = null;
		Socket mClient = null;
	    String clientReceived;
	    ArrayList<DmsCmdReportParcel> aDmsCmdParcel = null;
	    DmsCmdReportParcel dItem = null;
	     
		try{
			mSendItem.setRequestApi(protocolTag.DMS_CMD_USER_GET_LOCATION[1]);
			mSendItem.setPhoneNumber(mItem.getPhoneNumber());
			mSendItem.setPhonePassword(mPassword.getText().toString());
			mSendItem.setModel(mItem.getModelName());
			
			String ip = VProtectionUtil.getLocalIpAddress(VProtectionUtil.INET4ADDRESS);
			VProtectionUtil.log(LOG_TAG, "ip v4 : "+ip);
			
			// The local IPv4 address travels in the hold string, and the code below listens on
			// VProtectionConfig.PORT on this host.
			mSendItem.setHoldString(ip);
			
			mSendItem.setVegaId(mVegaID);
			mSendItem.setSerial(mItem.getSerial());
			mSendItem.setImei(mItem.getImei());

			protocolServiceManger mProtocolService = new protocolServiceManger(getApplicationContext(), "https://update-server.example/apkmanager/Process/dms/dms_app_server.php", VProtectionConfig.DEFAULT_ENCRYPTION_TYPE);
			aDmsCmdParcel = (ArrayList<DmsCmdReportParcel>) mProtocolService.sendLocationCmd(mSendItem);
			// Only the first report is used. A null or empty list skips listening and is returned
			// as is, which onPostExecuteFragment turns into ERR_UNKNOWN.
			if (aDmsCmdParcel!= null && aDmsCmdParcel.size() > 0) {
				dItem = aDmsCmdParcel.get(0);
				
				if(dItem.getResult().equals("SUCCESS_PROCESS")){
	      	      /*wait for the device to send its location back*/
			      VProtectionUtil.log(LOG_TAG, "S: Connecting...");
			      mWaitSokcet = new ServerSocket(VProtectionConfig.PORT);
			      mWaitSokcet.setSoTimeout(60000);
			      // Blocks until a connection arrives or 60000 ms pass. On timeout the report is
			      // still returned with "SUCCESS_PROCESS" but without location fields.
			      mClient = mWaitSokcet.accept();
				  BufferedReader in = new BufferedReader(new InputStreamReader(mClient.getInputStream()));									
									
			      clientReceived = in.readLine();								
			      // Auto-flush is on, so the println below reaches the device at once.
			      PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(mClient.getOutputStream())), true);								
				
				  out.println("Server Received "+ clientReceived);	
				  // received as "latitude:longitude"
				  String[] location = clientReceived.split(":");
				  LbsGeocoding geocoding = new LbsGeocoding(VProtectionLocationFragment.this.getApplicationContext()); 
				  // For example, "37.5:127.0" splits into latitude 37.5 and longitude 127.0. A
				  // line with no colon fails on location[1], and a non-number fails in
				  // parseDouble; both are caught below.
				  int resultType = geocoding.getGoogleRevGeocoding(Double.parseDouble(location[0]), Double.parseDouble(location[1]));
				  // The number field carries the latitude text and the name field the longitude
				  // text.
				  dItem.setNumber(location[0]);
				  dItem.setName(location[1]);
				  if (resultType == LbsParser.GEOCODING_STATUS_CODE__OK) {
					dItem.setContent(geocoding.getRevAddress());
				  } else {
					dItem.setContent(VProtectionLocationFragment.this.getApplicationContext().getString(R.string.str_no_address));
				  }
				}
			}
      	  } catch (SocketTimeoutException e) {
  			e.printStackTrace();
  		} catch (protocolException e) {		
  			e.printStackTrace();
  		} catch (IOException e) {
  			e.printStackTrace();
  		} catch (ParserConfigurationException e) {
  			e.printStackTrace();
  		} catch (SAXException e) {
  			e.printStackTrace();
  		} catch (NullPointerException e) {
  			// no line from the phone, or one that is not "lat:lng": the report keeps no location
  			e.printStackTrace();
  		} catch (ArrayIndexOutOfBoundsException e) {
  			e.printStackTrace();
  		} catch (NumberFormatException e) {
  			e.printStackTrace();
  		} finally{
  		  
  			// Each socket is null-checked because an exception may come before it was created; the
  			// client is closed before the listening socket.
  			try {
  				if (mClient != null) {
  					mClient.close();
  				}
  				if (mWaitSokcet != null) {
  					mWaitSokcet.close();
  				}
                } catch (IOException e){
                	e.printStackTrace();
                }
        }
  			
  		// The list is returned even after a caught exception, so whatever the report holds by then
  		// is passed on.
  		return aDmsCmdParcel;
	}

	@Override
	protected void onPostExecuteFragment(Object result) {
		ArrayList<DmsCmdReportParcel> aParcelables = (ArrayList<DmsCmdReportParcel>) result;
		Intent intent = null;
		if (aParcelables == null || aParcelables.isEmpty()) {
			intent = new Intent(VProtectionLocationFragment.this, VProtectionCmdResultActivity.class);
			intent.putExtra("SERVICE_RESULT", "ERR_UNKNOWN");
		} else if (!aParcelables.get(0).getResult().equals("SUCCESS_PROCESS")) {
			String strResult = aParcelables.get(0).getResult();
			if (strResult.equals("ERR_SEND_PUSH")) {
				strResult = "ERR_NO_RESPONSE";
			}
		
			intent = new Intent(VProtectionLocationFragment.this, VProtectionCmdResultActivity.class);
			intent.putExtra("VEGA_ID", mVegaID);
			intent.putExtra("SERVICE_RESULT", strResult);
		} else {
			intent = new Intent(VProtectionLocationFragment.this, VProtectionMapResultActivity.class);
			intent.putExtra("VEGA_ID", mVegaID);
			intent.putExtra("LISTS_DATA", aParcelables.get(0));
			// Passes the period index, not its text.
			intent.putExtra("LISTS_TYPE", (Integer)mTimeView.getTag());
			intent.putExtra("COMMAND", mSendItem);
		}   	      
	      
		startActivity(intent);
			
		// Closes this screen so going back skips the command form.
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.location_time_layout:
				AlertDialog.Builder totalSetting = new AlertDialog.Builder(this);
				totalSetting.setTitle(getString(R.string.str_location_time));
	    	  
				totalSetting.setSingleChoiceItems(R.array.str_array_location_period, 1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes the same string array the dialog lists, so text and tag
						// stay in step.
						mTimeView.setText(getResources().getStringArray(R.array.str_array_location_period)[which]);
						mTimeView.setTag(which);
						dialog.dismiss();
					}
				});
			
				// The button only dismisses; the selection is already applied when an item is
				// tapped.
				totalSetting.setPositiveButton(R.string.str_no_confirm , new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
				
				mAlertDialog = totalSetting.create();
				mAlertDialog.show();
				break;
		}
		// The superclass also sees every click, including this layout's.
		super.onClick(v);
	}
}

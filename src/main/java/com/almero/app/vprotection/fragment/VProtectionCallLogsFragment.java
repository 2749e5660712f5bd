package com.almero.app.vprotection.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.almero.app.vprotection.R;
import com.almero.app.vprotection.VProtectionConfig;
import com.almero.app.vprotection.activity.VProtectionCmdListResultActivity;
import com.almero.app.vprotection.activity.VProtectionCmdResultActivity;
import com.almero.app.vprotection.data.DmsCmdDataParcel;
import com.almero.app.vprotection.data.DmsCmdReportParcel;
import com.almero.app.vprotection.protocol.protocolException;
import com.almero.app.vprotection.protocol.protocolServiceManger;
import com.almero.app.vprotection.protocol.protocolTag;
import com.almero.app.vprotection.utils.VProtectionUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class VProtectionCallLogsFragment extends
		VProtectionAbstaractFragment implements View.OnClickListener {
	
	public static final String ARG_OBJECT = "object3";

	private TextView mIntervalView;
	private TextView mSyncView;

	/**
	 * Indexed by the interval dialog's choice, so the order must match str_array_interval_date.
	 * For example, choice 2 sends "30".
	 */
	private static int mIntervalTime[] = { 1, 7, 30, 0 };

	@Override
	public void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.calllog_cmd_activity);
		setRequestOK(false);

		findViewById(R.id.sync_type_layout).setOnClickListener(this);
		findViewById(R.id.interval_layout).setOnClickListener(this);

		mIntervalView = (TextView) findViewById(R.id.callog_time);
		mIntervalView.setTag(0);

		mSyncView = (TextView) findViewById(R.id.sync_hint);
		mSyncView.setTag(0);

		// Both choices default to index 0, so the request is enabled without any input.
		setRequestOK(true);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		// The superclass handles the click first, before the dialogs below.
		super.onClick(v);

		switch (v.getId()) {

		case R.id.sync_type_layout:
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle(getString(R.string.str_sync_type));
			builder1.setSingleChoiceItems(R.array.str_array_sync_type,
					((Integer) mSyncView.getTag()).intValue(),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mSyncView.setText(getResources().getStringArray(
									R.array.str_array_sync_type)[which]);
							mSyncView.setTag(which);

							dialog.dismiss();
						}
					});

			builder1.setPositiveButton(R.string.str_no_confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			mAlertDialog = builder1.create();
			mAlertDialog.show();

			break;

		case R.id.interval_layout:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.str_calllog_interval_time));
			builder.setSingleChoiceItems(R.array.str_array_interval_date,
					((Integer) mIntervalView.getTag()).intValue(),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mIntervalView.setText(getResources()
									.getStringArray(
											R.array.str_array_interval_date)[which]);
							mIntervalView.setTag(which);

							dialog.dismiss();
						}
					});

			builder.setPositiveButton(R.string.str_no_confirm,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			mAlertDialog = builder.create();
			mAlertDialog.show();

			break;

		default:
			break;
		}
	}

	@Override
	protected Object doInBackgroundFragment() {
		try {
			DmsCmdDataParcel sendItem = new DmsCmdDataParcel();
			sendItem.setRequestApi(protocolTag.DMS_CMD_USER_GET_CALL_LOGS[1]);
			sendItem.setPhoneNumber(mItem.getPhoneNumber());
			sendItem.setPhonePassword(mPassword.getText().toString());
			sendItem.setModel(mItem.getModelName());
			sendItem.setHoldString(Integer.toString(mIntervalTime[((Integer) mIntervalView
					.getTag()).intValue()]));
			// The sync-type index goes out as the delete mask. On success it is also passed on as
			// LISTS_TYPE.
			sendItem.setDeleteMask(((Integer) mSyncView.getTag()).intValue());

			sendItem.setVegaId(mVegaID);
			sendItem.setSerial(mItem.getSerial());
			sendItem.setImei(mItem.getImei());

			// The result SMS goes to this phone's own number, not to a user-entered one.
			sendItem.setResultSMS(VProtectionUtil
					.getMyNumber(getApplicationContext()));

			protocolServiceManger pm = new protocolServiceManger(
					getApplicationContext(),
					"https://dms.example/apkmanager/Process/dms/dms_app_server.php",
					VProtectionConfig.DEFAULT_ENCRYPTION_TYPE);

			return pm.setCmdCallLogs(sendItem);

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
			// A NullPointerException is also turned into a null result, which is reported as
			// ERR_UNKNOWN.
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecuteFragment(Object result) {
		// The result is either a report list or null, and only the first entry's result code
		// decides the outcome.
		ArrayList<DmsCmdReportParcel> cParcelList = (ArrayList<DmsCmdReportParcel>) result;

		// SUCCESS_PROCESS and RESULT_EMPTY both open the list screen, so an empty log is not
		// treated as an error.
		if (cParcelList == null
				|| ((!"SUCCESS_PROCESS".equals(cParcelList.get(0).getResult())) && (!"RESULT_EMPTY"
						.equals(cParcelList.get(0).getResult())))) {
			// ERR_SEND_PUSH is always shown as ERR_NO_RESPONSE here, unlike the battery screen,
			// where this applies only to non-SMS battery requests.
			if (cParcelList != null) {
				//result is not success.  
				
				String serviceResult = cParcelList.get(0).getResult();

				// Change error 
				if(serviceResult.equals("ERR_SEND_PUSH"))
					serviceResult = "ERR_NO_RESPONSE";
				
				Intent i = new Intent(VProtectionCallLogsFragment.this,
						VProtectionCmdResultActivity.class);
				i.putExtra("VEGA_ID", mVegaID);
				i.putExtra("SERVICE_RESULT", serviceResult);
				startActivity(i);
				finish();
			} else { // server not response or server down
				Intent i = new Intent(VProtectionCallLogsFragment.this,VProtectionCmdResultActivity.class);
				i.putExtra("VEGA_ID", mVegaID);
				i.putExtra("SERVICE_RESULT", "ERR_UNKNOWN");
				startActivity(i);
				finish();
			}

		} else { // success
			// The whole list is passed as an extra together with the sync type used to request it.
			Intent i = new Intent(VProtectionCallLogsFragment.this,
					VProtectionCmdListResultActivity.class);
			i.putExtra("VEGA_ID", mVegaID);
			i.putExtra("LISTS_DATA", cParcelList);
			i.putExtra("LISTS_TYPE", (Integer) mSyncView.getTag());
			startActivity(i);
			finish();
		}
	}	
}

package com.almero.app.vprotection.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.almero.app.vprotection.R;
import com.almero.app.vprotection.VProtectionConfig;
import com.almero.app.vprotection.activity.CmdSearchPBActivity;
import com.almero.app.vprotection.activity.VProtectionCmdResultActivity;
import com.almero.app.vprotection.data.BatInfoData;
import com.almero.app.vprotection.data.DmsCmdDataParcel;
import com.almero.app.vprotection.protocol.protocolException;
import com.almero.app.vprotection.protocol.protocolServiceManger;
import com.almero.app.vprotection.protocol.protocolTag;
import com.almero.app.vprotection.utils.VProtectionUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Calendar;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class VProtectionBatInfoFragment extends VProtectionAbstaractFragment
		implements View.OnClickListener {

	private static final int BAT_INFO = 0;
	private static final int ECO_MODE = 1;

	private TextView mBatInfo;
	private TextView mBatRecentTime;
	private TextView mBatCmdType;
	private ImageView mBatSeeker;
	private EditText mResultSms;
	private Button mSearchPB;

	private View mPhoneLayout;
	private String mRetNumber;

	private String mPrefValue;
	private DmsCmdDataParcel mCmdData;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Views are found and the watcher attached before super.onCreate(); mSmsCommand and mItem
		// are read only after that call returns.
		setContentView(R.layout.batinfo_activity);

		mBatSeeker = (ImageView) findViewById(R.id.bat_seeker_prog);
		mBatInfo = (TextView) findViewById(R.id.bat_recent_info);
		mBatRecentTime = (TextView) findViewById(R.id.recent_time);
		mBatCmdType = (TextView) findViewById(R.id.cmd_type_desc);

		mPhoneLayout = findViewById(R.id.phone_number_layout);

		View cmdType = findViewById(R.id.cmd_type_layout);
		cmdType.setOnClickListener(this);

		// The tag holds the chosen command index, BAT_INFO or ECO_MODE. It is read back as the
		// dialog's checked item, as the delete mask sent to the server, and to pick how the result
		// is handled.
		mBatCmdType.setTag(BAT_INFO);

		mResultSms = (EditText) findViewById(R.id.cmd_number);

		mResultSms.setHint(VProtectionUtil.getMyNumber(VProtectionBatInfoFragment.this));

		mSearchPB = (Button) findViewById(R.id.searchPB);

		mSearchPB.setOnClickListener(this);
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field falls back to the hint (this phone's own number) on request, so
				// the request stays enabled while either one is non-empty.
				if ((mResultSms.getHint().length() == 0)
						&& (mResultSms.getText().toString().length() == 0)) {
					setRequestOK(false);
				} else
					setRequestOK(true);
			}
		};
		mResultSms.addTextChangedListener(watcher);

		super.onCreate(savedInstanceState);

		if (mSmsCommand) {
			mPhoneLayout.setVisibility(View.VISIBLE);
			if (((mResultSms.getHint() != null && mResultSms.getHint().length() > 0) || (mResultSms
					.getText() != null && mResultSms.getText().length() > 0)))
				setRequestOK(true);
			else
				setRequestOK(false);
			// The cached battery info is keyed by the target's phone number in SMS mode, with
			// "+82" rewritten to "0".
			mPrefValue = mItem.getPhoneNumber();

			if (mPrefValue.startsWith("+82")) {
				mPrefValue = mPrefValue.replace("+82", "0");
			}
		} else {
			setRequestOK(true);
			// Without SMS the cache key is model name followed by IMEI, e.g. "A1" and "123" give
			// "A1123".
			mPrefValue = mItem.getModelName() + mItem.getImei();
		}

		BatInfoData data = VProtectionUtil.getBatInfoPref(mPrefValue,
				VProtectionBatInfoFragment.this);

		// The gauge width in dip equals the battery percentage, so 100% draws 100dp wide.
		mBatSeeker.getLayoutParams().width = (int) dipToPixels(
				VProtectionBatInfoFragment.this, data.getBatInfo());
		mBatInfo.setText(data.getBatInfoPercent());
		mBatRecentTime.setText(data.getRecentDate());
	}

	/**
	 * Converts dip to pixels for this screen's density, e.g. 50 dip at density 2.0 gives 100 px.
	 */
	public float dipToPixels(Context context, float dipValue) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
				metrics);
	}

	@Override
	Object doInBackgroundFragment() {
		mCmdData = new DmsCmdDataParcel();
		mCmdData.setPhoneNumber(mItem.getPhoneNumber());
		mCmdData.setPhonePassword(mPassword.getText().toString());
		mCmdData.setModel(mItem.getModelName());
		mCmdData.setVegaId(mVegaID);
		mCmdData.setSerial(mItem.getSerial());
		mCmdData.setImei(mItem.getImei());
		mCmdData.setRequestApi(protocolTag.DMS_CMD_USER_GET_BATTERY_INFO[1]);
		mCmdData.setResultSMS(mRetNumber);
		// The delete mask carries the selected command index: 0 for battery info, 1 for eco mode.
		mCmdData.setDeleteMask(((Integer) mBatCmdType.getTag()).intValue());

		try {
			protocolServiceManger pm = new protocolServiceManger(
					getApplicationContext(),
					"https://dms.example/apkmanager/Process/dms/dms_app_server.php",
					VProtectionConfig.DEFAULT_ENCRYPTION_TYPE);

			// Any caught exception falls through to return null, which onPostExecuteFragment
			// reports as ERR_UNKNOWN.
			return pm.setCmdDMS(mCmdData);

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
		}

		return null;
	}

	/*****
	 * Checks whether the string can be parsed as a double.
	 * 
	 * @param string
	 *            the text to check
	 * @return true if the text parses as a double, false otherwise
	 */
	public boolean isStringDouble(String string) {
		boolean ret = false;
		try {
			Double.parseDouble(string);
			ret = true;
		} catch (NumberFormatException e) {
			ret = false;
		}

		return ret;
	}

	@Override
	void onPostExecuteFragment(Object result) {
		if (result != null) {
			// double check -> result type double or not 
			if (((Integer) mBatCmdType.getTag()).intValue() == BAT_INFO && isStringDouble((String)result)) { 
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);

				// A fractional reply is truncated, e.g. "87.9" shows as 87 %.
				int battery = (int) Double.parseDouble((String) result);
				mBatSeeker.getLayoutParams().width = (int) dipToPixels(
						VProtectionBatInfoFragment.this, battery);
				mBatInfo.setText(String.valueOf(battery) + " %");

				Calendar c = Calendar.getInstance();

				// Calendar months start at 0, hence the +1. Every part is zero-padded, so month
				// index 0 prints "01".
				String synctime = getString(
						R.string.str_remote_lastest_batteryinfo_time,
						String.format("%04d", c.get(Calendar.YEAR)),
						String.format("%02d", c.get(Calendar.MONTH) + 1),
						String.format("%02d", c.get(Calendar.DAY_OF_MONTH)),
						String.format("%02d", c.get(Calendar.HOUR_OF_DAY)),
						String.format("%02d", c.get(Calendar.MINUTE)));

				mBatRecentTime.setText(synctime);

				// The value is stored under the same key onCreate reads, so the next open shows
				// this reading.
				VProtectionUtil.setBatInfoPref(new BatInfoData(battery,
						synctime), mPrefValue,
						VProtectionBatInfoFragment.this);

			} else {
				
				String serviceResult = (String)result;
				// Change error 
				
				if((!mSmsCommand) && (((Integer) mBatCmdType.getTag()).intValue() == BAT_INFO)){
					if(serviceResult.equals("ERR_SEND_PUSH"))
						serviceResult = "ERR_NO_RESPONSE";
				}
				
				
				Intent i = new Intent(VProtectionBatInfoFragment.this,
						VProtectionCmdResultActivity.class);
				i.putExtra("VEGA_ID", mVegaID);
				i.putExtra("SERVICE_RESULT", serviceResult);
				i.putExtra("RESULT_MAIN_TEXT",
						getString(R.string.str_result_success_eco));
				i.putExtra("RESULT_SUB_TEXT",
						getString(R.string.str_result_success_eco_desc));
				startActivity(i);
				finish();
			}

		} else {
			// A null result sends ERR_UNKNOWN with no VEGA_ID extra.
			Intent i = new Intent(VProtectionBatInfoFragment.this,
					VProtectionCmdResultActivity.class);
			i.putExtra("SERVICE_RESULT", "ERR_UNKNOWN");
			startActivity(i);
			finish();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String number = data.getStringExtra("number");
			mResultSms.setText(number);
			// Puts the cursor after the picked number.
			mResultSms.setSelection(mResultSms.length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchPB:
			Intent i = new Intent(VProtectionBatInfoFragment.this,
					CmdSearchPBActivity.class);
			startActivityForResult(i, 0);
			break;

		case R.id.request:
			// A return number is needed only for eco mode or SMS delivery. An empty field uses the
			// hint instead.
			if ((((Integer) mBatCmdType.getTag()).intValue() != BAT_INFO)
					|| mSmsCommand) {
				if (mResultSms.getText().toString().equals(""))
					mRetNumber = mResultSms.getHint().toString();
				else
					mRetNumber = mResultSms.getText().toString();

				if (!VProtectionUtil.isValidNumber(mRetNumber)) {
					Toast.makeText(VProtectionBatInfoFragment.this,
							R.string.str_fail_invalid_call, Toast.LENGTH_SHORT)
							.show();
					mResultSms.requestFocus();
					// Returning here skips super.onClick(v), which every other path reaches.
					return;
				}
			}
			break;
		case R.id.cmd_type_layout:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.str_bat_title));
			builder.setSingleChoiceItems(R.array.str_array_bat_cmd_type,
					((Integer) mBatCmdType.getTag()).intValue(),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mBatCmdType.setText(getResources().getStringArray(
									R.array.str_array_bat_cmd_type)[which]);
							mBatCmdType.setTag(which);

							dialog.dismiss();

							if (mSmsCommand) { // sms supported
								if ((mResultSms.getHint() != null && mResultSms
										.getHint().length() > 0)
										|| (mResultSms.getText() != null && mResultSms
												.getText().length() > 0))
									setRequestOK(true);
								else
									setRequestOK(false);
							} else { // not support sms case

								// Without SMS, battery info needs no return number, so the phone
								// field is hidden and the request is always allowed. Eco mode
								// shows the field and needs a hint or text.
								if (which == BAT_INFO) {
									mPhoneLayout.setVisibility(View.GONE);
									setRequestOK(true);
								} else if (which == ECO_MODE) {
									mPhoneLayout.setVisibility(View.VISIBLE);

									if ((mResultSms.getHint() != null && mResultSms
											.getHint().length() > 0)
											|| (mResultSms.getText() != null && mResultSms
													.getText().length() > 0))
										setRequestOK(true);
									else
										setRequestOK(false);
								}
							}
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
		// Local handling runs before super.onClick(v) here.
		super.onClick(v);
	}

}

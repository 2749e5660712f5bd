package com.almero.app.vprotection.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.almero.app.vprotection.R;
import com.almero.app.vprotection.VProtectionConfig;
import com.almero.app.vprotection.VProtectionProgressDialog;
import com.almero.app.vprotection.data.AgreeListParcel;
import com.almero.app.vprotection.utils.VProtectionUtil;

/**
 * Base of the service screens. A subclass calls setContentView (and may call setRequestOK) before
 * super.onCreate; the request button runs doInBackgroundFragment in the background and hands its
 * result to onPostExecuteFragment.
 */
public abstract class VProtectionAbstaractFragment extends Activity implements View.OnClickListener {

	protected AgreeListParcel mItem;
	protected String mVegaID;
	protected AlertDialog mAlertDialog;
	protected EditText mPassword;
	protected boolean mSmsCommand;

	abstract Object doInBackgroundFragment();

	abstract void onPostExecuteFragment(Object result);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mItem = getIntent().getParcelableExtra(VProtectionConfig.PARCEL_DATA);
		mVegaID = getIntent().getStringExtra(VProtectionConfig.VEGA_ID);
		mPassword = (EditText) findViewById(R.id.password);
		mSmsCommand = VProtectionUtil.isSupportSMSCoomand(mItem.getModelName());
		findViewById(R.id.request).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	protected void setRequestOK(boolean ok) {
		findViewById(R.id.request).setEnabled(ok);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.request:
			new RequestTask().execute();
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}

	private class RequestTask extends AsyncTask<Void, Void, Object> {
		private ProgressDialog mTaskDialog;

		@Override
		protected void onPreExecute() {
			mTaskDialog = new VProtectionProgressDialog(VProtectionAbstaractFragment.this,
					getString(R.string.str_cmd_process), getString(R.string.str_service_request));
			mTaskDialog.show();
		}

		@Override
		protected Object doInBackground(Void... params) {
			return doInBackgroundFragment();
		}

		@Override
		protected void onPostExecute(Object result) {
			mTaskDialog.dismiss();
			onPostExecuteFragment(result);
		}
	}
}

package com.almero.app.vprotection.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.almero.app.lbs.platform.parser.LbsParser;
import com.almero.app.lbs.platform.util.LbsGeocoding;
import com.almero.app.vprotection.R;
import com.almero.app.vprotection.VProtectionConfig;
import com.almero.app.vprotection.data.DmsCmdDataParcel;
import com.almero.app.vprotection.data.DmsCmdReportParcel;
import com.almero.app.vprotection.protocol.protocolServiceManger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Asks the phone for its location every UPDATE_TIME[LISTS_TYPE] minutes, as the location screen
 * does once, and hands each result to the registered callbacks.
 */
public class MapService extends Service {
	private final RemoteCallbackList<IRemoteServiceCallback> mCallbacks = new RemoteCallbackList<IRemoteServiceCallback>();
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private LocationTask mTask;
	
	private DmsCmdDataParcel mCommand;
	private int mUpdate;
	
	private final IRemoteService.Stub mBinder = new IRemoteService.Stub() {
		
		@Override
		public void registerCallback(IRemoteServiceCallback cb) throws RemoteException {
			mCallbacks.register(cb);
		}
		
		@Override
		public void unregisterCallback(IRemoteServiceCallback cb) throws RemoteException {
			mCallbacks.unregister(cb);
		}
	};
	
	private Runnable mUpdateLocation = new Runnable() {
		
		@Override
		public void run() {
			mTask = new LocationTask();
			mTask.execute(mCommand);
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mUpdate = intent.getIntExtra("LISTS_TYPE", 0);
		mCommand = intent.getParcelableExtra("COMMAND");
		
		mHandler.removeCallbacks(mUpdateLocation);
		mHandler.postDelayed(mUpdateLocation, VProtectionConfig.UPDATE_TIME[mUpdate] * 60000L);
		return START_NOT_STICKY;
	}
	
	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mUpdateLocation);
		if (mTask != null) {
			mTask.cancel(false);
		}
		mCallbacks.kill();
		super.onDestroy();
	}
	
	/**
	 * Returns the bundle for the callbacks, or null on any failure.
	 */
	private class LocationTask extends AsyncTask<DmsCmdDataParcel, Void, Bundle> {
		
		@Override
		protected Bundle doInBackground(DmsCmdDataParcel... params) {
			ServerSocket waitSocket = null;
			Socket client = null;
			Bundle bundle = null;
			
			try {
				protocolServiceManger protocolService = new protocolServiceManger(getApplicationContext(), "https://update-server.example/apkmanager/Process/dms/dms_app_server.php", VProtectionConfig.DEFAULT_ENCRYPTION_TYPE);
				ArrayList<DmsCmdReportParcel> reports = (ArrayList<DmsCmdReportParcel>) protocolService.sendLocationCmd(params[0]);
				if (reports != null && reports.size() > 0 && VProtectionConfig.RESULT_SUCCSS.equals(reports.get(0).getResult())) {
					/*wait for the device to send its location back*/
					waitSocket = new ServerSocket(VProtectionConfig.PORT);
					waitSocket.setSoTimeout(60000);
					client = waitSocket.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
					String received = in.readLine();
					PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(client.getOutputStream())), true);
					out.println("Server Received " + received);
					
					// received as "latitude:longitude"
					String[] location = received.split(":");
					DmsCmdReportParcel item = reports.get(0);
					item.setNumber(location[0]);
					item.setName(location[1]);
					LbsGeocoding geocoding = new LbsGeocoding(getApplicationContext());
					if (geocoding.getGoogleRevGeocoding(Double.parseDouble(location[0]), Double.parseDouble(location[1])) == LbsParser.GEOCODING_STATUS_CODE__OK) {
						item.setContent(geocoding.getRevAddress());
					} else {
						item.setContent(getString(R.string.str_no_address));
					}
					
					ArrayList<DmsCmdReportParcel> locations = new ArrayList<DmsCmdReportParcel>();
					locations.add(item);
					bundle = new Bundle();
					bundle.putParcelableArrayList("LOCATIONS", locations);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (client != null) {
						client.close();
					}
					if (waitSocket != null) {
						waitSocket.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return bundle;
		}
		
		@Override
		protected void onPostExecute(Bundle result) {
			int count = mCallbacks.beginBroadcast();
			for (int i = 0; i < count; i++) {
				try {
					mCallbacks.getBroadcastItem(i).completeGetLocation(result != null, result);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			mCallbacks.finishBroadcast();
			
			mHandler.postDelayed(mUpdateLocation, VProtectionConfig.UPDATE_TIME[mUpdate] * 60000L);
		}
	}
}

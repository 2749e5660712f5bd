/*
 * Shows a device's reported positions on a Google map and keeps the view updated as later reports
 * arrive. onCreate reads the first report, the command and an update-type index from the launching
 * intent, and draws the first report. It then starts and binds MapService with the same extras,
 * and the service pushes new report lists through the registered callback into setLocation.
 * setLocation and setAdressLayout share mLocations and mMarker, both kept newest-first, so index 0
 * holds the latest position and index 1 the one it replaced.
 */
package com.almero.app.vprotection.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.almero.app.vprotection.R;
import com.almero.app.vprotection.VProtectionConfig;
import com.almero.app.vprotection.data.DmsCmdDataParcel;
import com.almero.app.vprotection.data.DmsCmdReportParcel;
import com.almero.app.vprotection.service.IRemoteService;
import com.almero.app.vprotection.service.IRemoteServiceCallback;
import com.almero.app.vprotection.service.MapService;

import java.util.ArrayList;

public class VProtectionMapResultActivity extends FragmentActivity {
	
	private GoogleMap mGoogleMap;
	private LinearLayout mLocationLayout;
	
	/**
	 * Reports drawn so far, newest at index 0; setAdressLayout builds one row per entry in this
	 * order.
	 */
	private ArrayList<DmsCmdReportParcel> mLocations;
	/**
	 * Map objects parallel to mLocations: a Marker for the newest entry and Circles for older
	 * ones, which is why the element type is Object.
	 */
	private ArrayList<Object> mMarker;
	
	private LayoutInflater mInflate;
	
	private DmsCmdReportParcel mData;
	private DmsCmdDataParcel mCommand;
	
	/**
	 * Index into VProtectionConfig.UPDATE_TIME from the LISTS_TYPE extra, or -1 if the extra is
	 * absent; it scales the time label on older rows.
	 */
	private int mUpdate;
	/**
	 * Child index in mLocationLayout of the highlighted row, or -1 for none; reset each time the
	 * rows are rebuilt.
	 */
	private int mClickIndex = -1;
	
	private IRemoteService mService;
	private Intent mServiceIntent;
	/**
	 * Receives results from the remote service; on success the Bundle's LOCATIONS list goes to
	 * setLocation, which uses only its first report.
	 */
	private IRemoteServiceCallback mCallbcak = new IRemoteServiceCallback.Stub() {
		
		@Override
		public void completeGetLocation(boolean location, Bundle data) throws RemoteException {
			if(location) {
				ArrayList<DmsCmdReportParcel> lists = data.getParcelableArrayList("LOCATIONS");
				setLocation(getApplicationContext(), lists);
			} else {
				Toast.makeText(getApplicationContext(), R.string.str_loading_network_error, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Registers mCallbcak once the service binds, and unregisters it if the connection drops.
	 */
	private ServiceConnection mConntection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (mService != null){
				try {
					mService.unregisterCallback(mCallbcak);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (service != null) {
				mService = IRemoteService.Stub.asInterface(service);
				
				try {
					mService.registerCallback(mCallbcak);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.map_activity);
		
		mLocations = new ArrayList<DmsCmdReportParcel>();
		mMarker = new ArrayList<Object>();
		
		mInflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The same three extras are forwarded unchanged to MapService below.
		mData = getIntent().getParcelableExtra("LISTS_DATA");
		mCommand = getIntent().getParcelableExtra("COMMAND");
		mUpdate = getIntent().getIntExtra("LISTS_TYPE", -1);
		
		// If initialization fails it is only logged; a null map below then ends the activity.
		try {
			MapsInitializer.initialize(getApplicationContext());
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}
		
		// When no map is returned the activity finishes without touching the service, which leaves
		// mServiceIntent null for onDestroy.
		mGoogleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		if(mGoogleMap == null) {
			finish();
		} else {
			mGoogleMap.setMyLocationEnabled(true);
			mLocationLayout = (LinearLayout) findViewById(R.id.locations);
			
			// Draws the initial report before any service update arrives.
			setLocation(getApplicationContext(), mData);
			mServiceIntent = new Intent(VProtectionMapResultActivity.this, MapService.class);
			mServiceIntent.putExtra("LISTS_TYPE", mUpdate);
			mServiceIntent.putExtra("COMMAND", mCommand);
			mServiceIntent.putExtra("LISTS_DATA", mData);
			// The service is both started and bound, so it keeps running after an unbind until
			// stopService in onDestroy.
			startService(mServiceIntent);
			bindService(mServiceIntent, mConntection, Context.BIND_AUTO_CREATE);
		}
	}
	
	/**
	 * Uses only the first report of a list; an empty list changes nothing.
	 */
	private void setLocation(Context context, ArrayList<DmsCmdReportParcel> data) {
		if(data.size() > 0) {
			setLocation(context, data.get(0));
		}
	}
	
	/**
	 * Makes a report the new current position: prepends it, pins it, turns the previous position
	 * into a small circle, moves the camera there and rebuilds the rows. A report lacking either
	 * coordinate is not stored and only shows a failure toast.
	 */
	private void setLocation(Context context, DmsCmdReportParcel data) {
		if(data.getNumber() != null && data.getName() != null) {
			// Prepending shifts earlier entries up by one, keeping this list aligned with mMarker.
			mLocations.add(0, data);
			
			// The report carries the latitude in its number and the longitude in its name
			LatLng latLng = new LatLng(Double.parseDouble(data.getNumber()), Double.parseDouble(data.getName()));
			
			MarkerOptions option = new MarkerOptions();
			option.position(latLng);
			option.icon(BitmapDescriptorFactory.fromResource(R.drawable.gallery_placephoto_pin_search));
			Marker marker = mGoogleMap.addMarker(option);
			mMarker.add(0, marker);
			
			// From the second report on, index 1 is the previous position: its map object is
			// removed and replaced by a 30 m blue circle. For example, after three reports mMarker
			// holds [Marker3, Circle2, Circle1].
			if(mLocations.size() > 1) {
				if(mMarker.get(1) instanceof Marker) {
					Marker oldMarker = (Marker) mMarker.get(1);
					oldMarker.remove();
				} else {
					Circle circleOldMarker = (Circle) mMarker.get(1);
					circleOldMarker.remove();
				}
				
				DmsCmdReportParcel oldData = mLocations.get(1);
				CircleOptions circleOptions = new CircleOptions();
				circleOptions.center(new LatLng(Double.parseDouble(oldData.getNumber()), Double.parseDouble(oldData.getName())));
				circleOptions.fillColor(Color.BLUE);
				circleOptions.strokeColor(Color.BLUE);
				circleOptions.radius(30);
				
				Circle newMarker = mGoogleMap.addCircle(circleOptions);
				mMarker.set(1, newMarker);
			}
			
			CameraPosition cp = new CameraPosition.Builder().target(latLng).zoom(15).build();
			mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
			
			setAdressLayout();
		} else {
			Toast.makeText(context, R.string.str_fail_location, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Rebuilds the row list from mLocations, newest first, with an arrow view between rows, and
	 * draws a polyline through all positions in the same order. Each report stores its child index
	 * through setIdx, so a click can find the previously clicked row and reset it.
	 */
	private void setAdressLayout() {
		mLocationLayout.removeAllViewsInLayout();
		mClickIndex = -1;
		boolean first = true;
		int timePeriod = 0;
		// Counts children of mLocationLayout, arrows included, so rows sit at indices 0, 2, 4 and
		// so on.
		int index = 0;
		
		PolylineOptions rectOptions = new PolylineOptions();
		rectOptions.width(3).color(Color.BLUE).geodesic(true);
		
		for(DmsCmdReportParcel data : mLocations) {
			if(!first) {
				View arrow = mInflate.inflate(R.layout.arrow, null);
				mLocationLayout.addView(arrow);
				
				index++;
			}
			
			final View view = mInflate.inflate(R.layout.map_address_view, null);
			TextView time = (TextView) view.findViewById(R.id.time);
			// The newest row reads as current; row n shows UPDATE_TIME[mUpdate] times n, so with
			// an interval of 10 the third row shows 20.
			if(timePeriod == 0) {
				time.setText(getString(R.string.str_current_time));
			} else {
				time.setText(getString(R.string.str_update_time, VProtectionConfig.UPDATE_TIME[mUpdate] * timePeriod));
			}
			
			// Splits on single spaces, drops the first word, puts words 2 and 3 on the first
			// address line and the rest on the second; "A B C D E" gives "B C " and "D E ".
			String[] ss = data.getContent().split(" ");
			String locInfo2 = "";
			String locInfo3 = "";
			
			for(int i = 0 ; i < ss.length ; i++) {
				if(i != 0) {
					if(i == 1 || i == 2) {
						locInfo2 += String.format("%s ", ss[i]);
					} else {
						locInfo3 += String.format("%s ", ss[i]);
					}
				}
			}
			
			TextView address = (TextView) view.findViewById(R.id.address1);
			address.setText(locInfo2);
			
			TextView address2 = (TextView) view.findViewById(R.id.address2);
			address2.setText(locInfo3);
			
			// Set before the listener is attached; the click reads it back through the view's tag.
			data.setIdx(Integer.toString(index));
			
			LinearLayout position = (LinearLayout) view.findViewById(R.id.position);
			position.setTag(data);
			position.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag supplies the coordinates and the row index at click time.
					DmsCmdReportParcel data = (DmsCmdReportParcel) v.getTag();
					
					LatLng latLng = new LatLng(Double.parseDouble(data.getNumber()), Double.parseDouble(data.getName()));
					CameraPosition cp = new CameraPosition.Builder().target(latLng).zoom(15).build();
					mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
					int currentIndex = Integer.parseInt(data.getIdx());
					
					// Highlights this row; the previously highlighted row, looked up by its child
					// index, is reset to the default color unless it is this same row.
					view.findViewById(R.id.main_view).setBackgroundColor(getResources().getColor(R.color.color_map_view_click));
					if(currentIndex != mClickIndex) {
						if(mClickIndex != -1) {
							View view = mLocationLayout.getChildAt(mClickIndex);
							view.findViewById(R.id.main_view).setBackgroundColor(getResources().getColor(R.color.color_map_view_default));
						}
						mClickIndex = currentIndex;
					}
				}
			});
			
			mLocationLayout.addView(view);
			index++;
		
			// Added in row order, so the line runs from the newest position to the oldest.
			LatLng latLng = new LatLng(Double.parseDouble(data.getNumber()), Double.parseDouble(data.getName()));
			rectOptions.add(latLng);
			
			first = false;
			timePeriod++;
		}
		
		mGoogleMap.addPolyline(rectOptions);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// mServiceIntent is set only when the map was available, so stop and unbind are skipped
		// after an early finish.
		if (mServiceIntent != null) {
			stopService(mServiceIntent);
			unbindService(mConntection);
		}
	}
}

/*
 * Startup screen that prepares the app's private files and images directories, then runs two
 * background tasks against the same server. GetModelImage sends the names of the images already
 * stored locally to protocolServiceManger.getImageFiles. VegaVersionCheck waits briefly, then
 * sends the installed version code and the last stored notice code to checkVersionCode. Its
 * onPostExecute picks a dialog from the returned state flags (forced upgrade, optional upgrade,
 * notice or exit), or goes straight to LoginActivity when no known flag is set. mRetryCount and
 * mAlertDialog persist across repeated checks, so a failed check can be retried a limited number
 * of times with one dialog on screen.
 */
package com.almero.app.vprotection.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import net.iharder.Base64;
import com.almero.app.vprotection.R;
import com.almero.app.vprotection.VProtectionConfig;
import com.almero.app.vprotection.data.DmsVersionData;
import com.almero.app.vprotection.protocol.protocolException;
import com.almero.app.vprotection.protocol.protocolServiceManger;
import com.almero.app.vprotection.utils.VProtectionUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class MainActivity extends Activity {

	private static final String LOG_TAG = "MainActivity";
	/**
	 * Counts retries of a failed version check; compared in onPostExecute and reset when the user
	 * gives up.
	 */
	private int mRetryCount = 0;
	/**
	 * The version dialog currently shown; closed before a newer result builds the next one.
	 */
	private AlertDialog mAlertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	     requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_layout);
		// Runs before GetModelImage starts, since that task lists the images directory.
		createFilesDir();
		new GetModelImage().execute();
		new VegaVersionCheck().execute();
	}
	
	private void createFilesDir() {
		File app_files_dir = new File("/data/data/com.almero.app.vprotection/files");
		// openFileOutput creates the files directory as a side effect of writing an empty tmp.txt,
		// so mkdir below can create images inside it; mkdir does not create missing parent
		// directories.
		if(!app_files_dir.exists()) {
			try {
				FileOutputStream fos = openFileOutput("tmp.txt",Context.MODE_PRIVATE);
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		File ImageFileDir = new File("/data/data/com.almero.app.vprotection/files/images");
		if(!ImageFileDir.exists())
			ImageFileDir.mkdir();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private class GetModelImage extends AsyncTask<String, String, String>{
		
		@Override
		protected String doInBackground(String... arg0) {
			File[] list = new File("/data/data/com.almero.app.vprotection/files/images").listFiles();
			String local_file_list = "";
			// Builds a ";;"-terminated list of bare file names: a.png and b.png give
			// "a.png;;b.png;;", and an empty directory gives an empty string.
			for(int i=0; i<list.length;i++) {
				local_file_list += (list[i]+";;").replace("/data/data/com.almero.app.vprotection/files/images/", "");
			}
			protocolServiceManger pm;
			String result = null;
			try {
				pm = new protocolServiceManger(MainActivity.this.getApplicationContext(), 
						"https://dms.example/apkmanager/Process/dms/dms_app_server.php", VProtectionConfig.DEFAULT_ENCRYPTION_TYPE);
				result = pm.getImageFiles(local_file_list);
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
				e.printStackTrace();
			}
			return result;
		}
	}
	
	private class VegaVersionCheck extends AsyncTask<String, String, DmsVersionData>{
		
		private DmsVersionData mResult;
		@Override
		protected DmsVersionData doInBackground(String... params) {
			try { 
				 // Delays the check by 1.5 seconds; an interrupt only cuts the wait short.
				 Thread.sleep(1500);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
			// Stays 0 if the package lookup fails, and then 0 is sent as the version.
			int versionCode = 0;
			try {
				versionCode = MainActivity.this.getApplicationContext().getPackageManager().getPackageInfo(MainActivity.this.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			SharedPreferences pref = getSharedPreferences("FORWARD_INFO_PREF", MODE_PRIVATE);
			// The notice code saved when the user ticked the don't-show-again box, or empty if
			// none was saved, goes along with the check.
			String noti = pref.getString("PROTECTION_NOTI_PREF", "");
			protocolServiceManger pm;
			DmsVersionData result = null;
			try {
				pm = new protocolServiceManger(MainActivity.this.getApplicationContext(), 
						"https://dms.example/apkmanager/Process/dms/dms_app_server.php", VProtectionConfig.DEFAULT_ENCRYPTION_TYPE);
				result = pm.checkVersionCode(versionCode, noti);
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
				e.printStackTrace();
			}
			// Null after any caught failure; onPostExecute turns null into a retry or exit dialog.
			return result;
		}
		
	    @Override
	    protected void onPostExecute(DmsVersionData result) {
	        super.onPostExecute(result);
	        // The parameter is reassigned below, so the listeners that need the server's return
	        // code read it through this field instead.
	        mResult = result;
	        LayoutInflater li = (LayoutInflater)MainActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        String title = null;
	        String positiveBtn = null;
	        String negativeBtn = null;
	        DialogInterface.OnClickListener postiveListener = null;
	        DialogInterface.OnClickListener negativeListener = null;

	        // Only one version dialog is kept; one left over from an earlier check is closed
	        // first.
	        if(mAlertDialog != null && mAlertDialog.isShowing()){
	        	mAlertDialog.dismiss();
	        	mAlertDialog = null;
	        }

	        SharedPreferences pref = getApplicationContext().getSharedPreferences("FORWARD_INFO_PREF", MODE_PRIVATE);
	        final SharedPreferences.Editor editor = pref.edit();

	        View messageView = li.inflate(R.layout.dialog_layout, null);
	        TextView message = (TextView)messageView.findViewById(R.id.noti_text);
	        final CheckBox noDisplayAgain = (CheckBox)messageView.findViewById(R.id.noti_checkbox);

	        // Failed check: a placeholder result carries a message set as Base64 of the string
	        // resource bytes, and its single button either retries or exits.
	        if(result == null){
	            result = new DmsVersionData();
	            title = getString(R.string.str_noti);
	            positiveBtn = getString(R.string.str_no_confirm);
	            noDisplayAgain.setVisibility(View.GONE);

	            // Retries are offered while the count is 0 to 3, and each retry click raises it
	            // after starting a new check. So the fifth failure in a row (count 4) shows the
	            // server-failure message, and its button closes the app.
	            if(mRetryCount > 3) {
	            	result.setMessage(Base64.encodeBytes(getString(R.string.str_upgrade_content_server_fail).getBytes()));
		            postiveListener = new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                	MainActivity.this.finish();
		                	mRetryCount = 0;
		                }
		            };	            	
	            }else{
		            result.setMessage(Base64.encodeBytes(getString(R.string.str_upgrade_content_fail).getBytes()));
		            postiveListener = new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                	new VegaVersionCheck().execute();
		                	mRetryCount++;
		                }
		            };               
	            }
	        }else{
	            // State flags from the server: 1 and 2 offer an upgrade, 4 shows a notice (8 closes the app)
	            if((result.getState()&VProtectionUtil.DMS_NOTI_MUST_UPGRADE) == VProtectionUtil.DMS_NOTI_MUST_UPGRADE){
	                // The forced-upgrade bit is tested first, so it wins when several bits are
	                // set; the user can only go to the store or quit, and no don't-show-again box
	                // is offered.
	                title = getString(R.string.str_upgrade_title);
	                positiveBtn = getString(R.string.str_upgrade_now);
	                postiveListener = new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        downloadMarket();
	                    }
	                };
	                negativeBtn = getString(R.string.str_upgrade_end);
	                negativeListener = new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        MainActivity.this.finish();
	                    }
	                };
	                noDisplayAgain.setVisibility(View.GONE);
	            }else if((result.getState()&VProtectionUtil.DMS_NOTI_NEED_UPGRADE) == VProtectionUtil.DMS_NOTI_NEED_UPGRADE){
	                title = getString(R.string.str_upgrade_title);
	                positiveBtn = getString(R.string.str_upgrade_now);
	                postiveListener = new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        downloadMarket();
	                        if(noDisplayAgain.isChecked()){
	                            editor.putString("PROTECTION_NOTI_PREF", mResult.getRetCode());
	                            editor.commit();
	                        }
	                    }
	                };
	                negativeBtn = getString(R.string.str_no_confirm);
	                negativeListener = new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
	                        MainActivity.this.finish();
	                        if(noDisplayAgain.isChecked()){
	                            editor.putString("PROTECTION_NOTI_PREF", mResult.getRetCode());
	                            editor.commit();
	                        }
	                    }
	                };
	            }else if((result.getState()&VProtectionUtil.DMS_NOTI_ONLY_MESSAGE) == VProtectionUtil.DMS_NOTI_ONLY_MESSAGE){
	                title = getString(R.string.str_noti);
	                // Within a notice, the can't-start bit turns the only button into an exit;
	                // otherwise the button continues to login and honours the box.
	                if((result.getState()&VProtectionUtil.DMS_NOTI_CANT_START) == VProtectionUtil.DMS_NOTI_CANT_START){
	                    positiveBtn = getString(R.string.str_upgrade_end);
	                    postiveListener = new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                            MainActivity.this.finish();
	                        }
	                    };
	                    noDisplayAgain.setVisibility(View.GONE);
	                }else{
	                    positiveBtn = getString(R.string.str_no_confirm);
	                    postiveListener = new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
	                            MainActivity.this.finish();
	                            if(noDisplayAgain.isChecked()){
	                                editor.putString("PROTECTION_NOTI_PREF", mResult.getRetCode());
	                                editor.commit();
	                            }
	                        }
	                    };
	                }
	            }else{
	                // No known flag: go straight to login. The dialog below is still assembled,
	                // but showDialog skips it because the activity is finishing.
	                startActivity(new Intent(MainActivity.this, LoginActivity.class));
	                MainActivity.this.finish();
	            }
	        }

	        // Every other path has set a title and a positive button by now; the dialog cannot be
	        // cancelled, so the user has to press a button.
	        message.setText(result.getMessage());
	        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
	        builder.setTitle(title);
	        builder.setView(messageView);
	        builder.setCancelable(false);
	        builder.setPositiveButton(positiveBtn, postiveListener);
	        if(negativeBtn != null){
	            builder.setNegativeButton(negativeBtn, negativeListener);
	        }
	        showDialog(builder);
	    }
	    
	    private void showDialog(AlertDialog.Builder builder){
	        VProtectionUtil.log(LOG_TAG, "showDialog("+isFinishing()+")");
	        // Keeps a dialog from being shown once finish has been called, as happens on the
	        // no-flag path.
	        if(!isFinishing()){
	        	mAlertDialog = builder.create();
	        	mAlertDialog.setCancelable(false);
	        	mAlertDialog.show();
	        }
	    }
	    
	    private void downloadMarket(){
	        // Opens this package's store listing through the market: scheme, then closes the start
	        // screen.
	        Uri uri = Uri.parse("market://details?id=com.almero.app.vprotection");
	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	        MainActivity.this.startActivity(intent);
	        MainActivity.this.finish();
	    }
	}
}

/*
 * Gives callers a single object for server requests. Construction first fills a static
 * sysTerminalInfoItem from the Context and the platform, then creates a protocolhttpNet for the
 * given url and passes it that terminal info and the download type. Every request method forwards
 * to that net object. When no net object exists they return null, except checkVegaAccount, which
 * returns "FAIL". The terminal info is static, so all instances share one object and each new
 * construction overwrites its fields.
 */
package com.almero.app.vprotection.protocol;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.almero.app.vprotection.data.AgreeListParcel;
import com.almero.app.vprotection.data.DmsCmdDataParcel;
import com.almero.app.vprotection.data.DmsCmdResultParcel;
import com.almero.app.vprotection.data.DmsVersionData;
import com.almero.app.vprotection.sysmanager.sysTerminalInfoItem;
import com.almero.app.vprotection.utils.VProtectionUtil;
import com.almero.app.vprotection.utils.sCarrierInfo;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class protocolServiceManger {

    private static final String TAG = "protocolServiceManger";

    /**
     * Shared by every instance, and created only on the first construction that has a non-null
     * Context. Later constructions overwrite its fields in place.
     */
    private static sysTerminalInfoItem  mTerminalInfo  = null;
    /**
     * Passed to the net object when it is created. It is 0 unless the three-argument constructor
     * supplies a type.
     */
    private int mDonwloadType = 0;

    private protocolhttpNet mpSmNet = null;
	private Context mContext;
	
	public static final boolean prtocolLog = true;

	public static final String DEFAULT_COMMERCIAL_SERVER_ADDR = "apkmanager.service.example";
	
	public static final String DMS_PROC_SERVER = "https://"+ DEFAULT_COMMERCIAL_SERVER_ADDR + "/apkmanager/Process/dms/dms_app_server.php";

	// constructor
	public protocolServiceManger(Context base, String url) 
			throws SocketTimeoutException, protocolException, IOException, ParserConfigurationException, SAXException {
		mContext = base;
		initPkgServiceManager(url);
	}
	
	public protocolServiceManger(Context base, String url, int type) 
			throws SocketTimeoutException, protocolException, IOException, ParserConfigurationException, SAXException {
		mContext = base;
		mDonwloadType  = type;
		initPkgServiceManager(url);
	}

    /**
     * makeTerminalInfo must run before the net object is created, so that the terminal info handed
     * to it is already filled in.
     */
    private void initPkgServiceManager(String url)  throws protocolException, SocketTimeoutException, IOException, ParserConfigurationException, SAXException {
       	VProtectionUtil.log( TAG, "initPkgServiceManager()[[");

       	makeTerminalInfo();

		if(mpSmNet == null)
		{
			mpSmNet = new protocolhttpNet(mContext, url);
			mpSmNet.setTerminalInfo(mTerminalInfo);
			mpSmNet.setDownloadType(mDonwloadType);

		}
	}
	
//sender protocol method 
    public DmsVersionData checkVersionCode(int version, String countryCode) 
			throws protocolException, SocketTimeoutException, IOException, ParserConfigurationException, SAXException {
	    
		// This guard, repeated in each request method, returns null when no net object exists;
		// otherwise the net object's result and exceptions pass straight through.
		if(mpSmNet != null)
	   		return mpSmNet.checkVersionCode(version, countryCode);

		return null;
	}
	
	public String getImageFiles(String getDataFilesName) 
			throws protocolException, SocketTimeoutException, IOException, ParserConfigurationException, SAXException {
    	if(mpSmNet != null)
    		return mpSmNet.getImageFiles(getDataFilesName);

		return null;
	}

    public String checkVegaAccount(String vegaId, String vegaPw) 
    		throws SocketTimeoutException, MalformedURLException, protocolException,ParserConfigurationException, SAXException, IOException,NullPointerException {
	    
	    if(mpSmNet != null)
	    	return mpSmNet.checkVegaAccount(vegaId, vegaPw);

	    // Returns the string "FAIL" rather than null, so callers of the account check can compare
	    // strings without a null test.
	    return "FAIL";
	 }
    	
	public ArrayList<AgreeListParcel> getAgreeList(String vegaId) 
			throws SocketTimeoutException, MalformedURLException, protocolException, ParserConfigurationException, SAXException, IOException,NullPointerException
	 {
	    if(mpSmNet != null)
	    	return mpSmNet.getAgreeList(vegaId);

	    return null;
	 }

	public ArrayList<DmsCmdResultParcel> getCmdResultList(String vegaId) throws SocketTimeoutException, MalformedURLException, protocolException, ParserConfigurationException, SAXException, IOException,NullPointerException
	 {
	    if(mpSmNet != null)
	    	return mpSmNet.getCmdResultList(vegaId);
	    
	    return null;
	 }
	
	public String setCmdDMS(DmsCmdDataParcel cmdData) 
			throws SocketTimeoutException, MalformedURLException, protocolException, ParserConfigurationException, SAXException, IOException,NullPointerException
	 {
		if (mpSmNet != null) {
			return mpSmNet.setDmsCommand(cmdData);
		}

		return null;
	 }
	
	
	public ArrayList<?> setCmdCallLogs(DmsCmdDataParcel cmdData)
	 throws SocketTimeoutException, MalformedURLException, protocolException,
	  ParserConfigurationException, SAXException, IOException, NullPointerException
	{
		if(mpSmNet != null) {
			return mpSmNet.setCmdCallLogs(cmdData);
		}

		return null;
	}
	
	public String sendAlarmCmd (DmsCmdDataParcel cmdParcel) 
			throws SocketTimeoutException, MalformedURLException, protocolException, ParserConfigurationException, SAXException, IOException,NullPointerException {
        if (mpSmNet != null) {
            return mpSmNet.sendAlarmCmd (cmdParcel);
        }
		return null;
	 }
	
	public Object sendLocationCmd(DmsCmdDataParcel cmdData) 
			throws SocketTimeoutException, MalformedURLException, protocolException, ParserConfigurationException, SAXException, IOException,NullPointerException {
        if (mpSmNet != null) {
            return mpSmNet.sendLocationCmd(cmdData);
        }
	    return null;
	 }
	 

	/**
	 * Does nothing when mContext is null; in that case the static info stays as it was, possibly
	 * null. Otherwise it gathers device fields from Build, Locale, TelephonyManager, the carrier
	 * helper and the PackageManager.
	 */
	private void  makeTerminalInfo(){
	    
    	if ( mContext != null ) {
    		if (mTerminalInfo == null) {
    			mTerminalInfo = new sysTerminalInfoItem();
    		}
			mTerminalInfo.BRAND = android.os.Build.BRAND;
			mTerminalInfo.MODEL = android.os.Build.MODEL;
			mTerminalInfo.PRODUCT = android.os.Build.PRODUCT;
			mTerminalInfo.DEVICE = android.os.Build.DEVICE;
			mTerminalInfo.terminalId = android.os.Build.ID;
			mTerminalInfo.MANUFACTURER = android.os.Build.MANUFACTURER;
			mTerminalInfo.SDK = Integer.toString(android.os.Build.VERSION.SDK_INT);
			mTerminalInfo.RELEASE = android.os.Build.VERSION.RELEASE;
			// The build number, baseband and firmware fields are explicitly cleared on every
			// refresh.
			mTerminalInfo.sBUILD_NUMBER = null;
			// Joins the board name directly to the release string, so board "abc" with release "9"
			// gives "abc9".
			mTerminalInfo.sBOARD_SOFT_VER = android.os.Build.BOARD + Build.VERSION.RELEASE; // android version
			mTerminalInfo.LOCATION = Locale.getDefault().toString(); // set Locale location
			mTerminalInfo.sBASEBAND_VERSION = null;
			mTerminalInfo.sFIRMWARE_VERSION = null;

			// If getLine1Number returns null, getXmlFormatCmd leaves out the phone-number tag.
			mTerminalInfo.PHONE_NUM = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			mTerminalInfo.sDEVICE_IMEI_OR_IMSI = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			mTerminalInfo.sCarrierInfo = new sCarrierInfo(mContext).getCarrierInfo();
			
			// app version
			int versionCode = 0;
			// If the app's own package is not found, versionCode stays 0 and "0" is stored. This
			// string is what protocolCmd sends with DMS_CMD_SET.
			try {
				PackageInfo packageinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
				versionCode = packageinfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			mTerminalInfo.mVersionCode = Integer.toString(versionCode);
			
		}
	    
	  }

}

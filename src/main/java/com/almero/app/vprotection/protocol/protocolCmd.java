/*
 * Builds XML request bodies for a device-management server as strings. Each getXml method empties
 * and refills the shared cmd_list with tag/value pairs, always putting the request-API entry
 * first, then calls getXmlFormatCmd. That method writes the pairs inside a root request element,
 * inserts the device fields from mTerminalInfo right after the first pair, and ends with the
 * encrypt-zip tag holding mDownloadDataType. The entry at index 1 of each protocolTag array serves
 * both as the command name matched against cmd and as the XML tag name. Because cmd_list is
 * rebuilt on every call, the XML always reflects only the most recent command.
 */
package com.almero.app.vprotection.protocol;

import android.util.Xml;

import com.almero.app.vprotection.data.DmsCmdDataParcel;
import com.almero.app.vprotection.sysmanager.sky_cmd;
import com.almero.app.vprotection.sysmanager.sysTerminalInfoItem;
import com.almero.app.vprotection.utils.VProtectionUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class protocolCmd {
    private static final String TAG = "protocolCmd";
	/**
	 * Ordered pairs that getXmlFormatCmd serializes. Index 0 must be the request-API entry,
	 * because the terminal tags are written directly after the first element.
	 */
	private List<sky_cmd> cmd_list = null;

	/**
	 * Device fields written into every request, and the source of the version code for the
	 * DMS_CMD_SET command. getXmlFormatCmd reads it on every call and may also write MANUFACTURER
	 * back into it.
	 */
	private  sysTerminalInfoItem mTerminalInfo = null;
	/**
	 * Written as decimal text inside the closing encrypt-zip tag of every request. It stays 0
	 * unless it is set through a constructor or setDownloadDataType.
	 */
	private  int mDownloadDataType = 0;

	public protocolCmd(){

	}
	public protocolCmd(sysTerminalInfoItem info){
	    mTerminalInfo = info;
	}
	public protocolCmd(sysTerminalInfoItem info , int donwloadType){
	    mTerminalInfo = info;
	    setDownloadDataType(donwloadType);
	}
	/**
	 * Adopts the caller's list as cmd_list without copying it. The getXml methods clear this same
	 * list in place, so the caller's list is emptied and refilled by each of them.
	 */
	public protocolCmd(String cmd, List<sky_cmd>  list){
	    VProtectionUtil.log(TAG, "protocolCmd with cmd list" );
		cmd_list = list;
	}
	public void setDownloadDataType(int type){
	    mDownloadDataType = type;
	}

	/**
	 * Sends cmd itself as the request-API value, with id as its only parameter under the
	 * DMS_CMD_ID tag. id must be a String, otherwise the cast throws ClassCastException.
	 */
	public String  getXmlCmdParamID(String cmd, Object id) 
	            throws IllegalArgumentException, IllegalStateException, IOException
	{
	    VProtectionUtil.log(TAG, "getXmlCmd with String cmd:"+cmd );

		// Clearing first keeps pairs from an earlier request out of this one.
		if(cmd_list != null)
	          cmd_list.clear();
          else
	          cmd_list = new ArrayList<sky_cmd>();

		String vegaId = (String) id;

		sky_cmd scmd = new sky_cmd(protocolTag.REQUEST_API_TAG[1], cmd);
		// add(size(), x) appends, so elements are emitted in insertion order with the request API
		// first.
		cmd_list.add(cmd_list.size(), scmd);
		sky_cmd vgid = new sky_cmd(protocolTag.DMS_CMD_ID[1], vegaId);
		cmd_list.add(cmd_list.size(), vgid);

		return getXmlFormatCmd();
	}

	/**
	 * Matches cmd case-insensitively against known command names, and the meaning of data and
	 * extra depends on the match. Version check expects an Integer and a String, the account check
	 * expects two Strings, and DMS_CMD_SET expects a DmsCmdDataParcel. A wrong type throws
	 * ClassCastException. An unmatched cmd returns null and leaves cmd_list empty.
	 */
	public String getXmlCmd(String cmd, Object data, Object extra) throws IllegalArgumentException, IllegalStateException, IOException{
	    VProtectionUtil.log(TAG, "getXmlCmd with String cmd:"+cmd );
		String xmlCmd = null;

		if(cmd_list != null)
	          cmd_list.clear();
          else
	          cmd_list = new ArrayList<sky_cmd>();

		// The request-API value sent here is the version-code tag name, not cmd. For example,
		// versionCode 12 becomes the element text "12", and a null data value throws
		// NullPointerException while unboxing.
		if(cmd.equalsIgnoreCase(protocolTag.DMS_VERSION_CHECK[1]))
		{
			int versionCode = (Integer)data;
			String notiCode = (String)extra;
			sky_cmd scmd = new sky_cmd(protocolTag.REQUEST_API_TAG[1], protocolTag.DMS_VERSION_CODE[1]);
			cmd_list.add(cmd_list.size(), scmd);
			sky_cmd vcode = new sky_cmd(protocolTag.DMS_VERSION_CODE[1], Integer.toString(versionCode));
			cmd_list.add(cmd_list.size(), vcode);
			sky_cmd ncode = new sky_cmd(protocolTag.DMS_NOTI_CODE[1], notiCode);
			cmd_list.add(cmd_list.size(), ncode);

			xmlCmd = getXmlFormatCmd();
		}
		else if(cmd.equalsIgnoreCase(protocolTag.DMS_VEGA_ID[1])){
			String vegaId = (String)data;
			String vegaPassWord = (String)extra;

			sky_cmd scmd = new sky_cmd(protocolTag.REQUEST_API_TAG[1], protocolTag.DMS_VEGA_ACCOUNT_CHECK[1]);
			cmd_list.add(cmd_list.size(), scmd);

			sky_cmd vgid = new sky_cmd(protocolTag.DMS_VEGA_ID[1], vegaId);
			sky_cmd vgpw = new sky_cmd(protocolTag.DMS_VEGA_PASSWORD[1], vegaPassWord);

			cmd_list.add(cmd_list.size(), vgid);
			cmd_list.add(cmd_list.size(), vgpw);
			xmlCmd = getXmlFormatCmd();

		}else if(cmd.equalsIgnoreCase(protocolTag.DMS_CMD_AGREE_LIST[1])){
			String vegaId = (String)data;

			sky_cmd scmd = new sky_cmd(protocolTag.REQUEST_API_TAG[1], protocolTag.DMS_CMD_AGREE_LIST[1]);
			cmd_list.add(cmd_list.size(), scmd);

			sky_cmd vgid = new sky_cmd(protocolTag.DMS_CMD_ID[1], vegaId);
			cmd_list.add(cmd_list.size(), vgid);
			xmlCmd = getXmlFormatCmd();

		}else if(cmd.equalsIgnoreCase(protocolTag.DMS_CMD_RESULT_LIST[1])){
			String vegaId = (String)data;

			sky_cmd scmd = new sky_cmd(protocolTag.REQUEST_API_TAG[1], protocolTag.DMS_CMD_RESULT_LIST[1]);
			cmd_list.add(cmd_list.size(), scmd);

			sky_cmd vgid = new sky_cmd(protocolTag.DMS_CMD_ID[1], vegaId);
			cmd_list.add(cmd_list.size(), vgid);
			xmlCmd = getXmlFormatCmd();

		}else if(cmd.equalsIgnoreCase(protocolTag.DMS_CMD_SET[1])){
		    DmsCmdDataParcel cmdData = (DmsCmdDataParcel) data;

			sky_cmd scmd = new sky_cmd(protocolTag.REQUEST_API_TAG[1], (ArrayList<String>)cmdData.getRequestApi());
			cmd_list.add(cmd_list.size(), scmd);

            sky_cmd tel_num = new sky_cmd(protocolTag.DMS_CMD_TEL_NUM[1], cmdData.getPhoneNumber());
            cmd_list.add(cmd_list.size(), tel_num);

            sky_cmd pw = new sky_cmd(protocolTag.DMS_CMD_PW[1], cmdData.getPhonePassword());
            cmd_list.add(cmd_list.size(), pw);

            // The numeric delete mask is sent as decimal text, so a mask of 5 becomes "5".
            sky_cmd data_del = new sky_cmd(protocolTag.DMS_CMD_DATA_DEL[1],
            		String.valueOf(cmdData.getDeleteMask()));
            cmd_list.add(cmd_list.size(), data_del);

            sky_cmd hold_str = new sky_cmd(protocolTag.DMS_CMD_HOLD_STR[1], cmdData.getHoldString());
            cmd_list.add(cmd_list.size(), hold_str);

            sky_cmd result_email = new sky_cmd(protocolTag.DMS_CMD_RESULT_EMAIL[1], cmdData.getResultEmail());
            cmd_list.add(cmd_list.size(), result_email);

            sky_cmd result_sms = new sky_cmd(protocolTag.DMS_CMD_RESULT_SMS[1], cmdData.getResultSMS());
            cmd_list.add(cmd_list.size(), result_sms);

            sky_cmd vgid = new sky_cmd(protocolTag.DMS_CMD_ID[1], cmdData.getVegaId());
            cmd_list.add(cmd_list.size(), vgid);

            sky_cmd serial = new sky_cmd(protocolTag.DMS_CMD_SERIAL[1], cmdData.getSerial());
            cmd_list.add(cmd_list.size(), serial);

            sky_cmd imei = new sky_cmd(protocolTag.DMS_CMD_IMEI[1], cmdData.getImei());
            cmd_list.add(cmd_list.size(), imei);

            sky_cmd model = new sky_cmd(protocolTag.DMS_CMD_MODEL[1], cmdData.getModel());
            cmd_list.add(cmd_list.size(), model);

            sky_cmd vgpw = new sky_cmd(protocolTag.DMS_VEGA_PASSWORD[1], cmdData.getVegaPw());
            cmd_list.add(cmd_list.size(), vgpw);

            // The version code comes from mTerminalInfo rather than the parcel, so this branch
            // needs an instance built with terminal info.
            sky_cmd vcode = new sky_cmd(protocolTag.DMS_VERSION_CODE[1], mTerminalInfo.mVersionCode);
            cmd_list.add(cmd_list.size(), vcode);

			xmlCmd = getXmlFormatCmd();

		}else if(cmd.equalsIgnoreCase(protocolTag.DMS_GET_IMAGES[1])){
			sky_cmd scmd = new sky_cmd(protocolTag.REQUEST_API_TAG[1], protocolTag.DMS_GET_IMAGES[1]);
			cmd_list.add(cmd_list.size(), scmd);

			String imageNames = (String)data;
			sky_cmd sNames = new sky_cmd(protocolTag.DMS_IMAGE_MODELS[1], imageNames);
			cmd_list.add(cmd_list.size(),sNames);

			xmlCmd = getXmlFormatCmd();

		}else{
		    VProtectionUtil.log(TAG, "getXmlCmd return null" );
		}
		return xmlCmd;
	}

	/**
	 * Handles only the user-set-alarm command and returns null for any other cmd. Every argument
	 * is cast: the id, password and extraObj must be Strings, and timeObj must be an Integer.
	 */
	public String getXmlCmd(String cmd, Object id, Object password, Object extraObj,Object timeObj) throws IllegalArgumentException, IllegalStateException, IOException
	{
	    VProtectionUtil.log(TAG, "getXmlCmd with String cmd:"+cmd );
		String xmlCmd = null;

		if(cmd_list != null)
	          cmd_list.clear();
          else
	          cmd_list = new ArrayList<sky_cmd>();

		if(cmd.equalsIgnoreCase(protocolTag.DMS_CMD_USER_SET_ALARM[1])){
			sky_cmd scmd = new sky_cmd(protocolTag.REQUEST_API_TAG[1], protocolTag.DMS_CMD_USER_SET_ALARM[1]);
			cmd_list.add(cmd_list.size(), scmd);

			String idStr = (String)id;
			sky_cmd idCmd = new sky_cmd(protocolTag.DMS_CMD_ID[1], idStr);
			cmd_list.add(cmd_list.size(), idCmd);

			String pwd = (String)password;
			sky_cmd pwdCmd = new sky_cmd(protocolTag.DMS_CMD_PW[1], pwd);
			cmd_list.add(cmd_list.size(), pwdCmd);

			String str = (String)extraObj;
			sky_cmd strCmd = new sky_cmd(protocolTag.DMS_CMD_HOLD_STR[1], str);
			cmd_list.add(cmd_list.size(), strCmd);

			Integer time = (Integer)timeObj;
			// The Integer time is written under the data-delete tag, so 30 becomes "30". A null
			// timeObj throws NullPointerException at intValue().
			sky_cmd timeCmd = new sky_cmd(protocolTag.DMS_CMD_DATA_DEL[1], Integer.toString(time.intValue()));
			cmd_list.add(cmd_list.size(), timeCmd);

			xmlCmd = getXmlFormatCmd();

		}else{
		    VProtectionUtil.log(TAG, "getXmlCmd return null" );
		}

		return xmlCmd;
	}



	/**
	 * Serializes cmd_list into a standalone UTF-8 document with a single root request element. Any
	 * exception from the serializer, or from a null list or null terminal info, is rethrown
	 * wrapped in a RuntimeException.
	 */
	public String getXmlFormatCmd(){
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
	    VProtectionUtil.log(TAG, "getXmlFormatCmd writer create" );
		boolean bModelTag=false;

		try {

	        serializer.setOutput(writer);
	        serializer.startDocument("UTF-8", true);
			serializer.startTag(null, protocolTag.SKY_REQUEST_TAG[1]);
		    VProtectionUtil.log(TAG, "getXmlFormatCmd serializer create" );

	 	    for(int i=0;i<cmd_list.size();i++){
	 	    	sky_cmd mcmd = cmd_list.get(i);
	 	    	// A pair whose getTagValue is null produces no element. Otherwise every string in
	 	    	// its value array becomes a separate element with the same tag name.
	 	    	if(mcmd.getTagValue() != null)
	 	    	{
	 	    		ArrayList<String> tagValue = mcmd.getTagValueArray();
	 	    		for (String cmd : tagValue)
	 	    		{
		 				serializer.startTag(null, mcmd.getTagName());
		         	    serializer.text(cmd);
		 				serializer.endTag(null, mcmd.getTagName());
	 	    		}
	 	    	}

	 	    	// Runs once, after the first pair, so the device block follows the request-API
	 	    	// element(s). If cmd_list is empty the loop never runs and no device tags are
	 	    	// written.
	 	    	if(i==0 && !bModelTag){ //device terminal tag insert once.
	 	    		bModelTag = true;
					// Each device field is optional; a null field simply omits its tag.
					if (this.mTerminalInfo.MODEL != null ) {
						serializer.startTag(null,protocolTag.TERMINAL_NAME_TAG[1]);
	                    serializer.text(mTerminalInfo.MODEL);
	                    serializer.endTag(null,protocolTag.TERMINAL_NAME_TAG[1]);
					}

					if ( this.mTerminalInfo.sCarrierInfo != null ) {
						serializer.startTag(null,protocolTag.TERMINAL_CARRIER_TAG[1]);
	                    serializer.text(this.mTerminalInfo.sCarrierInfo);
	                    serializer.endTag(null,protocolTag.TERMINAL_CARRIER_TAG[1]);
					}

					if (this.mTerminalInfo.LOCATION != null) {
						serializer.startTag(null, protocolTag.TERMINAL_LOCATION_TAG[1]);
                        serializer.text(mTerminalInfo.LOCATION);
                        serializer.endTag(null, protocolTag.TERMINAL_LOCATION_TAG[1]);
					}

					if (this.mTerminalInfo.MANUFACTURER != null) {
						serializer.startTag(null,protocolTag.TERMINAL_MANUFAC_TAG[1]);
	                    serializer.text(mTerminalInfo.MANUFACTURER);
	                    serializer.endTag(null,protocolTag.TERMINAL_MANUFAC_TAG[1]);
					} else {
						mTerminalInfo.MANUFACTURER = "Almero";
						serializer.startTag(null, protocolTag.TERMINAL_MANUFAC_TAG[1]);
						serializer.text(mTerminalInfo.MANUFACTURER);
						serializer.endTag(null, protocolTag.TERMINAL_MANUFAC_TAG[1]);
					}

					if ( this.mTerminalInfo.sBOARD_SOFT_VER != null) {
						serializer.startTag(null,protocolTag.TERMINAL_BOARD_SOFT_VER[1]);
						serializer.text(mTerminalInfo.sBOARD_SOFT_VER);
						serializer.endTag(null,protocolTag.TERMINAL_BOARD_SOFT_VER[1]);
					}

					if ( this.mTerminalInfo.PHONE_NUM != null) {
						serializer.startTag(null, protocolTag.TERMINAL_LINE1MNUM_TAG[1]);
                        serializer.text(mTerminalInfo.PHONE_NUM);
                        serializer.endTag(null, protocolTag.TERMINAL_LINE1MNUM_TAG[1]);
                    }

					if ( this.mTerminalInfo.sSKYSTATION_VER != null) {
						serializer.startTag(null, protocolTag.SKY_STAION_VER_TAG[1]);
                        serializer.text(mTerminalInfo.sSKYSTATION_VER);
                        serializer.endTag(null, protocolTag.SKY_STAION_VER_TAG[1]);
                    }

					if ( this.mTerminalInfo.sDEVICE_SERIAL != null) {
						serializer.startTag(null, protocolTag.TERMINAL_SERIAL_TAG[1]);
                        serializer.text(mTerminalInfo.sDEVICE_SERIAL);
                        serializer.endTag(null, protocolTag.TERMINAL_SERIAL_TAG[1]);
                    }

					if ( this.mTerminalInfo.sDEVICE_IMEI_OR_IMSI != null) {
						serializer.startTag(null, protocolTag.TERMINAL_IMEI_TAG[1]);
                        serializer.text(mTerminalInfo.sDEVICE_IMEI_OR_IMSI);
                        serializer.endTag(null, protocolTag.TERMINAL_IMEI_TAG[1]);
					}

				}
		  }

		 	// Always the last child of the root, whatever the command, carrying the download type
		 	// as text; for example, 0 becomes "0".
		 	serializer.startTag(null, protocolTag.ENCRYPT_ZIP_TAG[1]);
		 	serializer.text(Integer.toString(mDownloadDataType));
			serializer.endTag(null, protocolTag.ENCRYPT_ZIP_TAG[1]);
			serializer.endTag(null, protocolTag.SKY_REQUEST_TAG[1]);
			serializer.endDocument();
			return writer.toString();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}



}

/*
 * Sends XML commands to one configured HTTP address and turns the XML replies into strings,
 * version data or lists of parcels. Each public request method builds its command with
 * protocolCmd, posts it through makeServerDom and then walks the returned DOM by tag name.
 * makeServerDom first resolves redirects with a separate probe connection. It then has
 * netDoutStreamWrite write the command as one multipart part, after FileSecure has transformed it
 * through a temporary file. The reply goes through FileSecure.valid_data_to_server before
 * getDocumentFromIn parses it, and if the reply carries an SRSK/RSK key, that key is saved and the
 * command is posted once more. The instance fields are shared by every request: terminal info and
 * download type (set through the setters before requesting), the one-shot long timeout, and the
 * boundary string that setProtocolConnectInfo writes and netDoutStreamWrite reads.
 */
package com.almero.app.vprotection.protocol;

import android.content.Context;

import net.iharder.Base64;
import com.almero.app.vprotection.data.AgreeListParcel;
import com.almero.app.vprotection.data.DmsCmdDataParcel;
import com.almero.app.vprotection.data.DmsCmdReportParcel;
import com.almero.app.vprotection.data.DmsCmdResultParcel;
import com.almero.app.vprotection.data.DmsVersionData;
import com.almero.app.vprotection.file.FileSecure;
import com.almero.app.vprotection.file.FileUtils;
import com.almero.app.vprotection.sysmanager.sysTerminalInfoItem;
import com.almero.app.vprotection.utils.VProtectionUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Requests on one instance share mutable fields (timeout, boundary), so the order of calls on an
 * instance decides which timeout and boundary each request gets.
 */
public class protocolhttpNet {    	
    private static final String TAG = "protocolhttpNet";
	/**
	 * 2 * 60 * 1000 = 120000 ms. It is used for the first request of an instance, for redirected
	 * GETs, and doubled to 240000 ms as the connect timeout of the redirect probe.
	 */
	private static final int BIG_DEFAULT_TIMEOUT = 2 * 60 * 1000;
	/**
	 * 15000 ms applies to every POST after the first one made on this instance.
	 */
	private static final int DEFAULT_TIMEOUT = 15 * 1000;
	/**
	 * Both redirect loops test redirects >= 5 before following a hop, so five hops are followed
	 * and a sixth redirect throws.
	 */
	private static final int MAX_REDIRECT_CNT = 5; 
	
	/**
	 * Null until setTerminalInfo is called. Every request passes it into a new protocolCmd, so it
	 * must be set before requesting.
	 */
	private sysTerminalInfoItem mTerminalInfo = null;
	/**
	 * Passed to protocolCmd when the command is built and to FileSecure.valid_data_to_server when
	 * the reply is read.
	 */
	private int mDownloadType = 0;
	
	/**
	 * getTargetUrl returns this for every request, so all commands go to this one address.
	 */
	private String mstrHttpAddress;
    
	/**
	 * Replaced on each POST by the caller label given to makeServerDom, and by
	 * getRedirectionStream on redirects. netDoutStreamWrite reads it at write time, so the body
	 * delimiters match whichever value was set last.
	 */
	private String boundary =  "-------------------------##46632874##-------";
    private final String  lineEnd = "\r\n";
    private final String  twoHyphens = "--";
    /**
     * One-shot: setProtocolConnectInfo uses it once and then sets it to 0, which switches later
     * connections to DEFAULT_TIMEOUT.
     */
    private int nChangAbleTimeout = BIG_DEFAULT_TIMEOUT;
    /**
     * Both flags must be true for makeServerDom to follow a 3xx reply to a POST with
     * getRedirectionStream.
     */
    private boolean bRedirectionEanble = true;
    private boolean bGoToGetMethod = true;
    
	/**
	 * The context is not kept. Only the address is stored, and no network work happens until a
	 * public request method runs.
	 */
	public protocolhttpNet(Context context, String httpUrl) { 

		mstrHttpAddress = httpUrl;
	}

	/**
	 * Returns the text of the first account-check result element. It returns "FAIL" when no
	 * command was built, no document came back, or the response or result tag is missing. An empty
	 * result element makes getFirstChild() null, and the call then throws NullPointerException.
	 */
	public String 
	checkVegaAccount(String id, String passwd) throws SocketTimeoutException, MalformedURLException, protocolException, ParserConfigurationException, SAXException, IOException, NullPointerException {    	
    	Document doc = null; 

    	protocolCmd pCmd = new protocolCmd(mTerminalInfo, mDownloadType);
    	String write_out = pCmd.getXmlCmd(protocolTag.DMS_VEGA_ID[1], id, passwd);
		
    	/* start http protocol */
    	String temp = getTargetUrl(null);

    	if(write_out != null) {
    		// The first argument becomes the multipart boundary and the last becomes the part's
    		// filename in netDoutStreamWrite.
    		doc = makeServerDom("checkVegaAccount", temp, write_out, "CHECK_VEGA_ACCOUNT.xml");
    	}
    	
    	if(doc != null) {
    		NodeList ndList=null;
    		
	    	// The response root tag must be present before any result is read. Without it the
	    	// method falls through to "FAIL".
	    	ndList = doc.getElementsByTagName(protocolTag.SKY_RESPONSE_TAG[1]);
	    	if( ndList.getLength() > 0 ) {
	    		ndList = doc.getElementsByTagName(protocolTag.DMS_VEGA_ACCOUNT_CHECK_RESULT[1]);
    			if( ndList.getLength() > 0 ) {
    	    		String ret = doc.getElementsByTagName(protocolTag.DMS_VEGA_ACCOUNT_CHECK_RESULT[1]).item(0).getFirstChild().getNodeValue();
    	            VProtectionUtil.log(TAG, "ret:"+ret);
    	    		return ret;
	    		}
	    	}
    	}
		return "FAIL";    	
    }

    /**
     * Returns null when no document came back or the response tag is missing. Otherwise it returns
     * a DmsVersionData holding whichever of state, message and return code the reply contains;
     * absent tags leave their fields unset.
     */
    public DmsVersionData 
    checkVersionCode(int VersionCode, String noti) throws SocketTimeoutException, MalformedURLException, protocolException, ParserConfigurationException, SAXException, IOException, NullPointerException {    	
    	Document doc = null; 
    	DmsVersionData data = null;

    	protocolCmd pCmd = new protocolCmd(mTerminalInfo, mDownloadType);
    	String write_out = pCmd.getXmlCmd(protocolTag.DMS_VERSION_CHECK[1], VersionCode, noti);
		
    	/* start http protocol */
    	String temp = getTargetUrl(null);

    	if(write_out != null) {
    		doc = makeServerDom("checkVersionCode", temp, write_out, "CHECK_VERSION_CODE.xml");
    	}
    	
        // Logged after the exchange, so the request XML shows up in the log even when the reply
        // fails.
        VProtectionUtil.log(TAG, "write_out:"+write_out);
    	
    	if(doc != null) {
    		NodeList ndList=null;
    		
	    	ndList = doc.getElementsByTagName(protocolTag.SKY_RESPONSE_TAG[1]);
	    	if( ndList.getLength() > 0 ) {
	    		data = new DmsVersionData();
	    		
	    		ndList = doc.getElementsByTagName(protocolTag.DMS_VERSION_CHECK_RESULT[1]);
	    		if( ndList.getLength() > 0 ) {
    	    		String ret = doc.getElementsByTagName(protocolTag.DMS_VERSION_CHECK_RESULT[1]).item(0).getFirstChild().getNodeValue();
    	            VProtectionUtil.log(TAG, "ret:"+ret);
   					// Integer.parseInt throws NumberFormatException if the state text is not a
   					// decimal integer, for example "1a". That unchecked exception leaves the
   					// method.
   					data.setState(Integer.parseInt(ret));
    	    	}

	    		ndList = doc.getElementsByTagName(protocolTag.DMS_VERSION_CHECK_MESSAGE[1]);
		    		if( ndList.getLength() > 0 ) {
	    	    		String ret = doc.getElementsByTagName(protocolTag.DMS_VERSION_CHECK_MESSAGE[1]).item(0).getFirstChild().getNodeValue();
	    	            VProtectionUtil.log(TAG, "ret:"+ret);
	    	    		data.setMessage(ret);
		    	}
	    		ndList = doc.getElementsByTagName(protocolTag.DMS_NOTI_RET_CODE[1]);
			    		if( ndList.getLength() > 0 ) {
		    	    		String ret = doc.getElementsByTagName(protocolTag.DMS_NOTI_RET_CODE[1]).item(0).getFirstChild().getNodeValue();
		    	            VProtectionUtil.log(TAG, "ret:"+ret);
		    	    		data.setRetCode(ret);
	    		}
	    	}
    	}
		return data;    	
    }

    /**
     * Saves each named, base64-carried image from the reply into the app's images folder. It
     * returns null in every case; the files written are the only result.
     */
    public String 
    getImageFiles(String imageNames) throws SocketTimeoutException, MalformedURLException, protocolException, ParserConfigurationException, SAXException, IOException, NullPointerException {    	
    	Document doc = null; 

    	protocolCmd pCmd = new protocolCmd(mTerminalInfo, mDownloadType);
    	String write_out = pCmd.getXmlCmd(protocolTag.DMS_GET_IMAGES[1], imageNames, null);
		
    	/* start http protocol */
    	String temp = getTargetUrl(null);
	        VProtectionUtil.log(TAG, "write_out:"+write_out);

    	if(write_out != null) {
    		doc = makeServerDom("getImageFiles", temp, write_out, "GET_IMAGE_FILES.xml");
    	}
    	
        
        if(doc != null) {
    		NodeList ndList=null;
    		
	    	ndList = doc.getElementsByTagName(protocolTag.SKY_RESPONSE_TAG[1]);
	    	if( ndList.getLength() > 0 ) {
	    		ndList=null;
	    		
	        	ndList = doc.getElementsByTagName(protocolTag.DMS_IMAGE_INFO[1]);
    			// Each image-info element is handled on its own: its name and data are collected
    			// from its children and then written as one file.
    			for( int ii=0; ii <  ndList.getLength(); ii++ ) {

        			NodeList subNode=null;
        			String OsName=null;
        			byte byteImgFile[] = null;
    				subNode = ndList.item(ii).getChildNodes();
   	    	        for(int i=0; i < subNode.getLength(); i++) {
    	    			Node subNode1 = subNode.item(i);
    	    			String TagName = subNode1.getNodeName();
    	    			
    	    			// Whitespace "#text" nodes and elements with no content are skipped. A
    	    			// later duplicate tag in the same element overwrites the earlier value.
    	    			if( subNode1.getFirstChild() != null ) { 
			    			if( !TagName.equals("#text") ) {
			    				if( TagName.equals(protocolTag.DMS_IMAGE_NAME[1]) ) {
					    			OsName = subNode1.getFirstChild().getNodeValue();
			    				}
			    				else if( TagName.equals(protocolTag.DMS_IMAGE_DATA[1]) ) {
					    			// net.iharder Base64.decode turns the element text into the
					    			// raw file bytes. It can throw IOException on bad input, which
					    			// ends the whole method.
					    			byteImgFile = Base64.decode(subNode1.getFirstChild().getNodeValue());
			    				}			    				
			    			}
    	    			}
    	    		} // end for
   	    	        
   	    	        // An entry without a name is not written.
   	    	        if( OsName != null ) {
	   	    	        File path = null;
	   	    	    	// Both branches build the same path under the images folder, so the ".png"
	   	    	    	// test does not change where the file goes.
	   	    	    	if( OsName.indexOf(".png") != -1 ) 
	   	    	    		path = new File("/data/data/com.almero.app.vprotection/files/images/"+OsName);   	    	    	
	   	    	    	else		    	    		
	   	    	    		path = new File("/data/data/com.almero.app.vprotection/files/images/"+OsName);
	   	    	    	// The canonical path must lie inside the images folder. A name such as
	   	    	    	// "../x" resolves outside it, so that entry is skipped and the loop moves
	   	    	    	// to the next one.
	   	    	    	if( !isInsideFolder(path, new File("/data/data/com.almero.app.vprotection/files/images/")) )
	   	    	    		continue;
		    			// createNewFile only creates the file when it is missing.
		    			// FileUtils.writeFile then stores the decoded bytes at that path.
		    			path.createNewFile();		    	    	  		   	    	    
		    			FileUtils.writeFile(path, byteImgFile);
   	    	        }   	    	        
    			}
	    	}    		
    	}
    	return null;
    }

    /**
     * Returns null unless the reply has the response tag and its request-API text equals the
     * agree-list command name, ignoring case. In that case it returns one AgreeListParcel per
     * command-info element; the list is empty when there are none.
     */
    public ArrayList<AgreeListParcel> 
    getAgreeList(String apiName) throws SocketTimeoutException, MalformedURLException, protocolException, ParserConfigurationException, SAXException, IOException, NullPointerException {    	
    	Document doc = null; 

    	protocolCmd pCmd = new protocolCmd(mTerminalInfo, mDownloadType);
    	String write_out = pCmd.getXmlCmd(protocolTag.DMS_CMD_AGREE_LIST[1], apiName, null);
		
    	/* start http protocol */
    	String temp = getTargetUrl(null);

    	if(write_out != null) {
    		doc = makeServerDom("getAgreeList", temp, write_out, "GET_AGREE_LIST.xml");
    	}
    	
        VProtectionUtil.log(TAG, "write_out:"+write_out);
    	
        ArrayList<AgreeListParcel> list = null;
    	if(doc != null) {
    		NodeList ndList=null;
    		
	    	ndList = doc.getElementsByTagName(protocolTag.DMS_RESPONSE_TAG[1]);
	    	if( ndList.getLength() > 0 ) {
	    		ndList = doc.getElementsByTagName(protocolTag.REQUEST_API_TAG[1]);
	    		if( ndList.getLength() > 0 ) {
		    		String ret = doc.getElementsByTagName(protocolTag.REQUEST_API_TAG[1]).item(0).getFirstChild().getNodeValue();
	    	    	// The reply must echo the same API name that was sent. Any other name leaves
	    	    	// list null.
	    	    	if(ret.equalsIgnoreCase(protocolTag.DMS_CMD_AGREE_LIST[1])) {
		    	        AgreeListParcel listData;
		    	        list = new ArrayList<AgreeListParcel>();
		    	        
		        		ndList = doc.getElementsByTagName(protocolTag.DMS_CMD_INFO[1]);
		   	    		for( int ii=0; ii <  ndList.getLength(); ii++ ) {
		   	    			listData = new AgreeListParcel();
		        			NodeList subNode=null;
	        				Node subNode1;
		    				subNode = ndList.item(ii).getChildNodes();
		    	    		String TagName;
		   	    	        for(int i=0; i < subNode.getLength(); i++) {
		    	    			subNode1 = subNode.item(i);
		    	    			TagName = subNode1.getNodeName();
		    	    			
		    	    			if( subNode1.getFirstChild() != null ) { 
					    			if( !TagName.equals("#text") ) {
					    				if( TagName.equals(protocolTag.DMS_CMD_MODEL[1]) ) {
					    		    		String model = subNode1.getFirstChild().getNodeValue();
					    			        listData.setModelName(model);              
					    				}
					    				else if( TagName.equals(protocolTag.DMS_CMD_IMEI[1]) ) {
					    		    		String imei = subNode1.getFirstChild().getNodeValue();
					    			        listData.setImei(imei);              
					    				}
					    				else if( TagName.equals(protocolTag.DMS_CMD_TEL_NUM[1]) ) {
					    		    		String tellNumber = subNode1.getFirstChild().getNodeValue();
					    			        listData.setPhoneNumber(tellNumber);              
					    				}
					    				else if( TagName.equals(protocolTag.DMS_CMD_DATE[1]) ) {
					    		    		String date = subNode1.getFirstChild().getNodeValue();
					    			        listData.setAgreeDate(date);              
					    				}
					    				else if( TagName.equals(protocolTag.DMS_CMD_SERIAL[1]) ) {
					    		    		String serial = subNode1.getFirstChild().getNodeValue();
					    			        listData.setSerial(serial);              
					    				}
					    				else if( TagName.equals(protocolTag.DMS_CMD_RSTATE[1]) ) {
					    		    		String state = subNode1.getFirstChild().getNodeValue();
					    			        // The agree state must be numeric. Text like "Y"
					    			        // throws NumberFormatException out of the method.
					    			        listData.setAgreeState(Integer.parseInt(state));              
					    				}
					    			}
		    	    			}
		    	    		} // end for gGetChildNode.item()
	   	    	        	// A parcel is added even when none of its children matched, so the
	   	    	        	// list size always equals the number of command-info elements.
	   	    	        	list.add(listData);
		   	    		} // end imei for
	    	    	} // end DMS_CMD_AGREE_LIST	    	
	    		}
        	}
    	}
		return list;    	
    }

    /**
     * Builds the command with getXmlCmdParamID and posts it under the same boundary label as
     * getAgreeList. It returns a list only when the response tag and at least one command-info
     * element are present; otherwise it returns null, never an empty list.
     */
    public ArrayList<DmsCmdResultParcel> 
    getCmdResultList(String apiName) throws SocketTimeoutException, MalformedURLException, protocolException, ParserConfigurationException, SAXException, IOException, NullPointerException {    	
    	Document doc = null; 

    	protocolCmd pCmd = new protocolCmd(mTerminalInfo, mDownloadType);
    	String write_out = pCmd.getXmlCmdParamID(protocolTag.DMS_CMD_RESULT_LIST[1], apiName);
		
    	/* start http protocol */
    	String temp = getTargetUrl(null);

    	if(write_out != null) {
    		doc = makeServerDom("getAgreeList", temp, write_out, "GET_DMS_RESULT_LIST.xml");
    	}
    	
        VProtectionUtil.log(TAG, "write_out:"+write_out);
    	
        ArrayList<DmsCmdResultParcel> list = null;
    	if(doc != null) {
    		NodeList ndList=null;
    		
	    	ndList = doc.getElementsByTagName(protocolTag.DMS_RESPONSE_TAG[1]);
	    	if( ndList.getLength() > 0 ) {
	    		list = new ArrayList<DmsCmdResultParcel>();	
    	        DmsCmdResultParcel listData;
    	        
        		ndList = doc.getElementsByTagName(protocolTag.DMS_CMD_INFO[1]);
        		if( ndList.getLength() > 0 ) { 	    					    		
    	    		for( int ii=0; ii <  ndList.getLength(); ii++ ) {
    	    			listData = new DmsCmdResultParcel();
        				NodeList subNode=null;
        				Node subNode1;
	    				subNode = ndList.item(ii).getChildNodes();
	    	    		String TagName;
	    	    		String tmp;
	    	    		
	    	        for(int i=0; i < subNode.getLength(); i++) {
    	    			subNode1 = subNode.item(i);
    	    			TagName = subNode1.getNodeName();
    	    			if( subNode1.getFirstChild() != null ) { 
				    			if( !TagName.equals("#text") ) {
				    				if( TagName.equals(protocolTag.DMS_CMD_REQUEST_API[1]) ) {
	    	    					tmp = subNode1.getFirstChild().getNodeValue();
	    			        	    listData.setRequestApi(tmp);              
	    	        	        	// Each continue is the last statement of its branch, so a null
	    	        	        	// value is still passed to the setter and the loop goes on as
	    	        	        	// it would without it.
	    	        	        	if(tmp == null) continue;
				    				}
	    	    					else if( TagName.equals(protocolTag.DMS_CMD_REQUEST_TIME[1]) ) {
	    			        	    tmp = subNode1.getFirstChild().getNodeValue();
		    			    		listData.setRequestTime(tmp);              
	            	    	        if(tmp == null) continue;
				    				}
	    	    					else if( TagName.equals(protocolTag.DMS_CMD_DONE_TIME[1]) ) {
	    			        	    tmp = subNode1.getFirstChild().getNodeValue();
		    			    		listData.setDoneTime(tmp);              
	            	    	        if(tmp == null) continue;
				    				}
	    	    					else if( TagName.equals(protocolTag.DMS_CMD_RSTATE[1]) ) {
	    			        	    tmp = subNode1.getFirstChild().getNodeValue();
		    			    		// The state and delete mask are parsed before their null
		    			    		// checks run, so null or non-numeric text throws
		    			    		// NumberFormatException.
		    			    		listData.setState(Integer.parseInt(tmp));              
	            	    	        if(tmp == null) continue;
				    				}
	    	    					else if( TagName.equals(protocolTag.DMS_CMD_DEL_MASK[1]) ) {
	    			        	    tmp = subNode1.getFirstChild().getNodeValue();
		    			    		listData.setDeleteMask(Integer.parseInt(tmp));              
	            	    	        if(tmp == null) continue;
				    				}
	    	    					else if( TagName.equals(protocolTag.DMS_CMD_TEL_NUM[1]) ) {
	    			        	    tmp = subNode1.getFirstChild().getNodeValue();
		    			    		listData.setPhoneNumber(tmp);              
	            	    	        if(tmp == null) continue;
				    				}
	    	    					else if( TagName.equals(protocolTag.DMS_CMD_MODEL[1]) ) {
	    			        	    tmp = subNode1.getFirstChild().getNodeValue();
		    			    		listData.setModelName(tmp);              
	            	    	        if(tmp == null) continue;
				    				}
	    	    					else if( TagName.equals(protocolTag.DMS_CMD_IMEI[1]) ) {
	    			        	    tmp = subNode1.getFirstChild().getNodeValue();
		    			    		listData.setImei(tmp);              
	            	    	        if(tmp == null) continue;
				    				}
	    	    					else if( TagName.equals(protocolTag.DMS_CMD_SERIAL[1]) ) {
	    			        	    tmp = subNode1.getFirstChild().getNodeValue();
		    			    		listData.setSerial(tmp);              
	            	    	        if(tmp == null) continue;
				    				}
	    	    					else if( TagName.equals(protocolTag.DMS_CMD_R_TELNUM[1]) ) {
	    			        	    tmp = subNode1.getFirstChild().getNodeValue();
		    			    		listData.setReturnPNumber(tmp);              
	            	    	        if(tmp == null) continue;
				    				}
				    			}
	    	    			}
	    	    		} // end for
	    	    		list.add(listData);
    	    		} // end for
    	    		// The list is returned from inside the command-info branch. A response with no
    	    		// command-info element reaches the final return null.
    	    		return list;
    			}
	    	}    		
    	}
		return null;    	
    }

    /**
     * Returns null when there is no document, no response tag or no report element. Otherwise the
     * reports are checked in document order and the first decisive one sets the return value; if
     * every report passes, the method returns "SUCCESS_PROCESS".
     */
    public String 
    setDmsCommand(DmsCmdDataParcel dmsData) throws SocketTimeoutException, MalformedURLException, protocolException, ParserConfigurationException, SAXException, IOException, NullPointerException {    	
    	Document doc = null; 

    	protocolCmd pCmd = new protocolCmd(mTerminalInfo, mDownloadType);
    	String write_out = pCmd.getXmlCmd(protocolTag.DMS_CMD_SET[1], dmsData, null);
		
    	/* start http protocol */
    	String temp = getTargetUrl(null);

    	if(write_out != null) {
    		doc = makeServerDom("setDmsCommand", temp, write_out, "SET_DMS_COMMAND.xml");
    	}
    	
        VProtectionUtil.log(TAG, "write_out:"+write_out);
        
    	if(doc != null) {
    		NodeList ndList=null;
    		
	    	ndList = doc.getElementsByTagName(protocolTag.DMS_RESPONSE_TAG[1]);
	    	if( ndList.getLength() > 0 ) {
    			ArrayList<DmsCmdReportParcel> list = new ArrayList<DmsCmdReportParcel>();
    		
		        ndList = doc.getElementsByTagName(protocolTag.DMS_CMD_REPORT[1]);
				if( ndList.getLength() > 0 ) {
			        DmsCmdReportParcel listData;

		   	        for( int ii=0; ii <  ndList.getLength(); ii++ ) {
		   	    		listData = new DmsCmdReportParcel();
		   	    		
		    	        NodeList subNode=null;
	    				Node subNode1;
	    				subNode = ndList.item(ii).getChildNodes();
	    	    		String TagName;
	    	    		String tmp;
	    	    		
	    	    		for(int i=0; i < subNode.getLength(); i++) {
	    	    			subNode1 = subNode.item(i);
	    	    			TagName = subNode1.getNodeName();
	    	    			if( subNode1.getFirstChild() != null ) { 
				    			if( !TagName.equals("#text") ) {
				    				if( TagName.equals(protocolTag.DMS_CMD_REQUEST_API[1]) ) {
	    			    				tmp = subNode1.getFirstChild().getNodeValue();
	    			    				listData.setRequestApi(tmp);              
	            				        if(tmp == null) continue;
				    				}
				    				else if( TagName.equals(protocolTag.DMS_CMD_RESULT[1]) ) {
		    		    				tmp = subNode1.getFirstChild().getNodeValue();
		    		    				listData.setResult(tmp);              
		            			        if(tmp == null) continue;
				    				}
				    				else if( TagName.equals(protocolTag.DMS_CMD_DETAIL[1]) ) {
		    		    				tmp = subNode1.getFirstChild().getNodeValue();
		    		    				listData.setDetail(tmp);              
		            			        if(tmp == null) continue;
				    				}
				    				else if( TagName.equals(protocolTag.DMS_CMD_IDX[1]) ) {
		    		    				tmp = subNode1.getFirstChild().getNodeValue();
		    		    				listData.setIdx(tmp);              
		            			        if(tmp == null) continue;
				    				}
				    				else if( TagName.equals(protocolTag.DMS_CMD_RSTATE[1]) ) {
		    		    				tmp = subNode1.getFirstChild().getNodeValue();
		    		    				// The state is stored as raw text, and it is parsed only
		    		    				// in the summary loop below.
		    		    				listData.setState(tmp);          
				    				}
	    	    					
				    			}						
					    	}
	    	    		} // end for i						    				
	    	    		list.add(listData);
	    	        } // end ii for

		   	        // The reports are checked in order and the first decisive one wins, so a later
		   	        // failure is not seen once an earlier report has decided the result.
		   	        for(Iterator<DmsCmdReportParcel> it=list.iterator(); it.hasNext();) {
		   	        	listData = it.next();
		   	        	if(listData.getState() != null) {
		   	        		// A state of at least 24576 decides at once. With state "49152" and a
		   	        		// success result, the method returns "2" (49152 / 24576). With "30000"
		   	        		// it returns "1". With any other result it returns that result text. A
		   	        		// non-numeric state throws NumberFormatException.
		   	        		if( Integer.parseInt(listData.getState()) >= 24576 ) {
		   	        			if(listData.getResult().equals("SUCCESS_PROCESS")) return String.valueOf(Integer.parseInt(listData.getState())/24576);
		   	        			else return listData.getResult();
				   	        	}
		   	        	}
		   	        	// A report below that threshold, or without a state, decides only if its
		   	        	// result is not "SUCCESS_PROCESS". A report with no result element makes
		   	        	// getResult() null and this line throws NullPointerException.
		   	        	if(listData.getResult().equals("SUCCESS_PROCESS") == false)
		   	        		return listData.getResult();
		   	        }
		   	    	return "SUCCESS_PROCESS";
		    	}    		
	    	}
    	}
    	return null;
    }

    /**
     * Handles two reply shapes. A reply with the response tag yields report parcels (API, result,
     * detail, index), but only when report elements exist; otherwise it falls through to null. A
     * reply with the request tag instead yields call-log parcels with base64-decoded fields. Any
     * other reply gives null.
     */
    public ArrayList<?> 
    setCmdCallLogs(DmsCmdDataParcel dmsData) throws SocketTimeoutException, MalformedURLException, protocolException, ParserConfigurationException, SAXException, IOException, NullPointerException {    	
    	Document doc = null; 

    	protocolCmd pCmd = new protocolCmd(mTerminalInfo, mDownloadType);
    	String write_out = pCmd.getXmlCmd(protocolTag.DMS_CMD_SET[1], dmsData, null);
		
    	/* start http protocol */
    	String temp = getTargetUrl(null);

    	if(write_out != null) {
    		doc = makeServerDom("setCmdCallLogs", temp, write_out, "SET_DMS_CALL_LOGCOMMAND.xml");
    	}
    	
        VProtectionUtil.log(TAG, "write_out:"+write_out);
        
    	if(doc != null) {
	        ArrayList<DmsCmdReportParcel> list;
        	
    		NodeList ndList=null;
	    	ndList = doc.getElementsByTagName(protocolTag.DMS_RESPONSE_TAG[1]);
	    	// The list is created before the branch so that both reply shapes fill and return the
	    	// same list.
	    	list = new ArrayList<DmsCmdReportParcel>();
	    	if( ndList.getLength() > 0 ) {

    			ndList = doc.getElementsByTagName(protocolTag.DMS_CMD_REPORT[1]);
    			if( ndList.getLength() > 0 ) {
    		        DmsCmdReportParcel listData;
	    	        for( int ii=0; ii <  ndList.getLength(); ii++ ) {
	    	    		listData = new DmsCmdReportParcel();
	    	    		
		    	        NodeList subNode;
	    				Node subNode1;
	    				subNode = ndList.item(ii).getChildNodes();
	    	    		String TagName;
	    	    		String tmp;
		    	        
		    	        for(int i=0; i < subNode.getLength(); i++) {
	    	    			subNode1 = subNode.item(i);
	    	    			TagName = subNode1.getNodeName();
	    	    			if( subNode1.getFirstChild() != null ) { 
				    			if( !TagName.equals("#text") ) {
				    				if( TagName.equals(protocolTag.DMS_CMD_REQUEST_API[1]) ) {
	    			    				tmp = subNode1.getFirstChild().getNodeValue();
	    			    				listData.setRequestApi(tmp);              
		    	        	    		if(tmp == null) continue;
				    				}
				    				else if( TagName.equals(protocolTag.DMS_CMD_RESULT[1]) ) {
		    		    				tmp = subNode1.getFirstChild().getNodeValue();
		    		    				listData.setResult(tmp);              
		            			        if(tmp == null) continue;
				    				}
				    				else if( TagName.equals(protocolTag.DMS_CMD_DETAIL[1]) ) {
		    		    				tmp = subNode1.getFirstChild().getNodeValue();
		    		    				listData.setDetail(tmp);              
		            			        if(tmp == null) continue;
				    				}
				    				else if( TagName.equals(protocolTag.DMS_CMD_IDX[1]) ) {
		    		    				tmp = subNode1.getFirstChild().getNodeValue();
		    		    				listData.setIdx(tmp);              
		            			        if(tmp == null) continue;
				    				}
				    			}
	    	    			}
	    	    		} // end for i
		    	        list.add(listData);
		    		} // end ii for
		    	    		
		    	    // Returned only if at least one report element exists. A response tag with no
		    	    // reports reaches return null, because the else branch below is not taken.
		    	    return list;
	    		}
    		} // end if DMS_RESPONSE_TAG
	    	else {
				ndList = doc.getElementsByTagName(protocolTag.SKY_REQUEST_TAG[1]);
				if( ndList.getLength() > 0 ) {
					boolean bBase64Encoding = false;
					ndList=null;
	    			// The log fields are decoded as base64 only when this element's text is
	    			// exactly "OK". A missing element leaves the flag false.
	    			ndList = doc.getElementsByTagName(protocolTag.GET_DMS_LOG_BASE64[1]);
	    			if( ndList.getLength() > 0 ) {
				    		String tmps = doc.getElementsByTagName(protocolTag.GET_DMS_LOG_BASE64[1]).item(0).getFirstChild().getNodeValue();
				    		if(tmps != null) {
				    			if(tmps.equals("OK")) bBase64Encoding = true;
				    			else bBase64Encoding = false;
				    		}
	    				}

		        	ndList = doc.getElementsByTagName(protocolTag.DMS_CMD_INFO[1]);
		        	if( ndList.getLength() > 0 ) {
        				DmsCmdReportParcel listData;
		   	        	
    			        for( int ii=0; ii <  ndList.getLength(); ii++ ) {
    	    	    		listData = new DmsCmdReportParcel();
    	    	    		
        			        NodeList subNode;
    	    				Node subNode1;
    	    				subNode = ndList.item(ii).getChildNodes();
    	    	    		String TagName;
    	    	    		String tmp;
    	    	    		
    	    				for(int i=0; i < subNode.getLength(); i++) {
	    	    	    		subNode1 = subNode.item(i);
	    	    	    		TagName = subNode1.getNodeName();
	    	    				if( subNode1.getFirstChild() != null ) { 
		    	    				if( !TagName.equals("#text") ) {
		    	    					if( TagName.equals(protocolTag.DMS_CMD_TYPE[1]) ) {
		    	    				    	tmp = subNode1.getFirstChild().getNodeValue();
		    	    						listData.setType(DmsCmdReportParcel.base64Decoding(tmp, bBase64Encoding));              
		    	    						if(tmp == null) continue;
	    	    						}
		    	    					else if( TagName.equals(protocolTag.DMS_CMD_NAME[1]) ) {
		    	    				    	tmp = subNode1.getFirstChild().getNodeValue();
		    	    				    	// The name is always decoded with true, whatever the
		    	    				    	// flag says. The other four fields follow
		    	    				    	// bBase64Encoding.
		    	    				    	listData.setName(DmsCmdReportParcel.base64Decoding(tmp,true));              
		    	    						if(tmp == null) continue;
	    	    						}
		    	    					else if( TagName.equals(protocolTag.DMS_CMD_NUMBER[1]) ) {
		    	    				    	tmp = subNode1.getFirstChild().getNodeValue();
		    	    				    	listData.setNumber(DmsCmdReportParcel.base64Decoding(tmp,bBase64Encoding));              
		    	    						if(tmp == null) continue;
	    	    						}
		    	    					else if( TagName.equals(protocolTag.DMS_CMD_DATE[1]) ) {
		    	    				    	tmp = subNode1.getFirstChild().getNodeValue();
      	    				    			listData.setDate(DmsCmdReportParcel.base64Decoding(tmp, bBase64Encoding));              
		    	    						if(tmp == null) continue;
	    	    						}
		    	    					else if( TagName.equals(protocolTag.DMS_CMD_CONTENT[1]) ) {
		    	    				    	tmp = subNode1.getFirstChild().getNodeValue();
		    	    				    	listData.setContent(DmsCmdReportParcel.base64Decoding(tmp,bBase64Encoding));              
		    	    						if(tmp == null) continue;
	    	    						}
		    	    				}
		    	    				// This runs once for each child element that has content, so
		    	    				// an entry whose children are all empty keeps its result
		    	    				// unset.
		    	    				listData.setResult("SUCCESS_PROCESS");
	    	    				}
	    	    			} // end for call log 
    			           	list.add(listData);
    			        } // end for list
	    			} // end if(ndList) for list
		    		else { // call log is empty case
		    			// When there are no entries, the caller receives a single parcel whose
		    			// result is "RESULT_EMPTY" instead of an empty list.
		    			DmsCmdReportParcel listData = new DmsCmdReportParcel();
	    	    		listData.setResult("RESULT_EMPTY");
				         list.add(listData);
		        	}
			        return list;
				}
	    	}
    	}
		return null;		    		    	
    	
    }

    /**
     * Builds its command from four fields of dmsData through a separate getXmlCmd overload. It
     * returns null when there is no document, no response tag or no report element. Otherwise it
     * returns the first result that is not "SUCCESS_PROCESS", or "SUCCESS_PROCESS" when all
     * reports pass.
     */
    public String 
    sendAlarmCmd(DmsCmdDataParcel dmsData) throws SocketTimeoutException, MalformedURLException, protocolException, ParserConfigurationException, SAXException, IOException, NullPointerException {    	
    	Document doc = null; 

    	protocolCmd pCmd = new protocolCmd(mTerminalInfo, mDownloadType);
    	String write_out = pCmd.getXmlCmd(protocolTag.DMS_CMD_USER_SET_ALARM[1], dmsData.getVegaId(), dmsData.getPhonePassword(), dmsData.getHoldString(), dmsData.getDeleteMask());
		
    	/* start http protocol */
    	String temp = getTargetUrl(null);

    	if(write_out != null) {
    		doc = makeServerDom("sendAlarmCmd", temp, write_out, "SEND_ALARM_COMMAND.xml");
    	}
    	
        VProtectionUtil.log(TAG, "write_out:"+write_out);
        
    	if(doc != null) {
    		NodeList ndList=null;
    		
	    	ndList = doc.getElementsByTagName(protocolTag.DMS_RESPONSE_TAG[1]);
	    	if( ndList.getLength() > 0 ) {
    			ArrayList<DmsCmdReportParcel> list = new ArrayList<DmsCmdReportParcel>();
    		
		        ndList = doc.getElementsByTagName(protocolTag.DMS_CMD_REPORT[1]);
				if( ndList.getLength() > 0 ) {
			        DmsCmdReportParcel listData;

		   	        for( int ii=0; ii <  ndList.getLength(); ii++ ) {
		   	    		listData = new DmsCmdReportParcel();
		   	    		
		    	        NodeList subNode=null;
	    				Node subNode1;
	    				subNode = ndList.item(ii).getChildNodes();
	    	    		String TagName;
	    	    		String tmp;
	    	    		
	    	    		for(int i=0; i < subNode.getLength(); i++) {
	    	    			subNode1 = subNode.item(i);
	    	    			TagName = subNode1.getNodeName();
	    	    			if( subNode1.getFirstChild() != null ) { 
				    			if( !TagName.equals("#text") ) {
				    				if( TagName.equals(protocolTag.DMS_CMD_REQUEST_API[1]) ) {
	    			    				tmp = subNode1.getFirstChild().getNodeValue();
	    			    				listData.setRequestApi(tmp);              
	            				        if(tmp == null) continue;
				    				}
				    				else if( TagName.equals(protocolTag.DMS_CMD_RESULT[1]) ) {
		    		    				tmp = subNode1.getFirstChild().getNodeValue();
		    		    				listData.setResult(tmp);              
		            			        if(tmp == null) continue;
				    				}
				    				else if( TagName.equals(protocolTag.DMS_CMD_DETAIL[1]) ) {
		    		    				tmp = subNode1.getFirstChild().getNodeValue();
		    		    				listData.setDetail(tmp);              
		            			        if(tmp == null) continue;
				    				}
				    				else if( TagName.equals(protocolTag.DMS_CMD_IDX[1]) ) {
		    		    				tmp = subNode1.getFirstChild().getNodeValue();
		    		    				listData.setIdx(tmp);              
		            			        if(tmp == null) continue;
				    				}
				    			}
	    	    			}
	    	    		} // end for
						list.add(listData);
		   	        } // end for ii

		   	        for(Iterator<DmsCmdReportParcel> it=list.iterator(); it.hasNext();) {
		   	        	listData = it.next();
		   	        	// A report without a result element makes getResult() null and throws
		   	        	// NullPointerException here.
		   	        	if(listData.getResult().equals("SUCCESS_PROCESS") == false) {
		   	        		return listData.getResult();
		   	        	}
		   	        }
		   	    	return "SUCCESS_PROCESS";
		    	}    		
	    	} // end if(DMS_RESPONSE_TAG)
    	}
		return null;    	
    }

     /**
      * Returns null or an ArrayList of DmsCmdReportParcel typed as Object, so callers must cast. A
      * response tag with no report elements still gives a one-item list whose result is
      * "SUCCESS_PROCESS".
      */
     public Object
     sendLocationCmd(DmsCmdDataParcel dmsData) throws SocketTimeoutException, MalformedURLException, protocolException, ParserConfigurationException, SAXException, IOException, NullPointerException {    	
    	Document doc = null; 

    	protocolCmd pCmd = new protocolCmd(mTerminalInfo, mDownloadType);
    	String write_out = pCmd.getXmlCmd(protocolTag.DMS_CMD_SET[1], dmsData, null);
		
    	/* start http protocol */
    	String temp = getTargetUrl(null);

    	if(write_out != null) {
    		doc = makeServerDom("sendLocationCmd", temp, write_out, "SEND_LOCATION_COMMAND.xml");
    	}
    	
        VProtectionUtil.log(TAG, "write_out:"+write_out);

    	if(doc != null) {
    		NodeList ndList=null;
    		
	    	ndList = doc.getElementsByTagName(protocolTag.DMS_RESPONSE_TAG[1]);
	    	if( ndList.getLength() > 0 ) {
    			ArrayList<DmsCmdReportParcel> list = new ArrayList<DmsCmdReportParcel>();
    		
		        ndList = doc.getElementsByTagName(protocolTag.DMS_CMD_REPORT[1]);
				if( ndList.getLength() > 0 ) {
			        DmsCmdReportParcel listData;

		   	        for( int ii=0; ii <  ndList.getLength(); ii++ ) {
		   	    		listData = new DmsCmdReportParcel();
		   	    		
		    	        NodeList subNode=null;
	    				Node subNode1;
	    				subNode = ndList.item(ii).getChildNodes();
	    	    		String TagName;
	    	    		String tmp;
	    	    		
	    	    		for(int i=0; i < subNode.getLength(); i++) {
	    	    			subNode1 = subNode.item(i);
	    	    			TagName = subNode1.getNodeName();
	    	    			if( subNode1.getFirstChild() != null ) { 
				    			if( !TagName.equals("#text") ) {
				    				if( TagName.equals(protocolTag.DMS_CMD_REQUEST_API[1]) ) {
	    			    				tmp = subNode1.getFirstChild().getNodeValue();
	    			    				listData.setRequestApi(tmp);              
	            				        if(tmp == null) continue;
				    				}
				    				else if( TagName.equals(protocolTag.DMS_CMD_RESULT[1]) ) {
		    		    				tmp = subNode1.getFirstChild().getNodeValue();
		    		    				listData.setResult(tmp);              
		            			        if(tmp == null) continue;
				    				}
				    				else if( TagName.equals(protocolTag.DMS_CMD_DETAIL[1]) ) {
		    		    				tmp = subNode1.getFirstChild().getNodeValue();
		    		    				listData.setDetail(tmp);              
		            			        if(tmp == null) continue;
				    				}
				    				else if( TagName.equals(protocolTag.DMS_CMD_IDX[1]) ) {
		    		    				tmp = subNode1.getFirstChild().getNodeValue();
		    		    				listData.setIdx(tmp);              
		            			        if(tmp == null) continue;
				    				}
				    			}
	    	    			}
	    	    		} // end for
						list.add(listData);
		   	        } // end for ii
		   	        
		   	    	return list;
		    	}
		    	else {
					DmsCmdReportParcel listData = new DmsCmdReportParcel();
					listData.setResult("SUCCESS_PROCESS");
					list.add(listData);
					return list;
		    	}
	    	} // end if(DMS_RESPONSE_TAG)
    	}
		return null;    	
    }    
    
	/**
	 * The argument is ignored. The only address ever used is the one given to the constructor.
	 */
	private String getTargetUrl(String org) {       
        return mstrHttpAddress;
	}

	/**
	 * The separator is appended so that a sibling with the same prefix does not count as inside.
	 * For a base "/x/images", the file "/x/images2/a" does not start with "/x/images/". Canonical
	 * paths also resolve ".." segments and symbolic links. Both calls can throw IOException.
	 */
	private static boolean isInsideFolder(File file, File base) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * The boundary parameter only labels the request and sets the multipart boundary. The loop
	 * posts at most twice: a second time only when the first reply delivered a new key.
	 */
	private Document makeServerDom(String boundary, String sUrl , String write_out, String sFileMsg) throws protocolException, SocketTimeoutException, ParserConfigurationException, MalformedURLException, SAXException, IOException {		
		VProtectionUtil.log(TAG, "makeServerDom boundary url:"+sUrl+" sFileMsg:"+sFileMsg+" boundary:"+boundary);
		Document dom = null;
    	InputStream is = null;
    	OutputStream os = null;
		HttpURLConnection Connect = null;
		// Allows exactly one resend after a key update.
		boolean rsa_key_change_retry = true;

		for(;;) {
			try {
			    URL target;
			    URL lUrl;
				
				// A probe connection finds the final URL after redirects, so the POST goes
				// straight to it. Errors from the probe are caught below and leave dom null.
				target = makeInitConnectRedirctionUrl(sUrl);
		    	lUrl = target;
		    	Connect = (HttpURLConnection)lUrl.openConnection();
		    	if(Connect != null) {        	
		    		// Request properties and timeouts must be set before connect(), so the setup
		    		// call has to come first.
		    		Connect = setProtocolConnectInfo(Connect, boundary);
		    		Connect.connect();
		    		os = Connect.getOutputStream();
		    		/* packet for xml command */
		    		String msg2 = new String(write_out.getBytes(), "UTF-8");
		    		if(msg2 != null) {
		    			netWriteByte(os, msg2.getBytes(), sFileMsg);
		    		}

		    		is = Connect.getInputStream();
		            int response = Connect.getResponseCode();
		            // Statuses 300–307 except 304 and 306 count as redirects. The stream is then
		            // re-read through getRedirectionStream, starting from byte 0 with no package
		            // name.
		            if (response >= 300 && response <= 307 && 
		            	response != 306 &&
		            	response != HttpURLConnection.HTTP_NOT_MODIFIED &&
		            	bRedirectionEanble == true &&
		            	bGoToGetMethod == true) {    
		            	VProtectionUtil.log(TAG, "getRedirectionStream call");
		    	    	is = getRedirectionStream(Connect, 0, null);
		            }
		            VProtectionUtil.log(TAG, "getResponseCode:"+response);

		            // Only a first reply status of 200 is decoded. Any other status returns a null
		            // document to the caller.
		            if(response == HttpURLConnection.HTTP_OK) {
		            	if( is != null ) {		            		
			            	String msg = convertStreamToStringForDecryption(is);
			            	// The raw reply text is passed through
			            	// FileSecure.valid_data_to_server, and that result, not the raw text,
			            	// is what gets parsed.
			            	String res = FileSecure.valid_data_to_server(msg, mDownloadType);
		            		
		            		VProtectionUtil.log(TAG, "DOM MSG-->>:"+res);

		            		InputStream newis = new ByteArrayInputStream(res.getBytes());		            		
		            		dom = getDocumentFromIn(newis);
		            	}
		            }
		    	} // end create connect 
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				// Closing can itself throw IOException, and that does propagate to the caller.
				if(is != null)is.close();
				if(os != null)os.close();
				if(Connect != null) Connect.disconnect();
			}
	    	VProtectionUtil.log(TAG, "makeDom url ]]");
	    	
	    	if( dom == null ) return dom;
	    	// A reply with the emergency tag is returned at once, skipping key handling and the
	    	// resend.
	    	if( dom.getElementsByTagName(protocolTag.SKY_EMERGENCY_TAG[1]).getLength() > 0) return dom;

	    	NodeList nodeList;
			// For each SRSK element, the text of its first RSK child is saved through
			// FileSecure.save_rsa_key. A reply without SRSK is returned unchanged.
			nodeList = dom.getElementsByTagName("SRSK");
	    	if( nodeList.getLength() > 0 ) {
	    		for(int i = 0; i < nodeList.getLength(); i++) {
		    	    Node srskNode = nodeList.item(i);
	    	        if (srskNode.getNodeType() == Node.ELEMENT_NODE) {
		    	        Element srsk = (Element) srskNode;
		    	        NodeList tmpNodeList = srsk.getElementsByTagName("RSK");
		    	        if(tmpNodeList != null ) {
		    	        	Element rsk = (Element) tmpNodeList.item(0);
		    	        	if(rsk != null ) {
		    	        		NodeList rskChildren = rsk.getChildNodes();
		    	        		if(rskChildren != null) {		        	        		
		    	        			// An RSK element with no child makes item(0) null.
		    	        			// getNodeValue then throws NullPointerException, and since
		    	        			// this is outside the try, it leaves makeServerDom.
		    	        			FileSecure.save_rsa_key(rskChildren.item(0).getNodeValue());
			    	    	    	VProtectionUtil.log(TAG, "Get RSA KEY("+rsa_key_change_retry+")");
		    	        		}
		    	        	}
		    	        }
	    	        }
	    		}
	    	}
	    	else return dom;

			// The first SRSK reply clears the flag and loops to resend the command, which now uses
			// the saved key. A second SRSK reply returns that document as is.
			if( rsa_key_change_retry == true ) rsa_key_change_retry = false;
			else return dom;
		} // end for
	}

	/**
	 * Follows Location headers by hand from the given address and returns the last URL reached, or
	 * a fresh URL for the original address when there was no redirect. It throws IOException for a
	 * missing Location, a non-http(s) target or too many hops.
	 */
	private URL makeInitConnectRedirctionUrl(String oRgUrl) throws IOException {
		URL resultUrl;
        URL target = null;
        int redirects = 0;
        boolean redir;
        URL lUrl = new URL(oRgUrl);

        VProtectionUtil.log(TAG, "makeInitConnectRedirctionUrl [[");
        // openConnection does not connect yet. The loop below configures and connects each
        // connection it makes.
        URLConnection urlCon = lUrl.openConnection(); 
        VProtectionUtil.log(TAG, "makeInitConnectRedirctionUrl ]]");
        
		do {
	        VProtectionUtil.log(TAG, "makeInitConnectRedirctionUrl start---------------------->>");
	        
            // A URL that is not http(s) yields a connection that is not an HttpURLConnection, and
            // the cast below then throws ClassCastException.
            if(urlCon != null ) {
            	if(urlCon instanceof HttpURLConnection) {
	            	VProtectionUtil.log(TAG, "do start----------setInstanceFollowRedirects------------>>");
		            ((HttpURLConnection) urlCon).setInstanceFollowRedirects(false);               	                
	            	VProtectionUtil.log(TAG, "do start----------setDoInput------------>>");
		            ((HttpURLConnection) urlCon).setDoInput(true);
	            	VProtectionUtil.log(TAG, "set time out....------------>>");
	            	// Only the connect timeout is raised, to 240000 ms. The read timeout stays at
	            	// the connection default.
	            	urlCon.setConnectTimeout(BIG_DEFAULT_TIMEOUT*2);               	            
	            	VProtectionUtil.log(TAG, "do start----------connect------------>>");
		            ((HttpURLConnection) urlCon).connect();               	            	
            	}

		        HttpURLConnection http = (HttpURLConnection) urlCon;
		        redir = false;
            
		        int stat = http.getResponseCode();
		        VProtectionUtil.log(TAG, "get getResponseCode stat:"+stat);
		        
		        if (stat >= 300 && stat <= 307 && stat != 306 &&
		                stat != HttpURLConnection.HTTP_NOT_MODIFIED) {

		        	VProtectionUtil.log(TAG, "redirection make--------------------->");
		            URL base = http.getURL();
		            VProtectionUtil.log(TAG, "base-->"+base.toString());
		            String loc = http.getHeaderField("Location");
		            target = null;
		            if (loc != null) {
		            	// A relative Location is resolved against the current URL; for example,
		            	// "c" returned from path "/a/b" becomes "/a/c".
		            	target = new URL(base, loc);
		            	VProtectionUtil.log(TAG, "make target-------------->>");
		            }
			        http.disconnect();
			        
			        VProtectionUtil.log(TAG, "disconnect old connection redirects:"+redirects);
			        
			        // Only http and https targets are accepted, and the hop count is checked
			        // before the hop is taken.
			        if (target == null || !(target.getProtocol().equals("http") || target.getProtocol().equals("https")) || 
			        		redirects >= MAX_REDIRECT_CNT) {
				        VProtectionUtil.log(TAG, "exception happen---------------->>");
			        	throw new IOException("illegal URL redirect");
			        }
			            
			        redir = true;
			        // The new connection is configured and connected at the top of the next pass.
			        urlCon = target.openConnection();
			        redirects++;
		        }
		        else {
			        VProtectionUtil.log(TAG, "break while--------------------->>");
		        	InputStream is;
		        	is = http.getInputStream();
		        	if(is != null) is.close();
			        http.disconnect();
			        break;
		        }
            }
            else break;
		} while (redir);

		// target is non-null only after at least one redirect was followed, and then the last
		// target becomes the result.
		if(target != null) {
	        HttpURLConnection httpTmp = (HttpURLConnection) urlCon;
	        httpTmp.disconnect();
	        resultUrl = target;
	        VProtectionUtil.log(TAG, "new target address set---------------->>");
		} 
		else {
        	// Without any redirect, the original address is parsed again and returned.
        	lUrl = new URL(oRgUrl);
	        resultUrl = lUrl;
		}

		return resultUrl;
	}

	/**
	 * Configures a POST with output enabled, no caching, keep-alive and no automatic redirects.
	 * The Content-Type header carries sBound as the multipart boundary. The first call on an
	 * instance gets 120000 ms connect and read timeouts; every later call gets 15000 ms.
	 */
	private HttpURLConnection setProtocolConnectInfo(HttpURLConnection con, String sBound) throws ProtocolException {		
    	con.setDoInput(true);
    	con.setDoOutput(true); 
    	con.setUseCaches(false); 
    	if(nChangAbleTimeout != 0) {
    		con.setConnectTimeout(nChangAbleTimeout);
    		con.setReadTimeout(nChangAbleTimeout);
    		nChangAbleTimeout = 0; // 1 time use 
    	} else {
        	con.setConnectTimeout(DEFAULT_TIMEOUT);
        	con.setReadTimeout(DEFAULT_TIMEOUT); 
    	}    	

       	con.setRequestMethod("POST"); 
       	con.setRequestProperty("Connection", "Keep-Alive");
       	con.setInstanceFollowRedirects(false);

       	// Stored in the field so that the delimiters netDoutStreamWrite writes into the body match
       	// this header.
       	boundary = sBound;
       	con.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
       	
        return con;
	}
	
	/**
	 * Public entry to the body writer. It returns netDoutStreamWrite's result, which is always 0.
	 */
	public int netWriteByte(OutputStream os, byte[] buf, String fileCmd) throws IOException {				
		return netDoutStreamWrite(os, buf, fileCmd);
	}
	
	/**
	 * Re-requests redirect targets with GET and a Range header starting at nSkippos, and returns
	 * the input stream of the first non-redirect reply. A bad or excessive redirect throws the
	 * unchecked SecurityException, unlike the probe, which throws IOException.
	 */
	private InputStream
	getRedirectionStream(HttpURLConnection phttpConnection, long nSkippos, String pkgName) throws IOException {
	    URL target;
	    boolean redir;
		InputStream iis;
		int redirects = 0;
		VProtectionUtil.log(TAG, "getRedirectionStream[[ ");
		do {	
			phttpConnection.getInputStream();
		    if (phttpConnection instanceof HttpURLConnection) {
		         ((HttpURLConnection) phttpConnection).setInstanceFollowRedirects(false);
		    }           
			// Each pass keeps the current connection's stream. When the reply is a redirect, the
			// next pass replaces it with the new connection's stream.
			iis = phttpConnection.getInputStream();
		        	
		    redir = false;

		    if (phttpConnection instanceof HttpURLConnection) {
		    	HttpURLConnection http = (HttpURLConnection) phttpConnection;
		    	int stat = http.getResponseCode();
		    	VProtectionUtil.log(TAG, "getRedirectionStream getResponseCode:"+stat);

		    	if (stat >= 300 && stat <= 307 && stat != 306 &&
			                	stat != HttpURLConnection.HTTP_NOT_MODIFIED) {
			        URL base = http.getURL();
			        String loc = http.getHeaderField("Location");
			        VProtectionUtil.log(TAG, "getRedirectionStream loc:"+loc);
			        target = null;
			        if (loc != null) {
		                target = new URL(base, loc);
		            }

			        http.disconnect();
			       	if (target == null || !(target.getProtocol().equals("http") || target.getProtocol().equals("https")) || 
			                redirects >= MAX_REDIRECT_CNT) {
			        	VProtectionUtil.log(TAG, "getRedirectionStream redirects exception"); 
			            throw new SecurityException("illegal URL redirect");
			        }
						        	            
		    		redir = true;
			// new set connection time...
		        	phttpConnection = (HttpURLConnection)target.openConnection();
		        	phttpConnection.setUseCaches(false); 
		        	phttpConnection.setConnectTimeout(BIG_DEFAULT_TIMEOUT);
		        	phttpConnection.setReadTimeout(BIG_DEFAULT_TIMEOUT); 

			      	phttpConnection.setRequestMethod("GET"); 
			      	phttpConnection.setRequestProperty("Connection", "Keep-Alive");
			      	// With nSkippos 0 this sends "bytes=0-", which asks for the whole body.
			      	phttpConnection.addRequestProperty("Range", "bytes=" + nSkippos + "-");

			      	// new set boundary file name
			       	if(pkgName == null) boundary = "read_stream:";
			       	else boundary = "read_stream:"+pkgName;

				// new set net header fileStream
					phttpConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
					// Counted after a hop is accepted, which is what the >= 5 test above relies
					// on.
					redirects++;
		    	}
		    }
		} while (redir);

		VProtectionUtil.log(TAG, "getRedirectionStream return input stream");
		return iis;
	}
	
    /**
     * Reads the reply line by line with the platform charset and ends each line with "\n". That
     * turns "\r\n" endings into "\n" and adds a trailing newline. A read error returns null, which
     * is then handed on to FileSecure.valid_data_to_server.
     */
    private String convertStreamToStringForDecryption(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuffer sb = new StringBuffer();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            return null;
     	}
        
        return sb.toString();
    }

    /**
     * Returns null for a null stream. Otherwise it parses with external general and parameter
     * entities disabled, falling back to parser defaults when those features are not supported. A
     * DOMException gives null, while SAXException and IOException propagate.
     */
    public Document getDocumentFromIn(InputStream is) throws ParserConfigurationException, SAXException, IOException {
    	Document document;
        VProtectionUtil.log(TAG, "getDocumentFromIn---[[");

  	  	if(is != null) {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// keep external entities out of the parsed response
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// parser without these features
			}
		    DocumentBuilder builder = dbf.newDocumentBuilder();
		    document = null;
		    try {
		    	document = builder.parse(is);
		    } catch (DOMException e) {
		    }
	        VProtectionUtil.log(TAG, "getDocumentFromIn---return dom]]");
	    } else {
	        VProtectionUtil.log(TAG, "getDocumentFromIn---return null");
	        document = null;
   	    }
	    return document;
	}

	/**
	 * Returns its argument unchanged and reads no state.
	 */
	public boolean getbIsEmergencyProtocol(boolean bIsEmergencyProtocol) {
		return bIsEmergencyProtocol;
	}

	/**
	 * Writes one multipart part: the opening boundary line, a Content-Disposition header naming
	 * fileCmd as the filename, a blank line, the transformed payload, then the closing boundary.
	 * It always returns 0.
	 */
	private int netDoutStreamWrite(OutputStream os, byte[] buf, String fileCmd) throws IOException {
		DataOutputStream dos = new DataOutputStream(os);
		VProtectionUtil.log(TAG, "netDoutStreamWrite real write [[");
        // dos was just constructed and cannot be null, so this block always runs.
        if (dos != null) {		            
		    /* packet for file contents */
	    	dos.writeBytes(twoHyphens + boundary + lineEnd);

		    VProtectionUtil.log(TAG, "boundary:"+boundary);
		    dos.writeBytes("Content-Disposition:form-data;name=\"file\";filename="+fileCmd+""+lineEnd);
		    dos.writeBytes(lineEnd);

				// original xml send
		    if(buf != null) {
		    	long now_time = System.currentTimeMillis();					
		    	// The temporary name comes from the current millisecond, so two writes in the same
		    	// millisecond would use the same file.
		    	File enc_tmp_file = new File("/data/data/com.almero.app.vprotection/files/"+now_time+"_pt.cmd");
		    	enc_tmp_file.createNewFile();	
		    	try {
		    		FileOutputStream ospvt = new FileOutputStream(enc_tmp_file);
		    		try {
		    			ospvt.write(buf);
		    			ospvt.flush();
		    		} finally {
		    			ospvt.close();
		    		}
		    		// encription xml buf
		    		FileSecure.make_data_to_server(FileSecure.get_rsa_pub_key(), enc_tmp_file);					
		    		// The byte array is sized from the file length after the transformation. A
		    		// read failure is swallowed, so the array is still sent.
		    		byte encodedKey[] = new byte[(int) enc_tmp_file.length()];
		    		try {
		    			FileInputStream keyInputStream = new FileInputStream(enc_tmp_file);
				           		keyInputStream.read(encodedKey);
				           		keyInputStream.close();
		    		} catch (Exception e) {
		    		}
		    	    dos.write(encodedKey, 0, encodedKey.length);
		    	}
		    	finally {
		    		// The temporary file is deleted even when the transformation or the read
		    		// throws.
		    		if( enc_tmp_file.exists()) enc_tmp_file.delete();
		    	}
		    }
		    			
		    dos.writeBytes(lineEnd);
	    	dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			
		    dos.flush();
		    // Closing the DataOutputStream also closes the connection's output stream, so the
		    // request body is complete before makeServerDom reads the reply.
		    dos.close();
			
		    VProtectionUtil.log(TAG, "netDoutStreamWrite real write ]]");
        }
        return 0;
	}

    /**
     * Affects only requests made after this call, since each request copies the value into a new
     * protocolCmd.
     */
    public void setTerminalInfo(sysTerminalInfoItem mTerminalInfo) {
		this.mTerminalInfo = mTerminalInfo;
	}

	/**
	 * Affects both command building and reply handling in makeServerDom for requests made after
	 * this call.
	 */
	public void setDownloadType(int mDOwnloadType) {
		this.mDownloadType = mDOwnloadType;
	}
}

/*
 * Carries a device's identity, software versions and display metrics as plain strings for other
 * code to read. Constructors fill the identity fields by position and clear most of the rest.
 * setLcdInfo and setTerminalSwInfo then fill the display and firmware groups, and getLcdInfo and
 * toString join selected fields with ":" separators. Every field is public, so callers may also
 * assign fields directly.
 */
package com.almero.app.vprotection.sysmanager;

public class sysTerminalInfoItem {
	
	/*
	 * Device ID
	 * Android Build Version,Android Manufacture Code,Android Model Name,Android Product ID 
	 */
	public String  desity					= null;
	/**
	 * The seven display fields hold the text written by setLcdInfo and stay null until it runs;
	 * getLcdInfo reads them in this order.
	 */
	public String  densityDpi				= null;	
	public String  heightpixels			= null;	
	public String  scaledDensity			= null;
	public String  widthPixels				= null;
	public String  xdpi					= null;	
	public String  ydpi					= null;	
	
	public String	terminalId;							//UUID(TEL ID)
	public String	RELEASE;							//BUILD VERSION
	public String 	SWVER;								//SW VERSION
	public String	PRODUCT;							//BUILDER PRODUCT
	public String	BRAND;								//BUILDER BRAND
	public String	MODEL;								//TERMINAL MODEL
	public String	DEVICE;								//BUILDER DEVICE
	public String	MANUFACTURER;						//BUILDER MANUFACTURER
	public String	PHONE_NUM;							//PHONE NUMBER(NOT USER CASH)
	/**
	 * No constructor or setter here gives SDK, LOCATION, sDEVICE_IMEI_OR_IMSI or sSimNetwrokInfo a
	 * value; they change only when a caller assigns the public field.
	 */
	public String	SDK;
	public String	LOCATION;
	public String	sDEVICE_IMEI_OR_IMSI;
	
	/**
	 * Filled by setTerminalSwInfo, except sSKYSTATION_VER (only setSkyStationVer) and mVersionCode
	 * (only the ten-argument constructor); sDEVICE_SERIAL is also set by the nine- and
	 * ten-argument constructors.
	 */
	public String  sFIRMWARE_VERSION 		= null;
	public String  sBASEBAND_VERSION		= null;
	public String  sBUILD_NUMBER			= null;
	public String  sBOARD_SOFT_VER		= null;
	public String  sSKYSTATION_VER 		= null;
	public String  sDEVICE_SERIAL			= null;
	public String sCarrierInfo          = null;
	public String mVersionCode			   = null;
	
	public String sSimNetwrokInfo;

	public sysTerminalInfoItem() {
		desity					= null;
		densityDpi				= null;	
		heightpixels			= null;	
		scaledDensity			= null;
		widthPixels				= null;
		xdpi					= null;	
		ydpi					= null;	
		
		terminalId				= null;	//UUID(TEL ID)
		RELEASE					= null;	//BUILD VERSION
		SWVER					= null; 
		PRODUCT					= null;		//BUILDER PRODUCT
		BRAND					= null;
		MODEL					= null;		//BUILDER MODEL
		DEVICE					= null;
		MANUFACTURER			= null;	//BUILDER MANUFACTURER
		PHONE_NUM				= null;	//PHONE NUMBER
		SDK						= null;
		LOCATION				= null;
		
		/*
		 * Sys Config
		 */
		desity					= null;
		densityDpi				= null;	
		heightpixels			= null;	
		scaledDensity			= null;
		widthPixels				= null;
		xdpi					= null;	
		ydpi					= null;
	
		/*
		 * Terminal Info
		 */
		sFIRMWARE_VERSION 		= null;
		sBASEBAND_VERSION		= null;
		sBUILD_NUMBER			= null;
		sBOARD_SOFT_VER			= null;
		sSKYSTATION_VER 		= null;
		sDEVICE_SERIAL			= null;
		
		sCarrierInfo            = null;
		
		mVersionCode			= null;
	}
    /**
     * All parameters are positional Strings in the order terminalId, release, swversion, PRODUCT,
     * BRAND, model, DEVICE, Manufacture, so a swapped argument still compiles. PHONE_NUM is always
     * null here, and sSKYSTATION_VER, sDEVICE_SERIAL and mVersionCode keep their null initial
     * values.
     */
    public sysTerminalInfoItem(String terminalId, String release, String swversion, String PRODUCT, String BRAND, String model, String DEVICE, String Manufacture) {
    	this.terminalId = terminalId;
    	this.RELEASE = release;
    	this.MODEL = model;
    	this.SWVER = swversion;
    	this.PRODUCT = PRODUCT;
    	this.BRAND   = BRAND;
    	this.DEVICE = DEVICE;
    	this.MANUFACTURER = Manufacture;
    	this.PHONE_NUM = null;
    	/*
		 * Sys Config
		 */
		desity					= null;
		densityDpi				= null;	
		heightpixels			= null;	
		scaledDensity			= null;
		widthPixels				= null;
		xdpi					= null;	
		ydpi					= null;
	
		/*
		 * Terminal Info
		 */
		sFIRMWARE_VERSION 		= null;
		sBASEBAND_VERSION		= null;
		sBUILD_NUMBER			= null;
		sBOARD_SOFT_VER			= null;

    	
    }
    /**
     * Same as the eight-argument form, plus the device serial and version code in the last two
     * positions.
     */
    public sysTerminalInfoItem(String terminalId, String release, String swversion, String PRODUCT, String BRAND, String model, 
    		String DEVICE, String Manufacture,String devSerial, String versionCode) {
    	this.terminalId = terminalId;
    	this.RELEASE = release;
    	this.MODEL = model;
    	this.SWVER = swversion;
    	this.PRODUCT = PRODUCT;
    	this.BRAND   = BRAND;
    	this.DEVICE = DEVICE;
    	this.MANUFACTURER = Manufacture;
    	this.PHONE_NUM = null;
    	
    	
    	/*
		 * Sys Config
		 */
		desity					= null;
		densityDpi				= null;	
		heightpixels			= null;	
		scaledDensity			= null;
		widthPixels				= null;
		xdpi					= null;	
		ydpi					= null;
	
		/*
		 * Terminal Info
		 */
		sFIRMWARE_VERSION 		= null;
		sBASEBAND_VERSION		= null;
		sBUILD_NUMBER			= null;
		sBOARD_SOFT_VER			= null;
		
		this.sDEVICE_SERIAL = devSerial;
		this.mVersionCode = versionCode;
    }
    /**
     * Like the ten-argument form without the version code, which stays null.
     */
    public sysTerminalInfoItem(String terminalId, String release, String swversion, String PRODUCT, String BRAND, String model, 
    		String DEVICE, String Manufacture,String devSerial) {
    	this.terminalId = terminalId;
    	this.RELEASE = release;
    	this.MODEL = model;
    	this.SWVER = swversion;
    	this.PRODUCT = PRODUCT;
    	this.BRAND   = BRAND;
    	this.DEVICE = DEVICE;
    	this.MANUFACTURER = Manufacture;
    	this.PHONE_NUM = null;
    	
    	
    	/*
		 * Sys Config
		 */
		desity					= null;
		densityDpi				= null;	
		heightpixels			= null;	
		scaledDensity			= null;
		widthPixels				= null;
		xdpi					= null;	
		ydpi					= null;
	
		/*
		 * Terminal Info
		 */
		sFIRMWARE_VERSION 		= null;
		sBASEBAND_VERSION		= null;
		sBUILD_NUMBER			= null;
		sBOARD_SOFT_VER			= null;
		
		this.sDEVICE_SERIAL = devSerial;
    }
    
    /**
     * Each metric is converted with Float.toString or Integer.toString; for example,
     * setLcdInfo(3.0f, 480, 1920, 3.0f, 1080, 480.0f, 480.0f) stores "3.0", "480", "1920" and so
     * on. Height comes before width in this parameter list.
     */
    public void setLcdInfo(float desity, int densityDpi, int heightpixels, float scaledDensity, int widthPixels, float xdpi, float ydpi) {
    	this.desity          = Float.toString(desity);
    	this.densityDpi      = Integer.toString(densityDpi);
    	this.heightpixels    = Integer.toString(heightpixels);   
    	this.scaledDensity   = Float.toString(scaledDensity);
    	this.widthPixels     = Integer.toString(widthPixels);       
    	this.xdpi            = Float.toString(xdpi);
    	this.ydpi            = Float.toString(ydpi);
    }
    
    /**
     * Leaves sDEVICE_SERIAL as it was, so a serial passed to a constructor survives this call.
     */
    public void setTerminalSwInfo( String FirmWVersion, String BaseBandVersion, String sBuildNum, String sBoardSoftv) {
    	this.sFIRMWARE_VERSION = FirmWVersion;
    	this.sBASEBAND_VERSION = BaseBandVersion;
    	this.sBUILD_NUMBER = sBuildNum;
    	this.sBOARD_SOFT_VER = sBoardSoftv;
    }
    
    /**
     * Also overwrites sDEVICE_SERIAL, even with null.
     */
    public void setTerminalSwInfo( String FirmWVersion, String BaseBandVersion, String sBuildNum, String sBoardSoftv, String sdevseiral) {
    	this.sFIRMWARE_VERSION = FirmWVersion;
    	this.sBASEBAND_VERSION = BaseBandVersion;
    	this.sBUILD_NUMBER = sBuildNum;
    	this.sBOARD_SOFT_VER = sBoardSoftv;
    	this.sDEVICE_SERIAL = sdevseiral;
    }
    
    public String getTerminalModelName() {
    	return MODEL;
    }
    
    public void setSkyStationVer(String ver) {
    	this.sSKYSTATION_VER = ver;
    }
    
    /**
     * For the setLcdInfo example above, this returns "3.0:480:1920:3.0:1080:480.0:480.0"; before
     * any setLcdInfo call, each of the seven segments reads "null".
     */
    public String getLcdInfo() {
    	return desity+":"+densityDpi+":"+heightpixels+":"+scaledDensity+":"+widthPixels+":"+xdpi+":"+ydpi;
    }
    
    @Override
    public String toString() {
    	// Leaves out SWVER, MANUFACTURER and the firmware fields. Because no constructor gives
    	// PHONE_NUM a value, the last segment reads "null" unless a caller sets it.
    	return terminalId+":"+RELEASE+":"+MODEL+":"+PRODUCT+":"+BRAND+":"+DEVICE+":"+PHONE_NUM;
    }
	
}

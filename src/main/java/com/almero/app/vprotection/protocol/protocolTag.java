/*
 * Holds the protocol vocabulary as static constants. Most entries are two-element String arrays
 * that pair a long upper-case name at index 0 with a shorter code at index 1. A few plain Strings
 * and int sub-command numbers sit beside them. There are no methods or instance state, so callers
 * read the fields directly and pick an element by index; PROTOCOL_TAG_INDEX and TAGINDEX_SHORT
 * both give 1 for that. The later JSON block keeps the same two-slot shape, but slot 1 mostly
 * holds a lower-case or identical copy of the name. Because the fields are final arrays, only each
 * reference is fixed; the elements stay assignable and are shared by every reader.
 */
package com.almero.app.vprotection.protocol;

 public class protocolTag {	/* 규격관련 TAG*/
	 /**
	  * These are plain Strings, not pairs. RSK occurs inside SRSK, so a contains or endsWith test
	  * for GET_RSA_KEY also matches GET_ROOT_RSA_DOC; compare with equals, or test SRSK first.
	  */
	 public static final String GET_ROOT_RSA_DOC = "SRSK";
	 public static final String GET_RSA_KEY = "RSK";

	    /**
	     * Both indexes are 1, the slot holding the short code. For example,
	     * SKY_REQUEST_TAG[PROTOCOL_TAG_INDEX] gives SRQ, while index 0 would give SKY_REQUEST.
	     * Changing either value moves every lookup that uses it to the other slot, and any value
	     * other than 0 or 1 throws ArrayIndexOutOfBoundsException on these two-element arrays.
	     */
	    public static final int PROTOCOL_TAG_INDEX = 1;
	    public static final int TAGINDEX_SHORT = 1;
	 	/**
	 	 * These are single Strings rather than pairs, so they are used whole. NAME_TAG has the
	 	 * same text as DMS_IMAGE_NAME[1] and DMS_CMD_NAME[0], and DATE_TAG matches
	 	 * DMS_CMD_DATE[0]; a lookup by text alone can't tell these apart. FILE_ELEMENT_TAG is the
	 	 * only lower-case one.
	 	 */
	 	public static final String NAME_TAG  = "NAME";
		public static final String DATE_TAG  = "DATE";
		public static final String FILE_ELEMENT_TAG  = "file";
	    /* TAG*/
	 	public final static String [] SKY_REQUEST_TAG 			= {"SKY_REQUEST","SRQ"};	    
	    public final static String [] SKY_RESPONSE_TAG 			= {"SKY_RESPONSE","SRS"};
	    /**
	     * The long name here is TERMIANL_RES exactly as spelled, and it must be matched as
	     * written. Its short code STRS differs from SRS only by one inserted letter.
	     */
	    public final static String [] SKY_TERMIAN_RES_TAG 			= {"TERMIANL_RES","STRS"};
	    public final static String [] SKY_CMD_TAG 					= {"SKY_CMD","SCMD"};
	    public static final String [] SKY_APK_INFO 					= {"APK_INFO","APIF"};
	    public final static String [] PKG_NAME_TAG 					= {"PKG_NAME","PKNM"};
	    public final static String [] APP_NAME_TAG 					= {"APP_NAME","APNM"};
	    public final static String [] PKG_VERSIONCODE_TAG 			= {"PKG_VERSIONCODE","PKVC"};
	    public final static String [] PKG_VERSIONNAME_TAG 			= {"PKG_VERSIONNAME","PKVN"};
	    public final static String [] PKG_SIZE_TAG 					= {"PKG_SIZE","PKSZ"};
	    public final static String [] PKG_CREATEDATE_TAG 			= {"PKG_DATE","PKDT"};
	    public final static String [] PKG_SERVER_ID 						= {"SERVER_PKG_ID","SPKI"};
	    public final static String [] PKG_DESCRIPTION_TAG 	    			= {"PKG_DESCRIPTION","PKDC"};
	    public final static String [] PKG_UNZIP_SIZE_TAG 			= {"UNZIP_SIZE","UZSZ"};
	    public final static String [] PKG_CHECKSUM_TAG 			= {"CHECKSUM","PKCS"};
	    public final static String [] PKG_RUNCOUNT_TAG	 			= {"PKG_RUNCOUNT","PKRC"};
	    public final static String [] PKG_RUNTIME_TAG 				= {"PKG_RUNTIME","PKRT"};
	    public final static String [] PKG_DELETEABLE_TAG 			= {"PKG_DELETEABLE","PKDE"};
	    public final static String [] PKG_SRCDIR_TAG 				= {"PKG_SRCDIR","PKSR"};
	    public final static String [] PKG_IS_RATE 					= {"PKG_IS_RATE","PKIR"};

	    /**
	     * Terminal short codes mostly begin with TM, but TERMINAL_BOARD_SOFT_VER uses TBSV.
	     * Grouping by the TM prefix leaves that one out, while PERMISSION_TAG and
	     * TERMINAL_RANKING_TAG below are included despite their long names.
	     */
	    public final static String [] TERMINAL_NAME_TAG 				= {"TERMINAL_NAME","TMNM"};
	    public final static String [] TERMINAL_CARRIER_TAG 		= {"TERMINAL_CARRIER","TMCR"};
	    public final static String [] TERMINAL_MANUFAC_TAG 		= {"TERMINAL_MANUFAC","TMAT"}; 
	    public final static String [] TERMINAL_USIMNUM_TAG 		= {"TERMINAL_USIMNUM","TMUN"};
	    public final static String [] TERMINAL_LINE1MNUM_TAG 		= {"TERMINAL_LINE1NUM","TMLN"};
	    public final static String [] TERMINAL_IMEI_TAG 				= {"TERMINAL_IMEI","TMIM"}; 
	    public final static String [] TERMINAL_SERIAL_TAG 			= {"TERMINAL_SERIAL","TMSE"}; 
	    public final static String [] TERMINAL_SDK_CODE_TAG 		= {"TERMINAL_SDK_CODE","TMSC"};
	    public final static String [] TERMINAL_SDK_CODE_REL 		= {"TERMINAL_SDK_REL","TMSR"};
	    public final static String [] TERMINAL_BUILD_NUM 			= {"BUILD_NUMBER","TMBN"};
	    public final static String [] TERMINAL_BOARD_SOFT_VER 	= {"BOARD_SOFT_VER","TBSV"};
	    public final static String [] TERMINAL_FIRMWARE_VER 		= {"FIRMWARE_VERSION","TMFV"};
	    public final static String [] TERMINAL_LOCATION_TAG 		= {"TERMINAL_LOCATION","TMLC"};

	 	/**
	 	 * TERMINAL_LCD_INFO has a long name of its own. The members after it carry bare names such
	 	 * as DENSITY and XDPI at index 0, and they are unique only by the TM-prefixed code at
	 	 * index 1.
	 	 */
	 	public final static String [] TERMINAL_LCD_INFO 			= {"TERMINAL_LCD_INFO","TMLI"};
	 	public final static String [] TERMINAL_LCD_DENSITY 		= {"DENSITY","TMLD"};
	 	public final static String [] TERMINAL_LCD_DENSITYDPI 		= {"DENSITYDPI","TMLP"};
	 	public final static String [] TERMINAL_LCD_HEIGHTPIXELS 	= {"HEIGHTPIXELS","TMHP"};
	 	public final static String [] TERMINAL_LCD_SCALEDENSITY 	= {"SCALEDENSITY","TMSD"};
	 	public final static String [] TERMINAL_LCD_WIDTHPIXELS 		= {"WIDTHPIXELS","TMWP"};
	 	public final static String [] TERMINAL_LCD_XDPI 			= {"XDPI","TMXD"};
	 	public final static String [] TERMINAL_LCD_YDPI 			= {"YDPI","TMYD"};
	    public final static String [] TERMINAL_RANKING_TAG 			= {"RANKING_DAYS","TMRA"};
	    public final static String [] PERMISSION_TAG 				= {"PERMISSION","TMPS"};
	    public final static String [] SERVER_MSG_TAG 				= {"SERVER_MSG","SMTG"};

	    public final static String [] OPTION_TAG 					= {"OPTION","OPTG"};
	    public final static String [] CATEGORY_TAG 					= {"CATEGORY","CATG"};
	    public final static String [] COUNT_TAG 					= {"COUNT","CNTG"};
	    public final static String [] HIT_NUM_TAG 					= {"HIT_NUM","HNTG"};

	    public final static String [] WITH_NAME_TAG 					= {"WITH_NAME","WNTG"};
	    /**
	     * OTHER_INFO_TAG and PKG_OTHER_INFO_TAG share the long name OTHER_INFO, so index 0 can't
	     * tell them apart; only OITG and PKOF at index 1 do.
	     */
	    public final static String [] OTHER_INFO_TAG 				= {"OTHER_INFO","OITG"};
	    public final static String [] INFO_URL_TAG 					= {"GET_INFO_URL","GIUL"};

	    public final static String [] SKIP_POS_TAG 					= {"SKIP_POSITION","SKPS"};
	    public final static String [] PKG_CATEGORYINFO_TAG 			= {"CATEGORYINFO","CTIN"};
	    public final static String [] PKG_RANGE_START 				= {"START","PKST"};
	    public final static String [] PKG_DNURL_TAG 				= {"PKG_DN_URL","PKDL"};
	    public final static String [] PKG_ICON_URL_TAG 				= {"PKG_ICON_URL","PKIL"};
	    public final static String [] PKG_TOTAL_CNT_TAG 			= {"TOTAL_COUNT","PKTC"};
	    public final static String [] PKG_OTHER_INFO_TAG 			= {"OTHER_INFO","PKOF"}; 
	    public final static String [] PKG_INFO_CMD_TAG 				= {"INFO_CMD","PKIC"};
	    public final static String [] PKG_INFO_TAG 					= {"PKG_INFO","PKIF"};
	    public final static String [] PKG_FILTER_TAG 				= {"PKG_FILTER","PKFI"}; 

	    public final static String [] TERMINAL_MSG_TAG 				= {"TERMINAL_MSG","TMSG"};
	    public final static String [] TERMINAL_MSG_SUCCESS 			= {"TERMINAL_SUCCESS","TMOK"};
	    public final static String [] TERMINAL_MSG_FAIL 				= {"TERMINAL_FAIL","TMFA"};

	    public final static String [] PKG_UPDATE_INFO_DATE 			= {"UPDATE_INFO_DATE","PKUI"};
	    public final static String [] SERVER_MSG_TYPE_TAG 			= {"MSG_TYPE","SMTY"}; 
	    public final static String [] SERVER_MSG_BTN_TEXT_TAG 		= {"BUTTON_TEXT","BTXT"};
	    public final static String [] SERVER_MSG_BTN_ACTION_TAG 		= {"BUTTON_ACTION","BACT"}; 
	    public final static String [] SERVER_MSG_EXPTIME_TAG 			= {"EXP_TIME","EXTI"};
		public final static String [] IMG_URL_TAG 					= {"IMG_URL","IMUL"};
	    public final static String [] SERVER_MSG_ID_TAG 			= {"SERVER_MSG_INDEX","SMID"};
	    public final static String [] SERVER_MSG_CON_TAG 		 	= {"MSG_CONTENTS","SMCT"};
	    public final static String [] ENCRYPT_ZIP_TAG 			= {"ENCRYPT_ZIP","ENZP"};
	    public final static String [] NEW_APP_CNT_TAG 			= {"NEW_APP_COUNT","NACT"};
	    public final static String [] SKY_STAION_VER_TAG 			= {"SKY_STATION_VER","STVS"};
	    public final static String [] PKG_DATA_INIT_TAG 			= {"DATA_INIT","DTIN"};
	    public final static String [] TERMINAL_ENABLE 				= {"TERMINAL_ENABLE","TMEN"};
	    public final static String [] TERMINAL_DISABLE 			= {"TERMINAL_DISABLE","TMDI"};

	    /**
	     * The numbers 1 to 4 are listed in the same order as the PKG_MD5_SUBCMD pairs below:
	     * UPLOAD, VERIFY, EXIST and UPGRADE_REPORT. Nothing here links the two lists, so a caller
	     * mapping one to the other must keep both in step.
	     */
	    public static final int PKG_MD5_UP_CMD = 1;
	    public static final int PKG_MD5_VRIFY_CMD = 2;
	    public static final int PKG_MD5_EXIST_CMD = 3;
	    public static final int PKG_MD5_UPGRADE_REPORT_CMD = 4;

	    public final static String [] PKG_MD5_SUBCMD_UPLOAD 			= {"UPLOAD","MDUP"};
	    public final static String [] PKG_MD5_SUBCMD_VERIFY 			= {"VERIFY","MDVF"};
	    public final static String [] PKG_MD5_SUBCMD_EXIST 			= {"EXIST","MDEX"};
	 public final static String [] PKG_MD5_SUBCMD_UPGRADE_REPORT 	= {"UPGRADE_REPORT","MDRE"};

	    public final static String [] UPDATE_LIMIT_SIZE 				= {"UPDATE_LIMIT_SIZE","ULSZ"};
	    public final static String [] UPDATE_POLLING_TIME 				= {"UPDATE_POLLING_TIME","ULPT"};
	    public final static String [] UPDATE_VERIFY_SET 				= {"UPDATE_VERIFY_SET","UDVR"};


	    public final static String [] PERSONALINFO_AGREE 	= {"PERSONALINFO_AGREE","PSAG"};

	    public final static String [] TERMINAL_FROM_TAG = {"FROM_VER","FRV"};
	    public final static String [] TERMINAL_TO_TAG = {"TO_VER","TOV"};
	    public final static String [] UPDATE_RESULT_TAG = {"UP_RES","URS"};
	    public final static String [] SKY_EMERGENCY_TAG = {"SKY_EMERGENCY","SEM"};
	    public final static String [] TERMINAL_POWER_ON_TIME = {"POWERON_TIME","PWON"};
	    /**
	     * The field name reads AUTM but the text at index 0 is AUTH_MAGIC_NUM; code matching text
	     * must use the latter.
	     */
	    public final static String [] AUTM_MAGIC_NUM_TAG ={"AUTH_MAGIC_NUM", "AUNM"};
		
		public final static String [] PUSH_MSG_CMD_TAG ={"PUSH_MSG_CMD", "PMSC"};
	    

	// APP_AC_COMMAND
		public final static String []	GET_TERMINAL_PERMISSION			= {"GET_TERMINAL_PERMISSION","GPS"};
		/**
		 * These command pairs follow the same shape. GET_TERMINAL_PERMISSION, GET_TOTAL_APK_COUNT
		 * and GET_RANGE_APK_LIST use three-letter codes (GPS, GCN, GRL), while the commands after
		 * them use four.
		 */
		public final static String [] GET_TOTAL_APK_COUNT				= {"GET_TOTAL_APK_COUNT","GCN"};
		public final static String [] GET_RANGE_APK_LIST					= {"GET_RANGE_APK_LIST","GRL"};
		public final static String [] GET_RANGE_APK_LIST_WITH_OPTION 		= {"GET_RANGE_APK_LIST_WITH_OPTION","GRWL"}; 
		public final static String [] GET_SERVER_MSG					= {"GET_SERVER_MSG","GSMG"};
		public final static String [] GET_PKG_DOWN					= {"GET_PKG_DOWN","GPDN"};
		public final static String [] GET_SERVER_PKG_SIZE					= {"GET_SERVER_PKG_SIZE","GPSZ"};
		public final static String [] GET_PKG_ICON_DOWN				= {"GET_PKG_ICON_DOWN","GIDN"};
		public final static String [] GET_PKG_DETAIL_INFO				= {"GET_PKG_DETAIL_INFO","GPDI"};
		public final static String [] GET_PKG_UPDATE_CHECK			= {"GET_PKG_UPDATE_CHECK","GPUC"};
		/**
		 * The text is GET_SEVER_OTHER_CMD as spelled, the same in the field name and at index 0.
		 */
		public final static String [] GET_SEVER_OTHER_CMD				= {"GET_SEVER_OTHER_CMD","GSCM"};
		
		public final static String [] GET_CATEGORY_COUNT			= {"GET_CATEGORY_COUNT","GCNT"};
		public final static String [] GET_CATEGORY_ITEM				= {"GET_CATEGORY_ITEM","GCIT"};
		public final static String [] GET_CATEGORY_ITEM_COUNT						= {"GET_CATEGORY_ITEM_COUNT","GCIC"};


		public final static String [] RES_TO_SERVER_DN_COMPLETE						= {"DN_COMPLETE","DNCM"};
		public final static String [] COMPARE_WITH_LOCALLIST						= {"COMPARE_WITH_LOCALLIST","CWLL"};

		public final static String [] GET_PKG_FILTER_STRING_LIST							= {"GET_PKG_FILTER_STRING_LIST","GPFS"};
				
	// APP_AC_COMMAND
		public final static String [] GET_MULTI_SERVER_MSG         = {"GET_MULTI_SERVER_MSG","GMSG"};  
		public final static String [] COMPARE_WITH_LOCALLIST_EX		= {"COMPARE_WITH_LOCALLIST_EX","CWLE"}; 
		public final static String [] GET_HIDDEN_MENU_PERMISSION	= {"GET_HIDDEN_MENU_PERMISSION","GHMP"}; 

		// MD5 Validity Check.
		public final static String [] GET_TERMIANL_MD5_VALIDATION	= {"GET_TERMIANL_MD5_VALIDATION","GTMV"};
		
		// Device Configure Info
		public final static String [] GET_DEVICE_CONFIGURATION	= {"GET_DEVICE_CONFIGURATION","GDCI"};

		public final static String [] GET_PERSONAL_INFO_AGREEMENT    			= {"GET_PERSONAL_INFO_AGREEMENT","GPIF"};
		
		public final static String [] GET_C2DM_MSG         = {"GET_C2DM_MSG","GC2D"};
		
		public final static String [] GET_DMS_MSG         = {"GET_DMS_MSG","GDMS"};
		public final static String [] GET_DMS_IS_LINK     = {"GET_DMS_IS_LINK","GDIL"};
		public final static String [] GET_DMS_LINK_ID     = {"GET_DMS_LINK_ID","GDLI"};
		public final static String [] GET_SKY_AIRLOG      = {"GET_SKY_AIRLOG","GSAL"};
		/**
		 * AIRLOG_SEND, AIRLOG_POLLING and AIRLOG_REGIST are listed in the same order as the int
		 * codes 777, 778 and 779 further down; the link is only by position.
		 */
		public final static String [] AIRLOG_SEND      = {"AIRLOG_SEND","AASL"};
		public final static String [] AIRLOG_POLLING      = {"AIRLOG_POLLING","AAPL"};
		public final static String [] AIRLOG_REGIST      = {"AIRLOG_REGIST","AART"};

		/* DMS */
		public static final int DMS_CMD_SUB_GET_STATE = 0;
		/**
		 * The values 0 to 2 follow the order of DMS_GET_STATE, DMS_SET_STATE and DMS_REPORT below.
		 * As with the MD5 numbers, nothing but position ties them together.
		 */
		public static final int DMS_CMD_SUB_SET_STATE = 1;
		public static final int DMS_CMD_SUB_REPORT = 2;

	 	public final static String [] DMS_GET_STATE 					= {"DMS_GET_STATE","DMGS"};
		public final static String [] DMS_SET_STATE					 	= {"DMS_SET_STATE","DMSS"};
		public final static String [] DMS_REPORT						= {"DMS_REPORT","DMRT"};
		public final static String [] DMS_PWD 						= {"DMS_PWD","DMPW"};
		public final static String [] DMS_STATE 						= {"DMS_STATE","DMST"};
		/**
		 * RTMLN is a five-character code, and its long name DMS_RETURN_PHONE differs from the
		 * field name.
		 */
		public final static String [] DMS_RTPHONE 					= {"DMS_RETURN_PHONE","RTMLN"};
		
		/**
		 * The values 777 to 779 sit apart from the DMS numbers 0 to 2 and the MD5 numbers 1 to 4,
		 * so a single switch over all three sets has no overlapping cases.
		 */
		public static final int AIRLOG_CMD_SUB_SENDLOG = 777;
		public static final int AIRLOG_CMD_SUB_POLLING = 778;
		public static final int AIRLOG_CMD_SUB_REGIST = 779;
		
		/**
		 * Short codes in this group include whole words such as MASK, COMMAND and STATE. STATE is
		 * also the long name of DMS_CMD_RSTATE further down, so compare against the slot that is
		 * meant.
		 */
		public final static String [] DMS_CMD_GROUP 					= {"DMS_CMD_GROUP","DMGP"};
		public final static String [] DMS_CMD_CMDINDEX 				= {"DMS_CMD_CMDINDEX","DMIX"};
		public final static String [] DMS_CMD_DELMASK 				= {"DMS_CMD_DELMASK","MASK"};
		public final static String [] DMS_CMD_HOLDSTR 				= {"DMS_CMD_HOLDSTR","HDST"};
		public final static String [] DMS_CMD_COMMAND 				= {"DMS_CMD_COMMAND","COMMAND"};
		public final static String [] DMS_CMD_STATE 					= {"DMS_CMD_STATE","STATE"};
	 
		/* Vega Id */
		public final static String [] DMS_VEGA_ACCOUNT_CHECK 			= { "VEGA_ACCOUNT_CHECK", "VAC" };
		/**
		 * Result pairs append R to the request code, so VAC becomes VACR here; below, VCHK
		 * likewise becomes VCHKR.
		 */
		public final static String [] DMS_VEGA_ACCOUNT_CHECK_RESULT 	= { "VEGA_ACCOUNT_CHECK_RESULT", "VACR" };
		public final static String [] DMS_VEGA_ID						= { "DMS_VEGA_ID", "VGID" };
		public final static String [] DMS_VEGA_PASSWORD 				= { "DMS_VEGA_PASSWORD", "VGPW" };

		/* Version Check */
		public final static String [] DMS_VERSION_CHECK 				= { "VERSION_CHECK", "VCHK" };
		public final static String [] DMS_VERSION_CHECK_RESULT 		= { "VERSION_CHECK_RESULT", "VCHKR" };
		public final static String [] DMS_VERSION_CHECK_MESSAGE 		= { "VERSION_CHECK_MESSAGE", "VCHKM" };
		public final static String [] DMS_VERSION_CODE 			= { "VERSION_CODE", "VCODE" };
		public final static String [] DMS_NOTI_CODE 				= { "NOTI_CODE", "NCODE" };
		public final static String [] DMS_NOTI_RET_CODE 			= { "NOTI_RET_CODE", "NRC" };

		/* Images */
		public final static String [] DMS_GET_IMAGES 				= { "GET_IMAGES", "GIMG" };
		public final static String [] DMS_IMAGE_MODELS 			= { "IMAGE_MODELS", "IMMO" };
		/**
		 * INFO, NAME and DATA at index 1 are bare words. INFO equals DMS_CMD_INFO[0], and NAME
		 * equals NAME_TAG and DMS_CMD_NAME[0].
		 */
		public final static String [] DMS_IMAGE_INFO 				= { "IMAGE_INFO", "INFO" };
		public final static String [] DMS_IMAGE_NAME 				= { "IMAGE_NAME", "NAME" };
		public final static String [] DMS_IMAGE_DATA 				= { "IMAGE_DATA", "DATA" };


	  /* Certus agreement */
		public final static String [] GET_CERTUS_INFO_AGREEMENT    			= {"GET_CERTUS_INFO_AGREEMENT","GCIA"};
		public final static String [] CERTUSINFO_AGREE 					    = {"CERTUSINFO_AGREE","CTAG"};
		/**
		 * Index 0 repeats CERTUSINFO_AGREE from the pair above, so only CTUI separates the two.
		 */
		public final static String [] CERTUSINFO_AGREE_USERID 				= {"CERTUSINFO_AGREE","CTUI"};      
		public final static String [] GET_CERTUS_AGREEMENT_STATE 			= {"GET_CERTUS_AGREEMENT_STATE","GCAS"};
		public final static String [] CERTUSINFO_AGREE_STATE 				= {"CERTUSINFO_AGREE_STATE","CTAS"};
		public final static String [] CERTUS_USER_AGREE 				= {"CERTUS_USER_AGREE","CTUA"}; 
		/**
		 * The trailing underscore belongs to both the field name and the text
		 * CERTUS_USER_DISAGREE_, and it must be kept when matching.
		 */
		public final static String [] CERTUS_USER_DISAGREE_ 				= {"CERTUS_USER_DISAGREE_","CTUD"}; 
		public final static String [] CERTUS_USER_AGREE_NOTFOUND 				= {"CERTUS_USER_AGREE_NOTFOUND","CANF"}; 

		/**
		 * This pair holds the same two strings as DMS_CMD_REQUEST_API below, and its index 1 is
		 * already lower-case like the JSON keys.
		 */
		public final static String [] REQUEST_API_TAG 								= { "REQUEST_API", "request_api" };

// DMS cmds in Json format.
		public final static String [] DMS_CMD_AGREE_LIST = { "USER_GET_AGREE_LIST", "USER_GET_REG_LIST" };
		/**
		 * From here, slot 1 repeats slot 0, so either index gives the same text.
		 * DMS_CMD_AGREE_LIST above is the exception: at index 1 it returns USER_GET_REG_LIST.
		 */
		public final static String [] DMS_CMD_RESULT_LIST = { "USER_GET_DMS_LIST", "USER_GET_DMS_LIST" };
		public final static String [] DMS_CMD_SET = { "USER_SET_DMS", "USER_SET_DMS" };
		public final static String [] DMS_CMD_USER_DATA_DEL = { "USER_DATA_DEL", "USER_DATA_DEL" };
		public final static String [] DMS_CMD_USER_SET_HOLD = { "USER_SET_HOLD", "USER_SET_HOLD" };
		public final static String [] DMS_CMD_USER_UNLOCK_HOLD = { "USER_UNLOCK_HOLD", "USER_UNLOCK_HOLD" };
		public final static String [] DMS_CMD_USER_SET_ALARM = { "USER_SET_ALARM", "USER_SET_ALARM" };
		public final static String [] DMS_CMD_USER_GET_CALL_LOGS = { "USER_GET_CALL_LOGS", "USER_GET_CALL_LOGS" };
		public final static String [] DMS_CMD_USER_GET_LOCATION = { "USER_GET_LOCATION", "USER_GET_LOCATION" };
		public final static String [] DMS_CMD_USER_GET_BATTERY_INFO = { "USER_GET_BATTERY_INFO", "USER_GET_BATTERY_INFO" };
		public final static String [] DMS_CMD_USER_SET_FORWARD = { "USER_SET_FORWARD", "USER_SET_FORWARD" };
		public final static String [] DMS_CMD_USER_SET_SETTING = { "USER_SET_SETTING", "USER_SET_SETTING" };
		
		/**
		 * In these key pairs, index 0 is upper-case and index 1 is usually its lower-case form;
		 * for example, DMS_CMD_TEL_NUM gives tel_num at PROTOCOL_TAG_INDEX. DMS_RESPONSE_TAG swaps
		 * the underscore for a hyphen (sky-station), and GET_DMS_LOG_BASE64 maps to base64. So
		 * slot 1 can't always be derived from slot 0 by lowering its case.
		 */
		public final static String [] DMS_RESPONSE_TAG= { "SKY_STATION", "sky-station" };
		public final static String [] DMS_CMD_ID = { "ID", "id" };
		public final static String [] DMS_CMD_INFO = { "INFO", "info" };
		public final static String [] GET_DMS_LOG_BASE64 = { "GET_DMS_LOG_BASE64", "base64" };
		public final static String [] DMS_CMD_MODEL = { "MODEL", "model" };
		public final static String [] DMS_CMD_IMEI = { "IMEI", "imei" };
		public final static String [] DMS_CMD_TEL_NUM = { "TEL_NUM", "tel_num" };
		public final static String [] DMS_CMD_DATE = { "DATE", "date" };
		public final static String [] DMS_CMD_SERIAL = { "SERIAL", "serial" };
		public final static String [] DMS_CMD_REQUEST_TIME = { "REQUEST_TIME", "request_time" };
		public final static String [] DMS_CMD_DONE_TIME = { "DONE_TIME", "done_time" };;
		/**
		 * DMS_CMD_RSTATE and DMS_CMD_DEL_MASK use STATE and DELETE_MASK, distinct from
		 * DMS_CMD_STATE and DMS_CMD_DELMASK above, whose short codes are STATE and MASK. Matching
		 * by upper-case text alone can hit both STATE entries.
		 */
		public final static String [] DMS_CMD_RSTATE	 	= { "STATE", "state" };
		public final static String [] DMS_CMD_DEL_MASK	= { "DELETE_MASK", "delete_mask" };
		public final static String [] DMS_CMD_R_TELNUM	= { "R_TELNUM", "r_telnum" };
		public final static String [] DMS_CMD_REQUEST_API	= { "REQUEST_API", "request_api" };
		public final static String [] DMS_CMD_PW			= { "PW", "pw" };
		public final static String [] DMS_CMD_DATA_DEL 	= { "DATA_DEL", "data_del" };
		public final static String [] DMS_CMD_HOLD_STR 	= { "HOLD_STR", "hold_str" };
		/**
		 * RESULT_SMS_NUM keeps the NUM suffix in both slots, even though the field name drops it.
		 */
		public final static String [] DMS_CMD_RESULT_EMAIL = { "RESULT_EMAIL", "result_email" };
		public final static String [] DMS_CMD_RESULT_SMS = { "RESULT_SMS_NUM", "result_sms_num" };		
		public final static String [] DMS_CMD_REPORT = { "REPORT", "report" };			
		public final static String [] DMS_CMD_RESULT = { "RESULT", "result" };				
		public final static String [] DMS_CMD_DETAIL 	= { "DETAIL", "detail" };				
		public final static String [] DMS_CMD_IDX		= { "IDX", "idx" };				
		public final static String [] DMS_CMD_TYPE 	= { "TYPE", "type" };				
		public final static String [] DMS_CMD_NAME 	= { "NAME", "name" };				
		public final static String [] DMS_CMD_NUMBER = { "NUMBER", "number" };				
		/**
		 * CONTENT gives content at index 1, the same lower-casing the other keys use.
		 */
		public final static String [] DMS_CMD_CONTENT= { "CONTENT", "content" };		
}

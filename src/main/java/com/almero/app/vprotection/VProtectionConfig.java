/*
 * Collects the app's shared constants (preference names, result code strings, intent extra keys,
 * bit flags, list indices and data processing modes) as public static finals that other classes
 * read directly or through static imports, as AgreeListActivity does.
 */
package com.almero.app.vprotection;

public class VProtectionConfig {

    public static final String MARKET_LINK                        = "market://details?id=com.almero.app.vprotection";

    /**
     * The string values, not the constant names, are what gets stored or compared, and some differ
     * from their names: PROTECTION_PREF holds FORWARD_INFO_PREF.
     */
    public static final String SHARED_PREF                        = "certus_pref";
    public static final String PROTECTION_NOTI_PREF               = "PROTECTION_NOTI_PREF";
    public static final String PROTECTION_PREF                    = "FORWARD_INFO_PREF";
    public static final String IMEI_NUMBER_MATCH_PREF             = "IMEI_NUMBER_MATCH_PREF";

    public static final int[] UPDATE_TIME = { 1, 15, 30, 60 };
    public static final int[] ALARM_TIME  = { 1, 5, 10, 0 };

    /**
     * Several values differ from their constant names, for example RESULT_SEND_SMS holds
     * ERR_SEND_PUSH and RESULT_ERR_REGI holds ERR_NO_REGISTER, so match incoming strings by value.
     */
    public static final String RESULT_ERR_DB          = "ERR_DB";
    public static final String RESULT_ERR_TELNUM      = "ERR_TELNUM";
    public static final String RESULT_ERR_REGI        = "ERR_NO_REGISTER";
    public static final String RESULT_ERR_PW          = "ERR_PW";
    public static final String RESULT_ERR_AGREE_V2    = "ERROR_NO_AGREE_V2";
    public static final String RESULT_SEND_SMS        = "ERR_SEND_PUSH";
    public static final String RESULT_NO_LOCATION     = "ERR_NO_LOCATION";
    public static final String RESULT_ERR_UNKNOWN     = "ERR_UNKNOWN";
    public static final String RESULT_MAIN_TEXT       = "RESULT_MAIN_TEXT";
    public static final String RESULT_SUB_TEXT        = "RESULT_SUB_TEXT";
    public static final String RESULT_EMPTY           = "RESULT_EMPTY";
    public static final String RESULT_ERR_NO_SET      = "ERR_NOT_SET";
    public static final String RESULT_NO_RESPONSE     = "ERR_NO_RESPONSE";
    public static final String RESULT_SUCCSS          = "SUCCESS_PROCESS";

    /*
     * Encryption IV
     */
    public static final String IV_VALUE = "1m88sj3j8s7sk23k";

    public static final int PORT = 9999;

    /**
     * These are separate codes, not bit flags. DATA_ENCRYPION | DATA_ZIP happens to equal 3, which
     * is DATA_ZIP_ENCRYPION, but 4 (DATA_ENCRYPION_ZIP) cannot be formed that way.
     */
    public static final int DATA_NO_PRCOESS      = 0;
    public static final int DATA_ENCRYPION       = 1;
    public static final int DATA_ZIP             = 2;
    public static final int DATA_ZIP_ENCRYPION   = 3;
    public static final int DATA_ENCRYPION_ZIP   = 4;

    /**
     * AgreeListActivity.getModelImagePath repeats this literal instead of using the constant, so
     * the two must be changed together.
     */
    public static final String TEMP_IMAGE_PATH = "/data/data/com.almero.app.vprotection/files/images";

    public static final int LIST_TYPE_CALL = 0;
    public static final int LIST_TYPE_SMS  = 1;

    public static final String CALL_SEND_TYPE   = "send";
    public static final String CALL_RECV_TYPE   = "recv";
    public static final String CALL_REJECT_TYPE = "reject";
    public static final String CALL_ABSENT_TYPE = "absent";

    public static final int FORWARD_BY_MSG   = 0;
    public static final int FORWARD_BY_EMAIL = 1;

    /**
     * Distinct bits, so both can be set at once: FORWARD_MSG | FORWARD_CALL is 0x03.
     */
    public static final int FORWARD_MSG  = 0x01;
    public static final int FORWARD_CALL = 0x02;

    /**
     * Each area is its own bit, so any mix can be combined with OR and tested with AND. All three
     * together is 0x07.
     */
    public static final int DEL_AREA_DATA   = 0x01;
    public static final int DEL_AREA_SDCARD = 0x02;
    public static final int DEL_AREA_EXTSD  = 0x04;

    public static final String USER_GET_LOCATION    = "USER_GET_LOCATION";
    public static final String USER_SET_ALARM       = "USER_SET_ALARM";
    public static final String USER_SET_FORWARD     = "USER_SET_FORWARD";
    public static final String USER_SET_SETTING     = "USER_SET_SETTING";
    public static final String USER_GET_BATTERY_INFO = "USER_GET_BATTERY_INFO";
    public static final String USER_DATA_DEL        = "USER_DATA_DEL";
    public static final String USER_UNLOCK_HOLD     = "USER_UNLOCK_HOLD";
    public static final String USER_SET_HOLD        = "USER_SET_HOLD";
    public static final String USER_HOLD_DEL        = "USER_HOLD_DEL";
    public static final String USER_GET_CALL_LOGS   = "USER_GET_CALL_LOGS";

    /**
     * The values run from 0 to 11 without gaps, and the three header indices split them into
     * groups of four, two and three. Inserting an entry means renumbering every constant after it.
     */
    public static final int IDX_FIRST_HEADER          = 0;
    public static final int IDX_SERVICE_WIPE          = 1;
    public static final int IDX_SERVICE_LOCK          = 2;
    public static final int IDX_SERVICE_UNLOCK        = 3;
    public static final int IDX_SERVICE_LOCK_AND_WIPE = 4;

    public static final int IDX_SECOND_HEADER         = 5;
    public static final int IDX_SERVICE_LOGS          = 6;
    public static final int IDX_SERVICE_FORWARD       = 7;

    public static final int IDX_THIRD_HEADER          = 8;
    public static final int IDX_SERVICE_BELL          = 9;
    public static final int IDX_SERVICE_BAT_INFO      = 10;
    public static final int IDX_SERVICE_SETTING       = 11;

    public static final int MODE_RING = 0;
    public static final int MODE_MUTE = 1;
    public static final int MODE_VIB  = 2;

    /**
     * Every nonzero value here is a distinct bit (1, 2, 4, 8, 16), so several states can be held
     * in one int. AGREE_STATE_NONE is 0 and cannot be detected with an AND test.
     */
    public static final int AGREE_STATE_NONE          = 0;
    public static final int AGREE_STATE_STATION       = 1;
    public static final int AGREE_STATE_DMS_V1        = 2;
    public static final int AGREE_STATE_FAIL_C2DM_REG = 4;
    public static final int AGREE_STATE_FAIL_C2DM_RECV= 8;
    public static final int AGREE_STATE_DMS_V2        = 16;

    /**
     * DMS_STATE_INVALID_TERMINAL, 20480, is 1<<14 plus 1<<12. Those are the same bits as
     * NOT_SETTING and WRONGPASSWORD together, so an AND test for either of those also matches it,
     * and only an equality test tells them apart.
     */
    public static final int DMS_STATE_SUCCESS       = 1<<1;
    public static final int DMS_STATE_WRONGPASSWORD = 1<<12;
    public static final int DMS_STATE_INVALID_TERMINAL = 20480;
    public static final int DMS_STATE_NOT_SETTING = 1<<14;
    public static final int DMS_STATE_CANCEL = 1<<4;

    public static final String SERVICE_INDEX  = "SERVICE_INDEX";
    public static final String SERVICE_RESULT = "SERVICE_RESULT";

    public static final boolean CONFIG_LOG = false;
    /**
     * Resolves to 3, the value AgreeListActivity passes to protocolServiceManger.
     */
    public static final int DEFAULT_ENCRYPTION_TYPE = DATA_ZIP_ENCRYPION;

    public static final String ONLY_ONE_LIST = "ONLY_ONE_LIST";

    public static final String IS_AGREE = "is_agree";

    /**
     * VEGA_ID and EXTRA_ID hold the same string, so an extra written under one key is read back
     * under the other.
     */
    public static final String VEGA_ID  = "VEGA_ID";
    public static final String EXTRA_TYPE = "LISTS_TYPE";

    public static final String EXTRA_ID = "VEGA_ID";
    public static final String EXTRA_COMMAND  = "COMMAND";
    public static final String EXTRA_LISTS = "LISTS_DATA";
    public static final String EXTRA_LIST_DATA = "LIST_DATA";

    public static final String HELP_EXTRA  = "HELP_TYPE";
    public static final String HELP_CMD_LIST = "CMD_LIST";
    public static final String HELP_CMD      = "CMD";
    public static final String HELP_ALARM_CMD  = "ALARM_CMD";
    public static final String HELP_LOGS_CMD  = "LOGS_CMD";
    public static final String HELP_AGREE_LIST = "AGREE_LIST";
    public static final String HELP_RESOURCE   = "HELP_RESOURCE";
    public static final String PARCEL_DATA = "PARCEL_DATA";
    public static final String PHONE_NUMBER = "PHONE_NUMBER";

    public static final String TRACING_START = "on";
    public static final String TRACING_END   = "off";

    /**
     * Each entry already begins with '@', so it is appended directly after the part before the
     * sign. The comma after the last entry is legal and adds no element.
     */
    public static final String[] DOMAIN = { "@yahoo.co.kr",
            "@nate.com",
            "@naver.com",
            "@paran.com",
            "@dreamwiz.com",
            "@hanmail.net",
            "@daum.net",
            "@hotmail.com",
            "@gmail.com",
            "@msn.com",
    };

    public static final boolean LOG_NET_HTTP = false;
    public static final boolean LOG_NET_PSSERVICE = false;
}

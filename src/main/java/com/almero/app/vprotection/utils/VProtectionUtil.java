/*
 * Static helpers and shared constants for the protection features. The constants cover command
 * strings, bit flags for deletion areas and results, SMS commands and server states. The methods
 * check email addresses and mobile numbers, look up the device IP address, line number and Google
 * account, and read or write battery-info preferences. No method calls another, and each takes
 * what it needs as arguments, often a Context. The battery reader and writer share the "battery"
 * and "sync_time" keys, so a key change must be made in both.
 */
package com.almero.app.vprotection.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.almero.app.vprotection.R;
import com.almero.app.vprotection.data.BatInfoData;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VProtectionUtil {
    public static final int INET4ADDRESS = 1;
    public static final int INET6ADDRESS = 2;

    public static final String DMS_VAC_IS = "";
    public static final String DMS_VAC_NOTIS = "NOTIS";
    public static final String DMS_VAC_FAIL = "FAIL";

    public static final String CMD_GET_PW = "";
    public static final String CMD_SET_PW = "";
    public static final String CMD_GET_HOLD = "";
    public static final String CMD_SET_HOLD = "DMS_SET_HOLD:";
    public static final String CMD_UNLOCK_HOLD = "DMS_UNLOCK_HOLD:SKY";
    public static final String CMD_GET_BSN = "GET_BSN_PROPERTY:SKY";
    public static final String CMD_GET_HOLD_INFO = "DMS_GET_HOLD_INFO:";
    public static final String CMD_SET_HOLD_INFO = "DMS_SET_HOLD_INFO:";
    public static final String CMD_GET_DEL_DATA = "DMS_GET_DEL_DATA:";
    public static final String CMD_SET_DEL_DATA = "DMS_SET_DEL_DATA:";
    public static final String CMD_DEL_DATA = "";
    public static final String CMD_GET_ACCOUNT = "DMS_GET_ACCOUNT:SKY";
    public static final String CMD_SET_ACCOUNT = "DMS_SET_ACCOUNT:";

    public static final String CMD_USER_SET_HOLD = "USER_SET_HOLD";
    public static final String CMD_USER_DATA_DEL = "USER_DATA_DEL";
    public static final String CMD_USER_AIR_UNLOCK = "USER_AIR_UNLOCK";
    public static final String CMD_USER_UNLOCK_HOLD = "USER_UNLOCK_HOLD";
    
    /**
     * The deletion results are distinct bits, so an internal-data outcome and an external-SD
     * outcome can be ORed together; for example, DEL_DATA_SUCCESS | DEL_EX_SD_FAIL = 0x9000.
     */
    public static final int DEL_DATA_SUCCESS = 0x1000;
    public static final int DEL_DATA_FAIL = 0x2000;
    public static final int DEL_EX_SD_SUCCESS = 0x4000;
    public static final int DEL_EX_SD_FAIL = 0x8000;
    
    /**
     * Area flags combine by OR; for example, DEL_AREA_DATA | DEL_AREA_EXTSD = 0x05 selects both
     * areas.
     */
    public static final int DEL_AREA_DATA = 0x01;
    public static final int DEL_AREA_SDCARD = 0x02;
    public static final int DEL_AREA_EXTSD = 0x04;
    
    public static final int SMS_CMD_HOLD = 0x01;
    public static final int SMS_CMD_DELETE = 0x02;
    public static final int SMS_CMD_AIR_UNLOCK = 0x04;
    public static final int SMS_CMD_UNLOCK_HOLD = 0x08;
    
    public static final String SMS_CMD_PRIM = String.valueOf(new char[]{});
    
    public static final int DMS_SET_HOLD_BIT = 0x01;
    public static final int DMS_SET_ENABLE_BIT = 0x02;
    
    public static final int DMS_STATE_INVALID_TERMINAL = 0x5000;
    public static final int DMS_STATE_NOT_SETTING = 0x4000;
    public static final int DMS_STATE_WRONGPASSWORD = 0x1000;
    public static final int DMS_STATE_CANCEL = 0x0010;
    public static final int DMS_STATE_SUCCESS = 0x0002;
    public static final int DMS_STATE_NEED_EMAIL = 0x0200;
    public static final int DMS_STATE_NEED_SMS = 0x0100;
    
    public static final int DMS_NOTI_MUST_UPGRADE = 0x01;   // must upgrade
    public static final int DMS_NOTI_NEED_UPGRADE = 0x02;   // need upgrade
    public static final int DMS_NOTI_ONLY_MESSAGE = 0x04;   // only message
    public static final int DMS_NOTI_CANT_START = 0x08;     // cant start
    
    public static final int DMS_NOTI_NO_ALERT = 0x1000;     // no alert
    
    public static final int DMS_LENGTH_PASSWORD = 40;
    public static final int DMS_LENGTH_SMSCMD = 1;
    public static final int DMS_LENGTH_SMSPRIM = 4;
    public static final int DMS_LENGTH_SMSBODY = 3*15;
    
    public static final String HOLD_INTENT = "com.almero.app.pps.dms.enable_hold";
    
    /**
     * Index i here lines up with index i of USER_CMD_LIST, in the order hold, delete, air unlock,
     * unlock hold.
     */
    public static final int[] SMS_CMD_LIST = {
              SMS_CMD_HOLD
            , SMS_CMD_DELETE
            , SMS_CMD_AIR_UNLOCK
            , SMS_CMD_UNLOCK_HOLD
            };
    public static final String[] USER_CMD_LIST = {
        CMD_USER_SET_HOLD
      , CMD_USER_DATA_DEL
      , CMD_USER_AIR_UNLOCK
      , CMD_USER_UNLOCK_HOLD
        };
    
    
    Context mContext = null;
    
    public VProtectionUtil(Context cotext)
    {
        mContext = cotext;
    }
    
    public static void log(String tag, String log) {
    }
    
    public static boolean isValidEmail(String email) {
        Pattern p = Pattern.compile(
                "[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Accepts only 10- or 11-character input. It inserts hyphens after the third character and
     * after position 6 (10 characters) or 7 (11 characters), then matches 01X-XXX(X)-XXXX. For
     * example, "01012345678" becomes "010-1234-5678" and "0111234567" becomes "011-123-4567"; both
     * pass. Other lengths return false, and null throws.
     */
    public static boolean isValidNumber(String number) {
        int indexValue = 6;
        boolean result = false;
        if (number.length() >= 10 && number.length() <= 11) {
            if (number.length() == 11) {
                indexValue = 7;
            }
            
            String convertNumber = number.substring(0, 3);
            convertNumber += "-";
            convertNumber += number.substring(3, indexValue);
            convertNumber += "-";
            convertNumber += number.substring(indexValue, number.length());
            result = convertNumber.matches("01\\d-\\d{3,4}-\\d{4}");
        }
        return result;
    }

    /**
     * Returns the text of the first non-loopback address of the requested family. Any ipType other
     * than INET4ADDRESS or INET6ADDRESS matches nothing, so the result is null, as it is when no
     * address fits or a SocketException is caught.
     */
    public static String getLocalIpAddress(int ipType) {
        try {
            for (Enumeration<?> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = (NetworkInterface)en.nextElement();
                for (Enumeration<?> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = (InetAddress)enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        switch (ipType) {
                        case INET4ADDRESS:
                            if (inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress().toString();

                            }
                            // This break only leaves the switch, so the scan goes on to the next
                            // address.
                            break;
                        case INET6ADDRESS:
                            if (inetAddress instanceof Inet6Address) {
                                return inetAddress.getHostAddress().toString();
                            }
                            break;
                        default:
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns "" instead of null when the line number is unavailable. String.replace swaps every
     * "+82", not only a leading one; for example, "+821012345678" becomes "01012345678".
     */
    public static String getMyNumber(Context context) {

        TelephonyManager tm = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String myNum = tm.getLine1Number();
        if (myNum == null) {
            myNum = "";
        } else if (myNum.startsWith("+82")) {
            myNum = myNum.replace("+82", "0");
        }
        return myNum;
    }

    /**
     * Takes the name of the first account of type "com.google" in the order AccountManager lists
     * them, or null if there is none.
     */
    public static String getMyEmail(Context context) {
        AccountManager manager = AccountManager.get(context);
        Account[] accounts = manager.getAccounts();
        String google = null;
        for (int i = 0; i < accounts.length; i++) {
            Account googleAccount = accounts[i];
            if ((googleAccount.type).equals("com.google")) {
                google = googleAccount.name;
                break;
            }
        }
        return google;
    }

    private static final String[] SUPPORT_SMS_COMMAND = {
        "",
        "",
        ""
    };
    
    /**
     * True only when the model exactly and case-sensitively equals an entry of
     * SUPPORT_SMS_COMMAND.
     */
    public static boolean isSupportSMSCoomand(String model) {
        return Arrays.asList(SUPPORT_SMS_COMMAND).contains(model);
    }
    
    /**
     * Missing values default to battery 0 and the str_no_recent_info resource text, so a
     * preference file that was never written still yields data.
     */
    public static BatInfoData getBatInfoPref(String prefName, Context context) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return new BatInfoData(pref.getInt("battery", 0),
                pref.getString("sync_time", context.getString(R.string.str_no_recent_info)));
    }

    /**
     * commit writes synchronously, so the values are stored by the time this returns.
     */
    public static void setBatInfoPref(BatInfoData data, String prefName, Context context) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor batEdit = pref.edit();
        batEdit.putInt("battery", data.getBatInfo());
        batEdit.putString("sync_time", data.getRecentDate());
        batEdit.commit();
    }

    /**
     * Because result starts true, null returns true, as does any string holding a high or low
     * surrogate, such as one with an emoji. An empty string or text without surrogates returns
     * false.
     */
    public static boolean containSurrogateChar(String str) {
        boolean result = true;
        if (str != null) {
            char[] strChar = str.toCharArray();
            for (int i = 0; i < strChar.length; i++) {
                if (Character.isLowSurrogate(strChar[i]) || Character.isHighSurrogate(strChar[i])) {
                    return result;
                }
            }
            result = false;
        }
        return result;
    }
}

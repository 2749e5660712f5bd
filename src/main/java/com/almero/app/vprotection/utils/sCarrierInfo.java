/*
 * Guesses the mobile carrier from the ending of Build.MODEL and reads SIM and line-number data
 * through a TelephonyManager fetched in the constructor. getCarrierInfoWithModelName does the
 * model matching, and getCarrierInfo post-processes its result. Each iscarrier method and
 * isCarrierandModelareSame call getCarrierInfo afresh, so every check reads the model again.
 */
package com.almero.app.vprotection.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class sCarrierInfo {
	protected static final String TAG = "sCarrierInfo";
	
	public final int IS_SIM_AND_MODEL_MATCH = 1;
	public final int IS_SIM_AND_MODEL_DIS_MATCH = 2;
	public final int IS_SIM_AND_CARRIER_MATCH = 3;
	public final int IS_CARRIER_AND_MODEL_MATCH = 4;

	public static final String SIM_OPERATOR_SKT =  "SKTelecom" ;
	public static final String SIM_OPERATOR_KT  =  "" ;
	public static final String SIM_OPERATOR_LGT =  "" ;
	
	public static final String IS_SKT = "";
	public static final String IS_CJ  = "";
	public static final String IS_KT  = "";
	public static final String IS_LGT = "";
	public static final String IS_CARIER_IS_UNKNOW = "unknown";

	public static final String SIM_OPERATOTR_CODE_KT =  "45008";

	public static final String SKT_LAST_CHARCTER = "";
	public static final String SKT_LAST_2CHARACTER = "";
	public static final String CJ_LACT_CHARACTER = "";
	public static final String KT_LAST_CHARCTER = "";
	public static final String LGT_LAST_CHARCTER = "";

	private TelephonyManager mTelManger = null;
	private Context mContext;

	private String soperatorname;
	
	public sCarrierInfo(Context context) {

		mContext = context;

		mTelManger = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

	}
	
	/**
	 * Keeps the result in soperatorname, so without a TelephonyManager this returns the last value
	 * read, or null if there is none.
	 */
	public String getSimOPeraortName() {

		if (mTelManger != null) {

			soperatorname = mTelManger.getSimOperatorName();

		}

		return soperatorname;

	}

	public String getCarrierInfo() {

		String scarriername;

		scarriername = getCarrierInfoWithModelName();

		if (scarriername != null && scarriername.equalsIgnoreCase("")) {

			scarriername = IS_SKT;
		}
		return scarriername;

	}

	/**
	 * Compares the last character, ignoring case, against the SKT, LGT, KT and CJ endings in that
	 * order, and the first match wins. If none matches, one more branch compares the last two
	 * characters; otherwise the result is "unknown". An empty model name makes substring(-1) throw
	 * StringIndexOutOfBoundsException.
	 */
	public String getCarrierInfoWithModelName() {

		String carriername = IS_CARIER_IS_UNKNOW;

		String smodel = Build.MODEL;

		int smodelLen = smodel.length();

		String endStr = smodel.substring(smodelLen - 1);

		// the carrier is derived from the last character(s) of the model name
		if (endStr.equalsIgnoreCase(SKT_LAST_CHARCTER)) {

			carriername = IS_SKT;

		} else if (endStr.equalsIgnoreCase(LGT_LAST_CHARCTER)) {

			carriername = IS_LGT;

		} else if (endStr.equalsIgnoreCase(KT_LAST_CHARCTER)) {

			carriername = IS_KT;

		} else if (endStr.equalsIgnoreCase(CJ_LACT_CHARACTER)) {

			carriername = IS_CJ;

		} else if (endStr.equalsIgnoreCase("")) {

			String st = smodel.substring(smodelLen - 2);
			if (st.equalsIgnoreCase(SKT_LAST_2CHARACTER)) {
				carriername = IS_SKT;

			}
		}

		return carriername;

	}

	public boolean iscarrierSKT() {

		boolean isSame = false;
		if (getCarrierInfo().equalsIgnoreCase(IS_SKT)) {
			isSame = true;
		}
		return isSame;
	}
	
	public boolean iscarrierCJ() {

		boolean isSame = false;
		if (getCarrierInfo().equalsIgnoreCase(IS_CJ)) {
			isSame = true;
		}
		return isSame;
	}
	
	public boolean iscarrierKT() {

		boolean isSame = false;
		if (getCarrierInfo().equalsIgnoreCase(IS_KT)) {

			isSame = true;
		}
		return isSame;
	}
	
	public boolean iscarrierLGT() {

		boolean isSame = false;
		if (getCarrierInfo().equalsIgnoreCase(IS_LGT)) {

			isSame = true;
		}
		return isSame;
	}

	/**
	 * Returns IS_CARRIER_AND_MODEL_MATCH (4) only when the carrier is SKT, KT or LGT, checked in
	 * that order, and the model's last character equals that carrier's ending. Every other case,
	 * including CJ and unknown, returns -1.
	 */
	public int isCarrierandModelareSame() {

		int iSame = -1;
		String smodel = Build.MODEL;
		int smodelLen = smodel.length();
		if (iscarrierSKT()) {

			if (!smodel.substring(smodelLen - 1).equalsIgnoreCase(SKT_LAST_CHARCTER)) {
				return iSame;
			}
		} else if (iscarrierKT()) {

			if (!smodel.substring(smodelLen - 1).equalsIgnoreCase(KT_LAST_CHARCTER)) {
				return iSame;
			}
		} else if (iscarrierLGT()) {

			if (!smodel.substring(smodelLen - 1).equalsIgnoreCase(LGT_LAST_CHARCTER)) {
				return iSame;
			}
		} else {
			return iSame;
		}
		return IS_CARRIER_AND_MODEL_MATCH;
	}
	/**
	 * Makes at most four getLine1Number calls with no pause between them: after the fourth null
	 * the count reaches 4 and null is returned.
	 */
	public String getTelePhoneNum(){
		int getCount = 0;
		TelephonyManager TelManger = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String retNum = null;
		TelManger.getSimState();
		
		// retry a few times while the line number is not available yet
		while(true) {
			retNum = TelManger.getLine1Number(); 				
			if(retNum != null) {
				break;
			}
			getCount++;
			if(getCount > 3) {
				retNum = null;
				break;
			}
		}
		return retNum;
	}
}

package com.almero.app.lbs.platform.util;

import com.almero.app.lbs.platform.data.LbsData;

import java.util.ArrayList;

public class LbsMapUtil {
    private final int COMPLETE_CAHR_SET_KOR = 1;    // 한글에 완성형 글자가 포함되어 있는 경우
    private final int INCOMPLETE_CHAR_SET_KOR = 2;  // 한글에 완성형 글자가 포함되어 있지 않은 경우
    private final int ENGLISH_CHAR_SET = 3;         // 영어만 포함되어 있을경우
    private final int OTHER_CHAR_SET = 4;           // 한글, 영어를 제외한 나머지 문자열 (숫자, 특수문자 등)
	
	private boolean bStopClusterMarker = false;
	
	public LbsMapUtil() {
	}

    /**
     * Gives the straight-line distance in degrees between the two points, not an angle; e.g. a
     * difference of 3 in one and 4 in the other gives 5.
     */
    public static double CalculateAngle(Double p1_lat, Double p1_lon, Double p2_lat, Double p2_lon){
        double dx;
        double dy;

        dx = Math.abs(p1_lon - p2_lon);
        dy = Math.abs(p1_lat - p2_lat);

        return Math.sqrt((dx*dx) + (dy*dy));
    }
	
	/**
	 * Bounds are strict, so a record exactly distance away on either axis falls outside; a null on
	 * either side is out of range.
	 */
	private boolean CheckRange(LbsData lbsdata, LbsData record, double distance){
		return (lbsdata != null && record != null &&
				lbsdata.mLongitude-distance < record.mLongitude && lbsdata.mLongitude+distance > record.mLongitude && 
				lbsdata.mLatitude-distance < record.mLatitude && lbsdata.mLatitude+distance > record.mLatitude);
	}
	
	/**
	 * Greedy clustering in list order: each record joins the first marker whose first record is in
	 * range, else it starts a new marker.
	 */
	public LbsClusterItem ClusterMarker(ArrayList<LbsData> record, double dDistance) {	// LbsClusterItem로 return한다.
		LbsClusterItem mClusterItem = null;
		
		// Distances below 0.00005 are raised to that value so nearly identical points still group
		// together.
		if(dDistance < 0.00005)	dDistance = 0.00005;
		
		mClusterItem = new LbsClusterItem();

		for(int i=0; i<record.size(); i++){
			// A stop request ends clustering early and returns the partial result, and the flag
			// clears itself so the next run is not stopped.
			if(bStopClusterMarker){
				bStopClusterMarker = false;
				break;
			}
			
			if(i==0){
				LbsMarker lbsmarker = new LbsMarker(record.get(i), dDistance);
				if(record.get(i).mMediaOwn == 0)	lbsmarker.localPhotoCountUp();
				mClusterItem.mMarkers.add(lbsmarker);
			}				
			else{
				boolean bAdd = true;

				// Once set, a stop inside this loop leaves bAdd true, so the current record still
				// gets a marker of its own before the outer check stops the run.
				for(int j=0; j<mClusterItem.mMarkers.size(); j++){
					if(bStopClusterMarker){
						break;
					}
					
					final LbsData tRecord = mClusterItem.mMarkers.get(j).getRecords().get(0); // 마커의 대표 레코드

					if(CheckRange(tRecord, record.get(i), dDistance)){ // 범위 안이면 기존 마커에 추가
						mClusterItem.mMarkers.get(j).getRecords().add(record.get(i));
						if(record.get(i).mMediaOwn == 0)	mClusterItem.mMarkers.get(j).localPhotoCountUp();
						bAdd = false;
						break;
					}
					else bAdd = true;
				}

				if(bAdd){
					LbsMarker lbsmarker = new LbsMarker(record.get(i), dDistance);
					if(record.get(i).mMediaOwn == 0)	lbsmarker.localPhotoCountUp();
					mClusterItem.mMarkers.add(lbsmarker);
				}
			}
		}		

        return mClusterItem;
	}
	
	public void setStopClusterMarker(final boolean setting){
		bStopClusterMarker = setting;
	}
	
	/**
	 * The last character sets the result, except that a syllable never overrides an earlier jamo;
	 * empty input returns OTHER_CHAR_SET.
	 */
	public int CheckHangul(CharSequence strInput){
		int resultCharSet = 0;
		
		for(int i=0; i<strInput.length(); i++){
			char chInput = strInput.charAt(i);
			
			if((chInput >= 0xAC00) && (chInput <= 0xD7AF)){		// 완성형 한글 글자인 경우 (앞 글자가 미완성형이면 그대로 유지)
				if(resultCharSet != INCOMPLETE_CHAR_SET_KOR)	resultCharSet = COMPLETE_CAHR_SET_KOR;
			}else if((chInput >= 0x3130) && (chInput <= 0x318F)){    // 자음만 있는 경우
				resultCharSet = INCOMPLETE_CHAR_SET_KOR;
			}else if(((chInput >= 'A') && (chInput <= 'Z')) ||      // 영어만 포함하는 경우
			         ((chInput >= 'a') && (chInput <= 'z'))){		
				resultCharSet = ENGLISH_CHAR_SET;
			}else resultCharSet = OTHER_CHAR_SET;					
		}
		
		if(resultCharSet == COMPLETE_CAHR_SET_KOR)			return COMPLETE_CAHR_SET_KOR;		// 완성형 글자 입력의 경우    
		else if(resultCharSet == ENGLISH_CHAR_SET)			return ENGLISH_CHAR_SET;			// 영어 입력의 경우   
		else if(resultCharSet == INCOMPLETE_CHAR_SET_KOR)	return INCOMPLETE_CHAR_SET_KOR;		// 미완성형 글자 입력의 경우
		else	return OTHER_CHAR_SET;			// 그 외 문자이거나 입력이 없는 경우
	}
}

package com.almero.app.lbs.platform.util;

import static org.junit.Assert.assertEquals;

import com.almero.app.lbs.platform.data.LbsData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LbsMapUtilTest {
	private final LbsMapUtil util = new LbsMapUtil();

	/** Each record joins the first marker whose representative is within the distance (bounds strict), else starts one. */
	@Test
	public void clusterMarkerGroupsAroundTheFirstRecordOfEachMarker() {
		// 0.375 is near 0.125 but not near the representative 0; 0.625 is exactly 0.25 from 0.375
		assertEquals("[[0.0, 0.125], [0.375, 0.5], [0.625]]", clusters(0.25, 0, 0.125, 0.375, 0.5, 0.625));
		// a smaller distance is raised to 0.00005
		assertEquals("[[0.0, 4.0E-5], [1.0E-4]]", clusters(0, 0, 0.00004, 0.0001));
	}

	/** A stop asked while a record is compared ends the run after it (it still gets its marker); the next run is not stopped. */
	@Test
	public void stopRequestEndsTheRunOnce() {
		ArrayList<LbsData> records = new ArrayList<LbsData>() {
			private boolean asked;

			@Override
			public LbsData get(int i) {
				if (i == 2 && !asked) {
					asked = true;
					util.setStopClusterMarker(true);
				}
				return super.get(i);
			}
		};
		for (int i = 0; i < 5; i++) {
			LbsData record = new LbsData();
			record.mLatitude = i;
			record.mLongitude = i;
			records.add(record);
		}
		assertEquals(3, util.ClusterMarker(records, 0.25).mMarkers.size());
		assertEquals(5, util.ClusterMarker(records, 0.25).mMarkers.size());
	}

	/** 1: complete syllables, 2: lone jamo (a later syllable does not change it), 3: English, 4: anything else; the last character decides. */
	@Test
	public void checkHangulResults() {
		String[] inputs = { "서울", "a서울", "ㅅㅇ", "ㅅ울", "Seoul", "서울a", "", "123", "Seoul 1" };
		int[] results = { 1, 1, 2, 2, 3, 3, 4, 4, 4 };
		for (int i = 0; i < inputs.length; i++) assertEquals(inputs[i], results[i], util.CheckHangul(inputs[i]));
	}

	@Test
	public void calculateAngleIsTheDistanceInDegrees() {
		assertEquals(5.0, LbsMapUtil.CalculateAngle(1.0, 1.0, -3.0, -2.0), 1e-12);
		assertEquals(0.0, LbsMapUtil.CalculateAngle(37.5, 127.0, 37.5, 127.0), 0);
	}

	/** Records on a line (latitude = longitude = each value), clustered; each marker's latitudes in order. */
	private String clusters(double distance, double... at) {
		ArrayList<LbsData> records = new ArrayList<LbsData>();
		for (double value : at) {
			LbsData record = new LbsData();
			record.mLatitude = value;
			record.mLongitude = value;
			records.add(record);
		}
		List<List<Double>> markers = new ArrayList<>();
		for (LbsMarker marker : util.ClusterMarker(records, distance).mMarkers) {
			List<Double> group = new ArrayList<>();
			for (LbsData record : marker.getRecords()) group.add(record.mLatitude);
			markers.add(group);
		}
		return markers.toString();
	}
}

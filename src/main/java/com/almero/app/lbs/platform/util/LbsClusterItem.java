package com.almero.app.lbs.platform.util;

import java.util.ArrayList;

public class LbsClusterItem {
	public ArrayList<LbsMarker> mMarkers = new ArrayList<LbsMarker>();
}

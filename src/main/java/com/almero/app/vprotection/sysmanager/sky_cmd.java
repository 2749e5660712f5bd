/*
 * Holds one tag name and an ordered list of string values; the single-value getter and toString
 * read only the first value and treat an empty list as having none.
 */
package com.almero.app.vprotection.sysmanager;

import java.util.ArrayList;

public class sky_cmd {
	public String TagName;
	public ArrayList<String> TagValue;
	
	public sky_cmd() {
		TagValue = new ArrayList<String>();
	}
	public sky_cmd(String Tag, String value) {
		TagName = Tag;
		TagValue = new ArrayList<String>();
		TagValue.add(value);
	}
	public sky_cmd(String Tag, ArrayList<String> values) {
		TagName = Tag;
		// The caller's list is kept by reference, so the caller's later changes and addTagValue
		// calls act on the same list.
		TagValue = values;
	}
	@Override
	public String toString() {
		return TagValue.size() > 0 ? "TagName:" +TagName+ " TagValue:"+TagValue.get(0) : "TagName:" +TagName+ " TagValue: null" ;
	}
	public String getTagName() {
		return TagName;
	}
	public String getTagValue() {
		return TagValue.size() > 0 ? TagValue.get(0) : null;
	}
	public ArrayList<String> getTagValueArray() {
		return TagValue;
	}
	public void addTagValue(String value){
		TagValue.add(value);
	}
}

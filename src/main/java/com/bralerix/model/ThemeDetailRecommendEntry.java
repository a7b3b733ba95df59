/*
 * Top level of the theme recommendation reply, holding an integer code, an integer timestamp and
 * the data object with the theme list, each set and read through plain accessors.
 */
package com.bralerix.model;

public class ThemeDetailRecommendEntry {
	private int code;
	private ThemeDetailRecommendEntry$DataEntity data;
	private int timeStamp;
	
	public int getCode(){
		return this.code;
	}
	public ThemeDetailRecommendEntry$DataEntity getData(){
		return this.data;
	}
	public int getTimeStamp(){
		return this.timeStamp;
	}
	public void setCode(int code){
		this.code = code;
	}
	public void setData(ThemeDetailRecommendEntry$DataEntity data){
		this.data = data;
	}
	public void setTimeStamp(int timeStamp){
		this.timeStamp = timeStamp;
	}
}

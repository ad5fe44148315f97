/*
 * Stand-in for the Baidu location SDK: how a LocationClient locates. This stand-in uses openGps
 * (whether the GPS provider may be read) and scanSpan (repeat period in ms, below 1000 = once);
 * coordinate type, time-out and mode are kept but change nothing.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	boolean openGps;
	int scanSpan;
	String coorType;
	int timeOut;
	LocationMode locationMode;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}
}

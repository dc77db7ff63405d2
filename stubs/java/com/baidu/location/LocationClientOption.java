/* Stand-in for the Baidu location SDK's LocationClientOption (the SDK can't be had here): the settings LocationClient is given. */
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps;
	private String coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between reports; 0 (the default) reports once. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}

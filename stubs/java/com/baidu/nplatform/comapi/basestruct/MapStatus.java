/* Stand-in for the navigation platform's map status (the platform can't be had here): centre in Mercator metres, level, rotation, overlook, offsets. */
package com.baidu.nplatform.comapi.basestruct;

public class MapStatus {
	public int _CenterPtX;
	public int _CenterPtY;
	public float _Level = 18;
	public int _Rotation;
	public int _Overlooking;
	public long _Xoffset;
	public long _Yoffset;
}

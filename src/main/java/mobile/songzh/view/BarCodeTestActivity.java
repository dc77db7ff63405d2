package mobile.songzh.view;

import mobile.songzh.network.NetworkAvailable;

/**
 * 扫码
 */
public class BarCodeTestActivity extends NetworkAvailable {
}

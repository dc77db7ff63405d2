package mobile.songzh.network;

/**
 * 网络链接url和请求消息内容;
 */

public class MyObject {

	/**
	 * The base address comes from the system property songzh.server, with a default when it is not
	 * set. setUrl then appends a path to it, so each call adds to what is already there.
	 */
	private String url = System.getProperty("songzh.server", "http://203.0.113.10:9000");
	private String message;

	/**
	 * 在基础地址后追加路径
	 */
	public void setUrl(String text) {
		url += text;
	}

	/**
	 * 获得url地址
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 设置请求消息内容
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

}

package cn.veldatia.gcw;

/**
 * @file AppState.java
 */

/**
 * @brief 这个类用于获取应用app的状态信息。
 */
public class AppState {

	/**
	 * Static state shared app-wide; reset only when the process restarts.
	 */
	public static String proxyHost = null;

	public static int proxyPort = 0;

}

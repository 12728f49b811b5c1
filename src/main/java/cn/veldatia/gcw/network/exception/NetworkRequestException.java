/*
 * Checked exception for failed network requests; every message starts with 网络请求错误, and a given
 * message is appended in square brackets, so "timeout" becomes 网络请求错误[timeout].
 */
package cn.veldatia.gcw.network.exception;

public class NetworkRequestException extends Exception {

	private static final long serialVersionUID = 1476920928042137844L;

	public NetworkRequestException() {
		super("网络请求错误");
	}
	
	public NetworkRequestException(String message) {
		super("网络请求错误["+message+"]");
	}
	
	public NetworkRequestException(Throwable throwable) {
		super("网络请求错误", throwable);
	}
}

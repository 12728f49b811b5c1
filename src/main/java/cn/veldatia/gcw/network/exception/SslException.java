/*
 * SSL variant whose messages go through the parent's bracket wrapping, e.g. 网络请求错误[ssl错误].
 */
package cn.veldatia.gcw.network.exception;

public class SslException extends NetworkRequestException {

	public SslException() {
		super("ssl错误");
	}

	public SslException(String message) {
		super(message);
	}

}

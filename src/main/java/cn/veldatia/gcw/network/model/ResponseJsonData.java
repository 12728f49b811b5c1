/*
 * Holds one parsed JSON reply. It carries an integer error code, an error message and an integer
 * consume value, and keeps the payload as a raw Gson JsonElement.
 */
package cn.veldatia.gcw.network.model;

import com.google.gson.JsonElement;

public class ResponseJsonData {
	private int errno;
	private int consume;
	private String errmsg;
	/**
	 * Left untyped so each caller can map it to its own type; it stays null when the reply has no
	 * data field.
	 */
	private JsonElement data;

	public int getErrno() {
		return errno;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public int getConsume() {
		return consume;
	}
	

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public void setConsume(int consume) {
		this.consume = consume;
	}

	public JsonElement getData() {
		return data;
	}

	public void setData(JsonElement data) {
		this.data = data;
	}

}

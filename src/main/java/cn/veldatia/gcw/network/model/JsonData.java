package cn.veldatia.gcw.network.model;

/**
 * Envelope of a server JSON reply with its data decoded to T; the typed twin of ResponseJsonData.
 */
public class JsonData<T> {
	/**
	 * These field names are the reply's JSON keys, which Gson fills by name; renaming one stops
	 * that field from decoding.
	 */
	private int errno;
	private String errmsg;
	private T data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}

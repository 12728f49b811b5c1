/*
 * Plain update record: version, tips, download URL, and force, low and high, all stored as strings
 * that start null.
 */
package cn.veldatia.gcw.update;

public class UpdateRet {
	public String		version	= null;
	public String		tips	= null;
	public String		url		= null;	// 下载apk包　的　url
    public String       force   = null;
    public String       low = null;
    public String       high = null;

    public UpdateRet() {
    }
}

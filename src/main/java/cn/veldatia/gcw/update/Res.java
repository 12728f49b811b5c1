/*
 * Gson target that holds a single update record under the JSON key res.
 */
package cn.veldatia.gcw.update;

public class Res {
	public UpdateRet res;

    public Res() {
    }
}

/*
 * Turns request parameters into a signed, DES-encrypted payload. Caller params are merged with
 * fixed client fields in a sorted map and joined as key=value pairs. An MD5 of those pairs plus a
 * salt becomes the sig field. The URL-encoded pair string with sig is then encrypted and
 * URL-encoded again, and only that blob and three plain fields are returned.
 */
package cn.veldatia.gcw.network.tools;

import android.os.Build;

import cn.veldatia.gcw.BaseApplication;
import cn.veldatia.gcw.util.Config;
import cn.veldatia.gcw.util.DesCipher;
import cn.veldatia.gcw.util.Logger;
import cn.veldatia.gcw.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class RequestSigner {

    public static Map<String, Object> buildSignedParams(Map<String, Object> params, String objName,
            String metName, String vtGuid) {
        Map<String, Object> tempMap = new TreeMap<String, Object>();
        // The client fields are put after the caller's, so they replace any caller value that uses
        // the same key.
        tempMap.putAll(params);

        tempMap.put("o", objName);
        tempMap.put("m", metName);
        tempMap.put("mid", StringUtils.md5(StringUtils.getDeviceId(BaseApplication.getInstance())));
        tempMap.put("from", "mpc_gcw_and");
        tempMap.put("v", Config.VERSION_NAME);
        tempMap.put("os", Build.VERSION.SDK_INT + "");
        tempMap.put("res_mode", "1");
        tempMap.put("vt_guid", vtGuid);
        Logger.logDebug(JsonUtils.toJson(tempMap));

        Set set = tempMap.keySet();
        List<String> list = new ArrayList<String>(set);
        Collections.sort(list);

        String paramStr = "";
        String paramEncoded = "";
        for (int i = 0; i < list.size(); i++) {
            paramStr += list.get(i) + "=" + tempMap.get(list.get(i)) + "&";
            paramEncoded += list.get(i) + "=" + StringUtils.encodeUrl(tempMap.get(list.get(i)) + "") + "&";
        }
        // Removing every '&' hashes the pairs run together, e.g. a=1&b=2& becomes a=1b=2; the hash
        // uses raw values, while the submitted string uses encoded ones.
        paramStr = paramStr.replace("&", "");
        Logger.logDebug(paramStr);
        String md5Str = StringUtils.md5(paramStr + "<md5-salt>");
        Logger.logDebug("paramEncoded:" + paramEncoded);
        String sigParams = paramEncoded + "sig=" + md5Str;
        Logger.logDebug("sigParams:" + sigParams);
        String des1 = DesCipher.encrypt(sigParams, "<deskey>");
        Logger.logDebug("des1:" + des1);
        String des2 = StringUtils.encodeUrl(des1);
        Logger.logDebug("des2:" + des2);

        Map<String, Object> submitParams = new HashMap<String, Object>();
        submitParams.put("parad", des2);
        submitParams.put("vt_guid", vtGuid);
        submitParams.put("res_mode", "1");
        submitParams.put("from", "mpc_gcw_and");
        return submitParams;

    }
}

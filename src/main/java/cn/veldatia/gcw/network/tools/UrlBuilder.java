/*
 * Builds request URLs: appendParams adds a query string only when the request type is 0 and the
 * map is non-empty, and buildUrl appends the method number to the base.
 */
package cn.veldatia.gcw.network.tools;

import java.util.Iterator;
import java.util.Map;

public class UrlBuilder {
  public static String appendParams(int requestType, String methodUrl, Map<String, String> resParams) {
    if (requestType == 0 && resParams != null && resParams.size() > 0) {
      return buildQuery(methodUrl, resParams);
    } else {
      return methodUrl;
    }
  }

  /**
   * No params are passed, so the result is the base followed by the method number, e.g. "x/" and 1
   * give "x/1".
   */
  public static String buildUrl(int requestMethod, String baseUrlAndMethod) {
    return appendMethodWithParams(requestMethod, baseUrlAndMethod, null);
  }

  @Deprecated
  private static String appendMethodWithParams(int requestMethod, String baseUrlAndMethod, Map<String, String> params) {
    if (params == null || params.size() <= 0) {
      return baseUrlAndMethod + requestMethod;
    }
    return new StringBuilder(buildQuery(baseUrlAndMethod, params)).append(requestMethod).toString();
  }

  /**
   * Values are appended as given, without encoding, in the map's iteration order, and the last '&'
   * is cut off: {a=1, b=2} gives base?a=1&b=2.
   */
  private static String buildQuery(String baseUrlAndMethod, Map<String, String> params) {
    StringBuilder sb = new StringBuilder(baseUrlAndMethod);
    sb.append("?");
    Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String, String> entry = it.next();
      sb.append(entry.getKey());
      sb.append("=");
      sb.append(entry.getValue());
      sb.append("&");
    }
    return sb.substring(0, sb.length() - 1);
  }
}

package com.qihoo.qplayer.util;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * xstm与json协议处理工具类
 */

public class AgreementUtil {

	private static final String TAG = "AgreementUtil";
	
	private static final String JSON_PREFIX = "json://";

	/**
	 * 生成xstm协议播放中的json格式字符串
	 * 
	 * @param xstm
	 *            xstm从云端返回，表示xstm字段值
	 * @return json协议字符串，xstm为空时返回空字符串
	 */
	public static String generateXSTMJSON(String xstm) {
		Logger.debug(TAG, "generateXSTMJSON", "xstm = " + xstm);
		String jsonStr = "";
		if (!TextUtils.isEmpty(xstm)) {
			Logger.debug(TAG, "generateXSTMJSON", "xstm = " + xstm);
			// The payload is not parsed or checked; it is passed through behind the prefix.
			jsonStr = JSON_PREFIX + xstm;
			Logger.debug(TAG, "generateXSTMJSON", "jsonStr = " + jsonStr);
		} else {
		    Logger.warn(TAG, "generateXSTMJSON", "jsonStr = " + jsonStr);
		}
		return jsonStr;
	}

	/**
	 * 根据URL与header值生成json字符串
	 */
	public static String generateJSON(String url, Map<String, String> header) throws JSONException {
	    Logger.debug(TAG, "generateJSON", "url = " + url);
		String jsonStr = "";
		if (url != null) {
			JSONObject obj = new JSONObject();
			obj.put("duration", 0);
			// generateHeader gives null for a null or empty map, which selects the fallback below.
			JSONObject jsonheaders = generateHeader(header);
			if (jsonheaders != null) {
				obj.put("header", jsonheaders);
			} else {
				// Without headers, "header" holds the string "{}" rather than a nested JSON
				// object.
				obj.put("header", "{}");
			}
			
			JSONArray videoArray = new JSONArray();
			JSONObject videoObj = new JSONObject();
			videoObj.put("duration", 0);
			videoObj.put("url", url);
			videoArray.put(videoObj);
			
			obj.put("videos", videoArray);
			jsonStr = JSON_PREFIX + obj.toString();
			Logger.debug(TAG, "generateJSON", "jsonStr = " + jsonStr);
		} else {
            Logger.warn(TAG, "generateJSON", "jsonStr = " + jsonStr);
		}
		return jsonStr;
	}
	
	private static JSONObject generateHeader(Map<String,String> headers) throws JSONException{
		Logger.debug(TAG, "generateHeader", ".....");
		JSONObject obj = null;
		if( headers!= null && headers.size() > 0){
			obj = new JSONObject();
			for(Map.Entry<String, String> entry:headers.entrySet()){
				// A null value leaves that key out, because org.json's put with a null value
				// removes the key.
				obj.put( entry.getKey(), entry.getValue() );
			}
		}
		return obj;
	}
	
	/**
	 * 生成分段播放的json字符串
	 * @param startIndex 开始播放的位置
	 */
	public static String generateSegmentJSON(String[] urls, int startIndex, Map<String, String> header) throws JSONException{
	    Logger.debug(TAG, "generateSegmentJSON", "....");
		String jsonStr = "";
		if( urls != null ){
			
			// startIndex must lie in 0..length-1. With 3 URLs, -1 or 3 returns "", and an empty
			// array returns "" for any index.
			if( ( urls.length -1 ) < startIndex || startIndex < 0 ){
				return jsonStr;
			}
			
			JSONObject obj = new JSONObject();
			obj.put("duration", 0);
			JSONObject jsonheaders = generateHeader(header);
			if (jsonheaders != null) {
				obj.put("header", jsonheaders);
			} else {
				obj.put("header", "{}");
			}
			
			JSONArray videoArray = new JSONArray();
			// Every URL is listed, including those before startIndex.
			for( String url : urls ){
				JSONObject videoObj = new JSONObject();
				videoObj.put("duration", 0);
				videoObj.put("url", url);
				videoArray.put(videoObj);
			}
			
			obj.put("videos", videoArray);
			
			// The key is written only for a positive index; 0 leaves it out.
			if (startIndex > 0) {
				obj.put("startIndex", startIndex);
			}

			jsonStr = JSON_PREFIX + obj.toString();
			Logger.debug(TAG, "generateSegmentJSON", "jsonStr = " + jsonStr);
		} else {
            Logger.warn(TAG, "generateSegmentJSON", "jsonStr = " + jsonStr);
		}
		return jsonStr;
	}

	/**
	 * 判断是否是xstm协议的url
	 * 
	 * @param url
	 *            xstm url
	 * @return 是xstm url 返回true;否则返回false
	 */
	public static boolean isXSTMUrl(String url) {
        Logger.debug(TAG, "isXSTMUrl", "url = " + url);
		boolean result = false;
		// A null or empty url returns false.
		if (!TextUtils.isEmpty(url)) {
			// This is a substring match, so the marker may appear anywhere in the URL. The marker
			// is the resolver address MovieUrls.buildUrl writes.
			result = url.contains("http://xstm.v.360.cn/movie/");
		}
		Logger.debug(TAG, "isXSTMUrl", "result = " + result);
		return result;
	}
}

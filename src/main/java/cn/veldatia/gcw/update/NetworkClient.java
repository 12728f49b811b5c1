/*
 * Performs blocking HTTP GET and POST calls and returns the response body as bytes, or null on any
 * non-200 status or exception. Each call builds a DefaultHttpClient if none exists, applies
 * 10-second connect and read timeouts, and routes through a proxy on port 80 when getProxyHost
 * returns a host. The client is shut down and cleared in finally, so every request starts with a
 * fresh client. The client and request fields are kept so that cancel can abort the call in flight
 * and release its connections.
 */
package cn.veldatia.gcw.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import cn.veldatia.gcw.network.tools.RequestSigner;
import cn.veldatia.gcw.util.Logger;
import cn.veldatia.gcw.util.StringUtils;

public class NetworkClient {

    /**
     * UpdateScreen's download task also uses this, so both apply the same 10000 ms limit to
     * connecting and to each socket read.
     */
    public static final int TIMEOUT_MS = 10000;
    private static final String LOG_TAG = "UpdatePackage";

    private Context context = null;
    private HttpClient client = null;
    private HttpRequestBase request = null;





    public NetworkClient(Context context) {
        super();
        this.context = context;
    }

    /**
     * Returns null when the status is not 200 or execution throws; the body is read only for a 200
     * response.
     */
    public byte[] get(String url) {

        Logger.logInfo("doHttpGet url:" + url);
        if (null == client) {
            client = new DefaultHttpClient();
        }


        try {
            request = new HttpGet(url);
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_MS);
            HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_MS);

            String proxy = getProxyHost(this.context);
            if (false == UpdateHelper.isEmpty(proxy)) {
                ConnRouteParams.setDefaultProxy(httpParameters, new HttpHost(proxy, 80));
            }

            request.setParams(httpParameters);
            HttpResponse res = client.execute(request);
            int status = res.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {

                HttpEntity entity = res.getEntity();
                return EntityUtils.toByteArray(entity);

            }
        } catch (Exception ex) {
            // Aborting releases the connection of a half-finished request before finally shuts the
            // client down.
            if (null != request) {
                request.abort();
            }
            ex.printStackTrace();
        } finally {
            if (null != client) {
                client.getConnectionManager().shutdown();
                client = null;
            }

        }

        return null;

    }

    public byte[] post(String url) {

        return postRequest(url, false);
    }

    /**
     * The form body is always the output of RequestSigner.buildSignedParams for intfHome and
     * checkUpdate over an empty map and a random UUID string; url only picks the endpoint. Unlike
     * get, the body is read before the status check, so a non-200 response is consumed and then
     * discarded.
     */
    public byte[] postRequest(String url, boolean isAppendApi) {

        Logger.logInfo("doHttpPost url:" + url);

        if (null == client) {
            client = new DefaultHttpClient();
        }

        try {
            request = new HttpPost(url);
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_MS);
            HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_MS);

            List<NameValuePair> requestParams = new ArrayList<>();

            Map<String, Object> map = RequestSigner.buildSignedParams(new HashMap<String, Object>(), "intfHome", "checkUpdate", UUID.randomUUID().toString());
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Each value goes through StringUtils.decodeUrl before UrlEncodedFormEntity
                // encodes it again as UTF-8; a null value fails on toString and ends in the catch
                // block, returning null.
                requestParams.add(new BasicNameValuePair(entry.getKey(), StringUtils.decodeUrl(entry.getValue().toString())));
            }

            String proxy = getProxyHost(NetworkClient.this.context);
            if (false == UpdateHelper.isEmpty(proxy)) {
                ConnRouteParams.setDefaultProxy(httpParameters, new HttpHost(proxy, 80));
            }


            request.setParams(httpParameters);
            ((HttpPost) request).setEntity(new UrlEncodedFormEntity(requestParams, "UTF-8"));
            HttpResponse res = client.execute(request);

            byte[] resultBodyBytes = EntityUtils.toByteArray(res.getEntity());
            int status = res.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                return resultBodyBytes;
            }


        } catch (Exception ex) {
            if (null != request) {
                request.abort();
            }
            ex.printStackTrace();
        } finally {
            if (null != client) {
                client.getConnectionManager().shutdown();
                client = null;
            }

        }


        return null;
    }

    /**
     * Meant for another thread while get or post blocks in execute: aborting the request makes
     * that call end in its catch block and return null. Both fields are cleared, so a later call
     * starts from scratch.
     */
    public void cancel() {

        if (request != null) {
            request.abort();
        }
        request = null;
        if (client != null) {
            client.getConnectionManager().shutdown();
        }
        client = null;
    }


    public static String getProxyHost(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        String host = "";
        if (info == null) {
            return host;
        }
        int netType = info.getType();

        if (netType == ConnectivityManager.TYPE_WIFI) {
            host = "";
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            String extra = info.getExtraInfo();
            if (extra != null) {
                extra = extra.toLowerCase();
                if ((extra.indexOf("cmwap") != -1) || (extra.indexOf("3gwap") != -1) || extra.indexOf("uniwap") != -1) {
                    host = "10.0.0.172";
                } else if (extra.indexOf("ctwap") != -1) {
                    host = "10.0.0.200";
                }
            }
        }


        return host;

    }
}

/*
 * Activity that offers an update described by intent extras, downloads the APK in a background
 * task, checks it and starts its installation. setupContent registers this screen as the
 * DownloadNotifier listener and stores the tips, version and url there, so the progress
 * notification can reopen the screen. DownloadTask writes gcw_android.apk.tmp in Config.GCW_DIR
 * and renames it to gcw_android.apk only when the received length equals the declared one. It
 * returns a result code that onPostExecute hands to the static listener's onDownloadComplete,
 * which verifies signature and package before installing and finishes the activity on failure.
 */
package cn.veldatia.gcw.update;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.update.DownloadNotifier.DownloadListener;
import cn.veldatia.gcw.util.Config;
import cn.veldatia.gcw.util.Logger;
import cn.veldatia.gcw.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class UpdateScreen extends Activity implements DownloadListener {

    private static final String TAG = "UpdateScreen";
    /**
     * Extra keys read here and written by DownloadNotifier when it builds the notification's
     * intent.
     */
    public static String newVersionExtra = "app_update_new_version";
    public static String tipsExtra = "app_update_tips";
    public static String urlExtra = "app_update_url";
    public static String modeExtra = "app_update_mode";

    public Context context = this;

    ProgressBar progressBar;
    private TextView titleView;
    private TextView messageView;
    Button okButton;
    Button cancelButton;

    DownloadTask downloadTask = null;

    View.OnClickListener hideClickListener = new CloseClickListener(this);

    private View.OnClickListener cancelClickListener = new LaterClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.update_dialog);
        initViews();
        setupContent();

    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.ud_progressbar);
        titleView = (TextView) findViewById(R.id.ud_tv_dialog_title);
        messageView = (TextView) findViewById(R.id.ud_tv_dialog_msg);
        okButton = (Button) findViewById(R.id.ud_btn_ok);
        cancelButton = (Button) findViewById(R.id.ud_btn_cancel);
    }

    private void setupContent() {

        DownloadNotifier.getInstance(getApplicationContext()).setListener(this);

        // getExtras must be non-null, so every starting intent, including the one the notification
        // builds, has to carry these extras.
        String newVersion = this.getIntent().getExtras().getString(newVersionExtra);
        String tips = this.getIntent().getExtras().getString(tipsExtra);

        // These must be stored before any download's first showProgress, since the notifier copies
        // them into its PendingIntent only when it first builds the notification.
        DownloadNotifier.getInstance(getApplicationContext()).tips = tips;
        DownloadNotifier.getInstance(getApplicationContext()).version = newVersion;

        titleView.setText(R.string.update_title);
        messageView.setText(tips);
        okButton.setText(R.string.common_download);
        cancelButton.setText(R.string.update_has_new_cancel);
        final String url = this.getIntent().getExtras().getString(urlExtra);
        DownloadNotifier.getInstance(getApplicationContext()).url = url;
        okButton.setOnClickListener(new StartDownloadClickListener(this, url));
        cancelButton.setOnClickListener(cancelClickListener);
    }

    @Override
    public void onProgress(int progress) {

        progressBar.setProgress(progress);
    }

    /**
     * Downloads the URL in params[0] and returns 0 on success, -1 when the temp file cannot be
     * opened, -10 for any other exception, and -2 when the body is shorter than declared or was
     * not received. Each task owns its own DefaultHttpClient, shut down in download's finally and
     * again in onCancelled.
     */
    class DownloadTask extends AsyncTask<String, Integer, Integer> {

        /**
         * Volatile so the background read loop sees a write made on another thread, such as the
         * one in onCancelled.
         */
        public volatile boolean cancelled = false;
        HttpClient httpClient = null;
        HttpGet httpGet = null;
        Context context = null;

        public DownloadTask(Context context) {
            super();
            httpClient = new DefaultHttpClient();
            this.context = context;
        }

        @Override
        protected Integer doInBackground(String... params) {

            return download(params);
        }

        protected Integer download(String... params) {

            int result = 0;
            InputStream inputStream = null;
            int contentLen = 0;
            int downLen = 0;
            FileOutputStream outputStream = null;
            File tmpFile = null;
            progressBar.setProgress(20);
            String url = params[0];
            Logger.logInfo("doHttpGet:" + url);

            try {
                UpdateHelper.ensureDirectory(Config.GCW_DIR);
                tmpFile = new File(Config.GCW_DIR + "gcw_android.apk.tmp");
                outputStream = new FileOutputStream(tmpFile, false);
                httpGet = new HttpGet(url);
                BasicHttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, NetworkClient.TIMEOUT_MS);
                HttpConnectionParams.setSoTimeout(httpParameters, NetworkClient.TIMEOUT_MS);
                String proxy = NetworkClient.getProxyHost(UpdateScreen.this);
                if (false == UpdateHelper.isEmpty(proxy)) {
                    ConnRouteParams.setDefaultProxy(httpParameters, new HttpHost(proxy, 80));
                }
                httpGet.setParams(httpParameters);
                HttpResponse res = httpClient.execute(httpGet);
                int status = res.getStatusLine().getStatusCode();
                // Any 2xx status is accepted; other statuses skip the loop, leave downLen at 0 and
                // so end as result -2.
                if ((status >= HttpStatus.SC_OK) && (status < HttpStatus.SC_MULTIPLE_CHOICES)) {

                    HttpEntity entity = res.getEntity();
                    inputStream = entity.getContent();
                    // An unknown length comes back as -1, which makes progress negative and ends
                    // as -2; a length of 0 makes the progress division throw ArithmeticException,
                    // so the task returns -10.
                    contentLen = (int) entity.getContentLength();
                    byte[] buf = new byte[2048];
                    int len;
                    // The cancelled flag and cancel(true) are checked only after each read, so a
                    // blocking read can delay the stop until the socket timeout.
                    while (((len = inputStream.read(buf)) > 0) && !cancelled && !isCancelled()) {
                        outputStream.write(buf, 0, len);
                        downLen += len;
                        // The product is computed in long because 30,000,000 bytes times 100
                        // exceeds the int range; 7,500,000 of 30,000,000 bytes gives 25.
                        int progress = (int) (downLen * 100L / contentLen);
                        // Each chunk reports to the notification, which redraws only on 5-point
                        // steps, and to the current static listener, which may be another screen
                        // that registered later.
                        DownloadNotifier.getInstance(context).showProgress(progress, context);
                        DownloadListener listener = DownloadNotifier.getListener();
                        if (listener != null) {
                            listener.onProgress(progress);
                        }

                    }
                }
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                // Opening the temp file throws this when it cannot be created; onDownloadComplete
                // shows the storage toast for -1.
                result = -1;
            } catch (Exception e) {
                e.printStackTrace();
                result = -10;
            } finally {
                httpClient.getConnectionManager().shutdown();
                if (httpGet != null) {
                    httpGet.abort();
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

            }

            // Complete only when a positive declared length was received in full; a cancelled loop
            // or a dropped connection leaves downLen short.
            boolean isComplete = ((contentLen > 0) && (contentLen == downLen));

            ConditionVariable blockVariable = new ConditionVariable();
            // The variable is never opened, so block simply waits the full 300 ms.
            blockVariable.block(300);

            if (isComplete) {
                tmpFile.renameTo(new File(Config.GCW_DIR + "gcw_android.apk"));
                tmpFile.delete();
                blockVariable.block(200);
            } else {

                // Keeps -1 or -10 from the catch blocks and marks only a transfer that threw
                // nothing but stayed incomplete as -2.
                if (result == 0) {
                    result = -2;
                }
            }
            return result;
        }


        protected void handleProgress(Integer... values) {

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            handleProgress(values);
        }


        /**
         * Goes to the static listener, which is whichever screen called setListener last, not
         * necessarily this activity.
         */
        protected void notifyResult(Integer result) {

            DownloadNotifier.getListener().onDownloadComplete(this.context, result, cancelled);
        }


        @Override
        protected void onPostExecute(Integer result) {

            notifyResult(result);

        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (null != httpGet) {
                httpGet.abort();
            }
            httpClient.getConnectionManager().shutdown();
            cancelled = true;
        }
    }


    @Override
    public void onDownloadComplete(Context context, int result, boolean cancelled) {

        DownloadNotifier.getInstance(getApplicationContext()).cancelNotification(getApplicationContext());
        if (result == 0 && !cancelled) {
            Toast.makeText(context, R.string.update_download_success, Toast.LENGTH_SHORT).show();

            String apkPath = Config.GCW_DIR + "gcw_android.apk";

            String localApkSignature = UpdateHelper.getApkSignature(new File(apkPath));
            String appSignature = UpdateHelper.getAppSignature(this);
            // Installation goes ahead only when both signatures are available and equal; an empty
            // result on either side counts as a mismatch.
            if (TextUtils.isEmpty(localApkSignature) || TextUtils.isEmpty(appSignature)
                    || !localApkSignature.equals(appSignature)) {
                Toast.makeText(UpdateScreen.this, R.string.update_download_signature_wrong,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            String pkg = UpdateHelper.getApkPackageName(context, apkPath);
            // An empty package name from the APK passes this check; only a reported name that
            // differs from this app's package stops the install.
            if (!StringUtils.isAnyEmpty(pkg) && !context.getPackageName().equals(pkg)) {
                Toast.makeText(UpdateScreen.this, R.string.update_download_packagename_wrong,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            UpdateHelper.installApk(context, apkPath);
            // Clears the stored offer with empty strings; the activity stays open with the button
            // pointing at InstallClickListener2 for another install attempt.
            UpdatePreferences.getInstance().saveUpdateInfo(null);

            okButton.setText(R.string.common_install);
            okButton.setOnClickListener(new InstallClickListener2(this));


        } else {
            if (result == -1) {
                Toast.makeText(UpdateScreen.this, R.string.update_storage_fail, Toast.LENGTH_SHORT).show();
            } else if (!cancelled) {
                Toast.makeText(UpdateScreen.this, R.string.update_download_fail, Toast.LENGTH_SHORT).show();
            }

            // Every failure or cancellation closes the screen, after any toast chosen above.
            finish();

        }

    }


}

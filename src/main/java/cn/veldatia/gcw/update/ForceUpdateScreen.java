/*
 * Activity for a mandatory update: it shows the new version's tips, downloads the APK on request,
 * and checks the finished file's signature and package name against the running app before
 * installing. Version, tips and URL come from intent extras and are mirrored into the
 * DownloadNotifier singleton, which also holds the listener for progress and completion. The inner
 * DownloadTask streams the file to a temporary path on a worker thread and renames it to the final
 * APK name only when the byte count matches the declared length. A back press flags any running
 * download and closes this screen and the main activity.
 */
package cn.veldatia.gcw.update;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.activitys.MainActivity;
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

public class ForceUpdateScreen extends Activity implements DownloadNotifier.DownloadListener {
	private static final String	TAG				= "UpdateScreen";
	public static String EXTRA_NEW_VERSION = "app_update_new_version";
	public static String EXTRA_TIPS = "app_update_tips";
	public static String EXTRA_URL = "app_update_url";
	public static String EXTRA_MODE = "app_update_mode";
	
	private TextView titleView;
	private TextView	messageView;
	ProgressBar progressBar;
	Button okButton;
	Button cancelButton;
	public Context      context = this;
	/**
	 * Read on back press; a non-null task gets its cancelled flag set.
	 */
	DownloadTask        downloadTask = null;
	
	View.OnClickListener okListener = new EmptyClickListener(this);
    private View.OnClickListener cancelListener = new CancelClickListener(this);

	/**
	 * Views are bound before initData, which writes text and listeners into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_dialog);
		
		bindViews();
		initData();
	}
	
	private void bindViews() {
        titleView = (TextView) findViewById(R.id.ud_tv_dialog_title);
		messageView = (TextView) findViewById(R.id.ud_tv_dialog_msg);
		progressBar = (ProgressBar) findViewById(R.id.ud_progressbar);
		
		okButton = (Button) findViewById(R.id.ud_btn_ok);
		cancelButton = (Button) findViewById(R.id.ud_btn_cancel);
	}
	
	/**
	 * Registers this activity as the notifier's listener first, so progress and completion
	 * callbacks reach it.
	 */
	private void initData() {
        // app update action
		DownloadNotifier.getInstance(getApplicationContext()).setListener(this);

		// The activity must be started with extras, since getExtras is dereferenced directly.
		String newVersion = getIntent().getExtras().getString(EXTRA_NEW_VERSION);
		String tips = getIntent().getExtras().getString(EXTRA_TIPS);

        DownloadNotifier.getInstance(getApplicationContext()).tips = tips;
        DownloadNotifier.getInstance(getApplicationContext()).version = newVersion;

        titleView.setText(R.string.update_title);
		messageView.setText(tips);
		okButton.setText(R.string.common_download);

        cancelButton.setText(R.string.update_has_new_cancel);
        // Cancel stays hidden, so the way out is the back key, which also closes the main
        // activity.
        cancelButton.setVisibility(View.GONE);

		String url = getIntent().getExtras().getString(EXTRA_URL);
		DownloadNotifier.getInstance(getApplicationContext()).url = url;
		// The download listener gets the URL; after a verified download the OK button's label and
		// listener are replaced.
		okButton.setOnClickListener(new DownloadClickListener(this, url));
	}

    /**
     * Receives the percentage computed in DownloadTask's read loop.
     */
    @Override
    public void onProgress(int percent) {
        progressBar.setProgress(percent);
    }

    /**
     * Back sets the running task's cancelled flag, stores the current time in seconds as an int as
     * the last check time, and closes both screens; the key event is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (downloadTask != null) {
                downloadTask.cancelled = true;
            }

            UpdatePreferences.getInstance().saveCheckupTime((int) (System.currentTimeMillis() / 1000));
            finishAll();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

	/**
	 * Result codes come from DownloadTask: 0 means success, -1 the temp file could not be opened,
	 * -2 the request ended without a complete file, and -10 any other exception.
	 */
	@Override
	public void onDownloadComplete(Context context, int result, boolean cancelled) {
        // The progress notification is removed whatever the outcome.
        DownloadNotifier.getInstance(getApplicationContext()).cancelNotification(getApplicationContext());

		if (result == 0 && !cancelled) {
            Toast.makeText(context, R.string.update_download_success, Toast.LENGTH_SHORT).show();

            // 校验signature
            String gcwApkTmpFilePath = Config.GCW_DIR + "gcw_android.apk";
            // The downloaded file's signature must be non-empty and equal to the installed app's;
            // otherwise only a toast appears and the screen stays open.
            String gcwApkSign = UpdateHelper.getApkSignature(new File(gcwApkTmpFilePath));
            String appSign = UpdateHelper.getAppSignature(ForceUpdateScreen.this);

            if(TextUtils.isEmpty(gcwApkSign)
                    || TextUtils.isEmpty(appSign)
                    || !gcwApkSign.equals(appSign)) {
                Toast.makeText(this, R.string.update_download_signature_wrong, Toast.LENGTH_SHORT).show();
            } else {
                // 校验 package name
                String packageName = UpdateHelper.getApkPackageName(context, gcwApkTmpFilePath);
                // The package name must equal this app's, so a correctly signed APK for another
                // package is still rejected.
                if(StringUtils.isAnyEmpty(packageName) || !context.getPackageName().equals(packageName)) {
                    Toast.makeText(this, R.string.update_download_packagename_wrong, Toast.LENGTH_SHORT).show();
                } else {
                    // 安装并清空已缓存的下载记录
                    UpdateHelper.installApk(context, gcwApkTmpFilePath);
                    // After installApk, the saved update info is cleared and OK switches to an
                    // install action.
                    UpdatePreferences.getInstance().saveUpdateInfo(null);
                    okButton.setText(R.string.common_install);
                    okButton.setOnClickListener(new InstallClickListener(this));
                }
			}
		} else {
			// -1 always gets the storage toast; other results get the failure toast only when not
			// cancelled, and the screen then finishes in every case.
			if (result == -1) {
                Toast.makeText(this, R.string.update_storage_fail, Toast.LENGTH_SHORT).show();
            } else if (!cancelled) {
                Toast.makeText(this, R.string.update_download_fail, Toast.LENGTH_SHORT).show();
            }

			finish();
		}
	}
	
	/**
	 * MainActivity.getInstance() must return a live instance here, since it is finished without a
	 * null check.
	 */
	final void finishAll() {
		finish();
		MainActivity.getInstance().finish();
	}
	
	/**
	 * Downloads params[0] into a temp file and returns a status code for onDownloadComplete.
	 * Cancellation comes either from the volatile flag or from AsyncTask cancellation.
	 */
	class DownloadTask extends AsyncTask<String, Integer, Integer> {
		/**
		 * Volatile because the UI thread writes it while the read loop on the worker thread checks
		 * it.
		 */
		public volatile boolean cancelled = false;
		HttpClient       httpClient = null;
		HttpGet           httpGet    = null;
		Context             context    = null;
		
		/**
		 * Each task owns a fresh client, which is shut down when the download ends or on cancel.
		 */
		public DownloadTask(Context context){
			httpClient = new DefaultHttpClient();
			this.context = context;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			updateProgress(values);
		}

		@Override
		protected void onPostExecute(Integer result) {
			notifyResult(result);
		}
		
		/**
		 * Progress is pushed from the read loop itself, so this hook does nothing.
		 */
		protected void updateProgress(Integer... values) {}

		/**
		 * Completion goes through the notifier's static listener, with the flag's value at that
		 * moment.
		 */
		protected void notifyResult(Integer result){
			DownloadNotifier.getListener().onDownloadComplete(context, result, cancelled);
		}

		/**
		 * Status starts at 1, but every returning path overwrites it: 0 after the request
		 * completes, -1 if the temp file cannot be opened, -10 on other exceptions, and -2 when a
		 * 0 is downgraded below.
		 */
		protected Integer doInBackground(String ... params) {
			int status = 1;
			boolean finished = false;
			FileOutputStream outStream = null;
			InputStream inStream = null;
			File tmpFile = null;
			int contentLength = 0;
			int totalLen = 0;
			
			progressBar.setProgress(20);
			
			String url = params[0];
			Logger.logInfo("doHttpGet:" + url);
			
			try {
			    UpdateHelper.ensureDirectory(Config.GCW_DIR);
				// Bytes go to a .tmp name first; only a complete file is renamed to
				// gcw_android.apk further down.
				tmpFile = new File(Config.GCW_DIR + "gcw_android.apk.tmp");
				outStream = new FileOutputStream(tmpFile, false);
			    
				httpGet = new HttpGet(url);
			    
			    // set connection timeout
			    BasicHttpParams httpParams = new BasicHttpParams();
			    // The same timeout applies to connecting and to each socket read.
			    HttpConnectionParams.setConnectionTimeout(httpParams, NetworkClient.TIMEOUT_MS);
			    HttpConnectionParams.setSoTimeout(httpParams, NetworkClient.TIMEOUT_MS);
			    String proxyHost = NetworkClient.getProxyHost(ForceUpdateScreen.this);  
			    // When a proxy host is reported, it is used on port 80.
			    if (UpdateHelper.isEmpty(proxyHost) == false) {
			        HttpHost proxy = new HttpHost(proxyHost, 80);
			        ConnRouteParams.setDefaultProxy(httpParams, proxy);
			    }
			    httpGet.setParams(httpParams);
				HttpResponse response = httpClient.execute(httpGet);
			    int statusCode = response.getStatusLine().getStatusCode();
			    
			    // Only 2xx responses are read; any other status skips the loop and still sets 0,
			    // which becomes -2 below because nothing was counted.
			    if (statusCode >= HttpStatus.SC_OK && statusCode < HttpStatus.SC_MULTIPLE_CHOICES) {
			    	HttpEntity entity = response.getEntity();
			    	inStream = entity.getContent();

			    	int readCount = 0;
			    	// getContentLength gives -1 when the length is unknown; since completion below
			    	// needs a positive length, such a download ends as -2.
			    	contentLength = (int) entity.getContentLength();
			    	
			    	byte[] buff = new byte[2048];
			    	// The loop also stops once the cancel flag is set or the task is cancelled, leaving the file short.
			    	while((readCount = inStream.read(buff)) > 0 && cancelled == false && !isCancelled()) {
			    		outStream.write(buff, 0, readCount);

                        totalLen += readCount;

                        // Long arithmetic keeps 100 times totalLen from overflowing an int; e.g.
                        // 512000 of 1024000 bytes gives 50.
                        int percent = (int) (100L * totalLen / contentLength);
                        DownloadNotifier.getInstance(context).showProgress(percent, context);

                        // The static listener may be null, so it is checked before each progress
                        // call.
                        DownloadNotifier.DownloadListener listener = DownloadNotifier.getListener();
                        if(listener != null) {
                            listener.onProgress(percent);
                        }
			    	}
			    }
			    
			    status = 0;
			    
			} catch (FileNotFoundException e) {
				status = -1;
				e.printStackTrace();
			} catch (Exception e) {
				status = -10;
				e.printStackTrace();
			} finally {
			    // Cleanup runs on every path: the client is shut down, the request aborted and
			    // both streams closed, with close failures only printed.
			    httpClient.getConnectionManager().shutdown();
			    if (httpGet != null) {
			    	httpGet.abort();
			    }
			    
			    if (inStream != null) {
			    	try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			    }

			    if (outStream != null) {
			    	try {
			    		outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			    }
			}
			
			// Completion means a positive declared length matched the bytes written, e.g. 1024000
			// of 1024000 passes, 1000000 of 1024000 does not.
			if (contentLength > 0 && contentLength==totalLen) finished = true;
			
			// A new ConditionVariable starts closed and is never opened, so block(300) just pauses
			// the worker for about 300 ms.
			ConditionVariable blockVariable = new ConditionVariable();
			blockVariable.block(300);
            if(finished) {
                // If the rename succeeded, the delete finds no tmp file; if it failed, the delete
                // removes the leftover tmp file.
                tmpFile.renameTo(new File(Config.GCW_DIR + "gcw_android.apk"));
                tmpFile.delete();
                blockVariable.block(200);
			} else if (status == 0) {
				status = -2;
			}
		
			return status;
		}

		/**
		 * Aborting the request and shutting down the client unblock a pending read in
		 * doInBackground; the flag is then set as well.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			
			if (httpGet != null) {
		    	httpGet.abort();
		    }
		    
		    httpClient.getConnectionManager().shutdown();
		    cancelled = true;
		}
	};
}

/*
 * Downloads one URL to a local file on an AsyncTask and resumes from a byte count kept in the
 * "download" preferences. The constructor reuses that count only when the stored version equals
 * the one passed in. The task requests the remaining byte range, writes at the matching file
 * position, and reports (read, total) pairs to the ProgressListener. At the end it saves the
 * count.
 */
package cn.veldatia.gcw.network.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import cn.veldatia.gcw.util.Logger;

import com.app.stream.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {
    /**
     * Static, so cancel() affects every running download; each constructor resets it to false.
     */
    private static boolean sCancelled = false;
    private ProgressListener listener;

    /**
     * Bytes kept from an earlier run of the same version; used both as the Range start and as the
     * file seek position.
     */
    private int offset = 0;
    private Context context = null;

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public FileDownloader(Context context, String downloadVersion){
    	this.context = context;
    	SharedPreferences prefs = context.getSharedPreferences("download", Context.MODE_PRIVATE);

        String version = prefs.getString("download_version", "");
        // A new version starts from zero; the stored length is replaced only when this download
        // saves its progress.
        if(!version.equals(downloadVersion)) {
        	offset = 0;
        	
        	SharedPreferences.Editor editor = prefs.edit();
        	editor.putString("download_version", downloadVersion);
        	editor.commit();
        }
        else {
        	offset = prefs.getInt("length", 0);
        }
        
        // Clears any cancel request left by an earlier downloader.
        FileDownloader.sCancelled = false;
    }

    public interface ProgressListener {
        public void onProgress(Integer... progresses);
    }

    public void download(String url, String path){
    	Logger.logDebug("filepath:"+path);
		new DownloadTask().execute(url, path);
    }

    public static void cancel() {
        sCancelled = true;
    }

    class DownloadTask extends AsyncTask<String, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            return doDownload(params);
        }

        protected void onProgressUpdate(Integer... progresses) {
            publishUpdate(progresses);
        };

        @Override
        protected void onPostExecute(Void result) {
            onFinished(result);
        }

        protected Void doDownload(String... params) {
            URL url = null;
            String urlStr = params[0];
            String filepath = params[1];
            int readLength = offset;
            int contentLength = 0;
            HttpURLConnection connection = null;
            RandomAccessFile randomAccessFile = null;
            InputStream is = null;
            try {
                url = new URL(urlStr);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");

                // Asks only for bytes from offset onward, e.g. "bytes=1000-"; an offset of 0 asks
                // for the whole file.
                connection.setRequestProperty("Range", "bytes=" + offset + "-");

                File file = new File(filepath);
                // Mode "rwd" writes file content through to storage on each write, and opening the
                // file creates it if it is absent.
                randomAccessFile = new RandomAccessFile(file, "rwd");
                randomAccessFile.seek(offset);

                // For a partial reply the content length is only the bytes still to come, so the
                // offset is added to get the whole size: 1000 resumed plus 4000 sent gives 5000.
                contentLength = connection.getContentLength() + offset;
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The server ignored the Range and sends the whole file: it is written from the start
                    readLength = 0;
                    // Undoes the offset added above: with offset 1000 and a full 5000-byte reply,
                    // 6000 drops back to 5000.
                    contentLength -= offset;
                    randomAccessFile.seek(0);
                }
                is = connection.getInputStream();
                int len = -1;
                byte[] buffer = new byte[4 * 1024];
                while (true) {
                	len = is.read(buffer);
                	// Already complete: report progress so the listener sees the finished state
                	if (readLength == contentLength){
                		publishProgress(readLength, contentLength);
                	}
                	// A read of -1 marks the end of the stream; the loop also stops after a chunk
                	// once cancel() has been called.
                	if (len <= 0) {
                		break;
                	}
                	
                    randomAccessFile.write(buffer, 0, len);
                    readLength+=len;
                    publishProgress(readLength, contentLength);
                    // Bytes already written stay in the file, and the count saved below lets a
                    // later downloader of the same version resume from there.
                    if (sCancelled) {
                        break;
                    }
                }
				
				// Reached only when no exception was thrown; after a failure the previously saved
				// length stays in preferences.
				saveProgress(readLength, contentLength);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(is);
                IoUtils.closeQuietly(randomAccessFile);
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Published even after a failure, so the listener gets final counts; a failure before
            // the length is read reports (offset, 0).
            publishProgress(readLength, contentLength);
            return null;
        }

        private int fetchLength(String fileUrl) {
            URL url = null;
            HttpURLConnection connection;
            try {
                url = new URL(fileUrl);
                connection = (HttpURLConnection) url.openConnection();
                return connection.getContentLength();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return -1;
        }

        protected void onFinished(Void result) {
            super.onPostExecute(result);
        }

        /**
         * Runs on the main thread through onProgressUpdate and passes the (read, total) pair on
         * unchanged; it does nothing when no listener is set.
         */
        protected void publishUpdate(Integer... progresses) {
            int progress = progresses[0];
            int total = progresses[1];
            if (listener != null) {
                listener.onProgress(progresses);
            }
        };

    }
    
    
    /**
     * Stores only the byte count, which the constructor reads back as the resume offset when the
     * version matches; commit() writes it synchronously.
     */
    public void saveProgress(int length, int contentLength) {
    	SharedPreferences prefs = context.getSharedPreferences("download", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putInt("length", length);
    	editor.commit();
    }
}

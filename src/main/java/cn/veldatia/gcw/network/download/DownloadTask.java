/*
 * Describes one video download for the download library. It keeps the VideoDownloadInfo it was
 * built from, points saved segment progress to a cache folder under the gcw directory, picks the
 * file path, and treats two tasks as equal when their videos share an id.
 */
package cn.veldatia.gcw.network.download;

import android.content.Context;
import android.text.TextUtils;

import cn.veldatia.gcw.network.tools.FileUtils;

import com.qihoo.download.task.AbsXstmDownloadTask;
import com.qihoo.download.task.DownloadInfo;

public class DownloadTask extends AbsXstmDownloadTask {

    public static final String EXTENSION = ".gcw";

    private boolean canceled = false;
    /**
     * Set from the constructor argument; getDownloadInfo and getVideoInfo both return it.
     */
    private VideoDownloadInfo video;

    @Override
    public VideoDownloadInfo getDownloadInfo() {
        return getVideoInfo();
    }

    public DownloadTask(VideoDownloadInfo info, Context context) {
        super(info, context);

        video = info;
        // Folder of the saved segment progress, so a stopped download resumes where it was.
        setCacheDir(FileUtils.getGcwDirectory() + "cache");
    }

    /**
     * Only sets the cancelled flag that isCanceled reports.
     */
    public void markCanceled() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public VideoDownloadInfo getVideoInfo() {
        return video;
    }

    @Override
    protected String getFilePath() {
        // A null or empty savePath falls back to the gcw directory plus the video id; for example,
        // id 42 gives that directory followed by "42".
        return TextUtils.isEmpty(savePath) ? FileUtils.getGcwDirectory() + getDefaultFileName()
                : savePath;
    }

    @Override
    protected int getMaxHttpCount() {
        return super.getMaxHttpCount();
    }

    private String getDefaultFileName() {
        // This fallback name is used only when downloadInfo is null.
        return downloadInfo != null ? ((VideoDownloadInfo) downloadInfo).getVideoId() : "视频名称";
    }

    @Override
    public String getFileExtension() {
        return EXTENSION;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null) {
            // For another DownloadTask, the result depends only on the video id of each side. Null
            // gives false, and other types fall back to the superclass equals.
            result = (o instanceof DownloadTask) ? ((((DownloadTask) o).video.getVideo() != null)
                    && ((((DownloadTask) o).video.getVideo().id) == ((video.getVideo().id)))) :
                    super.equals(o);
        }
        return result;
    }

}

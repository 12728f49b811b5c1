/*
 * Keeps download-task metadata as one "<videoId>.video" file per video in the gcw directory, laid
 * out as two longs (downloaded offset, total size) followed by a JSON-encoded VideoDownloadInfo
 * string; writeTask and readTaskRecord must keep that order. A finished download is recognised by
 * a sibling "<videoId>.gcw" file: loadCompletedVideos returns records that have one,
 * loadPendingTasks those that do not. A record without video details starts a VideoOneRequest
 * whose listener, TaskFileWriter or DbVideoUpdater, rereads the file and completes it. refreshTask
 * picks between saving and deleting by the task's cancel state.
 */
package cn.veldatia.gcw.database;

import android.content.Context;
import android.text.TextUtils;

import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.business.VideoOneRequest;
import cn.veldatia.gcw.network.download.DownloadTask;
import cn.veldatia.gcw.network.download.VideoDownloadInfo;
import cn.veldatia.gcw.network.tools.FileUtils;
import cn.veldatia.gcw.network.tools.JsonUtils;
import cn.veldatia.gcw.util.Logger;

import com.app.stream.IoUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DownloadItemTools {
    /**
     * Suffix of metadata files; it is also stripped from file names to recover the video id and
     * swapped for ".gcw" by gcwExists.
     */
    private static final String videoExtension = ".video";
    
    /**
     * 将下载任务的MetaData保存到文件中
     */
    public static void saveTask(Context context, DownloadTask task) {
        String filePath = getTaskFilePath(task);
        Logger.logDebug(filePath);
        // A canceled task writes nothing, so saving cannot recreate a metadata file that
        // refreshTask deleted for that cancel.
        if (task.isCanceled()) {
        } else {
            try {
                // Holds the task's monitor while its offset, size and download info are read and
                // written out.
                synchronized (task) {
                    writeTask(task, filePath);
                }
            } catch (FileNotFoundException e) {
                Logger.logError(filePath + " not found");
            } catch (IOException e) {
                Logger.logError("write value exception");
            }
        }
    }

    /**
     * 向文件中依次写入downloadedBytes、totalBytes和JsonEncoded的VideoDownloadInfo
     * @param task MetaData所在的pojo
     * @param filePath 这个pojo要保存到的文件名
     * @throws IOException
     */
    static void writeTask(DownloadTask task, String filePath) throws IOException {
        synchronized (filePath) {
            // The gcw folder may not exist yet before the first download.
            new File(filePath).getParentFile().mkdirs();
            // Opening the stream truncates any existing file, so each save replaces the whole
            // record rather than appending.
            FileOutputStream writer = new FileOutputStream(new File(filePath));
            try {
                // Field order must match readTaskRecord: offset, then total size, then the JSON
                // string.
                DiskCache.writeLong(writer, task.getStartOffset());
                DiskCache.writeLong(writer, task.getTotalSize());
                DiskCache.writeString(writer, JsonUtils.toJson(task.getDownloadInfo()));
                writer.flush();
            } finally {
                writer.close();
            }
        }
    }
    

    private static String getTaskFilePath(DownloadTask task) {
        if (task == null || task.getDownloadInfo() == null || task.getDownloadInfo().getVideo() == null) {
            return "";
        }
        // Example: a task whose video id is 42 maps to the gcw directory path plus "42.video".
        return getVideoPath(String.valueOf(task.getDownloadInfo().getVideo().id));
    }

    private static String getVideoPath(String videoId) {
        return FileUtils.getGcwDirectory() + videoId + videoExtension;
    }

    /**
     * 根据任务状态删除或保存任务的MetaData
     */
    public static void refreshTask(Context context, DownloadTask task) {
        Logger.logDebug(task.getDownloadInfo().getVideoId() + " task is download:" + task.getStartOffset() + " == " + task.getTotalSize());
        // Canceled tasks lose all their files; any other state, including a finished one, rewrites
        // the metadata.
        if (task.isCanceled()) {
            deleteTaskFiles(String.valueOf(task.getDownloadInfo().getVideo().id));
        } else {
            saveTask(context, task);
        }
    }

    /**
     * 把某个videoId的metadata文件和gcw文件都删掉
     */
    public static void deleteTaskFiles(String videoId) {
        // Removes up to three files for an id such as 42: "42.video", a bare "42", and "42.gcw",
        // each only if it exists.
        String filePath = getVideoPath(videoId);
        File file = new File(filePath);
        Logger.logDebug(filePath + " exists:" + file.exists());
        if (file.exists()) {
            file.delete();
        }
        Logger.logDebug(filePath + " exists:" + file.exists());
        // The bare-id file is the same path getFileLength checks before the ".gcw" file.
        filePath = getTaskBasePath(videoId);
        file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        filePath += ".gcw";
        file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    private static String getTaskBasePath(String videoId) {
        return FileUtils.getGcwDirectory() + videoId;
    }
    
    /**
     * Scans the gcw directory; a record counts as completed only if it parses and its ".gcw"
     * sibling exists.
     */
    public static List<DanceVideo> loadCompletedVideos(Context context) {
        List<DanceVideo> result = new ArrayList<DanceVideo>();
        String downloadDir = FileUtils.getGcwDirectory();
        File[] children = new File(downloadDir).listFiles();
        if (children != null) { // 有下载过; null if the path is not a readable directory
            for (File child : children) {
                // *.video
                if (isVideoTaskFile(child)) {
                    TaskRecord pojo = readTaskRecord(child);
                    if (pojo != null && gcwExists(child.getAbsolutePath())) {
                        // 说明这个是下载完毕的. *.video && *.gcw
                        if (pojo.item.getVideo() == null) {
                            // Records without video details are left out of this result; the
                            // request started here rewrites the file so a later scan can include
                            // them.
                            fetchVideoInfo(context, child);
                        } else {
                            result.add(pojo.item.getVideo());
                        }
                    }
                }
            }
        }
        return result;
    }

    private static void fetchVideoInfo(Context context, File child) {
        if (child != null) {
            String fileName = child.getName();
            String videoId = null;
            try {
                // Strips the suffix, e.g. "42.video" gives "42"; a file named just ".video" yields
                // an empty id and is kept.
                videoId = fileName.substring(0, fileName.length() - videoExtension.length());
                if (TextUtils.isEmpty(videoId)) {
                    return;
                }
            } catch (Exception ex) {
                child.delete();
                return;
            }
            // TaskFileWriter receives this request's result and writes the video into this same
            // record file.
            new VideoOneRequest(new TaskFileWriter(child, context)).setVideoId(videoId);
        }
    }

    public static boolean hasGcwFile(String videoId) {
        String path = FileUtils.getGcwDirectory() + videoId + ".gcw";
        // The path built here holds no ".video", so gcwExists checks it unchanged.
        return gcwExists(path);
    }
    
    private static boolean gcwExists(String videoPath) {
        // String.replace swaps every ".video" in the path, e.g. "<dir>42.video" becomes
        // "<dir>42.gcw".
        videoPath = videoPath.replace(videoExtension, ".gcw");
        return new File(videoPath).exists();
    }

    private static boolean isVideoTaskFile(File child) {
        if (child.getName().endsWith(videoExtension)) {
            Logger.logDebug(child.getAbsolutePath() + " --> isTaskFile");
            return true;
        } else {
            Logger.logDebug(child.getAbsolutePath() + " --> is not task file");
            return false;
        }
    }

    private static boolean isGcwFile(File child) {
        return child.getName().endsWith(".gcw");
    }

    /**
     * 反序列化指定的文件，得到一个TaskRecord对象
     */
    static TaskRecord readTaskRecord(File child) {
        // Returns null when the file is missing or reading fails; the stream is closed on every
        // path.
        FileInputStream reader = null;
        try {
            reader = new FileInputStream(child);
            TaskRecord pojo = new TaskRecord();
            pojo.downloadedBytes = DiskCache.readLong(reader);
            pojo.totalBytes = DiskCache.readLong(reader);
            // The TypeToken gives Gson the concrete VideoDownloadInfo type to build from the
            // stored JSON.
            pojo.item = JsonUtils.fromJson(DiskCache.readString(reader), new TypeToken<VideoDownloadInfo>(){}.getType());
            return pojo;
        } catch (FileNotFoundException e) {
            Logger.logDebug(e.getMessage());
        } catch (IOException e) {
            Logger.logDebug(e.getMessage());
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return null;
    }
    
    /**
     * Mirror of loadCompletedVideos: keeps parsed records whose ".gcw" sibling does not exist yet.
     */
    public static List<VideoDownloadInfo> loadPendingTasks(Context context) {
        List<VideoDownloadInfo> result = new ArrayList<VideoDownloadInfo>();
        String downloadDir = FileUtils.getGcwDirectory();
        File[] children = new File(downloadDir).listFiles();
        if (children != null) { // 有下载过
            for (File child : children) {
                // *.video
                if (isVideoTaskFile(child)) {
                    TaskRecord pojo = readTaskRecord(child);
                    if (pojo != null && !gcwExists(child.getAbsolutePath())) {
                        // 没有 *.gcw，说明这个没有下载完毕。
                        // 把downloaded写完整.
                        pojo.item.setDownloadSize(pojo.downloadedBytes);
                        // The stored offset was copied into the info above so the resumed download
                        // continues from it; a record without video details goes to
                        // DbVideoUpdater, which queues it itself, so it is not returned here.
                        if (pojo.item.getVideo() == null) {
                            fetchGcwInfo(context, child);
                        } else {
                            result.add(pojo.item);
                        }
                    }
                }
            }
        }
        return result;
    }

    private static void fetchGcwInfo(Context context, File child) {
        if (child != null) {
            String fileName = child.getName();
            String videoId = null;
            try {
                videoId = fileName.substring(0, fileName.length() - videoExtension.length());
                if (TextUtils.isEmpty(videoId)) {
                    return;
                }
            } catch (Exception ex) {
                child.delete();
                return;
            }
            new VideoOneRequest(new DbVideoUpdater(child, context)).setVideoId(videoId);
        }
    }
    
    /**
     * Appends ".gcw" when missing ("42" becomes "42.gcw") and returns the absolute path, or null
     * if no such file exists.
     */
    public static String findGcwFile(String fileName) {
        if (!fileName.endsWith(".gcw")) {
            fileName += ".gcw";
        }
        File file = new File(FileUtils.getGcwDirectory() + fileName);
        Logger.logDebug(file.getAbsolutePath() + "  " + file.exists());
        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            return null;
        }
    }
    
    /**
     * Prefers a bare-id file, then "<id>.gcw", and returns 0 when neither exists.
     */
    public static long getFileLength(String videoId) {
        File file = new File(FileUtils.getGcwDirectory() + videoId);
        if (file.exists()) {
            return file.length();
        } else {
            File gcwFile = (new File(FileUtils.getGcwDirectory() + videoId + ".gcw"));
            if (gcwFile.exists()) {
                return gcwFile.length();
            } else {
                return 0;
            }
        }
    }

    @SuppressWarnings("unused")
    private static DanceVideo readVideo(File file) {
        try {
            ObjectInputStream input = new ObjectInputStream(new FileInputStream(file));
            return (DanceVideo) input.readObject();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * In-memory form of one ".video" file; isComplete is true when the stored offset equals the
     * stored total.
     */
    static class TaskRecord implements Serializable {
        long downloadedBytes;
        long totalBytes;
        VideoDownloadInfo item;
        
        public boolean isComplete() {
            return downloadedBytes == totalBytes;
        }
    }
}

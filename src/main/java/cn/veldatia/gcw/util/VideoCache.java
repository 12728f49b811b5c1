/*
 * Keeps one shared set of video objects, matched by id, and pushes updates to registered
 * listeners. updateVideo swaps the cached copy and persists it through FavoriteStore. It then
 * patches each listener's list in place at the matching id and notifies the listener. getInstance
 * lazily creates the singleton with double-checked locking. The video set is static, so findById
 * works without an instance.
 */
package cn.veldatia.gcw.util;

import cn.veldatia.gcw.database.FavoriteStore;
import cn.veldatia.gcw.models.DanceVideo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VideoCache {
    public static VideoCache instance;
    private static HashSet<DanceVideo> videos = new HashSet<DanceVideo>();
    /**
     * A set, so registering the same listener twice keeps one entry and it is notified once.
     */
    private Set<VideoListener> listeners = new HashSet<VideoCache.VideoListener>();
    
    public static VideoCache getInstance() {
        if (instance == null) {
            synchronized (VideoCache.class) {
                if (instance == null) {
                    instance = new VideoCache();
                }
            }
        }
        return instance;
    }
    
    private VideoCache() {
        
    }

    /**
     * 添加listener
     */
    public void addListener(VideoListener listener) {
        listeners.add(listener);
    }

    /**
     * 移除listener
     */
    public void removeListener(VideoListener listener) {
        listeners.remove(listener);
    }

    /**
     * 更新video
     * @param video 新的video
     */
    public void updateVideo(DanceVideo video) {
        // Replaces any cached copy with the same id and persists the new one before any listener
        // is told about the change.
        videos.remove(findById(video.id));
        videos.add(video);
        FavoriteStore.update(video);
        for (VideoListener listener : listeners) {
            List<DanceVideo> list = listener.getVideoList();
            // Null or empty lists are skipped, but the listener is still notified below.
            if (list != null && !list.isEmpty()) {
                int index = indexOfVideo(video, list);
                Logger.logDebug("index:" + index);
                // indexOfVideo returns -1 when no element has the id; only the first match is
                // replaced.
                if (index >= 0) {
                    list.set(index, video);
                }
            }
            listener.onVideoChanged(video);
        }
    }

    private int indexOfVideo(DanceVideo video, List<DanceVideo> list) {
        for (int i = 0, len = list.size(); i < len; i++) {
            DanceVideo cur = list.get(i);
            // Matches by id alone, so a different object with the same id counts as the same
            // video.
            if (video.id == cur.id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 按id查找video
     */
    public static DanceVideo findById(int videoId) {
        for (DanceVideo video : videos) {
            if (videoId == video.id) {
                return video;
            }
        }
        return null;
    }

    public interface VideoListener {
        
        List<DanceVideo> getVideoList();

        /**
         * 视频改变时的回调
         */
        void onVideoChanged(Object video);
    }
}

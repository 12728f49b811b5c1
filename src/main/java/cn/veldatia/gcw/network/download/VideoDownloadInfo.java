/*
 * Wraps a DanceVideo as download info. The stored URL is the video's src_link, and getUrl builds
 * the address actually used from that link, the video's src_portal and the chosen quality, which
 * defaults to QUALITY_NORMAL.
 */
package cn.veldatia.gcw.network.download;

import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.util.MovieUrls;

import com.qihoo.download.task.DownloadInfo;

import java.io.UnsupportedEncodingException;

public class VideoDownloadInfo extends DownloadInfo {

    /**
     * 标清
     */
    public static final String QUALITY_NORMAL = "normal";
    /**
     * 高清
     */
    public static final String QUALITY_HIGH = "high";
    /**
     * 超清
     */
    public static final String QUALITY_SUPER = "super";

    private DanceVideo video;
    /**
     * One of the QUALITY constants, passed unchanged to MovieUrls.buildUrl.
     */
    private String quality;

    public VideoDownloadInfo(DanceVideo video) {
        this(video, QUALITY_NORMAL);
    }

    public VideoDownloadInfo(DanceVideo video, String quality) {
        super(video.src_link);
        this.video = video;
        this.quality = quality;
    }

    public String getVideoId() {
        return String.valueOf(video.id);
    }

    public DanceVideo getVideo() {
        return video;
    }

    public void setVideo(DanceVideo video) {
        this.video = video;
        // Keeps url in step with the new video so that getUrl builds from its link.
        url = video.src_link;
    }

    @Override
    public String getUrl() {
        String newUrl = null;
        try {
            // If encoding fails, the plain src_link is returned instead.
            newUrl = MovieUrls.buildUrl(url, video.src_portal, quality);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            newUrl = url;
        }
        return newUrl;
    }

}

/*
 * Immutable holder for a video's total duration and format name, with both checked once in the
 * constructor.
 */
package com.qihoo.qplayer;

/**
 * 视频总时长、视频格式。
 */
public class VideoInfo {
    private int duration;
    private String fileFormat; 
    
    
    
    /**
     * 
     * @param duration 视频总时长，不能为负数
     * @param fileFormat 视频格式，为null时使用空字符串
     * @throws IllegalArgumentException 时长为负数时抛出
     */
    public VideoInfo(int duration, String fileFormat)
            throws IllegalArgumentException {
        // Zero is accepted; only negative values are rejected, and the exception carries no
        // message.
        if (duration < 0) {
            throw new IllegalArgumentException();
        }
        this.duration = duration;
        
        // A null format is stored as "", so getFileFormat never returns null.
        if (fileFormat == null) {
                this.fileFormat = "";
        } else {
                this.fileFormat = fileFormat;
        }
    }


    /**
     * 获取视频总时长
     */
    public int getDuration() {
        return duration;
    }

    /**
     * 视频格式
     */
    public String getFileFormat() {
            return fileFormat;
    }
    
    @Override
	public String toString() {
		return "VideoInfo [mDuration=" + duration + ", mFileFormat="
				+ fileFormat + "]";
	}
}

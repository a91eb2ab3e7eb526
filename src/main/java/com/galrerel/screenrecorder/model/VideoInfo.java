package com.galrerel.screenrecorder.model;

/**
 * Size and date of one recorded video file, as the video list shows them.
 */
public class VideoInfo {

    private long size;
    private long date;

    /**
     * size in bytes, date in epoch milliseconds.
     */
    public VideoInfo(long size, long date) {
        this.size = size;
        this.date = date;
    }

    public long getSize() {
        return size;
    }

    public long getDate() {
        return date;
    }
}

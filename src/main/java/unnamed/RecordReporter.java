/*
 * Sends named analytics events through a single ReportClient created on first use. Each public
 * method builds a ReportEvent with a fixed event name, puts its arguments in as fields, adds an
 * uptime2 field with the current time in whole seconds, and calls report. The client is
 * initialised with an InfocEnvironment made from the context of whichever call comes first, and
 * every later call reuses it.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * 数据上报
 */
public class RecordReporter {
    /**
     * Set only inside the synchronized getReporter, and kept for the life of the process.
     */
    private static ReportClient reporter;

    public static void reportFloatWindow(Context context, boolean isClick, int recordTime) {
        ReportEvent event = new ReportEvent(getReporter(context), "kkeji_record_floatwindow");
        event.put("isclick", isClick);
        event.put("record_time", recordTime);
        event.put("uptime2", currentTimeSeconds());
        event.report();
    }

    public static void reportVideoListClick(Context context, int button, String pkName, Long videoTime, Long videoSize, Long createTime) {
        ReportEvent event = new ReportEvent(getReporter(context), "kkeji_record_videolistclick");
        event.put("button", button);
        event.put("pk_name", pkName);
        // Null values are sent as empty strings rather than left out.
        event.put("video_time", videoTime == null ? "" : String.valueOf(videoTime));
        event.put("video_size", videoSize == null ? "" : String.valueOf(videoSize));
        event.put("video_createtime", createTime == null ? "" : String.valueOf(createTime));
        event.put("uptime2", currentTimeSeconds());
        event.report();
    }

    /**
     * Joins each video's fields into four comma-separated strings built in the same pass, so the
     * nth element of each string describes the same video; two items give values like "a,b" and
     * "12,40".
     */
    public static void reportVideoListBatch(Context context, int button, List<VideoAdapter.VideoItem> items) {
        StringBuilder pkName = new StringBuilder();
        StringBuilder videoTime = new StringBuilder();
        StringBuilder videoSize = new StringBuilder();
        StringBuilder createTime = new StringBuilder();
        for (VideoAdapter.VideoItem item : items) {
            // The package name is taken from the name of the folder that holds the video file.
            pkName.append(item.getVideo().getParentFile().getName()).append(",");
            // Integer division truncates, so a duration of 2500 becomes 2.
            videoTime.append(item.getDuration() / 1000L).append(",");
            videoSize.append(item.getSize()).append(",");
            createTime.append(item.getDate()).append(",");
        }
        // Only a trailing comma past index 0 is removed; an empty list leaves "", and a single
        // item with an empty folder name leaves "," unchanged.
        if (pkName.lastIndexOf(",") > 0) {
            pkName.deleteCharAt(pkName.lastIndexOf(","));
        }
        if (videoTime.lastIndexOf(",") > 0) {
            videoTime.deleteCharAt(videoTime.lastIndexOf(","));
        }
        if (videoSize.lastIndexOf(",") > 0) {
            videoSize.deleteCharAt(videoSize.lastIndexOf(","));
        }
        if (createTime.lastIndexOf(",") > 0) {
            createTime.deleteCharAt(createTime.lastIndexOf(","));
        }
        // Uses the same event name as reportVideoListClick, so single and batch clicks share one
        // event, with lists in place of single values.
        ReportEvent event = new ReportEvent(getReporter(context), "kkeji_record_videolistclick");
        event.put("button", button);
        event.put("pk_name", pkName.toString());
        event.put("video_time", videoTime.toString());
        event.put("video_size", videoSize.toString());
        event.put("video_createtime",createTime.toString());
        event.put("uptime2", currentTimeSeconds());
        event.report();
    }

    public static void reportAppAdded(Context context, String add_pkName) {
        ReportEvent event = new ReportEvent(getReporter(context), "kkeji_record_add");
        event.put("add_pkname", add_pkName);
        event.put("uptime2", currentTimeSeconds());
        event.report();
    }

    public static void reportMatchNumber(Context context, int match_number, String match_pkName) {
        ReportEvent event = new ReportEvent(getReporter(context), "kkeji_record_number");
        event.put("match_number", match_number);
        event.put("match_pkname", match_pkName);
        // Brand and model are joined by a space into one field here, while reportNewInstall sends
        // them as separate fields.
        event.put("brand", DeviceInfo.getBrand() + " " + DeviceInfo.getModel());
        event.put("rom", DeviceInfo.getRom());
        event.put("uptime2", currentTimeSeconds());
        event.report();
    }

    public static void reportOrientation(Context context, String pkName, int orientation, long bitrate) {
        ReportEvent event = new ReportEvent(getReporter(context), "kkeji_record_orientation");
        event.put("pkname", pkName);
        event.put("orientation", orientation);
        event.put("bitrate", bitrate);
        event.put("uptime2", currentTimeSeconds());
        event.report();
    }

    public static void reportVideoFinish(Context context, String pkName,long size, int time) {
        ReportEvent event = new ReportEvent(getReporter(context), "kkeji_record_videofinish");
        event.put("pk_name", pkName);
        event.put("video_size", size);
        event.put("record_time", time);
        event.put("uptime2", currentTimeSeconds());
        event.report();
    }

    public static void reportSetting(Context context, int setting_click, String setting_value) {
        ReportEvent event = new ReportEvent(getReporter(context), "kkeji_record_setting");
        event.put("setting_click", setting_click);
        event.put("setting_value", setting_value);
        event.put("uptime2", currentTimeSeconds());
        event.report();
    }

    public static void reportRunningApp(Context context, String apk_name, int apk_num, int memory) {
        ReportEvent event = new ReportEvent(getReporter(context), "kkeji_record_runningapp");
        event.put("apk_name",apk_name);
        event.put("apk_num",  apk_num);
        event.put("memory", memory);
        event.put("uptime2", currentTimeSeconds());
        event.report();
    }

    public static void reportLowMemory(Context context, int low_memory) {
        ReportEvent event = new ReportEvent(getReporter(context), "kkeji_record_lowmemory");
        event.put("low_memory", low_memory);
        event.put("uptime2", currentTimeSeconds());
        event.report();
    }

    public static void reportCrash(Context context) {
        ReportEvent event = new ReportEvent(getReporter(context), "kkeji_record_crash");
        // Every call counts as one crash.
        event.put("crash_num",  1);
        event.put("uptime2", currentTimeSeconds());
        event.report();
    }

    public static void reportNewInstall(Context context) {
        ReportEvent event = new ReportEvent(getReporter(context), "kkeji_record_newinstall");
        event.put("install",  1);
        event.put("brand", DeviceInfo.getBrand());
        event.put("model",  DeviceInfo.getModel());
        event.put("uptime2", currentTimeSeconds());
        event.report();
    }

    public static void reportNotiBar(Context context,String gameName,int click) {
        ReportEvent event = new ReportEvent(getReporter(context), "kkeji_record_notibar");
        event.put("gamename", gameName);
        event.put("click", click);
        event.put("uptime2", currentTimeSeconds());
        event.report();
    }

    private static int currentTimeSeconds() {
        // Milliseconds since the epoch, divided by 1000 and cast to int.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * Synchronized so concurrent first calls create a single client; the context from later calls
     * is not used.
     */
    private synchronized static ReportClient getReporter(Context context) {
        if (reporter == null) {
            reporter = new ReportClient();
            reporter.init(new InfocEnvironment(context));
        }
        return reporter;
    }
}

/*
 * Reads and writes the app's saved settings through the PrefsStore singleton, with one static
 * getter and setter pair for each value and a Context argument to reach the store. Plain flags,
 * timestamps and sizes use literal keys with inline defaults. Recording settings use keys and
 * defaults that SettingKeys resolves for the given context, and they are stored as strings that
 * the getters parse into ints. Getters fall back to their default when nothing is stored, and the
 * parsing getters also fall back when the stored text is not a number. applyDefaultResolution and
 * setRecordMode derive starting recording values from the screen height and the device model, and
 * getRecordWidth and getRecordHeight split the stored resolution string.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.criminal.screenrecorder.R;

/**
 * Has no fields of its own; each method looks up PrefsStore.getInstance(context) when called, so
 * all state lives in that store.
 */
public class AppPrefs {

    public static void setAppChannelId(Context context, String id) {
        PrefsStore.getInstance(context).put("app_channel_id", id);
    }

    public static String getAppChannelId(Context context) {
        // Returns an empty string when no id has been stored.
        return PrefsStore.getInstance(context).get("app_channel_id", "");
    }

    public static void setAppStartFirst(Context context, boolean enable) {
        PrefsStore.getInstance(context).put("app_start_first", enable);
    }

    public static boolean isAppStartFirst(Context context) {
        // Defaults to true, so a store that has never been written reports a first start until
        // setAppStartFirst(context, false) runs.
        return PrefsStore.getInstance(context).get("app_start_first", true);
    }


    public static void setAppStartTime(Context context) {
        // Stores the current wall-clock time in epoch milliseconds, and each call overwrites the
        // earlier value.
        PrefsStore.getInstance(context).put("app_start_time", System.currentTimeMillis());
    }

    public static void onFirstLaunch(Context context) {
        // Records the time of this call under its own key, apart from app_start_time; a repeated
        // call overwrites it.
        PrefsStore.getInstance(context).put("app_first_launch_time", System.currentTimeMillis());
    }

    public static void onGuideShown(Context context) {
        PrefsStore.getInstance(context).put("app_guide_shown", true);
    }

    public static void setAppAliveServiceStartTime(Context context) {
        PrefsStore.getInstance(context).put("app_alive_service_start_time", System.currentTimeMillis());
    }

    public static long getAppAliveServiceStartTime(Context context) {
        // A result of 0 means setAppAliveServiceStartTime has not run.
        return PrefsStore.getInstance(context).getLong("app_alive_service_start_time", 0L);
    }

    public static void setInstallNotificationTime(Context context) {
        PrefsStore.getInstance(context).put("APP_Install_notification_time", System.currentTimeMillis());
    }

    public static long getInstallNotificationTime(Context context) {
        // Returns 0L when setInstallNotificationTime has not run, which is earlier than any time
        // that method could store.
        return PrefsStore.getInstance(context).getLong("APP_Install_notification_time", 0L);
    }

    public static void setRecordMode(Context context) {
        // The model string picks the recording engine: a model containing any entry of
        // Recorder.DEVICE_MODELS gets engine 1, and every other model gets engine 0.
        String deviceModel = DeviceInfo.getModel();
        Logger.logInfo("setRecordMode", deviceModel);
        // With no model the method returns before writing anything, so any stored engine, or else
        // the SettingKeys default, stays in effect.
        if (TextUtils.isEmpty(deviceModel)) {
            return;
        }
        boolean isEncodeDeviceMode = true;
        // The loop does not stop at the first match, and a single substring hit is enough to clear
        // the flag; for example, a model "AB-12" with "AB" in the list stores "1".
        for (String device : Recorder.DEVICE_MODELS) {
            if (deviceModel.contains(device)) {
                isEncodeDeviceMode = false;
            }
        }

        if (isEncodeDeviceMode) {
            // The engine is saved as text because getRecordMode reads it back with
            // Integer.parseInt.
            PrefsStore.getInstance(context).put(SettingKeys.getRecordEngineKey(context), String.valueOf(0));
        } else {
            PrefsStore.getInstance(context).put(SettingKeys.getRecordEngineKey(context), String.valueOf(1));
        }
    }

    public static void setRecordModeValue(Context context, int mode) {
        // Accepts any int with no range check and stores it as its decimal text.
        PrefsStore.getInstance(context).put(SettingKeys.getRecordEngineKey(context), String.valueOf(mode));
    }

    public static int getRecordMode(Context context) {
        try {
            // Reads the engine string, or the context's default engine string when the key is
            // unset.
            String recordMode = PrefsStore.getInstance(context).get(SettingKeys.getRecordEngineKey(context)
                    , SettingKeys.getDefaultRecordEngine(context));
            return Integer.parseInt(recordMode);
        } catch (Exception e) {
            // Stored text that does not parse, such as "x", falls back to the default; the default
            // must itself parse as an int, since this parse sits outside the try.
            return Integer.parseInt(SettingKeys.getDefaultRecordEngine(context));
        }
    }

    public static void setWindowSize(Context context, int width, int height) {
        // Width and height are two separate writes under their own keys.
        PrefsStore.getInstance(context).put("window_width", width);
        PrefsStore.getInstance(context).put("window_height", height);
    }

    public static int getWindowWidth(Context context) {
        // Returns 720 when unset; getRecordWidth also returns this when the stored resolution has
        // a width part of 0.
        return PrefsStore.getInstance(context).get("window_width", 720);
    }

    public static int getWindowHeight(Context context) {
        // Returns 1280 when unset; getRecordHeight uses it when the height part of the resolution
        // is 0.
        return PrefsStore.getInstance(context).get("window_height", 1280);
    }


    public static void setAppRecordFinish(Context context, boolean flag) {
        PrefsStore.getInstance(context).put("app_record_finish", flag);
    }

    public static boolean isAppRecordFinish(Context context) {
        // Defaults to true when no value has been stored.
        return PrefsStore.getInstance(context).get("app_record_finish", true);
    }

    public static void applyDefaultResolution(Context context) {
        // Chooses a band from the screen height, then asks CameraMediaUtils whether that band's
        // resolution is supported and drops one step lower when it is not. For example, a height
        // of 1500 falls in the 1080 to 2159 band and stores the 1080 default, or the 720 default
        // if 1080 is unsupported.
        int height = DimensionUtils.getScreenHeight(context);
        if (height >= 2160) {
            if (CameraMediaUtils.supportsResolution(2160)) {
                PrefsStore.getInstance(context).put(SettingKeys.getVideoDpKey(context),
                        SettingKeys.getDefaultVideoDp1080(context));
                // Only this branch also writes the bitrate key, storing the big bitrate default
                // next to the 1080 default resolution; every other branch leaves the bitrate as it
                // was.
                PrefsStore.getInstance(context).put(SettingKeys.getBpsKey(context),
                        SettingKeys.getDefaultBpsBig(context));
            } else {
                PrefsStore.getInstance(context).put(SettingKeys.getVideoDpKey(context),
                        SettingKeys.getDefaultVideoDp720(context));
            }
        } else if (height < 2160
                && height >= 1080) {
            if (CameraMediaUtils.supportsResolution(1080)) {
                PrefsStore.getInstance(context).put(SettingKeys.getVideoDpKey(context),
                        SettingKeys.getDefaultVideoDp1080(context));
            } else {
                PrefsStore.getInstance(context).put(SettingKeys.getVideoDpKey(context),
                        SettingKeys.getDefaultVideoDp720(context));
            }

        } else if (height < 1080
                && height >= 720) {
            if (CameraMediaUtils.supportsResolution(720)) {
                PrefsStore.getInstance(context).put(SettingKeys.getVideoDpKey(context),
                        SettingKeys.getDefaultVideoDp720(context));
            } else {
                PrefsStore.getInstance(context).put(SettingKeys.getVideoDpKey(context),
                        SettingKeys.getDefaultVideoDp480(context));
            }
        } else if (height < 720
                && height >= 480) {
            if (CameraMediaUtils.supportsResolution(480)) {
                PrefsStore.getInstance(context).put(SettingKeys.getVideoDpKey(context),
                        SettingKeys.getDefaultVideoDp480(context));
            } else {
                PrefsStore.getInstance(context).put(SettingKeys.getVideoDpKey(context),
                        SettingKeys.getDefaultVideoDp360(context));
            }

        } else if (height < 480
                && height >= 320) {
            if (CameraMediaUtils.supportsResolution(320)) {
                // A supported 320 stores the 360 default, and otherwise the 240 default is stored.
                PrefsStore.getInstance(context).put(SettingKeys.getVideoDpKey(context),
                        SettingKeys.getDefaultVideoDp360(context));
            } else {
                PrefsStore.getInstance(context).put(SettingKeys.getVideoDpKey(context),
                        SettingKeys.getDefaultVideoDp240(context));
            }
        } else if (height < 320) {
            // Below 320 there is no support check, and the 240 default is stored directly.
            PrefsStore.getInstance(context).put(SettingKeys.getVideoDpKey(context),
                    SettingKeys.getDefaultVideoDp240(context));
        }
    }

    public static int getRecordWidth(Context context) {
        try {
            // Splits the stored resolution at the first '*' and takes the part after it as the
            // width, so "1280*720" gives 720; with no '*', indexOf gives -1 and the whole string
            // is parsed.
            String resolution = getResolutionString(context);
            int width = Integer.parseInt(resolution.substring(resolution.indexOf("*") + 1));
            // A width part of 0 defers to the saved window width.
            if (width == 0) {
                return getWindowWidth(context);
            }
            return width;
        } catch (Exception e) {
            // Text that is not numeric returns a fixed 720, not the saved window width.
            return 720;
        }
    }

    public static int getRecordHeight(Context context) {
        try {
            String resolution = getResolutionString(context);
            // Takes the part before the first '*' as the height, so "1280*720" gives 1280; with no
            // '*', substring(0, -1) throws and control reaches the catch.
            int height = Integer.parseInt(resolution.substring(0, resolution.indexOf("*")));
            if (height == 0) {
                return getWindowHeight(context);
            }
            return height;
        } catch (Exception e) {
            // Any failure returns a fixed 1280, not the saved window height.
            return 1280;
        }

    }

    public static String getResolutionString(Context context) {
        try {
            // Returns the raw stored text, or the 720 default when the key is unset or the read
            // throws.
            return PrefsStore.getInstance(context).get(SettingKeys.getVideoDpKey(context),
                    SettingKeys.getDefaultVideoDp720(context));
        } catch (Exception e) {
            return SettingKeys.getDefaultVideoDp720(context);
        }
    }

    /**
     * Stored under the fps key as the given string, and getFpsOption parses it back.
     */
    public static void setFpsOption(Context context, String fpsOption) {
        // No check is made here, so text that is not numeric makes the getter return the default
        // fps.
        PrefsStore.getInstance(context).put(SettingKeys.getFpsKey(context), fpsOption);
    }

    public static int getFpsOption(Context context) {
        try {
            String fpsStr = PrefsStore.getInstance(context).get(SettingKeys.getFpsKey(context),
                    SettingKeys.getDefaultFps(context));
            // Text that does not parse falls back to the parsed default fps, which must itself be
            // numeric.
            return Integer.parseInt(fpsStr);
        } catch (Exception e) {
            return Integer.parseInt(SettingKeys.getDefaultFps(context));
        }
    }

    public static void setQualityOption(Context context, String qualityOption) {
        // Stores the text as given under the bitrate key, which applyDefaultResolution also writes
        // for screens of 2160 or more lines.
        PrefsStore.getInstance(context).put(SettingKeys.getBpsKey(context), qualityOption);
    }

    public static int getQualityOption(Context context) {
        try {
            // Defaults to SettingKeys.getDefaultBps, not the big bitrate default that
            // applyDefaultResolution may have stored.
            String qualityStr = PrefsStore.getInstance(context).get(SettingKeys.getBpsKey(context),
                    SettingKeys.getDefaultBps(context));
            return Integer.parseInt(qualityStr);
        } catch (Exception e) {
            return Integer.parseInt(SettingKeys.getDefaultBps(context));
        }
    }

    /**
     * Written as a string so getEncoderOption can parse it the same way as the default.
     */
    public static void setEncoderOption(Context context, int encoderOption) {
        PrefsStore.getInstance(context).put(SettingKeys.getEncoderKey(context), String.valueOf(encoderOption));
    }

    public static void resetEncoderOption(Context context) {
        // Writes the default encoder string back under the key, so getEncoderOption then parses
        // that default.
        PrefsStore.getInstance(context).put(SettingKeys.getEncoderKey(context), SettingKeys.getDefaultEncoder(context));
    }

    public static int getEncoderOption(Context context) {
        try {
            String encoderStr = PrefsStore.getInstance(context).get(SettingKeys.getEncoderKey(context),
                    SettingKeys.getDefaultEncoder(context));
            return Integer.parseInt(encoderStr);
        } catch (Exception e) {
            return Integer.parseInt(SettingKeys.getDefaultEncoder(context));
        }
    }

    public static void setAvatarEnabled(Context context, boolean option) {
        PrefsStore.getInstance(context).put(SettingKeys.getAvatarKey(context), option);
    }

    public static boolean isAvatarEnabled(Context context) {
        try {
            // Boolean read with the context's default; any exception from the store returns that
            // default as well.
            return PrefsStore.getInstance(context)
                    .get(SettingKeys.getAvatarKey(context), SettingKeys.isDefaultAvatarEnabled(context));
        } catch (Exception e) {
            return SettingKeys.isDefaultAvatarEnabled(context);
        }
    }

    public static int getCameraPosition(Context context) {
        try {
            // Stored as text and parsed; unparsable text yields the parsed default position.
            String cameraPositionStr = PrefsStore.getInstance(context).get(SettingKeys.getCameraPositionKey(context),
                    SettingKeys.getDefaultCameraPosition(context));
            return Integer.parseInt(cameraPositionStr);
        } catch (Exception e) {
            return Integer.parseInt(SettingKeys.getDefaultCameraPosition(context));
        }
    }

    public static boolean isMicEnabled(Context context) {
        try {
            // Boolean read with the context's default; any exception also returns that default.
            return PrefsStore.getInstance(context).get(SettingKeys.getMicKey(context),
                    SettingKeys.isDefaultMicEnabled(context));
        } catch (Exception e) {
            return SettingKeys.isDefaultMicEnabled(context);
        }
    }

    public static boolean isStopRecordPosition(Context context) {
        try {
            return PrefsStore.getInstance(context).get(SettingKeys.getStopRecordPositionKey(context),
                    SettingKeys.isDefaultStopRecordPosition(context));
        } catch (Exception e) {
            return SettingKeys.isDefaultStopRecordPosition(context);
        }
    }

    public static boolean isVideoPrologueShow(Context context) {
        try {
            return PrefsStore.getInstance(context).get(SettingKeys.getVideoPrologueShowKey(context),
                    SettingKeys.isDefaultVideoPrologueShow(context));
        } catch (Exception e) {
            return SettingKeys.isDefaultVideoPrologueShow(context);
        }
    }

    public static int getCountdownTime(Context context) {
        try {
            // Parsed from text like the other numeric settings, with the parsed default returned
            // on failure.
            String countdownTimeStr = PrefsStore.getInstance(context).get(SettingKeys.getCountdownTimeKey(context),
                    SettingKeys.getDefaultCountdownTime(context));
            return Integer.parseInt(countdownTimeStr);
        } catch (Exception e) {
            return Integer.parseInt(SettingKeys.getDefaultCountdownTime(context));
        }
    }

    public static int getOrientation(Context context) {
        try {
            // Parsed from text; unparsable text falls back to the parsed default orientation.
            String orientationStr = PrefsStore.getInstance(context).get(SettingKeys.getOrientationKey(context),
                    SettingKeys.getDefaultOrientation(context));
            return Integer.parseInt(orientationStr);
        } catch (Exception e) {
            return Integer.parseInt(SettingKeys.getDefaultOrientation(context));
        }
    }

    public static void setCoverDisplay(Context context, boolean option) {
        PrefsStore.getInstance(context).put(SettingKeys.getCoverDisplayKey(context), option);
    }

    public static boolean isCoverDisplay(Context context) {
        try {
            return PrefsStore.getInstance(context).get(SettingKeys.getCoverDisplayKey(context),
                    SettingKeys.isDefaultCoverDisplay(context));
        } catch (Exception e) {
            return SettingKeys.isDefaultCoverDisplay(context);
        }
    }

    public static boolean isToVideoList(Context context) {
        try {
            return PrefsStore.getInstance(context).get(SettingKeys.getToVideoListKey(context),
                    SettingKeys.isDefaultToVideoList(context));
        } catch (Exception e) {
            return SettingKeys.isDefaultToVideoList(context);
        }
    }

    public static boolean isGameBoost(Context context) {
        try {
            return PrefsStore.getInstance(context).get(SettingKeys.getGameBoostKey(context),
                    SettingKeys.isDefaultGameBoost(context));
        } catch (Exception e) {
            return SettingKeys.isDefaultGameBoost(context);
        }
    }

    public static void setVideoPrologueBgColorOrImg(Context context, boolean option) {
        PrefsStore.getInstance(context).put("video_prologue_bg_color_or_img", option);
    }

    public static boolean isVideoPrologueBgColorOrImg(Context context) {
        // Defaults to true when unset.
        return PrefsStore.getInstance(context).get("video_prologue_bg_color_or_img", true);
    }

    public static void setVideoPrologueBgColor(Context context, int backgroundColor,
                                               int backgroundColorPosition) {
        // The colour and its position are written together under two keys, so each call updates
        // both.
        PrefsStore.getInstance(context).put("video_prologue_bg_color", backgroundColor);
        PrefsStore.getInstance(context).put("video_prologue_bg_color_position", backgroundColorPosition);
    }

    public static int getVideoPrologueBgColor(Context context) {
        // Returns this fixed colour value when none has been saved; the position has its own
        // default, read separately.
        return PrefsStore.getInstance(context).get("video_prologue_bg_color", -3655624);
    }

    public static int getVideoPrologueBgColorPosition(Context context) {
        return PrefsStore.getInstance(context).get("video_prologue_bg_color_position", 968);
    }

    public static void setVideoPrologueBgImgPortrait(Context context, String path) {
        PrefsStore.getInstance(context).put("video_prologue_bg_img_portrait", path);
    }

    public static String getVideoPrologueBgImgPortrait(Context context) {
        // An empty string means no portrait image path has been saved.
        return PrefsStore.getInstance(context).get("video_prologue_bg_img_portrait", "");
    }

    public static void setVideoPrologueBgImgLandscape(Context context, String path) {
        PrefsStore.getInstance(context).put("video_prologue_bg_img_landscape", path);
    }

    public static String getVideoPrologueBgImgLandscape(Context context) {
        return PrefsStore.getInstance(context).get("video_prologue_bg_img_landscape", "");
    }

    public static void setVideoPrologueFontColor(Context context, int fontColor, int fontColorPosition) {
        PrefsStore.getInstance(context).put("video_prologue_font_color", fontColor);
        PrefsStore.getInstance(context).put("video_prologue_font_color_position", fontColorPosition);
    }

    public static int getVideoPrologueFontColor(Context context) {
        // Defaults to Color.WHITE.
        return PrefsStore.getInstance(context).get("video_prologue_font_color", Color.WHITE);
    }

    public static int getVideoPrologueFontColorPosition(Context context) {
        return PrefsStore.getInstance(context).get("video_prologue_font_color_position", 1791);
    }

    public static void setVideoPrologueFontSize(Context context, int fontSize) {
        PrefsStore.getInstance(context).put("video_prologue_font_size", fontSize);
    }

    public static int getVideoPrologueFontSize(Context context) {
        // Defaults to 21 when unset.
        return PrefsStore.getInstance(context).get("video_prologue_font_size", 21);
    }

    public static void setVideoPrologueFont(Context context, String fontType) {
        PrefsStore.getInstance(context).put("video_prologue_font", fontType);
    }

    public static String getVideoPrologueFont(Context context) {
        // When no font has been saved, the app_name string resource is returned instead.
        return PrefsStore.getInstance(context).get("video_prologue_font", context.getResources().getString(R.string.app_name));
    }

    public static void setVideoPrologueShowTime(Context context, int time) {
        PrefsStore.getInstance(context).put("video_prologue_show_time", time);
    }

    public static int getVideoPrologueShowTime(Context context) {
        // With no saved show time, the countdown default from SettingKeys is parsed and used; this
        // call has no fallback, so that default must parse as an int.
        return PrefsStore.getInstance(context).get("video_prologue_show_time", Integer.parseInt(SettingKeys.getDefaultCountdownTime(context)));
    }

    public static void setRecordButtonType(Context context, int type) {
        PrefsStore.getInstance(context).put("record_button_type", type);
    }

    public static int getRecordButtonType(Context context) {
        // Defaults to 1 when unset.
        return PrefsStore.getInstance(context).get("record_button_type", 1);
    }

    public static void setAvatarPath(Context context, String path) {
        PrefsStore.getInstance(context).put("avatar_path", path);
    }

    public static String getAvatarFilePath(Context context) {
        // Builds the avatar path in the StorageUtils data directory, keeping only the file name of
        // a saved path that lies in the legacy data directory.
        String avatarFilePath = "";
        String avatarPathAll = PrefsStore.getInstance(context).get("avatar_path", "");
        if (!TextUtils.isEmpty(avatarPathAll)) {
            if (avatarPathAll.contains(LegacyStorageUtils.getDataDirectory())) {
                // The substring starts at the last '/', so the slash is kept: "<legacy>/a.png"
                // gives "/a.png", which is appended to the current directory.
                String fileName = avatarPathAll.substring(avatarPathAll.lastIndexOf("/"), avatarPathAll.length());
                avatarFilePath = StorageUtils.getDataDirectory() + fileName;
            } else {
                // A saved path outside the legacy directory is not reused, and the fixed name is
                // used just as when nothing is saved.
                avatarFilePath = StorageUtils.getDataDirectory()
                        + "record_button_option_file_name";
            }
        } else {
            avatarFilePath = StorageUtils.getDataDirectory()
                    + "record_button_option_file_name";
        }
        return avatarFilePath;
    }

    public static void setRecordButtonTransparency(Context context, float saveAlpha) {
        PrefsStore.getInstance(context).put("record_button_transparency", saveAlpha);
    }

    public static float getRecordButtonTransparency(Context context) {
        // Defaults to 0.4 when unset.
        return PrefsStore.getInstance(context).get("record_button_transparency", 0.4F);
    }

    public static void setRecordButtonSize(Context context, int size) {
        PrefsStore.getInstance(context).put("record_button_size", size);
    }

    public static int getRecordButtonSize(Context context) {
        // Defaults to 46 when unset.
        return PrefsStore.getInstance(context).get("record_button_size", 46);
    }

    public static void setCameraWidth(Context context, int cameraWidth) {
        PrefsStore.getInstance(context).put("camera_width", cameraWidth);
    }

    public static int getCameraWidth(Context context) {
        // Defaults to 75 when unset.
        return PrefsStore.getInstance(context).get("camera_width", 75);
    }


    public static void setDirectoryMoviesCanWrite(Context context, boolean flag) {
        PrefsStore.getInstance(context).put("directory_movies_can_write", flag);
    }

    public static boolean isDirectoryMoviesCanWrite(Context context) {
        // Defaults to true when unset.
        return PrefsStore.getInstance(context).get("directory_movies_can_write", true);
    }

    public static void setDirectoryMoviesMove(Context context, boolean flag) {
        PrefsStore.getInstance(context).put("directory_movies_move", flag);
    }

    public static boolean isDirectoryMoviesMove(Context context) {
        // Defaults to false when unset.
        return PrefsStore.getInstance(context).get("directory_movies_move", false);
    }

    public static void incrementAvatarChangedFlag(Context context) {
        // Reads and then writes: the current count, which is 0 when unset, plus one is stored, so
        // the first call stores 1.
        PrefsStore.getInstance(context).put("avatar_changed_flag", getAvatarChangedFlag(context) + 1);
    }

    public static int getAvatarChangedFlag(Context context) {
        return PrefsStore.getInstance(context).get("avatar_changed_flag", 0);
    }

    public static void setMobileRunningAppNames(Context context, String appNames) {
        PrefsStore.getInstance(context).put("Mobile_running_APP_names", appNames);
    }

    public static String getMobileRunningAppNames(Context context) {
        // Returns an empty string when no names have been stored.
        return PrefsStore.getInstance(context).get("Mobile_running_APP_names", "");
    }

    public static void setMobileRunningAppNums(Context context, int appMobileRunningNums) {
        PrefsStore.getInstance(context).put("Mobile_running_APP_nums", appMobileRunningNums);
    }

    public static int getMobileRunningAppNums(Context context) {
        // Returns 0 when no count has been stored.
        return PrefsStore.getInstance(context).get("Mobile_running_APP_nums", 0);
    }

    public static void setNoticeRecordInternal(Context context, boolean noticeRecordInternal) {
        PrefsStore.getInstance(context).put("notice_record_internal", noticeRecordInternal);
    }

    public static boolean isNoticeRecordInternal(Context context) {
        // Defaults to false when unset.
        return PrefsStore.getInstance(context).get("notice_record_internal", false);
    }


}

/*
 * Reads setting keys and default values from the app's resources, and resets recording settings to
 * those defaults. The key methods return string resources, and the default methods return string
 * or bool resources. Nothing is cached, so each call reads Resources again and follows the current
 * configuration. initApp and applyDefaultSettings take no Context and use
 * RecorderApplication.getInstance() instead.
 */
package unnamed;

import android.content.Context;

import com.criminal.screenrecorder.R;
import com.galrerel.screenrecorder.RecorderApplication;

public class SettingKeys {

    /**
     * Hands the application instance to AppInitializer.init; callers need no Context of their own.
     */
    public static void initApp(){
        AppInitializer.init(RecorderApplication.getInstance());
    }

    /**
     * Resets settings in this order: bit rate, resolution, frame rate, encoder, record mode. Bit
     * rate and frame rate come from this class's resource defaults; the other three values are
     * chosen inside AppPrefs.
     */
    public static void applyDefaultSettings(){

        //bps
        AppPrefs.setQualityOption(RecorderApplication.getInstance(), SettingKeys.getDefaultBps(RecorderApplication.getInstance()));

        AppPrefs.applyDefaultResolution(RecorderApplication.getInstance());

        //fps
        AppPrefs.setFpsOption(RecorderApplication.getInstance(), SettingKeys.getDefaultFps(RecorderApplication.getInstance()));

        AppPrefs.resetEncoderOption(RecorderApplication.getInstance());

        AppPrefs.setRecordMode(RecorderApplication.getInstance());
    }

    /**
     * Key text lives in resources, so renaming a key means changing the string resource, not this
     * method.
     */
    public static String getVideoKey(Context context){
        return context.getResources().getString(R.string.key_setting_video);
    }

    public static String getVideoDpKey(Context context){
        return context.getResources().getString(R.string.key_setting_video_dp);
    }

    /**
     * Five resolution defaults, from 1080 down to 240, each read from its own resource. This class
     * does not choose among them.
     */
    public static String getDefaultVideoDp1080(Context context){
        return context.getResources().getString(R.string.def_setting_video_dp_1080);
    }

    public static String getDefaultVideoDp720(Context context){
        return context.getResources().getString(R.string.def_setting_video_dp_720);
    }

    public static String getDefaultVideoDp480(Context context){
        return context.getResources().getString(R.string.def_setting_video_dp_480);
    }

    public static String getDefaultVideoDp360(Context context){
        return context.getResources().getString(R.string.def_setting_video_dp_360);
    }

    public static String getDefaultVideoDp240(Context context){
        return context.getResources().getString(R.string.def_setting_video_dp_240);
    }

    public static String getFpsKey(Context context){
        return context.getResources().getString(R.string.key_setting_video_fps);
    }

    /**
     * The default frame rate is a string, which is the form applyDefaultSettings passes to
     * AppPrefs.setFpsOption.
     */
    public static String getDefaultFps(Context context){
        return context.getResources().getString(R.string.def_setting_video_fps);
    }

    public static String getBpsKey(Context context){
        return context.getResources().getString(R.string.key_setting_video_bps);
    }

    /**
     * applyDefaultSettings uses this bit rate; getDefaultBpsBig below is a second value it does
     * not use.
     */
    public static String getDefaultBps(Context context){
        return context.getResources().getString(R.string.def_setting_video_bps);
    }

    public static String getDefaultBpsBig(Context context){
        return context.getResources().getString(R.string.def_setting_video_bps_big);
    }

    public static String getRecordingOptionsKey(Context context){
        return context.getResources().getString(R.string.key_setting_recording_options);
    }

    public static String getPermissionsKey(Context context){
        return context.getResources().getString(R.string.key_setting_permissions);
    }

    public static String getMicKey(Context context){
        return context.getResources().getString(R.string.key_setting_video_mic);
    }

    /**
     * Bool defaults are read with getBoolean, which throws Resources.NotFoundException when the id
     * has no bool value. Like every is...Default method here, it returns the configured default,
     * not the current setting.
     */
    public static boolean isDefaultMicEnabled(Context context){
        return context.getResources().getBoolean(R.bool.def_setting_video_mic);
    }

    public static String getEncoderKey(Context context){
        return context.getResources().getString(R.string.key_setting_video_encoder);
    }

    /**
     * applyDefaultSettings resets the encoder through AppPrefs.resetEncoderOption and does not
     * call this method.
     */
    public static String getDefaultEncoder(Context context){
        return context.getResources().getString(R.string.def_setting_video_encoder);
    }

    public static String getRecordEngineKey(Context context){
        return context.getResources().getString(R.string.key_setting_record_engine);
    }

    public static String getDefaultRecordEngine(Context context){
        return context.getResources().getString(R.string.def_setting_record_engine);
    }

    public static String getAvatarKey(Context context){
        return context.getResources().getString(R.string.key_setting_avatar);
    }

    /**
     * Avatar settings span three methods: this on/off default, the key above it, and the size key
     * below, which has no default here.
     */
    public static boolean isDefaultAvatarEnabled(Context context){
        return context.getResources().getBoolean(R.bool.def_setting_avatar);
    }

    public static String getCameraPositionKey(Context context){
        return context.getResources().getString(R.string.key_setting_camera_position);
    }

    /**
     * Camera position has a string default, unlike the avatar flag, which is boolean.
     */
    public static String getDefaultCameraPosition(Context context){
        return context.getResources().getString(R.string.def_setting_camera_position);
    }

    public static String getAvatarSizeKey(Context context){
        return context.getResources().getString(R.string.key_setting_avatar_size);
    }

    public static String getStopRecordPositionKey(Context context){
        return context.getResources().getString(R.string.key_setting_stop_record_position);
    }

    /**
     * Returns a boolean default for the stop-record position even though the setting is named a
     * position.
     */
    public static boolean isDefaultStopRecordPosition(Context context){
        return context.getResources().getBoolean(R.bool.def_setting_stop_record_position);
    }

    public static String getRecordButtonOptionKey(Context context){
        return context.getResources().getString(R.string.key_setting_record_button_option);
    }

    /**
     * Prologue has three keys, for the show flag, the content and the editor; only the show flag
     * has a default here.
     */
    public static boolean isDefaultVideoPrologueShow(Context context){
        return context.getResources().getBoolean(R.bool.def_setting_video_prologue_show);
    }

    public static String getVideoPrologueShowKey(Context context){
        return context.getResources().getString(R.string.key_setting_video_prologue_show);
    }


    public static String getVideoPrologueKey(Context context){
        return context.getResources().getString(R.string.key_setting_video_prologue);
    }

    public static String getVideoPrologueEditorKey(Context context){
        return context.getResources().getString(R.string.key_setting_video_prologue_editor);
    }

    public static String getCountdownTimeKey(Context context){
        return context.getResources().getString(R.string.key_setting_countdown_time);
    }

    /**
     * The countdown default is a string resource, so callers must parse it to get a number.
     */
    public static String getDefaultCountdownTime(Context context){
        return context.getResources().getString(R.string.def_setting_countdown_time);
    }

    public static String getOrientationKey(Context context){
        return context.getResources().getString(R.string.key_setting_orientation);
    }

    /**
     * The orientation default is also a string, read from resources like the countdown value.
     */
    public static String getDefaultOrientation(Context context){
        return context.getResources().getString(R.string.def_setting_orientation);
    }

    public static String getCoverDisplayKey(Context context){
        return context.getResources().getString(R.string.key_setting_cover_display);
    }

    public static boolean isDefaultCoverDisplay(Context context){
        return context.getResources().getBoolean(R.bool.def_setting_cover_display);
    }

    /**
     * The default for this key is isDefaultToVideoList, further down, after the game boost pair.
     */
    public static String getToVideoListKey(Context context){
        return context.getResources().getString(R.string.key_setting_to_video_list);
    }

    /**
     * This default comes before its key method, getGameBoostKey.
     */
    public static boolean isDefaultGameBoost(Context context){
        return context.getResources().getBoolean(R.bool.def_setting_game_boost);
    }

    public static String getGameBoostKey(Context context){
        return context.getResources().getString(R.string.key_setting_game_boost);
    }

    public static boolean isDefaultToVideoList(Context context){
        return context.getResources().getBoolean(R.bool.def_setting_to_video_list);
    }

    /**
     * The remaining keys, feedback through location, have no default method in this class.
     */
    public static String getFeedbackKey(Context context){
        return context.getResources().getString(R.string.key_setting_feedback);
    }

    public static String getRatingKey(Context context){
        return context.getResources().getString(R.string.key_setting_rating);
    }

    public static String getAboutKey(Context context){
        return context.getResources().getString(R.string.key_setting_about);
    }

    public static String getVersionKey(Context context){
        return context.getResources().getString(R.string.key_setting_version);
    }

    public static String getLocationKey(Context context){
        return context.getResources().getString(R.string.key_setting_location);
    }

}

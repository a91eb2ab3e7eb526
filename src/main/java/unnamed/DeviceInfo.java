/*
 * Static getters that read build constants, secure settings, telephony, locale and storage
 * statistics. MCC and MNC both come from one SIM-operator string, which is never null here.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Facts about the device, for reports and the error log.
 */
public class DeviceInfo {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The build the device runs, as the system shows it.
     */
    public static String getRom() {
        return Build.DISPLAY;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAndroidId(Context context) {
        // Read from secure settings on each call and not cached.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The device id sent with reports: the Android ID.
     */
    public static String getXaid(Context context) {
        return getAndroidId(context);
    }

    /**
     * The mobile country code of the SIM operator, or "" without one.
     */
    public static String getMcc(Context context) {
        String operator = getSimOperator(context);
        // The operator string is the MCC followed by the MNC: "12345" gives "123", and a string
        // shorter than three characters gives "".
        return operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    /**
     * The mobile network code of the SIM operator, or "" without one.
     */
    public static String getMnc(Context context) {
        String operator = getSimOperator(context);
        // Everything after the first three characters: "12345" gives "45", and exactly three
        // characters give "".
        return operator.length() > 3 ? operator.substring(3) : "";
    }

    /**
     * Country and language of the current locale, e.g. "en_US".
     */
    public static String getCl(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // A locale without a country gives a trailing underscore, for example "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * Free bytes on the shared storage that holds the videos.
     */
    public static long getAvailableStorageSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Counts only the bytes available to apps, not space the system reserves.
        return statFs.getAvailableBytes();
    }

    private static String getSimOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing service and a missing operator both become "", so callers never see null.
        String operator = telephonyManager != null ? telephonyManager.getSimOperator() : null;
        return operator != null ? operator : "";
    }
}

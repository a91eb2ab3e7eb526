/*
 * Supplies the reporting client with its environment: the application context, a debug flag fixed
 * at false, new storage and network config objects on each call, and an identifying parameter
 * string. That string is built once from device and package details and cached in a static field,
 * so every instance in the process returns the first value built.
 */
package unnamed;

import android.content.Context;

public class InfocEnvironment implements InfocProvider {
    private static final String TAG = "oj";

    private static String cachedUdid;
    private Context context;

    public InfocEnvironment(Context context) {
        // Keeping the application context avoids holding on to an Activity passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public String getUdid() {
        return loadUdid(context);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Boolean isDebug() {
        return false;
    }

    @Override
    public InfocSettings.InfocValues getStorageConfig() {
        // A new config object is created on each call.
        return new InfocConfig();
    }

    @Override
    public InfocStorage getNetworkConfig() {
        return new InfocStorage(context);
    }

    /**
     * Static and synchronized so concurrent first calls build the string only once; the context
     * from the first caller decides the value, and later contexts are ignored.
     */
    private static synchronized String loadUdid(Context context) {
        if (cachedUdid == null) {
            cachedUdid = buildUdidParams(context);
        }
        return cachedUdid;
    }

    private static String buildUdidParams(Context context) {

        String xaid = DeviceInfo.getXaid(context);
        String ver = String.valueOf(PackageInfoUtil.getVersionCode(context));
        String mcc = DeviceInfo.getMcc(context);
        String mnc = DeviceInfo.getMnc(context);
        String cl = DeviceInfo.getCl(context);
        int cn = PackageInfoUtil.getChannelCode(context);
        int capi = DeviceInfo.getApiLevel();

        StringBuilder params = new StringBuilder();

        // Fields are joined with & in a fixed order, udid and sign are always 0 and prodid always
        // 1, giving for example "udid=0&xaid=...&sign=0&ver=12&mcc=...".
        params.append("udid=").append(0)
                .append("&xaid=").append(xaid)
                .append("&sign=").append(0)
                .append("&ver=").append(ver)
                .append("&mcc=").append(mcc)
                .append("&mnc=").append(mnc)
                .append("&cl=").append(cl)
                .append("&cn=").append(cn)
                .append("&prodid=1")
                .append("&capi=").append(capi);

        return params.toString();
    }
}

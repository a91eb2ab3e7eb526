/*
 * Stateless helpers that look up other installed apps through the context's PackageManager and
 * start their launcher activity or the home screen. Lookups catch exceptions and return a default
 * instead: an empty label, a null icon or false. Only openApp logs its failures.
 */
package unnamed

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.text.TextUtils

object AppLauncher {
    private val TAG: String = "qt"

    private const val PLAY_STORE_PACKAGE: String = "com.android.vending"

    /**
     * if app not installed, do nothing
     */
    @JvmStatic
    fun openApp(
        pContext: Context,
        pAppPackage: String
    ) {
        if (TextUtils.isEmpty(pAppPackage)) {
            return
        }
        try {
            // Does nothing when the target is the caller's own package, compared ignoring case.
            if (!pContext.packageName.equals(pAppPackage, ignoreCase = true)) {
                // getLaunchIntentForPackage gives null when the package is unknown or has no
                // launcher activity, and the method then returns silently.
                val intent: Intent = pContext.packageManager.getLaunchIntentForPackage(pAppPackage)
                    ?: return
                pContext.startActivity(intent)
            }
        } catch (ex: Exception) {
            Logger.logErrorWithError(TAG, "openApp", ex)
            ex.printStackTrace()
        }
    }

    @JvmStatic
    fun goHome(pContext: Context) {
        val startHome = Intent()
        startHome.action = Intent.ACTION_MAIN
        startHome.addCategory(Intent.CATEGORY_HOME)
        // A Service has no task to start an activity in, so it needs FLAG_ACTIVITY_NEW_TASK; every
        // other context type starts the intent without it.
        if (pContext is Service) {
            startHome.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        pContext.startActivity(startHome)
    }

    @JvmStatic
    fun getAppLabel(
        pContext: Context?,
        pAppPackage: String
    ): String {
        // A null context or an empty package name yields the same empty string as a failed lookup,
        // so callers can't tell these cases apart.
        if (pContext == null || TextUtils.isEmpty(pAppPackage)) {
            return ""
        }
        try {
            val applicationInfo: ApplicationInfo = pContext.packageManager.getApplicationInfo(
                pAppPackage,
                PackageManager.GET_META_DATA or PackageManager.GET_SHARED_LIBRARY_FILES
            )
            return pContext.packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (ignored: PackageManager.NameNotFoundException) {
        } catch (ignored: Exception) {
        }
        return ""
    }

    @JvmStatic
    fun getAppIcon(
        pContext: Context,
        pAppPackage: String
    ): Drawable? {
        var icon: Drawable? = null
        try {
            // Any exception, including an unknown package, leaves icon null.
            icon = pContext.packageManager.getApplicationIcon(pAppPackage)
        } catch (ignored: Exception) {
        }
        return icon
    }

    @JvmStatic
    fun isAppInstalled(
        pContext: Context,
        pAppPackage: String
    ): Boolean {
        try {
            // Installation is judged only by whether this lookup throws; the returned info is
            // discarded.
            pContext.packageManager.getApplicationInfo(
                pAppPackage,
                PackageManager.GET_META_DATA or PackageManager.GET_SHARED_LIBRARY_FILES
            )
            return true
        } catch (ignored: Exception) {
        }
        return false
    }

}

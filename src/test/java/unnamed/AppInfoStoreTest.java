/*
 * Checks AppInfoStore against packages installed into Robolectric's package manager. saveAppInfos
 * skips nulls and the app's own package, inserts unknown rows, returns those it inserted and
 * rewrites order and status for known ones. getVisibleAppInfos reads back in saved order, drops
 * rows whose package is no longer installed or whose status is 0, and appends the own-package
 * desktop entry and a null add entry. The helpers build rows named after their package and turn
 * lists into package names for comparison.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.galrerel.screenrecorder.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppInfoStoreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void visibleAppsFollowSaveOrderAndStatusThenDesktopAndAddEntry() {
        install("com.one");
        install("com.two");
        install("com.three");
        AppInfoStore store = new AppInfoStore(app);

        // Nulls and this app's own package are skipped; new rows are returned and shown in list
        // order, less the apps no longer installed, then the desktop entry and the "add" entry.
        ArrayList<AppInfo> inserted = store.saveAppInfos(list(app("com.two"), null,
                app(app.getPackageName()), app("com.gone"), app("com.one")));
        // The uninstalled package is still inserted and returned; install state only filters the
        // read.
        assertEquals(Arrays.asList("com.two", "com.gone", "com.one"), packages(inserted));
        ArrayList<AppInfo> visible = store.getVisibleAppInfos();
        // The own package name and the trailing null are the desktop and add entries.
        assertEquals(Arrays.asList("com.two", "com.one", app.getPackageName(), null), packages(visible));

        // Saving known rows reorders them and writes their status: 0 hides one. A new row is
        // stored with status 1 whatever it holds.
        AppInfo two = app("com.two");
        two.setStatus(0);
        AppInfo three = app("com.three");
        three.setStatus(0);
        // Only the third row is new, so it alone comes back, stored with status 1 despite its 0,
        // while the second row's 0 hides it; the visible order follows this save.
        assertEquals(Arrays.asList("com.three"), packages(store.saveAppInfos(list(two, app("com.one"), three))));
        assertEquals(Arrays.asList("com.one", "com.three", app.getPackageName(), null),
                packages(store.getVisibleAppInfos()));
        assertEquals(0, store.getAppInfo("com.two").getStatus());
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static AppInfo app(String packageName) {
        AppInfo appInfo = new AppInfo();
        appInfo.setName(packageName);
        appInfo.setPackageName(packageName);
        return appInfo;
    }

    private static ArrayList<AppInfo> list(AppInfo... appInfos) {
        return new ArrayList<>(Arrays.asList(appInfos));
    }

    private static List<String> packages(List<AppInfo> appInfos) {
        List<String> names = new ArrayList<>();
        for (AppInfo appInfo : appInfos) {
            // Nulls stay null so the add entry shows up as null in the compared lists.
            names.add(appInfo == null ? null : appInfo.getPackageName());
        }
        return names;
    }
}

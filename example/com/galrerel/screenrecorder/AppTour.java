package com.galrerel.screenrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.appsflyer.adx.custom.SplashActivity;
import com.criminal.screenrecorder.R;
import com.galrerel.screenrecorder.ui.activity.ActivityStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.RequestCodes;
import unnamed.SettingKeys;

/**
 * The start: a walk through the app's screens under Robolectric (mvn -q -Pstart test). Each screen
 * the app opens is started from the intent it sent; its class and visible texts are printed and a
 * PNG of it is saved under target/screens/. A demo, not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppTour {

    private final File screens = new File("target/screens");
    private int shot = 0;

    @Test
    public void tour() throws Exception {
        screens.mkdirs();
        installApp("com.supercell.clashofclans", "Clash of Clans", Color.rgb(0xFB, 0xC0, 0x2D));
        installApp("com.king.candycrushsaga", "Candy Crush Saga", Color.rgb(0xEC, 0x40, 0x7A));
        installApp("com.mojang.minecraftpe", "Minecraft", Color.rgb(0x6D, 0x4C, 0x41));
        installApp("com.example.notes", "Notes", Color.rgb(0xFF, 0xA0, 0x00));
        installApp("com.example.weather", "Weather", Color.rgb(0x03, 0xA9, 0xF4));

        // Splash: the skip button works once its 3 s countdown is over.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.criminal.screenrecorder");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        TextView skip = splash.findViewById(R.id.splash_skip);
        waitFor(() -> "SKIP".contentEquals(skip.getText()));
        show(splash, "splash");
        skip.performClick();

        // Launch screen: first launch, permissions granted; the guide's last page starts the app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RequestCodes.START_PERMISSIONS);
        ActivityStart start = follow(splash, "start");
        ViewPager guide = start.findViewById(R.id.start_pager);
        for (int page = 1; page < guide.getAdapter().getCount(); page++) {
            guide.setCurrentItem(page, false);
            idle();
        }
        show(start, "guide-last-page");
        waitFor(() -> ReflectionHelpers.<Boolean>getField(start, "initDone"));
        clickText(start, R.string.guide_page_start);

        // Main screen: the record tab, then the video tab.
        Activity main = follow(start, "main");
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        idle();
        show(main, "main-videos");
        tabs.getChildAt(0).performClick();
        idle();

        // Settings and the screens it opens.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Activity setting = follow(main, "settings");
        PreferenceFragment prefs = (PreferenceFragment) setting.getFragmentManager()
                .findFragmentById(R.id.setting_container);
        clickPreference(prefs, SettingKeys.getAvatarSizeKey(setting));
        follow(setting, "camera-size");
        clickPreference(prefs, SettingKeys.getVideoPrologueEditorKey(setting));
        Activity prologue = follow(setting, "prologue-editor");
        prologue.findViewById(R.id.front_cover_ng_preview).performClick();
        idle();
        follow(prologue, "prologue-preview");
        clickPreference(prefs, SettingKeys.getAboutKey(setting));
        Activity about = follow(setting, "about");
        about.findViewById(R.id.about_version_privacy_policy).performClick();
        follow(about, "privacy-policy");

        // The other menu entries.
        shadowOf(main).clickMenuItem(R.id.action_help_center);
        follow(main, "help-center");
        shadowOf(main).clickMenuItem(R.id.action_credits);
        follow(main, "credits");

        // The record tab's "add" entry (the grid's last item).
        GridView grid = main.findViewById(R.id.record_grid);
        grid.performItemClick(null, grid.getCount() - 1, 0);
        follow(main, "app-manage");
    }

    /** An installed user app with a label and a plain icon, so the grids have something to show. */
    private void installApp(String packageName, String label, int color) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        ShapeDrawable icon = new ShapeDrawable();
        icon.getPaint().setColor(color);
        icon.setIntrinsicWidth(96);
        icon.setIntrinsicHeight(96);
        packageManager.setApplicationIcon(packageName, icon);
    }

    /** Starts the screen that the given one asked for last, the way the system would, and shows it. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T follow(Activity from, String name) throws Exception {
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            throw new IllegalStateException(from.getClass().getSimpleName() + " opened no screen for " + name);
        }
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        show(activity, name);
        return activity;
    }

    /** Prints the screen's class and visible texts and saves its window as a PNG. */
    private void show(Activity activity, String name) throws Exception {
        idle();
        View decor = activity.getWindow().getDecorView();
        // A first drawing pass lets scrolls in progress (a pager's page change) finish.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        String file = String.format("%02d-%s.png", ++shot, name);
        System.out.println(activity.getClass().getSimpleName() + " (" + file + ")");
        System.out.println("    " + texts);

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(screens, file))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            texts.add("web page " + ((WebView) view).getUrl());
        }
        if (!view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replaceAll("\\s+", " ");
            texts.add(text.length() > 60 ? text.substring(0, 60) + "..." : text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void clickText(Activity activity, int textId) {
        String text = activity.getString(textId);
        View button = findText(activity.getWindow().getDecorView(), text);
        if (button == null) {
            throw new IllegalStateException("no visible \"" + text + "\" on " + activity.getClass().getSimpleName());
        }
        button.performClick();
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the settings row with the given key. */
    private static void clickPreference(PreferenceFragment prefs, String key) {
        ListView list = prefs.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference
                    && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new IllegalStateException("no setting " + key);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds (background threads are real threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}

/*
 * Drives the video tab end to end under Robolectric: each test writes mp4 files with set sizes and
 * modification times into per-package folders, opens the tab with openVideoTab, then checks the
 * adapter rows and what clicks, long clicks, action-mode items and the delete dialog do.
 * openVideoTab must run first, because it sets the activity and fragment fields that rows, row,
 * actionMode and deleteSelected read. Scanning and deleting finish off the main thread, so results
 * are polled with waitFor rather than asserted at once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;

import com.criminal.screenrecorder.R;
import com.galrerel.screenrecorder.ui.activity.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {

    /**
     * Base modification time in milliseconds; tests add seconds to it, and the larger value is the
     * newer file, so game1 at T+3000 sorts above game2 at T+2000.
     */
    private static final long T = 1600000000000L;

    private ActivityMain activity;
    private VideoListFragment fragment;

    @Test
    public void videoTabGroupsPlaysAndDeletesVideos() throws Exception {
        // The label set here becomes the title "Game" of the group for the folder named after this
        // package.
        installApp("com.example.game", "Game");
        File game1 = video("com.example.game", "a.mp4", 4, T + 3000);
        File game2 = video("com.example.game", "b.mp4", 4, T + 2000);
        // The folder of the app's own package is titled with the record_desktop string, and at
        // T+1000 this group sorts below Game.
        File desktop = video("com.criminal.screenrecorder", "c.mp4", 4, T + 1000);
        openVideoTab();

        // Newest group first, newest video first; the blank ad row follows the first video.
        String desktopLabel = activity.getString(R.string.record_desktop);
        assertEquals(Arrays.<Object>asList("Game", game1, null, game2, desktopLabel, desktop), rows());

        // Row 1 is game1; a plain click outside action mode opens it in a viewer through a
        // FileProvider content URI.
        row(1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("com.criminal.screenrecorder.fileProvider", play.getData().getAuthority());
        assertTrue(play.getData().getPath().endsWith("/com.example.game/a.mp4"));

        // The long click starts action mode with game1 selected, so the plain click on row 5
        // selects desktop instead of playing it, and both are deleted while game2 stays.
        row(1).performLongClick();
        row(5).performClick();
        deleteSelected(game1, desktop);
        assertTrue(game2.exists());
        // With its only video gone, the desktop title vanishes too, and the ad row now sits at
        // index 1, ahead of game2 at index 2.
        assertEquals(Arrays.<Object>asList("Game", null, game2), rows());

        // The group's last video goes: its title goes too, though the ad row stays.
        row(2).performLongClick();
        deleteSelected(game2);
        assertFalse(rows().contains("Game"));
    }

    @Test
    public void scanDropsEmptyAndUnlabelledAndSelectAllSwapsAndDeletesVideosOnly() throws Exception {
        // A normal video, a zero-byte one, and one in the folder of a package that installApp
        // never registered, so it has no label.
        File desktop = video("com.criminal.screenrecorder", "a.mp4", 4, T);
        File empty = video("com.criminal.screenrecorder", "b.mp4", 0, T + 1000);
        File unlabelled = video("com.example.gone", "c.mp4", 4, T + 2000);
        openVideoTab();
        // The scan removes zero-length files from disk, not just from the list.
        assertFalse(empty.exists());
        // The unlabelled video gets no row, though its file stays; a lone video is still followed
        // by the ad row.
        assertEquals(Arrays.<Object>asList(activity.getString(R.string.record_desktop), desktop, null), rows());

        row(1).performLongClick();
        Menu menu = actionMode().getMenu();
        menu.performIdentifierAction(R.id.action_deselect_all, 0);
        assertTrue(menu.findItem(R.id.action_select_all).isVisible());
        menu.performIdentifierAction(R.id.action_select_all, 0);
        assertFalse(menu.findItem(R.id.action_select_all).isVisible());
        assertTrue(menu.findItem(R.id.action_deselect_all).isVisible());

        // Select all covered only listed videos, so the unlabelled file, never shown as a row,
        // survives.
        deleteSelected(desktop);
        assertTrue(unlabelled.exists());
    }

    private void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // loadLabel returns nonLocalizedLabel directly when it is set, so no string resource is
        // needed.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static File video(String folder, String name, int length, long modified) throws IOException {
        // The default directory is joined to the folder with no separator, so it must end in one;
        // the play check expects a path ending in /com.example.game/a.mp4.
        File file = new File(StorageUtils.getDefaultDirectory() + folder, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[length]);
        file.setLastModified(modified);
        return file;
    }

    /** Starts the main screen, opens its video tab and waits for the scan. */
    private void openVideoTab() throws Exception {
        // As on a device, the Movies folder lies in the external storage that FileProvider serves;
        // FileProvider's static cache of roots would keep an earlier test's folders.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getParentFile().toPath());
        // Reads a private static field of the support library's FileProvider; if it is absent,
        // getDeclaredField throws NoSuchFieldException and the test fails here.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(1);
        // If no VideoListFragment is attached, fragment stays null and the next line throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoListFragment) fragment = (VideoListFragment) f;
        }
        View content = fragment.getView().findViewById(R.id.frame_layout_content);
        waitFor(() -> content.getVisibility() == View.VISIBLE);
    }

    /** Group titles, video files and null for an ad row, in adapter order. */
    private List<Object> rows() {
        VideoListEvents adapter = (VideoListEvents) list().getAdapter();
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ListItem item = adapter.getItem(i);
            // Every row that is not a group title is read as a VideoItem; an ad row is a VideoItem
            // whose video is null.
            rows.add(item instanceof VideoAdapter.VideoGroupItem
                    ? ((VideoAdapter.VideoGroupItem) item).getTitle()
                    : ((VideoAdapter.VideoItem) item).getVideo());
        }
        return rows;
    }

    private RecyclerView list() {
        return (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
    }

    private View row(int position) {
        // RecyclerView binds only rows it has laid out, so it scrolls and idles first; an unbound
        // position gives a null holder and throws.
        list().scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /** The fragment's open action mode, whose menu the user taps. */
    private ActionMode actionMode() throws Exception {
        // The private actionMode field is null until a long click starts selection, and getMenu on
        // it then throws.
        Field field = VideoListFragment.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(fragment);
    }

    /** Taps delete in the action mode, confirms the dialog and waits for the files to go. */
    private void deleteSelected(File... files) throws Exception {
        actionMode().getMenu().performIdentifierAction(R.id.action_delete_selected, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With no files given, the wait ends at once.
        waitFor(() -> Arrays.stream(files).noneMatch(File::exists));
    }

    /** Idles the main thread while background tasks run, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after ten seconds, sleeping 20 ms between idles so background threads can run;
        // the final assertTrue then fails the test.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}

/*
 * Drives the app-management flow end to end: two installed packages, one of them saved as added,
 * the main grid opening the manage screen, one move each way with the flying snapshot checked, and
 * the result returned to the grid. The flown helper catches the overlay the move animation adds to
 * the decor view.
 */
package com.galrerel.screenrecorder.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galrerel.screenrecorder.R;
import com.galrerel.screenrecorder.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import unnamed.AppInfoStore;

@RunWith(RobolectricTestRunner.class)
public class ActivityAppManageTest {

    @Test
    public void twoAppsMovedAndReturnedToTheRecordTab() {
        // The shadow package manager installs both packages, so the manage screen can list them.
        for (String name : Arrays.asList("com.example.one", "com.example.two")) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        AppInfo one = new AppInfo();
        one.setPackageName("com.example.one");
        // Only "one" is stored, so it starts on the added side and "two" on the other.
        new AppInfoStore(RuntimeEnvironment.getApplication()).saveAppInfos(new ArrayList<>(Arrays.asList(one)));

        ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = main.findViewById(R.id.record_grid);
        // With one stored app the grid has three cells; clicking the cell at position 2 starts the
        // manage screen for a result.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;

        ActivityAppManage manage = Robolectric.buildActivity(ActivityAppManage.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView added = manage.findViewById(R.id.RecyclerView_AddedApps);
        RecyclerView notAdded = manage.findViewById(R.id.RecyclerView_NotAddedApps);
        int[] addedAt = new int[2];
        added.getChildAt(0).getLocationInWindow(addedAt);
        int[] notAddedAt = new int[2];
        notAdded.getChildAt(0).getLocationInWindow(notAddedAt);
        // 8 dp in pixels: 8 at density 1, 16 at density 2.
        int offset = Math.round(8 * manage.getResources().getDisplayMetrics().density);

        // "one" flies to the grid's first cell shifted right, "two" to the list's first slot
        // shifted left.
        added.getChildAt(0).performClick();
        View flown = flown(manage);
        assertEquals(notAddedAt[0] + offset, flown.getTranslationX(), 0);
        assertEquals(notAddedAt[1], flown.getTranslationY(), 0);
        notAdded.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Only the horizontal end point is checked for this second move.
        assertEquals(addedAt[0] - offset, flown(manage).getTranslationX(), 0);

        manage.onBackPressed();
        // onBackPressed is what sets the result, so it is read only after it.
        ArrayList<AppInfo> result = shadowOf(manage).getResultIntent().getParcelableArrayListExtra("arg_app_infos");
        assertEquals("com.example.two", result.get(0).getPackageName());
        assertEquals(1, result.get(0).getStatus());
        assertEquals("com.example.one", result.get(1).getPackageName());
        assertEquals(0, result.get(1).getStatus());

        // The manage screen's result is delivered to the main activity by hand; the grid must
        // reorder while keeping three cells.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(manage).getResultIntent());
        assertEquals("com.example.two", ((AppInfo) grid.getAdapter().getItem(0)).getPackageName());
        assertEquals(3, grid.getAdapter().getCount());
    }

    /** The snapshot the next move flies, on an overlay over the window, once it has landed. */
    private static View flown(Activity activity) {
        // A one-element array, so the anonymous listener can hand back the overlay it sees.
        ViewGroup[] overlay = new ViewGroup[1];
        ((ViewGroup) activity.getWindow().getDecorView()).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                overlay[0] = (ViewGroup) child;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // The listener is set after the click, so only a child added while the main looper runs
        // these 500 ms is caught; that time also lets the move land before the overlay's first
        // child, the snapshot, is returned.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return overlay[0].getChildAt(0);
    }
}

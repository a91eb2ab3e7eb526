/*
 * Lets the user move apps between two lists, the chosen apps and the installed apps not yet
 * chosen, and hands the result back to the caller. The chosen list arrives in the "AppInfoList"
 * extra, and the other list is every app from PackageInfoUtil.listNonSystemApps minus the chosen
 * ones. Tapping an item in either RecyclerView moves it to the head of the other adapter. It also
 * flies a bitmap snapshot of the tapped view, on an overlay above the decor view, toward a point
 * the scroll listeners recorded from that list's first item. On back, the merged list returns in
 * the "arg_app_infos" extra, and the package names of entries with non-zero status go to
 * RecordReporter.
 */
package com.galrerel.screenrecorder.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrerel.screenrecorder.R;
import com.galrerel.screenrecorder.model.AppInfo;
import com.galrerel.screenrecorder.widget.ViewFinder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddedAppAdapter;
import unnamed.DimensionUtils;
import unnamed.NotAddedAppAdapter;
import unnamed.PackageInfoUtil;
import unnamed.RecordReporter;

public class ActivityAppManage extends BaseActivity implements AddedAppAdapter.OnItemClickListener, NotAddedAppAdapter.OnItemClickListener
{
	private static final String TAG = "ActivityAppManage";
	private RecyclerView addedList;
	private AddedAppAdapter addedAdapter;
	/**
	 * Window coordinates of the added list's first item, shifted 8 dp left, used as the fly target
	 * for apps moved into that list. It stays {0, 0} until recordAddedLocation runs.
	 */
	private int[] addedLocation = new int[2];
	/**
	 * Set once the added list's location has been captured, so the scroll listener records it only
	 * once.
	 */
	private boolean addedLocationRecorded = false;

	private RecyclerView notAddedList;
	private NotAddedAppAdapter notAddedAdapter;
	/**
	 * Fly target for apps moved into the not-added list, shifted 8 dp right. It keeps {0, 0} until
	 * recordNotAddedLocation runs.
	 */
	private int[] notAddedLocation = new int[2];
	private boolean notAddedLocationRecorded = false;

    /**
     * Chosen apps as read from the Intent; onBackPressed rebuilds this list into the returned
     * result.
     */
    private ArrayList<AppInfo> appInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manage);
        initAdapters();
        initToolbar();
        initRecyclerViews();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
        MobclickAgent.onPageStart(TAG);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
        MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void onActivityResult(int requestCode, int result, Intent dataIntent)
	{
		super.onActivityResult(requestCode, result, dataIntent);
	}

	/**
	 * Rebuilds appInfos with the added adapter's apps first, then the remaining entries reset to
	 * status 0. Example: appInfos [A, B, C] with the adapter now holding [D, A] becomes [B, C]
	 * after removeAll, both get status 0, and the result is [D, A, B, C].
	 */
	@Override
	public void onBackPressed()
	{
		Intent dataIntent = new Intent();
        appInfos.removeAll(addedAdapter.getApps());
        for(AppInfo app : appInfos)
            if(app != null)
                app.setStatus(0);
        appInfos.addAll(0, addedAdapter.getApps());

        dataIntent.putParcelableArrayListExtra("arg_app_infos", appInfos);
		setResult(RESULT_OK, dataIntent);
        // saveAppList skips entries whose status is 0, so the entries reset above are not
        // reported.
        saveAppList(appInfos);
		// The result has to be set before super.onBackPressed finishes the activity.
		super.onBackPressed();
	}

    private void initAdapters()
    {
        Intent intent = getIntent();
        // Null if the activity was started without newIntent, which swaps a null list for an empty
        // one.
        appInfos = intent.getParcelableArrayListExtra("AppInfoList");

        List<AppInfo> installedApps = loadInstalledApps();
        List<AppInfo> notAddedApps = excludeApps(installedApps, appInfos);
        notAddedAdapter = new NotAddedAppAdapter(notAddedApps);
        addedAdapter = new AddedAppAdapter(appInfos);

        // A tap in the chosen list removes that app and inserts it at index 0 of the not-added
        // list. It then scrolls that list to the top and flies the snapshot to notAddedLocation.
        addedAdapter.setListener(new AddedAppAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position, int adapterPos)
            {
                // adapterPos, not position, is the adapter index for both the removal and the change
                // notice.
                AppInfo appInfo = addedAdapter.removeApp(adapterPos);
                // When removeApp returns null, nothing is moved or animated.
                if(appInfo != null)
                {
                    addedAdapter.notifyItemRemoved(adapterPos);
                    notAddedAdapter.addApp(0, appInfo);
                    notAddedAdapter.notifyItemInserted(0);
                    notAddedList.scrollToPosition(0);

                    animateToNotAddedList(view, adapterPos);
                }
            }
        });

        // The mirror case: a tap in the not-added list moves the app to index 0 of the chosen list
        // and flies the snapshot to addedLocation. Here the target list is scrolled before the
        // insertion.
        notAddedAdapter.setListener(new NotAddedAppAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position, int adapterPos)
            {
                AppInfo appInfo = notAddedAdapter.removeApp(adapterPos);
                if(appInfo != null)
                {
                    notAddedAdapter.notifyItemRemoved(adapterPos);
                    addedList.scrollToPosition(0);
                    addedAdapter.addApp(0, appInfo);
                    addedAdapter.notifyItemInserted(0);

                    animateToAddedList(view, adapterPos);
                }
            }
        });
    }

    private void initToolbar()
    {
        // Find toolbar
        toolbar = ViewFinder.findView(this, R.id.Toolbar);

        // Apply window inset to toolbar
        applyToolbarInset();

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_action_button_up);
    }

    /**
     * The scroll listeners cast the layout managers to LinearLayoutManager and GridLayoutManager,
     * which this class never sets. The layout must therefore supply those types, or the casts
     * throw ClassCastException on the first scroll.
     */
    private void initRecyclerViews()
    {
        addedList = ViewFinder.findView(this, R.id.RecyclerView_AddedApps);
        notAddedList = ViewFinder.findView(this, R.id.RecyclerView_NotAddedApps);

        addedList.addItemDecoration(new AppSpacingDecoration(getResources().getDisplayMetrics()));
        addedList.setAdapter(addedAdapter);

        notAddedList.addItemDecoration(new TopSpacingDecoration(getResources().getDisplayMetrics()));
        notAddedList.setAdapter(notAddedAdapter);

        // Captures the first item's window position the first time a scroll event finds position 0
        // at the top. Later scrolls leave the stored value unchanged.
        notAddedList.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager lm = (GridLayoutManager)notAddedList.getLayoutManager();
                if(lm.findFirstVisibleItemPosition() == 0 && !notAddedLocationRecorded)
                {
                    recordNotAddedLocation();
                    notAddedLocationRecorded = true;
                }
            }
        });
        addedList.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager lm = (LinearLayoutManager)addedList.getLayoutManager();
                if(lm.findFirstVisibleItemPosition() == 0 && !addedLocationRecorded)
                {
                    recordAddedLocation();
                    addedLocationRecorded = true;
                }
            }
        });
    }

    /**
     * Required by the implemented interfaces. Nothing in this class registers the activity itself
     * as a listener; the adapters get the anonymous listeners from initAdapters.
     */
    @Override
    public void onItemClick(View view, int position, int adapterPos)
    {

    }

    /**
     * Each AppInfo gets only the package name and the label loaded from the PackageManager.
     */
    private List<AppInfo> loadInstalledApps()
    {
        List<AppInfo> installedApps = new ArrayList<>();
        List<ApplicationInfo> applicationInfos = PackageInfoUtil.listNonSystemApps(getPackageManager(), PackageManager.GET_META_DATA);
        for (ApplicationInfo info : applicationInfos)
        {
            AppInfo appInfo = new AppInfo();
            appInfo.setPackageName(info.packageName);
            appInfo.setName(info.loadLabel(getPackageManager()).toString());
            installedApps.add(appInfo);
        }
        return installedApps;
    }

    /**
     * Returns a new list of the entries of a that equal no entry of b; neither input list is
     * changed.
     */
    private List<AppInfo> excludeApps(List<AppInfo> a, List<AppInfo> b)
    {
        List<AppInfo> results = new ArrayList<>(a);
        results.removeAll(b);
        return results;
    }

    /**
     * Joins the package names of entries with non-zero status with commas, then deletes the
     * trailing comma. [a.x (1), b.y (0), c.z (1)] reports "a.x,c.z", and with no such entries the
     * reported string is empty.
     */
    private void saveAppList(List<AppInfo> appInfos)
    {
        StringBuilder pnameBuilder = new StringBuilder();
        for(AppInfo appInfo : appInfos)
        {
            if(appInfo != null && appInfo.getStatus() != 0)
            {
                pnameBuilder.append(appInfo.getPackageName());
                pnameBuilder.append(",");
            }
        }
        int removalIndex = pnameBuilder.lastIndexOf(",");
        if(removalIndex >= 0)
            pnameBuilder.deleteCharAt(removalIndex);
        RecordReporter.reportAppAdded(this, pnameBuilder.toString());
    }

    /**
     * A null list becomes an empty one, so initAdapters always receives a list when started
     * through here.
     */
    public static Intent newIntent(Context context, ArrayList<AppInfo> appInfos)
    {
        if(appInfos == null)
            appInfos = new ArrayList<>();
        Intent intent = new Intent(context, ActivityAppManage.class);
        intent.putParcelableArrayListExtra("AppInfoList", appInfos);
        return intent;
    }

    /**
     * Called only after the scroll listener has seen position 0 at the top, so getChildAt(0) reads
     * the first attached child. The x coordinate is moved 8 dp left, whereas
     * recordNotAddedLocation moves it 8 dp right.
     */
    private void recordAddedLocation()
    {
        LinearLayoutManager layoutManager = (LinearLayoutManager)addedList.getLayoutManager();
        View view = layoutManager.getChildAt(layoutManager.findFirstVisibleItemPosition());
        view.getLocationInWindow(addedLocation);
        addedLocation[0] -= DimensionUtils.dpToPx(this, 8.0F);
    }

    private void recordNotAddedLocation()
    {
        GridLayoutManager layoutManager = (GridLayoutManager)notAddedList.getLayoutManager();
        View view = layoutManager.getChildAt(layoutManager.findFirstVisibleItemPosition());
        view.getLocationInWindow(notAddedLocation);
        notAddedLocation[0] += DimensionUtils.dpToPx(this, 8.0F);
    }

    /**
     * The flight starts at the tapped item's logo, but the snapshot is of the whole tapped view.
     */
    private void animateToAddedList(View view, int position)
    {
        ImageView moveImage = createSnapshot(view);
        ImageView logoImage = view.findViewById(R.id.ImageView_AppLogo);
        int[] logoLocation = {0, 0};
        logoImage.getLocationInWindow(logoLocation);
        runFlyAnimation(moveImage, position, logoLocation, addedLocation);
    }

    private void animateToNotAddedList(View view, int position)
    {
        ImageView moveImage = createSnapshot(view);
        ImageView logoImage = view.findViewById(R.id.ImageView_AppLogo);
        int[] logoLocation = {0, 0};
        logoImage.getLocationInWindow(logoLocation);
        runFlyAnimation(moveImage, position, logoLocation, notAddedLocation);
    }

    /**
     * Waits 60 ms, then moves the view from startLocation to endLocation over 300 ms on an overlay
     * over the decor view, and removes the overlay at the end.
     */
    private void runFlyAnimation(final View view, int position, final int[] startLocation, final int[] endLocation)
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                int[] location = new int[2];
                view.getLocationInWindow(location);
                final ViewGroup overlayLayout = createOverlayLayout();
                final View movingView = addViewToGroup(overlayLayout, view, location);
                // The snapshot sits at the overlay's top-left, and the overlay fills the decor
                // view. Translating the snapshot by window coordinates therefore places it at
                // those points of the window.
                ObjectAnimator flyX = ObjectAnimator.ofFloat(movingView, "translationX", startLocation[0], endLocation[0]);
                ObjectAnimator flyY = ObjectAnimator.ofFloat(movingView, "translationY", startLocation[1], endLocation[1]);
                AnimatorSet flySet = new AnimatorSet();
                flySet.playTogether(flyX, flyY);
                flySet.setDuration(300);
                flySet.start();
                // The listener is attached after start(), which still works because the 300 ms run
                // cannot end before this line.
                flySet.addListener(new Animator.AnimatorListener()
                {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {}

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        // Removing the overlay also detaches the snapshot. The decor view that
                        // createOverlayLayout disabled is then enabled again.
                        movingView.setVisibility(View.GONE);
                        ((ViewGroup) getWindow().getDecorView()).removeView(overlayLayout);
                        getWindow().getDecorView().setEnabled(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation)
                    {}

                    @Override
                    public void onAnimationRepeat(Animator animation)
                    {}
                });
            }
        }, 60);
    }

    private View addViewToGroup(ViewGroup overlayLayout, View view, int[] location)
    {
        overlayLayout.addView(view);
        return view;
    }

    /**
     * Adds a new full-size LinearLayout to the decor view on each call. It disables the decor view
     * until the animation's end listener re-enables it.
     */
    private ViewGroup createOverlayLayout()
    {
        ViewGroup rootLayout = (ViewGroup)getWindow().getDecorView();
        LinearLayout overlayLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        overlayLayout.setLayoutParams(layoutParams);
        rootLayout.addView(overlayLayout);
        rootLayout.setEnabled(false);
        return overlayLayout;
    }

    /**
     * destroyDrawingCache discards any old cache, so the bitmap shows the view as it is now. The
     * cache is copied with createBitmap before setDrawingCacheEnabled(false) frees it.
     */
    public ImageView createSnapshot(View view)
    {
        ImageView image = new ImageView(this);
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap viewBitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        image.setImageBitmap(viewBitmap);
        return image;
    }

    /**
     * Gives itemSpacing (8 dp) on each side between neighbours: the first item gets only a right
     * offset, the last only a left one, and the others both. At density 2, two inner items end up
     * 32 px apart. A list of one item takes the first branch.
     */
    private static class AppSpacingDecoration extends RecyclerView.ItemDecoration
    {
        private int edgeSpacing;
        private int bottomSpacing;
        private int itemSpacing;

        public AppSpacingDecoration(DisplayMetrics dm)
        {
            edgeSpacing = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 9, dm);
            bottomSpacing = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 9, dm);
            itemSpacing = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 8, dm);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            if(parent.getChildAdapterPosition(view) == 0)
                outRect.set(0, 0, itemSpacing, 0);
            else if(parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1)
                outRect.set(itemSpacing, 0, 0, 0);
            else
                outRect.set(itemSpacing, 0, itemSpacing, 0);
        }
    }

    /**
     * Puts 21 dp of space below every item, as the bottom edge of outRect.
     */
    private static class TopSpacingDecoration extends RecyclerView.ItemDecoration
    {
        private int topSpacing;
        public TopSpacingDecoration(DisplayMetrics dm)
        {
            topSpacing = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 21, dm);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            outRect.set(0, 0, 0, topSpacing);
        }
    }
}

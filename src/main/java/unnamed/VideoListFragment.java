/*
 * Lists recorded videos found under the default storage directory in a grid, grouped by the
 * subdirectory they sit in, with selection and batch delete through an action mode. A
 * LoadVideosTask scans one level of subdirectories on a background executor, sorts each group's
 * videos and then the groups newest first, reads video info and builds the item list with reserved
 * ad slots. Its result replaces the adapter with a fresh one, and native ads are then requested
 * for those slots. The actionMode field decides whether a click opens a video in an external
 * player or toggles its selection. Deleting removes the items from the adapter at once while a
 * separate task deletes the files.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.criminal.screenrecorder.R;
import com.galrerel.screenrecorder.model.Column;
import com.galrerel.screenrecorder.model.VideoInfo;
import com.galrerel.screenrecorder.widget.ViewFinder;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter's click, long-click and selection listener interfaces and the action mode
 * callback itself, so all of those events are handled here.
 */
public class VideoListFragment extends BaseFragment
        implements View.OnClickListener,
        ActionMode.Callback,
        DeleteDialog.DeleteDialogListener,
        VideoListEvents.VideoClickListener, VideoListEvents.VideoLongClickListener,
        VideoListEvents.VideoSelectionListener {

    private static final String TAG = "pf";
    /**
     * Read from the arguments under arg_column; null when no arguments were supplied.
     */
    private Column column;
    /**
     * Root scanned by LoadVideosTask; only its direct subdirectories and the files directly inside
     * them are read.
     */
    private File videoDir;
    /**
     * Replaced by a new instance each time a load completes, so code that must reach the current
     * list reads this field at the moment it runs.
     */
    private VideoAdapter adapter;

    /**
     * Non-null while the selection action mode is running; onDestroyActionMode sets it back to
     * null.
     */
    private ActionMode actionMode;
    private FrameLayout contentFrame;
    private RecyclerView recyclerView;
    private ImageButton backToTopButton;
    private LinearLayout emptyView;
    private ProgressBar progressBar;
    /**
     * An AsyncTask can run only once, so loadVideosDelayed replaces a finished instance before
     * starting another.
     */
    private LoadVideosTask loadTask;
    /**
     * Ad slots built by the last load; null until a load produces its first group, and their
     * native ads are released in onDestroy.
     */
    private LinkedList<NativeAdHolder> adList = null;

    @Override
    protected String getLogName() {
        return VideoListFragment.class.getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an AppCompatActivity host is kept, because the action mode is started through
        // startSupportActionMode on it.
        if (context instanceof AppCompatActivity) {
            activity = (AppCompatActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            column = getArguments().getParcelable("arg_column");
        } else {
            column = null;
        }
        setHasOptionsMenu(true);
        videoDir = new File(StorageUtils.getDefaultDirectory());
        // The adapter is given this fragment, which implements its click, long-click and selection
        // listener interfaces.
        adapter = new VideoAdapter(this);
        adapter.setOptionEnabled(true);
        // The task is created here but started only by loadVideos.
        loadTask = new LoadVideosTask(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_list, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView, because the task's onPreExecute touches
        // contentFrame and progressBar, which initViews sets.
        loadVideos();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // If the restored state holds a selection, the action mode is restarted so the selection
        // stays visible and usable after recreation.
        if (savedInstanceState != null) {
            adapter.restoreState(savedInstanceState);
            if (adapter.getSelectedCount() > 0) actionMode = activity.startSupportActionMode(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Selection state written here is what adapter.restoreState reads back in
        // onViewStateRestored.
        adapter.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts a running scan; the task then hands its result to onCancelled
        // instead of onPostExecute.
        loadTask.cancel(true);
        // Each reserved slot's native ad is released; holders whose ad was never created are
        // skipped.
        if (adList != null) {
            for (NativeAdHolder holder : adList) {
                if (holder != null && holder.getNativeAd() != null) {
                    holder.getNativeAd().destroy();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Leaving visibility ends any selection session, which runs onDestroyActionMode and clears
        // the selection.
        if (!isVisibleToUser && actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_video_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_start_action_mode:
                // Reuses a running action mode rather than starting a second one.
                if (actionMode == null) {
                    actionMode = activity.startSupportActionMode(this);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.fragment_video_list_action_mode, menu);
        // The adapter is switched to mode 2 here and back to mode 0 in onDestroyActionMode; the
        // adapter decides what these values mean.
        adapter.setMode(2);
        // The second argument of each reportVideoListClick call differs per call site: 3 here, 5
        // and 6 for select and deselect all, 8 when the mode ends and 1 when a video is opened.
        RecordReporter.reportVideoListClick(getActivity(), 3, "", null, null, null);

        return true;
    }

    /**
     * Shows exactly one of select-all and deselect-all: deselect-all when every item of the video
     * layout type is selected, otherwise select-all. It returns true only if some visibility
     * actually changed, which tells the framework whether to refresh the menu. Example: with 4 of
     * 4 videos selected and select-all visible, it hides select-all, shows deselect-all and
     * returns true; a second call with nothing changed returns false.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        MenuItem selectItem = menu.findItem(R.id.action_select_all);
        MenuItem deselectItem = menu.findItem(R.id.action_deselect_all);
        int selectCount = adapter.getSelectedCount();

        if (selectCount == adapter.countItemsOfType(new Integer[]{R.layout.item_rv_video})) {
            boolean isChanged = false;
            if (selectItem.isVisible()) {
                selectItem.setVisible(false);
                isChanged = true;
            }
            if (!deselectItem.isVisible()) {
                deselectItem.setVisible(true);
                isChanged = true;
            }
            return isChanged;

        } else {
            boolean isChanged = false;
            if (!selectItem.isVisible()) {
                selectItem.setVisible(true);
                isChanged = true;
            }
            if (deselectItem.isVisible()) {
                deselectItem.setVisible(false);
                isChanged = true;
            }
            return isChanged;
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_select_all:
                adapter.selectItems(new Integer[0]);
                // invalidate reruns onPrepareActionMode so the select and deselect items swap to
                // match the new selection.
                mode.invalidate();
                RecordReporter.reportVideoListClick(getActivity(), 5, "", null, null, null);
                return true;

            case R.id.action_deselect_all:
                adapter.clearSelection();
                mode.invalidate();
                RecordReporter.reportVideoListClick(getActivity(), 6, "", null, null, null);
                return true;

            case R.id.action_delete_selected:
                int selectedCount = adapter.getSelectedCount();
                // The dialog reports back through onConfirmDelete or onCancelDelete; with nothing
                // selected only a toast is shown.
                if (selectedCount > 0) {
                    showDeleteDialog(selectedCount);
                } else {
                    Toast.makeText(getActivity(), R.string.you_havent_selected_any_videos, Toast.LENGTH_SHORT).show();
                }
                return true;

            default:
                break;
        }

        return false;
    }

    /**
     * Ending the mode, whether from the back action, from toggling the last item off or after a
     * delete, clears the selection and resets the field so the next long click starts a fresh
     * mode.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        adapter.clearSelection();
        adapter.setMode(0);
        actionMode = null;
        RecordReporter.reportVideoListClick(getActivity(), 8, "", null, null, null);
    }

    /**
     * Items and files are gathered before removeSelectedItems, because after the removal the
     * selected positions no longer point at them. Only positions holding a VideoItem are
     * collected, so other item types in the selection are neither deleted nor reported.
     */
    @Override
    public void onConfirmDelete(DialogInterface dialog) {
        List<VideoAdapter.VideoItem> itemList = new ArrayList<>();
        List<File> fileList = new ArrayList<>();
        for (Integer position : adapter.getSelectedPositions()) {
            ListItem item = adapter.getItem(position);
            if (item != null && item instanceof VideoAdapter.VideoItem) {
                VideoAdapter.VideoItem videoItem = (VideoAdapter.VideoItem) item;
                itemList.add(videoItem);
                fileList.add(videoItem.getVideo());
            }
        }
        // File deletion runs on the shared executor while the adapter drops the items right away,
        // so the list updates before the files are gone.
        new DeleteFilesTask().executeOnExecutor(ExecutorHolder.executor, fileList.toArray(new File[fileList.size()]));
        adapter.removeSelectedItems();
        Logger.logDebug(TAG, adapter.getSelectedIds().toString());
        // Finishing the mode runs onDestroyActionMode, which clears the selection and puts the
        // adapter back in mode 0.
        if (actionMode != null) actionMode.finish();

        RecordReporter.reportVideoListBatch(getActivity(), 7, itemList);
    }

    @Override
    public void onCancelDelete(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the back-to-top button registers this listener; scrollToPosition jumps to the first
        // item without animating.
        if (backToTopButton.getId() == v.getId()) {
            recyclerView.getLayoutManager().scrollToPosition(0);
        }
    }

    /**
     * Swaps the grid and the empty view on the item count. Any exception is swallowed, so a call
     * made before initViews has set the views changes nothing.
     */
    @Override
    public void updateEmptyView(int itemCount) {
        try {
            if (itemCount > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * While the action mode is running, a click with a valid position toggles selection and
     * returns true. Otherwise ad header and footer items return false, a slot that already holds a
     * loaded native ad returns true, and a video is opened with an ACTION_VIEW intent, after which
     * the method returns false.
     */
    @Override
    public boolean onVideoClick(int pPosition) {
        Logger.logDebug(TAG, "pPosition = " + pPosition);
        if (actionMode != null && pPosition != RecyclerView.NO_POSITION) {
            toggleSelection(pPosition);
            return true;
        }
        if (adapter.getItemCount() > 0) {
            ListItem item = adapter.getItem(pPosition);
            if (item instanceof AdHeaderItem || item instanceof AdFooterItem) return false;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri videoUri = null;
            try {
                VideoAdapter.VideoItem videoItem = (VideoAdapter.VideoItem) item;
                if (videoItem.getNativeAd() != null) return true;
                // Android N and later reject file Uris handed to other apps, so a content Uri from
                // the app's FileProvider is used and read access is granted through the intent
                // flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    videoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", videoItem.getVideo());
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    videoUri = Uri.fromFile(videoItem.getVideo());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // The reported duration is getDuration() divided by 1000, so 65000 becomes 65.
                RecordReporter.reportVideoListClick(getActivity(), 1,
                        videoItem.getVideo().getParentFile().getName(), videoItem.getDuration() / 1000,
                        videoItem.getSize(), videoItem.getDate());
            } catch (Exception e) {
                videoUri = null;
                Toast.makeText(getActivity(), R.string.can_not_play_this_video, Toast.LENGTH_LONG).show();
            }

            if (videoUri != null) {
                intent.setDataAndType(videoUri, "video/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                try {
                    // A device with no app that handles video gets a separate toast instead of a
                    // crash.
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.can_not_found_video_player, Toast.LENGTH_LONG).show();
                }
            }
        }

        return false;
    }

    /**
     * Starts the action mode when none is running and then toggles the pressed item, so the first
     * long click both opens the mode and selects that item.
     */
    @Override
    public void onVideoLongClick(int pPosition) {
        if (actionMode == null) {
            actionMode = activity.startSupportActionMode(this);
        }
        toggleSelection(pPosition);
    }

    private void initViews(View pView) {
        contentFrame = ViewFinder.findView(pView, R.id.frame_layout_content);
        recyclerView = ViewFinder.findView(pView, R.id.recycler_view);
        backToTopButton = ViewFinder.findView(pView, R.id.imageButtonBackToTop);
        emptyView = ViewFinder.findView(pView, R.id.linear_layout_empty_view);
        progressBar = ViewFinder.findView(pView, R.id.progress_bar);

        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // The decoration gives group items and video items different spacing; see
        // VideoItemSpacing.
        recyclerView.addItemDecoration(new VideoItemSpacing(getActivity()));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
                int firstVisiblePosition = manager.findFirstVisibleItemPosition();

                // The back-to-top button shows once the first visible position reaches 6; at 5 it
                // is hidden, at 6 it appears.
                if (firstVisiblePosition < 6) {
                    backToTopButton.setVisibility(View.GONE);
                } else {
                    backToTopButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The button is half transparent while the list moves and fully opaque once
                // scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    backToTopButton.animate().alpha(1f).start();
                } else {
                    backToTopButton.animate().alpha(0.5f).start();
                }
            }
        });

        // The layout manager comes from the layout resource, so this cast relies on the
        // RecyclerView being declared with a GridLayoutManager.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanIndex(int position, int spanCount) {
                return super.getSpanIndex(position, spanCount);
            }

            @Override
            public int getSpanGroupIndex(int position, int spanCount) {
                return super.getSpanGroupIndex(position, spanCount);
            }

            // Every case, including the default, returns 2, so all view types take the same 2
            // spans.
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case R.layout.item_rv_video:
                        return 2;

                    case R.layout.item_rv_video_group:
                        return 2;

                    default:
                        return 2;
                }
            }
        });

        // The adapter starts empty with header and footer off; the scanned list arrives when the
        // load task finishes.
        adapter.clearItems();
        adapter.setShowHeader(false);
        adapter.setShowFooter(false);
        backToTopButton.setVisibility(View.GONE);
        backToTopButton.setOnClickListener(this);
    }

    /**
     * Does nothing outside the action mode. Deselecting the last item ends the mode; otherwise
     * invalidate refreshes the select and deselect menu items through onPrepareActionMode.
     */
    private void toggleSelection(int pPosition) {
        if (actionMode == null) {
            return;
        }
        adapter.toggleItem(pPosition);

        if (adapter.getSelectedCount() == 0) {
            actionMode.finish();
        } else {
            actionMode.invalidate();
        }
    }

    private void showDeleteDialog(int pCount) {
        DeleteDialog.newInstance(pCount).show(getFragmentManager(), "DeleteDialog");
    }

    public void loadVideos() {
        loadVideosDelayed(0L);
    }

    /**
     * Starts a load unless one is already running: a finished task is replaced by a new one, and
     * only a pending task is executed, so a call during a running load is ignored. The delay goes
     * to doInBackground, which sleeps that long before scanning.
     */
    public void loadVideosDelayed(long delayMillis) {
        if (AsyncTask.Status.FINISHED == loadTask.getStatus()) { // Reset the task if finished
            loadTask = new LoadVideosTask(getActivity());
        }
        if (AsyncTask.Status.PENDING == loadTask.getStatus()) { // Start the task if pending
            loadTask.executeOnExecutor(ExecutorHolder.executor, delayMillis);
        }
    }

    /**
     * Stores the column in the fragment's arguments, which the framework keeps when it recreates
     * the fragment.
     */
    public static VideoListFragment newInstance(Column column) {
        VideoListFragment fragment = new VideoListFragment();

        Bundle args = new Bundle();
        // The key must match the one read back in onCreate.
        args.putParcelable("arg_column", column);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Deletes each given file that exists, skipping nulls; a file that cannot be deleted now is
     * marked with deleteOnExit. The whole array is then passed to CameraMediaUtils.scanFiles. A
     * null or empty array does nothing.
     */
    private class DeleteFilesTask extends AsyncTask<File, Void, Void> {
        @Override
        protected Void doInBackground(File... files) {
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file == null) continue;
                    if (file.exists()) {
                        if (!file.delete()) {
                            file.deleteOnExit();
                        }
                    }
                }

                CameraMediaUtils.scanFiles(activity, files);
            }
            return null;
        }
    }

    /**
     * Takes the delay as its only parameter and returns the item list, or null when interrupted
     * during the delay or cancelled mid-scan.
     */
    private class LoadVideosTask extends AsyncTask<Long, Void, List<ListItem>> {
        /**
         * Second source of a group's label, used when AppLauncher returns none.
         */
        private AppInfoStore appInfoStore;

        LoadVideosTask(Context context) {
            appInfoStore = new AppInfoStore(context);
        }

        @Override
        protected void onPreExecute() {
            contentFrame.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<ListItem> doInBackground(Long... pParams) {
            Logger.logDebug(TAG, "doInBackground() started...");
            Logger.logDebug(TAG, "doInBackground() delay start...");
            // pParams[0] is the delay passed to executeOnExecutor; an interrupt during the sleep,
            // as cancel(true) causes, ends the task with null.
            long delayMillis = pParams[0];
            if (delayMillis > 0) {
                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            Logger.logDebug(TAG, "doInBackground() delay end...");
            Logger.logDebug(TAG, "doInBackground() file scan started...");
            File dirList[];
            File fileList[];
            final List<File> dirs = new ArrayList<>();
            final Map<File, List<File>> videos = new HashMap<>();

            // listFiles returns null when videoDir is missing or unreadable, which leaves the list
            // empty.
            dirList = videoDir.listFiles();
            if (dirList != null) {
                for (File subDir : dirList) {
                    Logger.logDebug(TAG, "doInBackground()..._SubFile : " + subDir);
                    if (isCancelled()) return null;

                    // Every subdirectory gets an entry in both dirs and videos even if it holds no
                    // videos; those are dropped when items are built.
                    if (subDir.isDirectory()) {
                        dirs.add(subDir);
                        videos.put(subDir, new ArrayList<File>());
                        fileList = subDir.listFiles();
                        if (fileList != null) {
                            for (File subFile : fileList) {
                                Logger.logDebug(TAG, "doInBackground()..._SubSubFile : " + subFile);
                                if (isCancelled()) return null;

                                // Zero-length files are deleted during the scan; other files are
                                // kept only if they have the mp4 extension. Files lying directly
                                // in videoDir are never listed.
                                if (subFile.isFile() && subFile.length() <= 0) {
                                    subFile.delete();

                                } else if (subFile.isFile() && FileNameUtils.hasExtension(subFile, "mp4")) {
                                    videos.get(subDir).add(subFile);
                                }
                            }
                        }
                    }
                }
            }
            Logger.logDebug(TAG, "doInBackground() file scan finished...");

            Logger.logDebug(TAG, "doInBackground() order file started...");
            // Order videos
            for (Map.Entry entry : videos.entrySet()) {
                // Each group's videos are sorted newest first by last-modified time. The sign of
                // the long difference is returned instead of casting it to int, which could
                // overflow. Example: lhs 1000 and rhs 2000 give diff 1000 and return 1, so rhs
                // comes first.
                if (isCancelled()) return null;
                @SuppressWarnings("unchecked")
                List<File> files = (List<File>) entry.getValue();
                Collections.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        return compareByModified(lhs, rhs);
                    }

                    public int compareByModified(File f1, File f2) {
                        long diff = f2.lastModified() - f1.lastModified();
                        if (diff < 0) return -1;
                        else if (diff > 0) return 1;
                        return 0;
                    }
                });
            }

            // Order directories follow their first video
            Collections.sort(dirs, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    return compareByFirstVideo(lhs, rhs);
                }

                // Each group was sorted just above, so get(0) is its newest video. A directory
                // without videos throws on get(0) and counts as time 0, so it sorts last. Example:
                // newest times 5000 and 8000 give diff 3000 and put the 8000 directory first.
                public int compareByFirstVideo(File f1, File f2) {
                    long lm1 = 0, lm2 = 0;
                    try {
                        lm1 = videos.get(f1).get(0).lastModified();
                    } catch (Exception e) {
                    }
                    try {
                        lm2 = videos.get(f2).get(0).lastModified();
                    } catch (Exception e) {
                    }
                    long diff = lm2 - lm1;
                    if (diff < 0) return -1;
                    else if (diff > 0) return 1;
                    return 0;
                }
            });
            Logger.logDebug(TAG, "doInBackground() order file finished...");

            Logger.logDebug(TAG, "doInBackground() get video info started...");
            // Retrieve video info and make list item
            List<ListItem> itemList = new ArrayList<>();
            // Counts the groups added to the list; groups with counter 0, 3, 6 and so on get an ad
            // slot.
            int counter = 0;
            for (File dir : dirs) {
                if (isCancelled()) return null;
                if (dir == null) continue;

                List<File> dirVideos = videos.get(dir);
                // Directories with no mp4 files produce no group.
                if (dirVideos == null || dirVideos.isEmpty()) continue;

                VideoAdapter.VideoGroupItem group = new VideoAdapter.VideoGroupItem(dir);
                String groupLabel = null;
                Drawable groupIcon;
                // The directory named after this app's package gets a fixed label and icon; any
                // other directory is looked up by its name through AppLauncher, with appInfoStore
                // as a second source for the label.
                if ("com.criminal.screenrecorder".equals(dir.getName())) {
                    try {
                        groupLabel = getActivity().getString(R.string.record_desktop);
                    } catch (Exception e) {
                    }
                    try {
                        // Any failure loading the drawable leaves the group without an icon.
                        groupIcon = getActivity().getDrawable(R.mipmap.ic_record_desktop);
                    } catch (Exception e) {
                        groupIcon = null;
                    }
                } else {
                    groupLabel = AppLauncher.getAppLabel(getActivity(), dir.getName());
                    if (TextUtils.isEmpty(groupLabel)) {
                        groupLabel = null;
                        try {
                            groupLabel = appInfoStore.getAppInfo(dir.getName()).getName();
                        } catch (Exception e) {
                        }
                    }
                    groupIcon = AppLauncher.getAppIcon(getActivity(), dir.getName());
                }
                // A group whose label is still empty is skipped along with all its videos.
                if (TextUtils.isEmpty(groupLabel)) continue;
                group.setTitle(groupLabel);
                group.setIcon(groupIcon);

                // Marks where this group's items begin; it is used to attach the header to the
                // first readable video and to detect that none were read.
                int groupStart = itemList.size();
                for (int i = 0; i < dirVideos.size(); i++) {
                    if (isCancelled()) return null;
                    Logger.logDebug(TAG, "doInBackground() get video info for " + dirVideos.get(i).getName() + " started...");
                    // Videos whose info cannot be read are left out of the list.
                    VideoInfo videoInfo = VideoInfoReader.getInstance().getVideoInfo(dirVideos.get(i).getAbsolutePath());
                    if (videoInfo != null) {
                        Logger.logDebug(TAG, "doInBackground() get video info for " + dirVideos.get(i).getName() + " finished...");
                        VideoAdapter.VideoItem item;
                        // Only the group's first listed item, its newest readable video, carries
                        // the group header.
                        if (itemList.size() == groupStart) {
                            item = new VideoAdapter.VideoItem(dirVideos.get(i), group);
                        } else {
                            item = new VideoAdapter.VideoItem(dirVideos.get(i));
                        }
                        item.setSize(videoInfo.getSize());
                        item.setDate(videoInfo.getDate());

                        itemList.add(item);
                    }
                }
                // A group none of whose videos can be read is dropped like an empty directory.
                if (itemList.size() == groupStart) continue;
                // Reserve a native ad slot for every third group
                if (counter % 3 == 0 && dirVideos.size() > 0) {
                    // The first slot is inserted at list position 1, right after the first group's
                    // first video, with holder index 2. Later slots are appended after their
                    // group's videos with holder index equal to the new list size plus counter: a
                    // list of 9 items at counter 3 grows to 10 and records 13.
                    if (counter == 0) {
                        adList = new LinkedList<>();
                        // A VideoItem with no file marks the slot; onAdLoaded later attaches the
                        // ad to the item at the holder's index.
                        VideoAdapter.VideoItem item = new VideoAdapter.VideoItem(null);
                        item.setAdShown(true);
                        itemList.add(1, item);
                        adList.add(new NativeAdHolder(2, null));
                    } else {
                        VideoAdapter.VideoItem item = new VideoAdapter.VideoItem(null);
                        item.setAdShown(true);
                        itemList.add(itemList.size(), item);
                        adList.add(new NativeAdHolder(itemList.size() + counter, null));
                    }
                }
                counter++;
            }
            Logger.logDebug(TAG, "doInBackground() get video info finished...");
            return itemList;
        }

        @Override
        protected void onPostExecute(List<ListItem> pItemList) {
            applyResult(pItemList);
        }

        @Override
        protected void onCancelled(List<ListItem> pItemList) {
            handleCancelled(pItemList);
        }

        /**
         * A null list, from an interrupted or cancelled scan, is ignored and nothing on screen
         * changes. Ads are requested before the new adapter is installed, but their callbacks read
         * the adapter field when they fire and so reach the new one. Installing a fresh adapter
         * starts it with no selection.
         */
        protected void applyResult(List<ListItem> itemList) {
            if (itemList == null) return;
            if (itemList.size() > 0) bindAds();
            adapter = new VideoAdapter(VideoListFragment.this);
            recyclerView.setAdapter(adapter);
            adapter.clearItems();
            adapter.setShowHeader(false);
            adapter.setShowFooter(false);
            adapter.setOptionEnabled(true);
            adapter.setItems(itemList);
            contentFrame.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        protected void handleCancelled(List<ListItem> itemList) {
            // A cancelled task may still deliver a list; it is applied only while the fragment is
            // still added, since onDestroy is what cancels it.
            if (isAdded()) applyResult(itemList);
        }
    }

    /**
     * Converts the dp spacings to pixels once using the display density, so at density 2.0 the 5dp
     * values become 10px and 3.5dp becomes 7px.
     */
    private static class VideoItemSpacing extends RecyclerView.ItemDecoration {
        private int topSpacing;
        private int bottomSpacing;
        private int horizontalSpacing;

        VideoItemSpacing(Context pContext) {
            DisplayMetrics metrics = pContext.getResources().getDisplayMetrics();
            horizontalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    5, metrics);
            topSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    5, metrics);
            bottomSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    3.5f, metrics);
        }

        @Override
        public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            // A view that has no adapter position, such as one being removed, gets no offsets.
            if (RecyclerView.NO_POSITION == position) return;

            int type = parent.getAdapter().getItemViewType(position);
            // Group rows get equal spacing above and below; video rows get none on top and the
            // smaller gap below; other types leave outRect as it was passed in.
            if (R.layout.item_rv_video_group == type) {
                outRect.set(horizontalSpacing, topSpacing, horizontalSpacing, topSpacing);
            } else if (R.layout.item_rv_video == type) {
                outRect.set(horizontalSpacing, 0, horizontalSpacing, bottomSpacing);
            }
        }
    }

    /**
     * For each slot, creates a native ad, attaches a listener and starts loading; the loop stops
     * at the first null holder. When an ad loads, the item at the holder's stored index, if it is
     * a VideoItem, receives the ad and is redrawn; load errors are only logged.
     */
    private void bindAds() {
        for (final NativeAdHolder holder : adList) {
            if (holder == null)
                break;
            holder.setNativeAd(NativeAdHolder.createNativeAd(activity));
            final NativeAd nativeAd = holder.getNativeAd();
            final int index = holder.getIndex();
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    Logger.logDebug("FB @error", error.getErrorMessage());
                    Logger.logDebug("FB @error", error.getErrorCode() + "");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The adapter field is read when the ad arrives, so the lookup uses whichever
                    // adapter is installed at that moment.
                    ListItem item = adapter.getItem(index);
                    if (item != null && item instanceof VideoAdapter.VideoItem) {
                        VideoAdapter.VideoItem videoItem = (VideoAdapter.VideoItem) item;
                        videoItem.setNativeAd(nativeAd);
                        videoItem.setAd(ad);
                        adapter.notifyItemChanged(index);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            nativeAd.loadAd();
        }
    }
}

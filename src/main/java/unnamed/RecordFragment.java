/*
 * Drives the record tab, from a grid of recordable entries to a running recorder. A tap calls
 * startRecord, which starts ServiceRecorder with a result receiver, binds to it for a
 * RecorderBinder and asks the user for screen-capture consent. When the user agrees,
 * onActivityResult prepares the recorder, shows the floating controls and opens the chosen app or
 * the home screen. From then on the service drives the session by sending result codes to
 * onResult, which configures, starts and stops the recorder through the binder.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.criminal.screenrecorder.R;
import com.galrerel.screenrecorder.model.AppInfo;
import com.galrerel.screenrecorder.model.Column;
import com.galrerel.screenrecorder.ui.activity.ActivityAppManage;
import com.galrerel.screenrecorder.ui.activity.ActivityMain;
import com.galrerel.screenrecorder.ui.receiver.ResultReceiverRecorder;
import com.galrerel.screenrecorder.ui.service.ServiceRecorder;
import com.galrerel.screenrecorder.widget.ViewFinder;

import java.util.ArrayList;

/**
 * Record tab: a grid of the added apps, the desktop entry and the "add" entry. A tap on an app or
 * the desktop starts a recording session with ServiceRecorder; the service answers through a
 * ResultReceiverRecorder whose callback is this fragment.
 */
public class RecordFragment extends Fragment implements AdapterView.OnItemClickListener,
        ResultReceiverRecorder.Callback {

    private static final String TAG = "RecordFragment";

    /**
     * The two request codes differ so that onActivityResult can tell the app manager's answer from
     * the capture consent.
     */
    private static final int REQUEST_APP_MANAGE = 1;
    private static final int REQUEST_MEDIA_PROJECTION = 2;

    // Result codes sent by ServiceRecorder
    private static final int RESULT_START_RECORDER = 100;
    private static final int RESULT_STOP_RECORDER = 101;
    /**
     * Result codes travel to onResult, separately from request codes, so the value 2 here does not
     * clash with REQUEST_MEDIA_PROJECTION.
     */
    private static final int RESULT_RECORDER_STOPPED = 2;

    private GridView gridView;
    private AppListAdapter adapter;

    /**
     * Created when the fragment is constructed, normally on the main thread, so
     * ResultReceiverRecorder callbacks are posted there.
     */
    private final Handler handler = new Handler();
    /**
     * Set when the bind completes, which happens after startRecord returns. It is null before that
     * and after the service disconnects.
     */
    private RecorderBinder binder;
    /**
     * Keeps repeated startRecord calls from binding again and tells onDestroy whether to unbind.
     */
    private boolean bound = false;
    // The app (or desktop entry) of the current session
    private AppInfo recordAppInfo;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (RecorderBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    public static RecordFragment newInstance(Column column) {
        RecordFragment fragment = new RecordFragment();

        Bundle args = new Bundle();
        args.putParcelable("arg_column", column);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_record, container, false);
        gridView = ViewFinder.findView(rootView, R.id.record_grid);
        adapter = new AppListAdapter(getActivity(), new AppInfoStore(getActivity()).getVisibleAppInfos());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (bound) {
            // Leaving the main screen ends the session: the recorders are released, which also
            // stops the service.
            if (binder != null && getActivity().isFinishing()) {
                binder.detachRecorders();
            }
            // Unbinds on every destroy, including recreation. The service keeps running because it
            // was also started, and a new fragment binds again on its next startRecord.
            getActivity().unbindService(connection);
            bound = false;
        }
        super.onDestroy();
    }

    private void loadApps() {
        adapter.setApps(new AppInfoStore(getActivity()).getVisibleAppInfos());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppInfo appInfo = (AppInfo) adapter.getItem(position);
        // The trailing null entry is the "add" entry.
        if (appInfo == null) {
            startActivityForResult(ActivityAppManage.newIntent(getActivity(), getAddedApps()), REQUEST_APP_MANAGE);
        } else {
            startRecord(appInfo);
        }
    }

    /**
     * The grid's apps without the desktop entry and the "add" entry.
     */
    private ArrayList<AppInfo> getAddedApps() {
        ArrayList<AppInfo> addedApps = new ArrayList<>();
        for (AppInfo appInfo : adapter.getApps()) {
            // The desktop entry is recognized by carrying this app's own package name, matched
            // without regard to case as in onActivityResult.
            if (appInfo != null && !appInfo.getPackageName().equalsIgnoreCase(getActivity().getPackageName())) {
                addedApps.add(appInfo);
            }
        }
        return addedApps;
    }

    /**
     * Starts a session for appInfo: starts and binds ServiceRecorder, then asks for the screen
     * capture consent. Also called by ActivityMain for the install notification.
     */
    public void startRecord(AppInfo appInfo) {
        // Kept for later callbacks: onActivityResult opens this app, and RESULT_START_RECORDER
        // passes it to configureRecorder.
        recordAppInfo = appInfo;
        Context context = getActivity();

        ResultReceiverRecorder resultReceiver = new ResultReceiverRecorder(handler);
        resultReceiver.setCallback(this);
        Intent intent = new Intent(context, ServiceRecorder.class);
        intent.putExtra("extra_result_receiver_recorder", resultReceiver);
        // Started as well as bound, so the service keeps running after the fragment unbinds.
        context.startService(intent);

        if (!bound) {
            // bindService returns false when the bind cannot be made. bound then stays false and
            // the next startRecord tries again.
            bound = context.bindService(new Intent(context, ServiceRecorder.class), connection, Context.BIND_AUTO_CREATE);
        }

        MediaProjectionManager projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The answer arrives in onActivityResult under REQUEST_MEDIA_PROJECTION. A refusal gives a
        // code other than RESULT_OK, and the session goes no further.
        startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_APP_MANAGE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Apps the user removed come back with status 0 (not added).
                ArrayList<AppInfo> appInfos = data.getParcelableArrayListExtra("arg_app_infos");
                // Saves the whole returned list, removed apps included, then reloads the grid from
                // the store.
                new AppInfoStore(getActivity()).saveAppInfos(appInfos);
                loadApps();
            }
        } else if (requestCode == REQUEST_MEDIA_PROJECTION) {
            if (resultCode == Activity.RESULT_OK) {
                // The binder set in onServiceConnected is used here, so the bind must have
                // completed by the time the user answers the consent dialog.
                binder.prepareRecorder(data, resultCode);
                // Shows the floating START button
                binder.initViews();
                // The desktop entry carries this app's package name, so choosing it sends the user
                // to the home screen instead of launching an app.
                if (recordAppInfo.getPackageName().equalsIgnoreCase(getActivity().getPackageName())) {
                    AppLauncher.goHome(getActivity());
                } else {
                    AppLauncher.openApp(getActivity(), recordAppInfo.getPackageName());
                }
            }
        }
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        Logger.logInfo(TAG, "onResult " + resultCode);
        switch (resultCode) {
            case RESULT_START_RECORDER:
                // The service reports the orientation, which becomes a landscape flag. Width and
                // height are the real display size, bars included.
                int orientation = resultData.getInt("arg_orientation");
                binder.configureRecorder(recordAppInfo, DimensionUtils.getScreenWidth(getActivity()),
                        DimensionUtils.getScreenHeight(getActivity()),
                        getResources().getDisplayMetrics().densityDpi,
                        orientation == Configuration.ORIENTATION_LANDSCAPE);
                try {
                    binder.startRecorder();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case RESULT_STOP_RECORDER:
                binder.stopRecorder(true);
                break;
            // The tab switches to the video list only when the service asks for it and the host is
            // ActivityMain, using the delay the service sent.
            case RESULT_RECORDER_STOPPED:
                // The delay lets the recorder finish its file before the video tab reloads.
                if (resultData.getBoolean("arg_stop_record_to_video_list")
                        && getActivity() instanceof ActivityMain) {
                    ((ActivityMain) getActivity()).showVideoList(resultData.getInt("arg_stop_record_delayed_time"));
                }
                break;
        }
    }
}

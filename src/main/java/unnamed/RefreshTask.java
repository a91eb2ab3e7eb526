/*
 * Loads app infos on an AsyncTask's background thread and hands the list, or the exception thrown,
 * to an InitCallback on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.galrerel.screenrecorder.model.AppInfo;

import java.util.ArrayList;

/**
 * Runs AppInfoManager.loadAppInfos off the main thread and reports the newly saved entries, or
 * the exception, to the callback on the main thread.
 */
public class RefreshTask extends AsyncTask<Void, Void, ArrayList<AppInfo>> {

    private Context context;
    private InitCallback initCallback;
    private Exception exception;

    public RefreshTask(Context context, InitCallback initCallback) {
        // The application context is kept, so a running task holds no activity.
        this.context = context.getApplicationContext();
        this.initCallback = initCallback;
    }

    @Override
    protected ArrayList<AppInfo> doInBackground(Void... params) {
        try {
            return AppInfoManager.loadAppInfos(context);
        } catch (Exception e) {
            // Stored for onPostExecute, which AsyncTask runs on the main thread after this
            // returns.
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<AppInfo> appInfos) {
        // Without a callback the result is dropped.
        if (initCallback == null) {
            return;
        }
        if (exception != null) {
            initCallback.onError(exception);
        } else {
            initCallback.onSuccess(appInfos);
        }
    }
}

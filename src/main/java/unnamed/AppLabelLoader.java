/*
 * Calls AppLauncher.getAppLabel on a worker thread and sets the result on the main thread in
 * onPostExecute.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

/**
 * Looks up an installed app's label off the main thread and shows it in the given view.
 */
public class AppLabelLoader extends AsyncTask<Void, Void, String> {

    private Context context;
    private String packageName;
    private TextView labelView;

    public AppLabelLoader(Context context, String packageName, TextView labelView) {
        this.context = context;
        this.packageName = packageName;
        this.labelView = labelView;
    }

    @Override
    protected String doInBackground(Void... params) {
        return AppLauncher.getAppLabel(context, packageName);
    }

    @Override
    protected void onPostExecute(String label) {
        // Unlike the icon loader, there is no null check: whatever getAppLabel returns replaces
        // the text.
        labelView.setText(label);
    }
}

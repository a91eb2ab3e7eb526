/*
 * Fetches the icon through AppLauncher.getAppIcon in doInBackground and applies it in
 * onPostExecute, which runs on the main thread. The view is held until then.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads an installed app's icon off the main thread and shows it in the given view. A missing
 * package leaves the view as it is.
 */
public class AppIconLoader extends AsyncTask<Void, Void, Drawable> {

    private Context context;
    private String packageName;
    private ImageView iconView;

    /**
     * Each instance can run only once, since an AsyncTask may be executed a single time.
     */
    public AppIconLoader(Context context, String packageName, ImageView iconView) {
        this.context = context;
        this.packageName = packageName;
        this.iconView = iconView;
    }

    @Override
    protected Drawable doInBackground(Void... params) {
        return AppLauncher.getAppIcon(context, packageName);
    }

    @Override
    protected void onPostExecute(Drawable icon) {
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }
    }
}

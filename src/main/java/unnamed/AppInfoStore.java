/*
 * Persists app entries in the app_info table of the shared DatabaseHelper database and reads back
 * the ones to show. saveAppInfos inserts or updates rows by package name inside one transaction
 * and assigns order numbers from list position. getVisibleAppInfos reads status 1 rows in that
 * order, keeps installed packages, and on success appends a desktop entry and then a null. Each
 * public method synchronizes on a lock owned by the instance, so two AppInfoStore objects do not
 * exclude each other.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.criminal.screenrecorder.R;
import com.galrerel.screenrecorder.model.AppInfo;

import java.util.ArrayList;

public class AppInfoStore {

    private static final String TAG = "na";
    /**
     * A zero-length array serves only as a monitor. hasAppInfo enters it again from inside
     * saveAppInfos, which Java's reentrant monitors allow.
     */
    private final byte[] lock = new byte[0];
    private DatabaseHelper helper = null;
    private Context context;

    public AppInfoStore(Context context){
        helper = DatabaseHelper.getInstance(context);
        this.context = context;
    }

    /**
     * Null entries and the host app's own package (compared ignoring case) are skipped without
     * using up an order number, so for [host, x, y] x gets 0 and y gets 1. New rows get status 1,
     * while updated rows keep whatever status the AppInfo already holds. Updates are counted and
     * logged but not returned.
     */
    public ArrayList<AppInfo> saveAppInfos(ArrayList<AppInfo> appInfos){

        ArrayList<AppInfo> insertedAppInfos = new ArrayList<AppInfo>();

        synchronized (lock){

            // A single ContentValues object is reused for every row; fillValues clears it first so
            // that no column carries over from the previous entry.
            ContentValues values = new ContentValues();
            SQLiteDatabase database = null;

            try{

                database = helper.getWritableDatabase();
                database.beginTransaction();
                int insertNum = 0;
                int updateNum = 0;
                if(appInfos != null){
                    int orderNum = 0;
                    for(AppInfo appInfo : appInfos){
                        if(appInfo!=null){

                            // A null package name throws here and reaches the catch, which rolls
                            // back the whole batch.
                            if(appInfo.getPackageName().equalsIgnoreCase(context.getPackageName())){
                                continue;
                            }

                            appInfo.setOrderNum(orderNum);
                            // The check uses the same database handle, so it sees rows inserted
                            // earlier in this transaction.
                            if(hasAppInfo(database, appInfo.getPackageName())){
                                values = fillValues(values, appInfo);
                                // The update matches every row with this package name, so
                                // duplicate rows all get the same values while updateNum still
                                // rises by only one.
                                if(database.update(DatabaseHelper.TABLE_APP_INFO, values, DatabaseHelper.COLUMN_APP_PACKAGE_NAME+" = ? ", new String[]{String.valueOf(appInfo.getPackageName())}) > 0){
                                    updateNum++;
                                }
                            }
                            else{
                                appInfo.setStatus(1);
                                values = fillValues(values, appInfo);
                                // insert returns the new row id, or -1 on failure, so only a
                                // positive id counts as inserted.
                                if(database.insert(DatabaseHelper.TABLE_APP_INFO, null, values) > 0){
                                    insertedAppInfos.add(appInfo);
                                    insertNum++;
                                }
                            }
                            orderNum++;
                        }
                    }
                    Logger.logInfo(TAG, "InsertNum:" + insertNum);
                    Logger.logInfo(TAG, "UpdateNum:" + updateNum);
                }

                // Reached only when nothing threw. Otherwise endTransaction rolls back every
                // insert and update, and the returned list is emptied to match.
                database.setTransactionSuccessful();
            }catch (Exception e){
                e.printStackTrace();
                insertedAppInfos.clear();
            }catch (Error error){
                error.printStackTrace();
                insertedAppInfos.clear();
            }finally {
                // endTransaction must run on failure too, so the database is not left inside an
                // open transaction.
                endTransactionSafely(database);
            }
        }

        return insertedAppInfos;
    }

    /**
     * On success the list ends with the desktop entry and then a null element, even when the table
     * is empty, so callers must allow a null. If the query throws, both entries are missing and
     * the list holds only the rows read so far.
     */
    public ArrayList<AppInfo> getVisibleAppInfos(){

        synchronized (lock) {
            ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();

            //try to load app info from DB
            Cursor cursor = null;
            try{

                SQLiteDatabase database = helper.getReadableDatabase();

                // Reads only status 1 rows, sorted by order_mun ascending, so the order from
                // saveAppInfos is kept.
                cursor = database.query(DatabaseHelper.TABLE_APP_INFO, null, DatabaseHelper.COLUMN_APP_STATUS + " = ? ", new String[]{String.valueOf(1)}, null, null, DatabaseHelper.COLUMN_APP_ORDER_NUM + " ASC", null);

                if(cursor != null && cursor.getCount() > 0){
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()){

                        AppInfo appInfo = readAppInfo(cursor);

                        if(appInfo != null){
                            // Rows for packages that are no longer installed stay in the table but
                            // are left out of the result.
                            if(AppLauncher.isAppInstalled(context, appInfo.getPackageName())){
                                appInfos.add(appInfo);
                            }
                        }
                        cursor.moveToNext();
                    }
                }

                //add desktop
                appInfos.add(createDesktopAppInfo(context));

                //trailing null entry
                appInfos.add(null);

            }catch (Exception e){
                e.printStackTrace();
            }catch (Error error){
                error.printStackTrace();
            }finally {
                if(cursor != null){
                    cursor.close();
                }
            }

            return appInfos;
        }
    }

    /**
     * Returns the first matching row, or null when there is none. Unlike the other readers this
     * method has no try block, so database errors reach the caller.
     */
    public AppInfo getAppInfo(String packageName){

        synchronized (lock) {

            AppInfo appInfo = null;
            Cursor cursor = helper.getReadableDatabase().query(DatabaseHelper.TABLE_APP_INFO, null, DatabaseHelper.COLUMN_APP_PACKAGE_NAME + " = ? ", new String[]{String.valueOf(packageName)}, null, null, null, null);
            if(cursor != null && cursor.getCount() > 0){
                if(cursor.moveToFirst()){
                    appInfo = readAppInfo(cursor);
                }
            }
            cursor.close();

            return appInfo;
        }
    }

    /**
     * Uses the host app's package name, which saveAppInfos refuses to store, so this entry is
     * never saved to the table by that method.
     */
    public static AppInfo createDesktopAppInfo(Context context){
        AppInfo appInfo = new AppInfo();
        appInfo.setName(context.getResources().getString(R.string.record_desktop));
        appInfo.setPackageName(context.getPackageName());
        return appInfo;
    }

    /**
     * A query error is printed and treated as absent, which makes saveAppInfos attempt an insert.
     */
    public boolean hasAppInfo(SQLiteDatabase database, String appPackageName){

        synchronized (lock){

            boolean hasAppInfo = false;

            try{
                Cursor cursor = database.query(DatabaseHelper.TABLE_APP_INFO, null, DatabaseHelper.COLUMN_APP_PACKAGE_NAME+" = ? ", new String[]{String.valueOf(appPackageName)}, null, null, null, null);
                if(cursor.getCount() > 0){
                    hasAppInfo = true;
                }
                cursor.close();
            }catch (Exception e){
                e.printStackTrace();
            }

            return hasAppInfo;
        }
    }

    /**
     * Writes every column except _id, including create_time, so the column's SQL default never
     * applies to rows saved here.
     */
    private ContentValues fillValues(ContentValues values, AppInfo appInfo){
        values.clear();
        values.put(DatabaseHelper.COLUMN_APP_NAME, appInfo.getName());
        values.put(DatabaseHelper.COLUMN_APP_PACKAGE_NAME, appInfo.getPackageName());
        values.put(DatabaseHelper.COLUMN_APP_ORIENTATION, appInfo.getOrientation());
        values.put(DatabaseHelper.COLUMN_APP_ORDER_NUM, appInfo.getOrderNum());
        values.put(DatabaseHelper.COLUMN_APP_STATUS, appInfo.getStatus());
        values.put(DatabaseHelper.COLUMN_APP_CREATE_TIME, appInfo.getCreateTime());
        return values;
    }

    /**
     * Columns are looked up by name, so their order in the table does not matter. Orientation,
     * order number and status are read as ints and create time as a long.
     */
    private AppInfo readAppInfo(Cursor cursor) {

        AppInfo appInfo = new AppInfo();
        appInfo.setAutoId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_AUTO_ID)));
        appInfo.setName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_APP_NAME)));
        appInfo.setPackageName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_APP_PACKAGE_NAME)));
        appInfo.setOrientation(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_APP_ORIENTATION)));
        appInfo.setOrderNum(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_APP_ORDER_NUM)));
        appInfo.setStatus(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_APP_STATUS)));
        appInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.COLUMN_APP_CREATE_TIME)));

        return appInfo;
    }


    /**
     * Errors are swallowed here so that a failing endTransaction cannot escape saveAppInfos, which
     * still returns its list.
     */
    private void endTransactionSafely(SQLiteDatabase database){
        if (database != null) {
            try {
                database.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
        }
    }

}

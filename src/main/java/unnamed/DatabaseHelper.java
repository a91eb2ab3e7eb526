/*
 * Defines and opens the app's SQLite database through one process-wide helper. It holds two
 * tables: app_info for app entries and sp for key/value pairs. A new database gets both tables
 * from onCreate, while a version 1 database reaches version 2 through onUpgrade, which applies
 * each version's statements in ascending order. AppInfoStore and KeyValueStore use the public
 * table and column name constants.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper{

    private static final String TAG = "ne";

    private static volatile DatabaseHelper instance;

    /**
     * Double-checked locking: the volatile field makes the unsynchronized first check see a fully
     * built instance. The helper is built from the application context, so a passed Activity is
     * not kept.
     */
    public static DatabaseHelper getInstance(Context context) {
        if(instance == null) {
            synchronized (DatabaseHelper.class) {
                if(instance == null) {
                    instance = new DatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private static final String DATABASE_NAME = "cm_news_cn_db";
    /**
     * Raising this number makes onUpgrade call getUpgradeStatements for each version above the
     * stored one. A new version needs its own branch there and the matching change in onCreate.
     */
    private static final int DATABASE_VERSION = 2;

    public static final String TABLE_APP_INFO = "app_info";
    public static final String TABLE_SP = "sp";

    public static final String COLUMN_AUTO_ID = "_id";
    public static final String COLUMN_APP_NAME = "name";
    public static final String COLUMN_APP_PACKAGE_NAME = "package_name";
    public static final String COLUMN_APP_ORIENTATION = "orientation";
    public static final String COLUMN_APP_ORDER_NUM = "order_mun";
    public static final String COLUMN_APP_STATUS = "status";
    public static final String COLUMN_APP_CREATE_TIME = "create_time";

    public static final String COLUMN_SP_KEY = "sp_key";
    public static final String COLUMN_SP_VALUE = "sp_value";
    public static final String COLUMN_SP_CREATE_TIME = "sp_create_time";

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        // Status defaults to 0, so a row inserted without a status never appears in AppInfoStore's
        // visible list. Create time defaults to the current Unix seconds times 1000, giving
        // milliseconds.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_APP_INFO+"("
                +COLUMN_AUTO_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                +COLUMN_APP_NAME+" VARCHAR,"
                +COLUMN_APP_PACKAGE_NAME+" VARCHAR,"
                +COLUMN_APP_ORIENTATION+" INTEGER,"
                +COLUMN_APP_ORDER_NUM+" INTEGER,"
                +COLUMN_APP_STATUS+" INTEGER default(0)," //init 0 invisible
                +COLUMN_APP_CREATE_TIME+" INTEGER DEFAULT (strftime('%s','now')*1000)"+")");

        db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_SP+"("
                +COLUMN_AUTO_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                +COLUMN_SP_KEY+" VARCHAR,"
                +COLUMN_SP_VALUE+" VARCHAR,"
                +COLUMN_SP_CREATE_TIME+" INTEGER DEFAULT (strftime('%s','now')*1000)"+")");

        // Indexes sp_key because KeyValueStore looks rows up by key. The index does not make keys
        // unique.
        db.execSQL("CREATE INDEX IF NOT EXISTS "+" "+COLUMN_SP_KEY+"_index "+" on "+TABLE_SP+" ( "+COLUMN_SP_KEY+" ) ");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Steps one version at a time, so going from 1 to 2 runs only the version 2 statements.
        while(oldVersion < newVersion) {
            oldVersion++;
            List<String> sqls = getUpgradeStatements(oldVersion);
            for(String upgradeSql : sqls){
                // Each statement runs on its own and failures are only logged, so the upgrade
                // continues and SQLiteOpenHelper records the new version even if a statement
                // failed.
                try{
                    db.execSQL(upgradeSql);
                }catch (Exception e){
                    Logger.logErrorWithError(getClass().getSimpleName(),"catch SQLException in onUpgrade() method",e);
                    e.printStackTrace();
                }
            }
        }
    }


    private List<String> getUpgradeStatements(int version) {

        List<String> sqls = new ArrayList<String>();

        // Repeats onCreate's sp table and index; IF NOT EXISTS turns these statements into no-ops
        // when the table and index already exist.
        if(version == 2){
            sqls.add("CREATE TABLE IF NOT EXISTS "+TABLE_SP+"("
                    +COLUMN_AUTO_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                    +COLUMN_SP_KEY+" VARCHAR,"
                    +COLUMN_SP_VALUE+" VARCHAR,"
                    +COLUMN_SP_CREATE_TIME+" INTEGER DEFAULT (strftime('%s','now')*1000)"+")");

            sqls.add("CREATE INDEX IF NOT EXISTS "+" "+COLUMN_SP_KEY+"_index "+" on "+TABLE_SP+" ( "+COLUMN_SP_KEY+" ) ");
        }

        return sqls;
    }

}

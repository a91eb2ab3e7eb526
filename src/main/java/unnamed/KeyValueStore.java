/*
 * Stores string key/value pairs in the sp table, with a StringCache in front of reads. setValue
 * inserts a row for a new key or updates every row that has the key. getValue checks the cache
 * first and falls back to the newest row for the key. Calls on one instance are serialized by its
 * lock.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class KeyValueStore {

    private static final String TAG = "nb";

    private final byte[] lock = new byte[0];

    /**
     * getInstance shares one object built from the application context. The constructor is also
     * public, and every construction replaces the static cache with a new StringCache.
     */
    private static volatile KeyValueStore instance;

    private static StringCache<String, String> cache;

    private DatabaseHelper helper = null;

    public static KeyValueStore getInstance(Context context) {
        if(instance == null) {
            synchronized (KeyValueStore.class) {
                if(instance == null) {
                    instance = new KeyValueStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public KeyValueStore(Context context){
        helper = DatabaseHelper.getInstance(context);
        cache = new StringCache<String, String>();
    }

    /**
     * Returns 1 after an insert, the number of updated rows for an existing key, and 0 when the
     * key or value is empty or the write fails. An empty value is refused, so this method cannot
     * store a cleared value.
     */
    public long setValue(String key, String value){

        long result = 0;

        synchronized (lock){

            try{

                if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){

                    SQLiteDatabase database = helper.getWritableDatabase();

                    ContentValues values = new ContentValues();

                    // hasKey takes the same lock again, which is allowed because Java monitors are
                    // reentrant.
                    if(!hasKey(database, key)){

                        values.put(DatabaseHelper.COLUMN_SP_KEY, key);
                        values.put(DatabaseHelper.COLUMN_SP_VALUE, value);
                        if(database.insert(DatabaseHelper.TABLE_SP, null, values) > 0){
                            Logger.logDebug(TAG, "Key:"+key+" value set to :"+value);
                            result = 1;
                        }
                        else{
                            Logger.logDebug(TAG, "Key:"+key+" value set fail ");
                        }
                    }
                    else{

                        values.put(DatabaseHelper.COLUMN_SP_VALUE, value);
                        result = database.update(DatabaseHelper.TABLE_SP, values, DatabaseHelper.COLUMN_SP_KEY+" = ? ", new String[]{key});
                        if(result > 0){
                            // Only the update path writes the cache; after an insert the value is
                            // cached on the next getValue.
                            cache.put(key, value);
                            Logger.logDebug(TAG, "Key:"+key+" value update to :"+value);
                        }
                        else{
                            Logger.logDebug(TAG, "Key:"+key+" value update fail ");
                        }
                    }
                }
                else{
                    Logger.logDebug(TAG, "Key or value is null ");
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * An empty result from the cache triggers a query. When several rows share the key, the row
     * with the highest _id wins. If the table has no row or the query fails, the value the cache
     * gave back is returned.
     */
    public String getValue(String key){

        synchronized (lock){

            String value = cache.get(key);

            if(TextUtils.isEmpty(value)){

                Cursor cursor = null;

                try{

                    cursor = helper.getReadableDatabase().query(DatabaseHelper.TABLE_SP, null, DatabaseHelper.COLUMN_SP_KEY + " = ? ", new String[]{key}, null, null, DatabaseHelper.COLUMN_AUTO_ID + " DESC ", null);
                    if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
                        value = cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_SP_VALUE));
                        cache.put(key, value);
                        Logger.logDebug(TAG, "Key:"+key+" value:"+value);
                    }
                    cursor.close();
                }catch (Exception e){
                    e.printStackTrace();
                }catch (Error error){
                    error.printStackTrace();
                }
            }

            return value;
        }
    }

    /**
     * Any query error counts as no key, so setValue then inserts a new row.
     */
    private boolean hasKey(SQLiteDatabase database, String key){

        boolean hasKey = false;
        synchronized (lock){

            try{

                Cursor cursor = database.query(DatabaseHelper.TABLE_SP, null, DatabaseHelper.COLUMN_SP_KEY + " = ? ", new String[]{key}, null, null, null, null);

                if(cursor.getCount() > 0){
                    hasKey = true;
                }
                cursor.close();

            }catch (Exception e){
                e.printStackTrace();
            }catch (Error error){
                error.printStackTrace();
            }
        }

        return hasKey;
    }

}

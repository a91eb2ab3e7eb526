/*
 * Builds two Column entries, ids 0 and 1, named from the main and video string resources; each id
 * equals the entry's position in the list.
 */
package unnamed;

import android.content.Context;

import com.criminal.screenrecorder.R;
import com.galrerel.screenrecorder.model.Column;

import java.util.ArrayList;

public class ColumnList {

    public static ArrayList<Column> createColumns(Context context){
        ArrayList<Column> columns = new ArrayList<>();
        // The two if branches must cover every index the loop visits; any other index would add a
        // column with no id or name.
        for(int i=0; i<2; i++){
            Column column = new Column();

            if(i == 0){
                column.setId(0);
                column.setName(context.getResources().getString(R.string.column_main));
            }

            if(i == 1){
                column.setId(1);
                column.setName(context.getResources().getString(R.string.column_video));
            }

            columns.add(column);
        }

        return columns;
    }

}

/*
 * Binds a list of Translator entries to RecyclerView rows, all using one layout, and each row is
 * filled by its TranslatorViewHolder using the adapter's context. setTranslators copies the given
 * entries into the adapter's own public list under a lock, allocating that list on the first call
 * and clearing and refilling it on later calls.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.criminal.screenrecorder.R;
import com.galrerel.screenrecorder.model.Translator;

import java.util.ArrayList;

public class TranslatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    public ArrayList<Translator> translators;
    /**
     * An empty array used only as the monitor for setTranslators.
     */
    private final byte[] lock = new byte[]{};

    public TranslatorAdapter(Context context, ArrayList<Translator> translators) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        setTranslators(translators);
    }

    /**
     * Replaces the contents without any notify call, so a caller changing the list after
     * construction has to notify the RecyclerView itself.
     */
    public void setTranslators(ArrayList<Translator> translators) {
        synchronized (lock) {
            if (this.translators == null) {
                this.translators = new ArrayList<>();
            } else {
                this.translators.clear();
            }
            if (this.translators != null) {
                this.translators.addAll(translators);
            }
        }
    }

    @Override
    public int getItemCount() {
        return translators == null ? 0 : translators.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_credits_translator, parent, false);
        TranslatorViewHolder viewHolder = new TranslatorViewHolder(convertView);
        // The holder is also stored as the view's tag, so it can be reached from the view.
        convertView.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Reads the list by position without taking the lock.
        final Translator translator = translators.get(position);
        final TranslatorViewHolder holder = (TranslatorViewHolder) viewHolder;
        holder.bind(context, translator);
    }
}

/*
 * Clickable RecyclerView row for one credited translator, showing the flag image, country and name
 * taken from a Translator model.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.criminal.screenrecorder.R;
import com.galrerel.screenrecorder.model.Translator;
import com.galrerel.screenrecorder.widget.ViewFinder;

public class TranslatorViewHolder extends ClickableViewHolder {

    public ImageView flagView;
    public TextView countryView;
    public TextView translatorView;

    public TranslatorViewHolder(View convertView) {
        super(convertView);
        flagView = ViewFinder.findView(convertView,R.id.item_credits_translator_flag);
        countryView = ViewFinder.findView(convertView,R.id.item_credits_translator_country);
        translatorView = ViewFinder.findView(convertView,R.id.item_credits_translator);
    }

    public void bind(Context context, Translator translator){
        // A null context or translator leaves all three views showing whatever they held before.
        if(context == null || translator == null) return;

        flagView.setImageResource(translator.getFlag());
        countryView.setText(translator.getCountry());
        translatorView.setText(translator.getTranslator());
    }

}

/*
 * Builds the fixed list of ten translator credits, each with a country name, a flag drawable id
 * and a translator string read from resources. Ids run from 0 to 9 and equal each entry's position
 * in the list.
 */
package unnamed;

import android.content.Context;

import com.criminal.screenrecorder.R;
import com.galrerel.screenrecorder.model.Translator;

import java.util.ArrayList;

public class TranslatorList {

    /**
     * Creates new objects on every call. The strings come from the context's resources, so they
     * follow its current locale.
     */
    public static ArrayList<Translator> createTranslators(Context context){
        ArrayList<Translator> translators = new ArrayList<>();
        // The bound of 10 must match the case branches; an index without a case would add an entry
        // that has only its id set.
        for(int i=0; i<10; i++){
            Translator translator = new Translator();
            // The id is set before the switch, so it is present even when no case matches.
            translator.setId(i);
            switch (i){
                // There are two Chinese entries: simplified with the China flag and traditional
                // with the Hong Kong flag.
                case 0:
                    translator.setCountry(context.getResources().getString(R.string.country_chinese_simplified));
                    // setFlag receives a mipmap resource id, not a loaded image.
                    translator.setFlag(R.mipmap.credits_flag_china);
                    translator.setTranslator(context.getResources().getString(R.string.country_chinese_simplified_translator));
                    break;
                case 1:
                    translator.setCountry(context.getResources().getString(R.string.country_chinese_traditional));
                    translator.setFlag(R.mipmap.credits_flag_hong_kong);
                    translator.setTranslator(context.getResources().getString(R.string.country_chinese_traditional_translator));
                    break;
                // Portugal and Brazil are separate entries, each with its own flag and translator
                // string.
                case 2:
                    translator.setCountry(context.getResources().getString(R.string.country_portugal));
                    translator.setFlag(R.mipmap.credits_flag_portugal);
                    translator.setTranslator(context.getResources().getString(R.string.country_portugal_translator));
                    break;
                case 3:
                    translator.setCountry(context.getResources().getString(R.string.country_brazil));
                    translator.setFlag(R.mipmap.credits_flag_brazil);
                    translator.setTranslator(context.getResources().getString(R.string.country_brazil_translator));
                    break;
                // Indonesia through Turkey follow the same pattern: a country string, a matching
                // flag and a translator string.
                case 4:
                    translator.setCountry(context.getResources().getString(R.string.country_indonesia));
                    translator.setFlag(R.mipmap.credits_flag_indonesia);
                    translator.setTranslator(context.getResources().getString(R.string.country_indonesia_translator));
                    break;
                case 5:
                    translator.setCountry(context.getResources().getString(R.string.country_german));
                    translator.setFlag(R.mipmap.credits_flag_germany);
                    translator.setTranslator(context.getResources().getString(R.string.country_german_translator));
                    break;
                case 6:
                    translator.setCountry(context.getResources().getString(R.string.country_japan));
                    translator.setFlag(R.mipmap.credits_flag_japan);
                    translator.setTranslator(context.getResources().getString(R.string.country_japan_translator));
                    break;
                case 7:
                    translator.setCountry(context.getResources().getString(R.string.country_spain));
                    translator.setFlag(R.mipmap.credits_flag_spain);
                    translator.setTranslator(context.getResources().getString(R.string.country_spain_translator));
                    break;
                case 8:
                    translator.setCountry(context.getResources().getString(R.string.country_turkey));
                    translator.setFlag(R.mipmap.credits_flag_turkey);
                    translator.setTranslator(context.getResources().getString(R.string.country_turkey_translator));
                    break;
                // Russia is the last entry, index 9.
                case 9:
                    translator.setCountry(context.getResources().getString(R.string.country_russia));
                    translator.setFlag(R.mipmap.credits_flag_russia);
                    translator.setTranslator(context.getResources().getString(R.string.country_russia_translator));
                    break;
            }
            translators.add(translator);
        }

        return translators;
    }

}

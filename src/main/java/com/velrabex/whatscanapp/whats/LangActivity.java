/*
 * Shows a language picker and stores the chosen code. Display names and codes live in two parallel
 * arrays, which onCreate zips into Lang objects, sorts by name and hands to an inner RecyclerView
 * adapter. A tap on a row turns the code into a Locale and saves it to preferences along with a
 * flag marking the choice as made. It then sets the process default locale, opens MainActivity and
 * closes this screen.
 */
package com.velrabex.whatscanapp.whats;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class LangActivity extends AppCompatActivity {


    /**
     * Built in onCreate and sorted by name; the adapter and click handler index into it by
     * position, so its order is the on-screen order.
     */
    ArrayList<Lang> langs;
    /**
     * Entry i pairs with localeCodes[i]. Both arrays must keep the same order and length, since
     * onCreate walks this array's length and reads the other at the same index.
     */
    String[] localeNames = {
            "Azərbaycanca",
            "Afrikaans",
            "Bahasa Indonesia",
            "Bahasa Melayu",
            "Català",
            "Česky",
            "Dansk",
            "Deutsch",
            "eesti",
            "English",
            "Español",
            "Français",
            "Gaeilge",
            "Hrvatski",
            "Italiano",
            "Kiswahili",
            "Latviešu",
            "Lietuviškai",
            "Magyar",
            "Nederlands",
            "Norsk",
            "O\u02bbzbekcha",
            "Pilipino",
            "Polski",
            "Português (BR)",
            "Português (PT)",
            "Română",
            "Slovenčina",
            "Slovenščina",
            "suomi",
            "svensk",
            "Tiếng Việt",
            "Türkçe",
            "Ελληνικά",
            "Български",
            "Қазақ",
            "Македонски",
            "P\u0443\u0441\u0441\u043a\u0438\u0439",
            "српски",
            "Українська",
            "\u200f\u05e2\u05d1\u05e8\u05d9\u05ea\u200f",
            "العربية",
            "فارسی",
            "اردو",
            "বাংলা",
            "हिंदी",
            "ગુજરાતી",
            "ಕನ್ನಡ",
            "मराठी",
            "தமிழ்",
            "తెలుగు",
            "മലയാളം",
            "ภาษาไทย",
            "简体中文",
            "繁體中文",
            "日本語",
            "한국어",
    };

    /**
     * A code is either a bare language or language_country with one underscore; "pt_br" becomes
     * language "pt" and country "br" on selection.
     */
    String[] localeCodes = {
            "az",
            "af",
            "id",
            "ms",
            "ca",
            "cs",
            "da",
            "de",
            "et",
            "en",
            "es",
            "fr",
            "ga",
            "hr",
            "it",
            "sw",
            "lv",
            "lt",
            "hu",
            "nl",
            "nb",
            "uz",
            "fil",
            "pl",
            "pt_br",
            "pt_pt",
            "ro",
            "sk",
            "sl",
            "fi",
            "sv",
            "vi",
            "tr",
            "el",
            "bg",
            "kk",
            "mk",
            "ru",
            "sr",
            "uk",
            "he",
            "ar",
            "fa",
            "ur",
            "bn",
            "hi",
            "gu",
            "kn",
            "mr",
            "ta",
            "te",
            "ml",
            "th",
            "zh_cn",
            "zh_tw",
            "ja",
            "ko",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lang);
        langs = new ArrayList<>();
        for (int i = 0; i < localeNames.length; i++) {
            Lang lang = new Lang();
            lang.name = localeNames[i];
            lang.code = localeCodes[i];
            langs.add(lang);
        }
        // Sorting happens after pairing, so each Lang keeps its own code. Names compare
        // case-insensitively by character, so "eesti" lands between "Deutsch" and "English", and
        // "Česky" sorts after every plain-Latin name because Č follows z.
        Collections.sort(langs, new ByName());
        final RecyclerView recyclerView = findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LocaleAdapter localeAdapter = new LocaleAdapter();
        recyclerView.setAdapter(localeAdapter);

    }

    /**
     * Row model pairing a display name with its code; equals and hashCode both use the two fields
     * and treat a null field as equal only to null.
     */
    class Lang {
        String name;
        String code;
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Lang lang = (Lang) o;

            if (name != null ? !name.equals(lang.name) : lang.name != null) return false;
            return code != null ? code.equals(lang.code) : lang.code == null;

        }

        @Override
        public int hashCode() {
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (code != null ? code.hashCode() : 0);
            return result;
        }
    }

    /**
     * Orders Lang objects by name, ignoring case; any other type fails the cast, and a null name
     * throws.
     */
    class ByName implements Comparator<Object> {

        public int compare(Object o1, Object o2) {
            return compareByName((Lang) o1,
                    (Lang) o2);
        }

        public int compareByName(Lang lang1, Lang lang2) {
            return lang1.name.compareToIgnoreCase(lang2.name);
        }
    }


    /**
     * Adapter over the outer langs list. It reads the list live, so changing langs needs a notify
     * call to refresh the rows.
     */
    class LocaleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        LayoutInflater inflater;

        public LocaleAdapter() {
            inflater = LayoutInflater.from(LangActivity.this);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View itemView = inflater.inflate(R.layout.layout_local_item, null);
            return new LocaleViewHolder(itemView);


        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

            LocaleViewHolder holder = (LocaleViewHolder) viewHolder;
            // Only the name is shown; the code is looked up again from langs at click time.
            holder.textView.setText(langs.get(i).name);


        }

        @Override
        public int getItemCount() {
            return langs.size();
        }


        class LocaleViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public LocaleViewHolder(final View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.locale);
                itemView.setClickable(true);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter position maps straight into langs, because rows are bound in
                        // list order.
                        int pos = LocaleViewHolder.this.getAdapterPosition();
                        String code = langs.get(pos).code;
                        Toast.makeText(LangActivity.this, langs.get(pos).name + " selected", Toast.LENGTH_SHORT).show();
                        String language;
                        String country = "";

                        Locale locale = null;
                        // Codes with an underscore yield a language and a country; for "zh_tw"
                        // that is Locale("zh", "tw"), which Locale stores with country "TW".
                        if (code.contains("_")) {
                            String[] parts = code.split("_");
                            language = parts[0];
                            country = parts[1];
                            locale = new Locale(language, country);
                        } else {
                            language = code;
                            locale = new Locale(language);
                        }


                        if (locale != null) {
                            // LaunchActivity checks LANG_CODE_SET to skip this picker on later
                            // starts.
                            PrefsHelper.getInstance(LangActivity.this).putBoolean("LANG_CODE_SET", true);
                            PrefsHelper.getInstance(LangActivity.this).putString("LANG_CODE", code);
                            Log.e("LOCALE selected ", locale.getLanguage() + "_" + locale.getCountry() + " [" + locale.getDisplayName() + "]");
                            // Changes the default only for this process; this call by itself does
                            // not reload resources that are already loaded.
                            Locale.setDefault(locale);
                        }

                        // Finishing removes the picker from the back stack, so Back from
                        // MainActivity does not return here.
                        startActivity(new Intent(LangActivity.this, MainActivity.class));
                        finish();
                    }
                });
            }
        }
    }


}

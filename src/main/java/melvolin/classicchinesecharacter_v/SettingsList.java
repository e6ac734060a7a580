/*
 * Preference fragment built from the list_settings XML, with entries for language, font size and
 * ads. It listens on the default shared preferences from onCreatePreferences until onDestroy. A
 * language change relabels the language and font size entries through resources for "zh" or "en".
 * A font size change resizes the first title and summary views in the fragment's view. onStart
 * applies both settings from the entries' current values, with the size applied after a delay.
 */
package melvolin.classicchinesecharacter_v;

import androidx.preference.PreferenceFragmentCompat;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SeekBarPreference;

public class SettingsList extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    public ListPreference languagePref;
    public SeekBarPreference fontSizePref;
    public ListPreference adsPref;
    public Resources localeResources;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        addPreferencesFromResource(R.xml.list_settings);

        languagePref = findPreference("type_of_lang");
        fontSizePref = findPreference("size_of_font");
        adsPref = findPreference("type_of_ads");

        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .registerOnSharedPreferenceChangeListener(this);

        // The seek bar runs from 12 to 60, so the 32 stored by MainActivity lies inside its range.
        fontSizePref.setMin(12);
        fontSizePref.setMax(60);

        // Returning true accepts every choice, so the list preference saves it under type_of_ads,
        // the key MainActivity reads when it builds ad requests.
        adsPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });

    }

    /**
     * Takes the fragment as a parameter and resizes only while its view exists, which
     * applyTextSizes needs.
     */
    public static void refreshTextSizes(SettingsList preferenceFragment, int size) {

        // The delayed call may come after the screen has closed and its view is gone.
        if (preferenceFragment.getView() != null)
            preferenceFragment.applyTextSizes(size);

    }

    public final void applyLanguage(String newLanguage) {

        // Keeps the resources in localeResources. The entry title gets a trailing colon and the
        // dialog title does not; for example, a label "Language" shows as "Language:" in the list.
        localeResources = LocaleHelper.localizedContext(getActivity(), newLanguage).getResources();
        String originalTitle = localeResources.getString(R.string.language);
        languagePref.setTitle(originalTitle+":");
        languagePref.setDialogTitle(localeResources.getString(R.string.language));
        fontSizePref.setTitle(localeResources.getString(R.string.font_size));

    }

    /**
     * Only the first title and summary views in the fragment's view tree are found, and both are
     * set to the given size. getView() must already exist.
     */
    public final void applyTextSizes(int size) {

        TextView titleText = this.getView().findViewById(android.R.id.title);
        TextView summaryText = this.getView().findViewById(android.R.id.summary);
        titleText.setTextSize(size);
        summaryText.setTextSize(size);


    }


    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {

        // The mapping matches onStart: the simplified label gives "zh" and anything else gives
        // "en". An empty or missing value also gives "en".
        if(key.equals("type_of_lang")) {
            String displayedLanguage = sharedPreferences.getString(key, "");
            String newLanguage;
            if(displayedLanguage.equals(getString(R.string.sim_chinese))) {
                newLanguage = "zh";
            } else {
                newLanguage = "en";
            }

            applyLanguage(newLanguage);

        } else if(key.equals("size_of_font")) {
            int size = sharedPreferences.getInt(key,32);

            // A size change made while the screen is showing is applied at once, without the delay
            // onStart uses.
            applyTextSizes(size);

        }
    }

    @Override
    public void onStart() {
        // Reads the entry's own value instead of shared preferences.
        String languageString = languagePref.getValue();
        String newLanguage;
        if(languageString.equals(getString(R.string.sim_chinese))) {
            newLanguage = "zh";
        } else {
            newLanguage = "en";
        }
        applyLanguage(newLanguage);


        // The size is read now and captured as final so the posted Runnable can use it.
        final int fontSize = fontSizePref.getValue();


        try {
            // The resize is posted to run 600 ms after onStart and goes through refreshTextSizes,
            // which skips it if the view is gone by then. If posting throws NullPointerException,
            // the catch posts the same call with a 1000 ms delay.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    refreshTextSizes(SettingsList.this, fontSize);
                }
            }, 600L );

        } catch(NullPointerException e) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    refreshTextSizes(SettingsList.this, fontSize);
                }
            }, 1000L );
        }

        super.onStart();
    }
}

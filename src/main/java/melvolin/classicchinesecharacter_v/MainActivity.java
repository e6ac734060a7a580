/*
 * Home screen that, on first launch, stores a default font size and a Chinese script label taken
 * from the device locale. It also counts entries per category from the db.csv asset into the
 * shared CategoryData.categoryKinds list, and asks for ad personalization consent until a choice
 * is stored. Shortly after creation it loads an interstitial ad. onCreate writes the preferences
 * and wires the buttons. Each time the screen becomes visible, onStart reads type_of_lang and
 * size_of_font and relabels the title and buttons with resources for "zh" or "en".
 */
package melvolin.classicchinesecharacter_v;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.category.CategoryData;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    public MenuItem settingsItem;
    public TextView versionText;
    public Button entryButton;
    public Button privacyButton;
    /**
     * prefs is the private "pref" file that holds only the first_run flag. defaultPrefs holds the
     * settings the settings screens also use: type_of_lang, size_of_font and type_of_ads.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences defaultPrefs;
    public SharedPreferences.Editor defaultPrefsEditor;
    /**
     * Resources for the language chosen in onStart; the menu title is read from them instead of
     * from the activity's own resources.
     */
    public Resources localeResources;
    public InterstitialAd interstitialAd;

    /**
     * The dialog cannot be cancelled, so it closes only through one of its two buttons. "pa"
     * records consent to personalized ads and "npa" a refusal. onCreate shows the dialog again on
     * later creations until one of these two values is stored.
     */
    public void showAdsConsentDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle(getString(R.string.ask_for_personalized_ads_title));
        dialogBuilder.setPositiveButton(R.string.want, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                defaultPrefsEditor.putString("type_of_ads", "pa");
                defaultPrefsEditor.commit();
            }
        });
        dialogBuilder.setNegativeButton(R.string.dont_want, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                defaultPrefsEditor.putString("type_of_ads", "npa");
                defaultPrefsEditor.commit();
            }
        });
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        defaultPrefsEditor = defaultPrefs.edit();
        prefs = this.getSharedPreferences("pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        versionText = findViewById(R.id.version_number);
        String versionLabel = getResources().getText(R.string.version).toString();
        String appVersionString = "1.0";
        // The version line is the localized label, a space, and the fixed string 1.0.
        versionText.setText(String.format("%s %s", versionLabel, appVersionString));

        entryButton = findViewById(R.id.entry_button);
        entryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), CategoryActivity.class));
            }
        });

        privacyButton = findViewById(R.id.privacy_policy_button);
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://publisher.example/privacy"));
                startActivity(i);
            }
        });

        // first_run lives in the private file and defaults to true, so this block runs only until
        // the flag is written false at its end. It stores font size 32 and a language label.
        if (prefs.getBoolean("first_run", true)) {
            defaultPrefsEditor.putInt("size_of_font",32);
            defaultPrefsEditor.commit();

            // Simplified Chinese locales end with the "#Hans" script tag
            Locale currentLocale = Locale.getDefault();
            // Locale.toString appends "_#" and the script for locales that have one. For example,
            // "zh_CN_#Hans" has 11 characters and its last five equal "#Hans", so the simplified
            // label is chosen. "zh_TW_#Hant" and a five-character "en_US" both get the traditional
            // label.
            String languageString = currentLocale.toString();
            int stringLength = languageString.length();
            String endString = "#Hans";
            String displayedLanguage = "";
            // The length check keeps substring's start index above zero; a string of five
            // characters or fewer cannot hold "_#Hans" anyway.
            if(languageString.length() > 5) {
                String subString = languageString.substring((stringLength - 5));
                if (subString.equals(endString)) {
                    displayedLanguage = getString(R.string.sim_chinese);
                } else {
                    displayedLanguage = getString(R.string.trad_chinese);
                }
            } else {
                displayedLanguage = getString(R.string.trad_chinese);
            }

            // The stored value is the label text itself, not a language code. Readers compare it
            // with getString(R.string.sim_chinese).
            defaultPrefsEditor.putString("type_of_lang",displayedLanguage);
            defaultPrefsEditor.commit();

            prefsEditor.putBoolean("first_run", false);
            prefsEditor.commit();
        }

        // categoryKinds is a static list, so the file is parsed only while the list is still
        // empty. The counts then stay available to later screens in the same process.
        if(CategoryData.categoryKinds.isEmpty()) {

            CategoryData.categoryKinds.clear();

            String strLine = "";
            Integer categoryIndex;
            Integer subCategoryIndex;

            // Count the entries of each category listed in the asset database
            try (InputStream is = getAssets().open("db.csv");
                BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {

                // Reading ends at end of file, at the first empty line, or at the first line whose
                // first "-" separated cell is empty.
                while ((strLine = reader.readLine()) != null) {

                    if (strLine == null || strLine.isEmpty()) {
                        break;
                    }

                    String[] cellDetails = strLine.split("-");

                    if (cellDetails[0].isEmpty()) {
                        break;
                    }

                    // The first cell's leading character is dropped before parsing. For example, a
                    // line "c3-2" gives category 3 and subcategory 2.
                    cellDetails[0] = cellDetails[0].substring(1);

                    categoryIndex = Integer.valueOf(cellDetails[0]);
                    subCategoryIndex = Integer.valueOf(cellDetails[1]);

                    // Counts are kept at position categoryIndex-1. An index past the current size
                    // appends a new count of 1; otherwise the existing count is raised by one.
                    // Trace: "c1-1", "c1-2", "c2-1" give [1], then [2], then [2,1]. Indexes must
                    // therefore start at 1, and each new one must be one above the highest seen so
                    // far.
                    if (CategoryData.categoryKinds.size() < categoryIndex) {

                        CategoryData.categoryKinds.add(1);

                    } else {

                        CategoryData.categoryKinds.set((categoryIndex-1), CategoryData.categoryKinds.get(categoryIndex-1) + 1);

                    }
                }
            } catch (IOException ex) {
                // A read failure only shows a toast. Any counts gathered before it stay in
                // categoryKinds, and the file is not read again while the list is non-empty.
                Toast.makeText(getApplicationContext(), getString(R.string.error_cannot_read_db), Toast.LENGTH_LONG).show();
                ex.printStackTrace();
            }
        }

        // Any stored value other than pa or npa, including the default "none", means no choice has
        // been made yet.
        String personalized = defaultPrefs.getString("type_of_ads", "none");
        if(!personalized.equals("pa") && !personalized.equals("npa")) {
            showAdsConsentDialog();
        }

        // Ad setup is posted to run 100 ms later on the looper of the thread running onCreate.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                MobileAds.initialize(getApplicationContext(), getString(R.string.ad_app_id));
                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(getString(R.string.fullpage_ad_entry_unit_id));
                // Each time the interstitial closes, a new ad is requested so that one is loaded
                // for the next showing.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });

                AdRequest adRequest = null;
                // The value is read again here because the dialog may have stored a choice by now.
                // If the dialog is still open, the value is still "none" and the non-personalized
                // branch runs.
                String personalized = defaultPrefs.getString("type_of_ads", "none");
                if (personalized.equals("pa")) {
                    adRequest = new AdRequest.Builder()
                            .build();
                } else {
                    // Passing "npa" = "1" to the AdMob adapter asks for non-personalized ads.
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");

                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                    adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    adRequest = adRequestBuilder.build();
                }
                interstitialAd.loadAd(adRequest);
            }
        }, 100L );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        settingsItem = menu.findItem(R.id.action_settings);
        // The title comes from the language-specific resources that onStart stored.
        settingsItem.setTitle(localeResources.getString(R.string.action_settings));

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {

        // A missing type_of_lang defaults to the traditional label. That label, like any value
        // other than the simplified one, maps to "en".
        String languageString = defaultPrefs.getString("type_of_lang", getString(R.string.trad_chinese));
        Context newContext;
        String locale;

        if (languageString.equals(getString(R.string.sim_chinese))) {
            locale = "zh";
            newContext = LocaleHelper.localizedContext(this, locale);
        } else {
            locale = "en";
            newContext = LocaleHelper.localizedContext(this, locale);
        }

        localeResources = newContext.getResources();
        setTitle(localeResources.getString(R.string.app_name));

        entryButton.setText(localeResources.getString(R.string.enter));
        privacyButton.setText(localeResources.getString(R.string.privacy_policy));

        // Only the entry button gets the stored size; the privacy button keeps the size set in its
        // layout.
        int size = defaultPrefs.getInt("size_of_font", 32);

        entryButton.setTextSize(size);

        super.onStart();
    }
}

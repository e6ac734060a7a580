/*
 * Settings screen that shows the version, a back button, and a button and a label that both open
 * the same web page. It listens on the default shared preferences from onCreate until onDestroy.
 * When type_of_lang or size_of_font changes, the title, the three controls' texts and their text
 * sizes update at once. onStart applies the same two settings each time the screen appears. The
 * simplified label maps to "zh" and any other value to "en", and texts come from resources for
 * that code.
 */
package melvolin.classicchinesecharacter_v;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SettingsActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

    public TextView versionText;
    public Button backButton;
    public Button feedbackButton;
    public TextView feedbackLabel;
    public SharedPreferences defaultPrefs;
    public SharedPreferences prefs;

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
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
            // 32 is the same fallback MainActivity stores on first run.
            int size = sharedPreferences.getInt(key,32);
            backButton.setTextSize(size);
            feedbackButton.setTextSize(size);
            feedbackLabel.setTextSize(size);
        }
    }

    @Override
    public void onStart() {

        // A missing language defaults to the traditional label, which gives "en".
        String languageString = defaultPrefs.getString("type_of_lang", getString(R.string.trad_chinese));
        String newLanguage;
        if(languageString.equals(getString(R.string.sim_chinese))) {
            newLanguage = "zh";
        } else {
            newLanguage = "en";
        }

        applyLanguage(newLanguage);
        int size = defaultPrefs.getInt("size_of_font", 32);

        backButton.setTextSize(size);
        feedbackButton.setTextSize(size);
        feedbackLabel.setTextSize(size);


        super.onStart();

    }

    /**
     * Gets resources for the code from the context LocaleHelper.localizedContext returns, then
     * relabels the title and the three controls. It needs the views that onCreate finds, so it
     * must not run before onCreate.
     */
    public final void applyLanguage(String newLanguage) {
        Resources localeResources = LocaleHelper.localizedContext(this, newLanguage).getResources();
        setTitle(localeResources.getString(R.string.action_settings));
        backButton.setText(localeResources.getString(R.string.back));
        feedbackButton.setText(localeResources.getString(R.string.go));
        feedbackLabel.setText(localeResources.getString(R.string.feedback));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
        prefs = this.getSharedPreferences("pref", Context.MODE_PRIVATE);

        backButton = findViewById(R.id.back_to_home);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        versionText = findViewById(R.id.version_number_settings);
        // The version label uses the activity's own resources, so applyLanguage does not relabel
        // it.
        String versionLabel = getResources().getText(R.string.version).toString();
        String appVersionString = "1.0";
        versionText.setText(String.format("%s %s", versionLabel, appVersionString));
        feedbackButton = findViewById(R.id.feedback_button);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://publisher.example"));
                startActivity(i);
            }
        });

        feedbackLabel = findViewById(R.id.feedback_label);
        feedbackLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://publisher.example"));
                startActivity(i);
            }
        });

        // Registered only after every view the listener writes to has been found; onDestroy
        // removes it.
        PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this)
                .registerOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this)
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

}

/*
 * Shows one text page chosen by the category and subcategory numbers in the launching intent, and
 * highlights query characters in it. onCreate reads the asset file named from those numbers, takes
 * its first line as the screen title and joins the remaining lines into text, which never holds
 * highlights. The search submit handler passes that text to highlightMatches, which shows a
 * highlighted copy or reports that nothing matched. onStart applies the language and font
 * settings, and onCreateOptionsMenu reads the localeResources that onStart sets.
 */
package melvolin.classicchinesecharacter_v;

import androidx.appcompat.app.AppCompatActivity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ContentActivity extends AppCompatActivity {

    /**
     * Holds the page's body lines between reading and joining; onCreate clears each entry once it
     * is copied into text.
     */
    public List<String> lines = new ArrayList<>();
    public MenuItem settingsItem;

    public String fileName;
    public String title;
    public TextView contentView;
    public TextView noResultView; //text view for no result
    /**
     * Plain page text with no spans. Every search highlights a fresh copy of it, and an empty
     * query shows it again unchanged.
     */
    public StringBuilder text = new StringBuilder();

    public SearchView searchView;
    public boolean searchFocused = false;

    public AdView bannerAd;

    public SharedPreferences defaultPrefs;
    public SharedPreferences prefs;

    /**
     * These defaults apply when the intent lacks the matching extra, so a bare launch opens
     * category 1, subcategory 1.
     */
    public int catNumber = 1;
    public int subcatNumber = 1;

    public Resources localeResources;


    /**
     * For each query character, marks every occurrence in sb with a one-character background span.
     * For text "abca" and characters ['a'], spans go at 0 and 3. If anything matched, the content
     * view shows the spanned copy and the method returns true. Otherwise the view is left as it
     * was and the method returns false. Earlier highlights disappear because each call builds its
     * spans on a new copy of the plain text.
     */
    public boolean highlightMatches(StringBuilder sb, char[] characters) {
        boolean found = false;
        int count;
        String string = sb.toString();

        //assign spans to text
        SpannableStringBuilder span = new SpannableStringBuilder(string);

        for (int i = 0; i < characters.length; i++) {
            count = 0;
            int fromIndex = 0;
            // count limits the scan to one step per character of text, and an indexOf result of -1
            // ends it once no occurrence remains after fromIndex.
            while (count < string.length()) {
                int index = string.indexOf(characters[i], fromIndex);
                if (index == -1)
                    break;
                else {
                    BackgroundColorSpan highlight = new BackgroundColorSpan(getResources().getColor(R.color.textHighlight));
                    span.setSpan(highlight, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Starting just past the match makes the next indexOf find the following
                    // occurrence rather than the same one.
                    fromIndex = index + 1;
                    count++;
                    found = true;
                }
            }
        }

        if (found == true) {
            contentView.setText(span);
            return true;
        } else
            return false;
    }

    /**
     * Left-pads with zeros to at least three digits: 7 gives "007", 42 gives "042", and 1234 stays
     * "1234".
     */
    public String padNumber(int number) {
        String modifiable = String.valueOf(number);
        while (modifiable.length() < 3) {
            modifiable = "0" + modifiable;
        }

        return modifiable;
    }

    public boolean isTablet() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onBackPressed() {
        // Tablets leave the screen at once. Phones collapse an expanded search view before a
        // further press leaves.
        if (isTablet())
            super.onBackPressed();
        else {
            if (searchView.isIconified())
                super.onBackPressed();
            else
                searchView.setIconified(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        Toolbar toolbar = findViewById(R.id.toolbar_content);
        setSupportActionBar(toolbar);

        defaultPrefs =  PreferenceManager.getDefaultSharedPreferences(this);

        prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);

        //Read the selected category and subcategory to build the page name, e.g. c1-001
        Intent intent = getIntent();
        // Missing extras keep the field defaults of 1. With send_cat 3 and send_subcat 2, the name
        // is c3-002 and the file read is c3-002.txt.
        catNumber = intent.getIntExtra("send_cat", catNumber);
        subcatNumber = intent.getIntExtra("send_subcat", subcatNumber);

        String prefixString = "c";
        String extension = ".txt";
        String suffixString = padNumber(subcatNumber);
        fileName = prefixString + catNumber + "-" + suffixString;

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        noResultView = findViewById(R.id.no_result_content);
        contentView = findViewById(R.id.main_content);

        //Read the text from assets folder
        try (InputStream pageStream = getAssets().open(fileName + extension);
            BufferedReader reader = new BufferedReader(new InputStreamReader(pageStream))) {
            String line;
            // Only the first line read becomes the title, and every later line becomes a
            // paragraph. If the file is missing or empty, title stays null and setTitle is never
            // called.
            Boolean firstLine = false;

            while( (line = reader.readLine()) != null ) {
                if (!firstLine) {
                    title = line; //1st line is the title
                    setTitle(title);
                    firstLine = true;
                }
                else {
                    lines.add(line);
                }

            }

        } catch (IOException e) {
            // On a read error, any lines already read are still shown below.
            Toast.makeText(getApplicationContext(), getString(R.string.error_cannot_read_db), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        //Print the text into textview
        for (int i = 0; i < lines.size(); i++) {
            // Paragraphs are separated by a blank line, and each starts with eight spaces as an
            // indent. Lines "A" and "B" become "        A\n\n        B".
            if (i>0)
                text.append("\n\n");
            text.append("        ");
            text.append(lines.get(i));
            // Clears each line once it is copied, leaving text as the only copy of the page.
            lines.set(i, null);
        }

        contentView.setText(text);

        final Handler handler = new Handler();
        // Loads the banner on the main thread about 100 ms after onCreate. The request is
        // personalized only when type_of_ads is "pa".
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bannerAd = findViewById(R.id.ad_banner_content);
                bannerAd.setVisibility(View.VISIBLE);

                AdRequest adRequest;
                if (defaultPrefs.getString("type_of_ads", "none").equals("pa"))
                    adRequest = new AdRequest.Builder()  // Personalized ads
                            .build();
                else {
                    //Non-personalized ads
                    Bundle extras = new Bundle();

                    extras.putString("npa", "1");
                    AdRequest.Builder tempAdRequestBuilder = new AdRequest.Builder();
                    tempAdRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

                    adRequest = tempAdRequestBuilder.build();
                }
                bannerAd.loadAd(adRequest);
            }
        }, 100);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_content, menu);

        settingsItem = menu.findItem(R.id.action_settings_content);
        // localeResources is set in onStart, so the labels follow the language chosen in settings.
        settingsItem.setTitle(localeResources.getString(R.string.action_settings));

        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem menuItem = menu.findItem(R.id.action_search_content);
        searchView = (SearchView) menuItem.getActionView();

        searchView.setQueryHint(localeResources.getString(R.string.search_content));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        searchView.setSubmitButtonEnabled(true);

        ImageView searchGoBtn = searchView.findViewById(R.id.search_go_btn);
        searchGoBtn.setImageResource(R.drawable.ic_check_circle);


        // As in the category list, phones start with the search collapsed and tablets keep it
        // expanded.
        searchView.setIconifiedByDefault(!isTablet());

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                noResultView.setVisibility(View.GONE);

                if (s != null && !s.isEmpty()) {
                    // The query is split into single characters, so "ab" highlights every a and
                    // every b rather than the phrase.
                    char[] characters = s.toCharArray();

                    //highlight every occurrence of each character
                    if (!highlightMatches(text, characters)) {
                        noResultView.setVisibility(View.VISIBLE);

                        noResultView.setTextSize(defaultPrefs.getInt("size_of_font", 32)); //default font size
                        noResultView.setText(localeResources.getString(R.string.no_search_result));
                    }

                } else {
                    //Restore the text without highlights when the query is empty
                    contentView.setText(text);

                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchFocused = true;

                } else {
                    searchFocused = false;

                    // Losing focus hides the no-result message but leaves any highlights on
                    // screen.
                    noResultView.setVisibility(View.GONE);
                }
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here, including the Home/Up button.
        int id = item.getItemId();

        if (id == R.id.action_settings_content) {
            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            startActivity(intent);
            return true;
        } else if (id == android.R.id.home ) {
            // On tablets, Home first clears focus from the search field; on phones, it collapses
            // an expanded search view. The screen closes only when neither applies.
            if (isTablet()) {
                if (searchFocused) {
                    searchView.clearFocus();
                } else {
                    finish();
                }
            } else {
                if (!searchView.isIconified())
                    searchView.setIconified(true);
                else
                    finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        String localeLang;
        // Any language value other than the simplified-Chinese string, including the default,
        // selects the "en" resources.
        if (defaultPrefs.getString("type_of_lang", getString(R.string.trad_chinese)).equals(getString(R.string.sim_chinese)))
            localeLang = "zh";
        else
            localeLang = "en";
        localeResources = LocaleHelper.localizedContext(this, localeLang).getResources();

        int fontSize = defaultPrefs.getInt("size_of_font", 32); //default font size
        // Applied on every start, so a font size changed in settings takes effect when the user
        // comes back.
        contentView.setTextSize(fontSize);

        super.onStart();
    }
}

/*
 * Shows the list of category titles, lets the user search them, and opens either a content page or
 * a subcategory list for the chosen category. onCreate fills the shared CategoryData.titles once
 * from asset files and schedules ad loading. onStart picks the language resources and shows every
 * title, and onCreateOptionsMenu builds the search view whose submit handler ranks matching titles
 * into searchResults. The searching flag records whether the list shows search results or all
 * titles, and onItemClick relies on it to map a tapped row back to a category. onCreateOptionsMenu
 * reads localeResources, so onStart must have run first.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.category.CategoryData;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CategoryActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    public ListView listView;
    public SearchView searchView;
    public MenuItem settingsItem;
    public AdView bannerAd;
    public InterstitialAd interstitialAd;
    /**
     * Each entry is a pair. Index 0 holds a rank score, where lower sorts first, and index 1 holds
     * the category's position in CategoryData.titles. After sorting, entry i matches row i of the
     * shown list.
     */
    public List<List<Integer>> searchResults;
    public TextView noResultView;

    public SharedPreferences defaultPrefs;
    public SharedPreferences prefs;
    public Resources localeResources;

    /**
     * searchFocused tracks whether the search field has focus, and the Home button uses it on
     * tablets. searching tells onItemClick whether row positions index searchResults or
     * CategoryData.titles directly.
     */
    public boolean searchFocused = false, searching = false;

    /**
     * True for large and extra-large screens, because their masked size value is at least
     * SCREENLAYOUT_SIZE_LARGE. Tablets keep the search view expanded, which changes how back and
     * Home behave.
     */
    public boolean isTablet() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Resets the list to every title in CategoryData order, so each row position equals its
     * category index.
     */
    public void showAllCategories() {
        showTitles(CategoryData.titles);
    }


    /**
     * Binds the given titles to the list through an adapter that applies the preferred font size
     * (default 32) to each row and sizes the row to match.
     */
    public void showTitles(final List<String> titles_of_categories) {
        final int fontSize = defaultPrefs.getInt("size_of_font", 32); //default font size

        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, titles_of_categories) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent); //listview item
                TextView text_view = view.findViewById(android.R.id.text1); //textview in the listview item

                text_view.setTextSize(fontSize);

                //row height grows with the font size and the title length, counting at least 8 characters
                double size = fontSize;
                // With font size 32, size is 12.8. A 5-character title still counts as 8, so the
                // height is (int)(12.8 * 8 * 2) = 204, while a 12-character title gives 307.
                size /= 2.5;

                double length = titles_of_categories.get(position).length() >= 8 ? titles_of_categories.get(position).length() : 8;

                ViewGroup.LayoutParams params = view.getLayoutParams();
                // LayoutParams.height is in raw pixels, and the cast drops the fraction.
                params.height = (int) (size * length * 2);
                view.setLayoutParams(params);

                return view;
            }
        };

        listView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // On tablets the search view is not collapsible by default, so back leaves the screen at
        // once. On phones, an expanded search view is collapsed first, and only the next press
        // leaves.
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
        setContentView(R.layout.activity_category);

        Toolbar toolbar = findViewById(R.id.toolbar_category);
        setSupportActionBar(toolbar);

        // The default preferences hold the user settings read throughout this class: font size, ad
        // type and language.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        prefs = getSharedPreferences(
                "pref", Context.MODE_PRIVATE);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        noResultView = findViewById(R.id.no_result_category);
        listView = findViewById(R.id.category_listview);
        listView.setOnItemClickListener(this);

        // The ad setup runs on the main thread about 100 ms after onCreate. Until then, bannerAd
        // and interstitialAd are null.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bannerAd = findViewById(R.id.ad_banner_category);
                bannerAd.setVisibility(View.VISIBLE);

                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(getString(R.string.fullpage_ad_category_unit_id));
                // Requests a new interstitial each time one is closed, so another is loaded for
                // later.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });


                AdRequest adRequest;

                // Only the value "pa" gives a personalized request. The default "none" and any
                // other value fall through to the non-personalized branch.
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
                // The same request object serves both the banner and the first interstitial load.
                interstitialAd.loadAd(adRequest);
            }
        }, 100);


        // Title files are named c<1-based category number>-000.txt, so the first category reads
        // c1-000.txt. The loop below builds the three-zero suffix.
        String prefixString = "c";
        String extension = ".txt";
        String suffixString = "";

        for (int i = 0; i < 3; i++)
            suffixString += "0";

        // Titles live in a static list, so they are read only the first time the list is empty in
        // the process, and later creations reuse them. One title is attempted per entry of
        // CategoryData.categoryKinds, so that list must be filled before this runs.
        if (CategoryData.titles.isEmpty()) {
            CategoryData.titles.clear();
            for (int cat_no = 0; cat_no < CategoryData.categoryKinds.size(); cat_no++) {
                try (InputStream categoryInputStream = getAssets().open(prefixString + (cat_no + 1) + "-" + suffixString + extension);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(categoryInputStream))) {
                    // Only the first line of each file is the title. An empty file yields an empty
                    // title, so the category still gets a row.
                    String temp_for_categories = reader.readLine();
                    if (temp_for_categories == null)
                        temp_for_categories = "";
                    CategoryData.titles.add(temp_for_categories);
                } catch (IOException e) { //if no category title file, read the title from the first subcategory
                    // Turns "000" into "001", so for category 3 the fallback file is c3-001.txt.
                    // Its first line serves as the title.
                    char[] suffixChar = suffixString.toCharArray();
                    suffixChar[suffixChar.length - 1] = '1';

                    try (InputStream categoryInputStream = getAssets().open(prefixString + (cat_no + 1) + "-" + String.valueOf(suffixChar) + extension);
                        BufferedReader reader = new BufferedReader(new InputStreamReader(categoryInputStream))) {
                        String temp_for_categories = reader.readLine();
                        if (temp_for_categories == null)
                            temp_for_categories = "";
                        CategoryData.titles.add(temp_for_categories);

                    } catch (IOException e2) {
                        // If neither file opens, no title is added for this category and the loop
                        // moves on to the next one.
                        Toast.makeText(getApplicationContext(), "cannot read title", Toast.LENGTH_LONG).show();
                        e2.printStackTrace();
                    }
                }
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_category, menu);

        settingsItem = menu.findItem(R.id.action_settings_category);
        // The menu labels come from localeResources, so they follow the language chosen in
        // settings rather than the system locale.
        settingsItem.setTitle(localeResources.getString(R.string.action_settings));

        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem menuItem = menu.findItem(R.id.action_search_category);
        searchView = (SearchView) menuItem.getActionView();

        searchView.setQueryHint(localeResources.getString(R.string.search_content));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        searchView.setSubmitButtonEnabled(true);

        ImageView searchGoBtn = searchView.findViewById(R.id.search_go_btn);
        searchGoBtn.setImageResource(R.drawable.ic_check_circle);

        // Phones start with the search view collapsed to an icon, and tablets show it expanded;
        // the back and Home handlers depend on this difference.
        searchView.setIconifiedByDefault(!isTablet());

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) { //s is the query
                noResultView.setVisibility(View.GONE);

                if (s != null && !s.isEmpty()) {
                    searchResults = new ArrayList<>();

                    //First priority is to search for the same phrases
                    for (int i = 0; i < CategoryData.titles.size(); i++) {
                        // The score is the index where the whole query starts in the title. For
                        // query "ab" and title "xab", the pair is [1, i].
                        int match = CategoryData.titles.get(i).indexOf(s);
                        if (match >= 0) {
                            List<Integer> tempInner = new ArrayList<>();
                            tempInner.add(match);
                            tempInner.add(i);
                            searchResults.add(tempInner);
                        }
                    }

                    //Second priority is to find other titles with the same characters
                    char[] characters = s.toCharArray();
                    // Characters are tried in query order, so a title is scored by the first query
                    // character it contains. Titles already added, by phrase or by an earlier
                    // character, are skipped, so each category appears at most once.
                    for (int i = 0; i < characters.length; i++) {
                        for (int j = 0; j < CategoryData.titles.size(); j++) {
                            int match = CategoryData.titles.get(j).indexOf(characters[i]);
                            if (match >= 0) {
                                boolean already_added = false;

                                for (int k = 0; k < searchResults.size(); k++) {
                                    if (j == searchResults.get(k).get(1)) { //If category is the same
                                        already_added = true;
                                        break;
                                    }
                                }


                                if (!already_added) {
                                    List<Integer> tempInner = new ArrayList<>();
                                    // Adding 100 places character matches after phrase matches
                                    // that start before index 100. For query "ab" and title "b",
                                    // 'a' misses and 'b' is found at 0, giving [100, j].
                                    tempInner.add(match + 100);
                                    tempInner.add(j);
                                    searchResults.add(tempInner);
                                }
                            }
                        }
                    }

                    // Collections.sort is stable, so results with equal scores keep the order in
                    // which they were added.
                    Collections.sort(searchResults, new Comparator<List<Integer>>() {
                        @Override
                        public int compare(List<Integer> o1, List<Integer> o2) {
                            return o1.get(0).compareTo(o2.get(0));
                        }
                    });

                    // Titles are copied in sorted order, so row i of the list shows the category
                    // at searchResults.get(i).get(1).
                    List<String> searchResultTitles = new ArrayList<>();
                    for (int i = 0; i < searchResults.size(); i++) {
                        searchResultTitles.add(CategoryData.titles.get(searchResults.get(i).get(1)));
                    }

                    showTitles(searchResultTitles);
                    // Set once the results replace the list, so onItemClick maps taps through
                    // searchResults. It stays true even when no title matched.
                    searching = true;

                    if (searchResultTitles.isEmpty()) {
                        noResultView.setVisibility(View.VISIBLE);
                        // The no-result message uses the same font size as the list rows.
                        noResultView.setTextSize(defaultPrefs.getInt("size_of_font", 32)); //default font size
                        noResultView.setText(localeResources.getString(R.string.no_search_result));
                    }
                } else {
                    showAllCategories(); //empty query shows all categories
                    searching = false;
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) { //s is the query

                return false;
            }
        });

        // Leaving the search field always drops the results and shows the full list. It also
        // resets searching, so taps index the titles directly again.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    searchFocused = true;
                else {
                    searchFocused = false;
                    searching = false;

                    //Remove results when leave search view
                    noResultView.setVisibility(View.GONE);
                    showAllCategories();
                }
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here, including the Home/Up button.
        int id = item.getItemId();

        if (id == R.id.action_settings_category) {
            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            startActivity(intent);
            return true;
        } else if (id == android.R.id.home) {
            // On tablets, Home first takes focus from the search field, which through the focus
            // listener also restores the full list. On phones, Home collapses an expanded search
            // view. In either case the screen closes only when there is nothing to undo.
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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent;

        // In both branches, a category whose categoryKinds value is 1 opens the content page
        // directly, with a 1-based send_cat and subcategory 1. Otherwise SubcategoryActivity
        // receives the 0-based index under "category". For example, tapping the first category
        // sends send_cat 1 but category 0.
        if (searching) {
            //The second entry of a search result is the category index
            if (CategoryData.categoryKinds.get(searchResults.get(i).get(1)) == 1) {
                intent = new Intent();
                intent.setClass(this, ContentActivity.class);
                intent.putExtra("send_cat", searchResults.get(i).get(1) + 1);
                intent.putExtra("send_subcat", 1);
            } else {
                intent = new Intent();
                intent.setClass(this, SubcategoryActivity.class);
                intent.putExtra("category", searchResults.get(i).get(1));
            }
        } else {
            if (CategoryData.categoryKinds.get(i) == 1) { //If there is only 1 subcategory
                intent = new Intent();
                intent.setClass(this, ContentActivity.class);
                intent.putExtra("send_cat", i + 1);
                intent.putExtra("send_subcat", 1);
            } else {
                intent = new Intent();
                //Go to subcategory activity
                intent.setClass(this, SubcategoryActivity.class);
                intent.putExtra("category", i);
            }
        }

        startActivity(intent);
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

        setTitle(localeResources.getString(R.string.app_name));

        // Runs on every start, so returning from another screen always shows the full list with
        // search state cleared.
        showAllCategories();
        searching = false;

        // searchView is null until the menu has been created, so on the first start there is no
        // query to clear.
        if (searchView != null)
            searchView.setQuery(null, true);

        super.onStart();
    }

}

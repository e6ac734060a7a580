/*
 * Shows the headings of one category's subcategories, each taken from the first line of a numbered
 * asset text file, and opens ContentActivity for the tapped heading. onCreate reads the zero-based
 * category from the intent and fills lines. onStart loads localized resources and redraws the full
 * list. onCreateOptionsMenu, which reads resources, wires a search field that ranks headings into
 * searchMatches and sets filtering; onItemClick uses these to map a tapped row back to its
 * subcategory. Banner and interstitial ads load after a short delay, and every fourth tap shows
 * the interstitial if it is loaded.
 */
package melvolin.classicchinesecharacter_v;

import androidx.appcompat.app.ActionBar;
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

public class SubcategoryActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{
    /**
     * Zero-based category index; it is sent to ContentActivity and used in asset names as
     * category+1.
     */
    public int category = 0;
    public SharedPreferences prefs;
    public SharedPreferences defaultPrefs;
    public Resources resources;
    public TextView noResultView;
    public SearchView searchView;
    /**
     * Each entry is [rank, heading index]. The rank is where the whole query occurs in the
     * heading, or where a single query character occurs plus 100.
     */
    public List<List<Integer>> searchMatches;
    public MenuItem settingsItem;
    public boolean searchFocused = false;
    /**
     * True while the list shows search results, so row positions must be mapped through
     * searchMatches instead of used directly.
     */
    public boolean filtering = false;
    public ListView listView;
    /**
     * Headings in subcategory order, so index i holds subcategory i+1.
     */
    public List<String> lines= new ArrayList<>();
    public InterstitialAd interstitialAd;
    public AdView adBanner;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent gotoContent = new Intent();
        gotoContent.setClass(this, ContentActivity.class);
        // While filtering, the row position indexes the sorted searchMatches, whose second value
        // is the heading index; for example, row 0 holding [2, 5] opens subcategory 6.
        if (filtering){
            gotoContent.putExtra("send_cat", category+1);
            gotoContent.putExtra("send_subcat", searchMatches.get(position).get(1) + 1);
        }else{
            gotoContent.putExtra("send_cat", category+1);
            gotoContent.putExtra("send_subcat", position+1);
        }
        startActivity(gotoContent);

        //show screening ad
        boolean showAd;
        // The counter is static, so it keeps counting across instances of this activity. Taps 4,
        // 8, 12 and so on reset it to 0 and request the interstitial.
        CategoryData.counter++;
        if(CategoryData.counter >= 4){
            CategoryData.counter = 0;
            showAd = true;
        }else{
            showAd =false;
        }
        if(showAd){
            // interstitialAd is only created by the delayed runnable in onCreate, so it can still
            // be null. If the ad is not loaded, this tap's turn passes without an ad, because the
            // counter was already reset.
            if(interstitialAd!=null){
                //if ad ready to be shown
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        }
    }

    /**
     * Builds a new adapter on each call, so redrawing the full list or showing results replaces
     * the current rows. Font size comes from default preferences, with 32 as the fallback.
     */
    public void showItems(List<String> theList){
        int fontSize = defaultPrefs.getInt("size_of_font", 32);
        ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, theList){
            @Override
            public View getView(int position, View convertView, ViewGroup parent){
                View view = super.getView(position, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);
                textView.setTextSize(fontSize);
                // Row height grows with the text length, counting at least 8 characters. With font
                // 32, a 5-character heading gets (32/2.5)*8*2 = 204 px, and a 20-character one
                // gets 12.8*40 = 512 px.
                int length=8;
                if (theList.get(position).length()>=8){
                    length = theList.get(position).length();
                }
                int height = (int)((fontSize/2.5)*length*2.0);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height =  height;
                view.setLayoutParams(params);
                return view;
            }
        };
        listView.setAdapter(itemsAdapter);
    }
    /**
     * Left-pads with zeros to three digits, so 7 becomes "007" and 42 becomes "042"; numbers with
     * three or more digits are unchanged.
     */
    public String padNumber(int i){
        String ret = String.valueOf(i);
        while( ret.length() < 3 ) ret = "0" + ret;
        return ret;
    }

    public boolean isLargeScreen(){
        Configuration configuration = getResources().getConfiguration();
        // Size classes below large count as small, so both large and xlarge return true.
        int result = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (result < Configuration.SCREENLAYOUT_SIZE_LARGE){//Device screen large enough?
            return false;
        }else{
            return true;
        }
    }

    /**
     * Shows every heading but does not touch filtering, so callers clear it themselves.
     */
    public void resetList(){
        showItems(lines);
    }
    @Override
    public void onBackPressed(){
        // On small screens, back collapses the search field instead of leaving, unless it is
        // already iconified.
        if (isLargeScreen() || searchView.isIconified()){
            super.onBackPressed();
        }else{
            searchView.setIconified(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subcategory);
        Toolbar toolbar = findViewById(R.id.toolbar_subcategory);
        setSupportActionBar(toolbar);

        //language value
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);

        //handle intent
        Intent intent = getIntent();
        // Keeps 0 when the intent carries no "category" extra.
        category = intent.getIntExtra("category", category);

        ActionBar ab = getSupportActionBar();
        if(ab != null){
            ab.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(CategoryData.titles.get(category));
        noResultView = findViewById(R.id.no_result_subcategory);
        listView = findViewById(R.id.subcategory_listview);

        listView.setOnItemClickListener(this);


        // Ad setup runs 100 ms after onCreate, on the main thread's looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adBanner =  findViewById(R.id.ad_banner_subcategory);
                adBanner.setVisibility(View.VISIBLE);
                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(getString(R.string.fullpage_ad_subcategory_unit_id));
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Loads a fresh interstitial after one is closed, so a later fourth tap
                        // has an ad ready.
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });
                AdRequest adRequest;
                String adsType = defaultPrefs.getString("type_of_ads","none");

                // Only "pa" gets a plain request. Any other value, including the default "none",
                // adds npa=1 to ask for non-personalized ads. The banner and the interstitial
                // share the same request.
                if(adsType.equals("pa")){
                    adRequest = new AdRequest.Builder().build();
                }else{
                    //NPA
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    AdRequest.Builder builder = new AdRequest.Builder();
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    adRequest = builder.build();

                }
                adBanner.loadAd(adRequest);
                interstitialAd.loadAd(adRequest);
            }
        }, 100);



        //read the first line of each subcategory file
        for (int i=0; i < CategoryData.categoryKinds.get(category) ; i++){
            try (InputStream in = getAssets().open("c"+ (category+1) +"-"+ padNumber(i+1) +".txt");
                BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
                String line = reader.readLine();
                // An empty file yields null, which is stored as an empty heading so the entry is
                // still added.
                if (line==null){
                    line = "";
                }
                lines.add(line);
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), "c"+ (category+1) +"-"+ padNumber(i+1) +".txt"
                        ,Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_subcategory, menu);
        settingsItem = menu.findItem(R.id.action_settings_subcategory);
        // Labels come from the localized resources set in onStart.
        settingsItem.setTitle(resources.getString(R.string.action_settings));
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search_subcategory);
        searchView = (SearchView) searchItem.getActionView();

        searchView.setQueryHint(resources.getString(R.string.search_content));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);

        //Icon
        ImageView searchGoButton = searchView.findViewById(R.id.search_go_btn);
        searchGoButton.setImageResource(R.drawable.ic_check_circle);

        //Auto close icon if large enough
        searchView.setIconifiedByDefault(!isLargeScreen());
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                noResultView.setVisibility(View.GONE);
                if (query != null && !query.isEmpty()){
                    searchMatches = new ArrayList<>();
                    //header match
                    for (int i=0; i< lines.size(); i++){
                        int ind = lines.get(i).indexOf(query);
                        if (ind >= 0){
                            List<Integer> match = new ArrayList<>();
                            match.add(ind);
                            match.add(i);
                            searchMatches.add(match);
                        }
                    }
                    //in text match
                    char[] ch = query.toCharArray();
                    for (int k = 0; k<ch.length; k++){
                        for (int i=0; i< lines.size(); i++){
                            int ind = lines.get(i).indexOf(ch[k]);
                            if (ind >= 0){
                                //double check same string
                                boolean found = false;
                                for (int j = 0; j < searchMatches.size(); j++){
                                    if (i == searchMatches.get(j).get(1)){
                                        found = true;
                                        break;
                                    }
                                }
                                if(!found){
                                    List<Integer> match = new ArrayList<>();
                                    match.add(ind+100);
                                    match.add(i);
                                    searchMatches.add(match);
                                }
                            }
                        }
                    }

                    //sort matches
                    Collections.sort(searchMatches, new Comparator<List<Integer>>() {
                        @Override
                        public int compare(List<Integer> one, List<Integer> two) {
                            return one.get(0).compareTo(two.get(0));
                        }
                    });

                    //show sorted
                    List<String> matchedLines = new ArrayList<>();
                    for (int i=0; i< searchMatches.size(); i++){
                        matchedLines.add(lines.get(searchMatches.get(i).get(1)));
                    }
                    showItems(matchedLines);
                    // Set after the result list is shown, so later taps are mapped through
                    // searchMatches.
                    filtering = true;

                    //No Result
                    if(matchedLines.isEmpty()){
                        noResultView.setVisibility(View.VISIBLE);
                        noResultView.setTextSize(defaultPrefs.getInt("size_of_font", 32));
                        noResultView.setText(resources.getString(R.string.no_search_result));
                    }
                }else{
                    //Invalid: resume
                    resetList();
                    filtering = false;
                }
                // Returning false lets SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does not filter; only a submit does.
                return false;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    searchFocused = true;

                }else{
                    // Losing focus ends the search: results, the no-result message and the
                    // filtering flag are all cleared.
                    searchFocused = false;
                    filtering = false;
                    noResultView.setVisibility(View.GONE);
                    resetList();
                }
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings_subcategory) {
            startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
            return true;
        }else if (id == android.R.id.home){
            if (isLargeScreen()){
                if (searchFocused){
                    searchView.clearFocus();
                    return true;
                }
            }else{
                if (!searchView.isIconified()){
                    searchView.setIconified(true);
                    return true;
                }
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        // The default preference is traditional Chinese; only the simplified Chinese value selects
        // the "zh" locale, and every other value selects "en".
        resources = LocaleHelper.localizedContext(this,
                defaultPrefs.getString("type_of_lang", getString(R.string.trad_chinese))
                        .equals(getString(R.string.sim_chinese))?"zh":"en").getResources();
        resetList();
        filtering = false;
        // searchView is null until the menu has been created. After that, this clears any query
        // left over from before, matching the freshly reset list.
        if(searchView!=null) {
            searchView.setQuery(null, true);
        }
        super.onStart();
    }


}

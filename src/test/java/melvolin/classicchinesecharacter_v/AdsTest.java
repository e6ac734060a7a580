/*
 * Checks the ad set-up of every screen through the ad classes' recorded state. Each screen must
 * load its full-page ad and show its banner with an "npa" extra of "1" unless type_of_ads is "pa".
 * The subcategory list must show its full-page ad on every fourth row click and have a loaded one
 * again after each close.
 */
package melvolin.classicchinesecharacter_v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;

public class AdsTest extends Screens {

    /**
     * Null both when no AdMobAdapter extras were added and when the bundle lacks the key, so a
     * request built without extras passes as null.
     */
    static String npa(AdRequest request) {
        Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
        return extras == null ? null : extras.getString("npa");
    }

    static void assertLoaded(String npa, InterstitialAd fullPage) {
        assertTrue(fullPage.isLoaded());
        assertEquals(npa, npa(fullPage.request));
    }

    static void assertShown(String npa, AdView banner) {
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(npa, npa(banner.request));
    }

    @Test
    public void eachScreenSetsUpItsAdsWithNpaUnlessPersonalized() {
        for (String choice : new String[] {"none", "pa"}) {
            prefs().edit().putString("type_of_ads", choice).commit();
            // Only "pa" drops the extra; "none" must still give "1".
            String npa = choice.equals("pa") ? null : "1";
            assertLoaded(npa, launch().interstitialAd);
            // searchScreens launches a new home screen of its own, so the ads checked below belong
            // to fresh instances that read the same stored choice.
            Activity[] screens = searchScreens();
            CategoryActivity categories = (CategoryActivity) screens[0];
            assertLoaded(npa, categories.interstitialAd);
            assertShown(npa, categories.bannerAd);
            SubcategoryActivity subcategories = (SubcategoryActivity) screens[1];
            assertLoaded(npa, subcategories.interstitialAd);
            assertShown(npa, subcategories.adBanner);
            assertShown(npa, ((ContentActivity) screens[2]).bannerAd);
        }
    }

    @Test
    public void everyFourthSubcategoryClickShowsTheFullPageAdAndClosingItLoadsTheNext() {
        CategoryActivity categories = categories();
        clickRow(categories, 0);
        SubcategoryActivity subcategories = next(categories);
        // Rows cycle 1, 2, 0, 1 and so on, so no click repeats the row before it. click / 4
        // expects 0 shown for clicks 1 to 3, 1 for clicks 4 to 7 and 2 at click 8. isLoaded must
        // stay true because the ad class closes a shown ad at once and the screen is expected to
        // load the next.
        for (int click = 1; click <= 8; click++) {
            clickRow(subcategories, click % 3);
            assertEquals(click / 4, subcategories.interstitialAd.shown);
            assertTrue(subcategories.interstitialAd.isLoaded());
        }
    }
}

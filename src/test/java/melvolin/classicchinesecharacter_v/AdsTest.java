package melvolin.classicchinesecharacter_v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import b.b.b.a.a.h;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.Test;

import java.util.Map;

public class AdsTest extends Screens {

    static String npa(Map<Class<?>, Bundle> request) {
        Bundle extras = request.get(AdMobAdapter.class);
        return extras == null ? null : extras.getString("npa");
    }

    static void assertLoaded(String npa, h fullPage) {
        assertTrue(fullPage.a_5.b());
        assertEquals(npa, npa(fullPage.a_5.request));
    }

    static void assertShown(String npa, AdView banner) {
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(npa, npa(banner.request.a));
    }

    @Test
    public void eachScreenSetsUpItsAdsWithNpaUnlessPersonalized() {
        for (String choice : new String[] {"none", "pa"}) {
            prefs().edit().putString("type_of_ads", choice).commit();
            String npa = choice.equals("pa") ? null : "1";
            assertLoaded(npa, launch().interstitialAd);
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
        for (int click = 1; click <= 8; click++) {
            clickRow(subcategories, click % 3);
            assertEquals(click / 4, subcategories.interstitialAd.a_5.shown);
            assertTrue(subcategories.interstitialAd.a_5.b());
        }
    }
}

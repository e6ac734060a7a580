/*
 * Drives the home screen through Screens. It covers the labels and button size for each stored
 * language and font size, and what the first run stores for the device locale. It also covers the
 * category counts, the error toast when db.csv can't be read, the ads question dialog, the privacy
 * button and the settings item of every screen.
 */
package melvolin.classicchinesecharacter_v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.view.Menu;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.category.CategoryData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class HomeTest extends Screens {

    @Test
    public void startShowsTheHomeScreenInTheChosenLanguageAndSize() {
        // With nothing stored on a default device the screen must show traditional labels and a
        // text size of 32.
        MainActivity home = launch();
        assertEquals("古文經典", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("version 1.0", text(home, R.id.version_number).toString());
        assertEquals("進入", text(home, R.id.entry_button).toString());
        assertEquals("隱私政策", text(home, R.id.privacy_policy_button).toString());
        assertEquals(32f, ((Button) home.findViewById(R.id.entry_button)).getTextSize(), 0f);

        // The stored values are read by a newly launched screen, which is why launch() runs again
        // before checking.
        prefs().edit().putString("type_of_lang", "简体中文").putInt("size_of_font", 40).commit();
        home = launch();
        assertEquals("古文经典", ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("进入", text(home, R.id.entry_button).toString());
        assertEquals("隐私政策", text(home, R.id.privacy_policy_button).toString());
        assertEquals(40f, ((Button) home.findViewById(R.id.entry_button)).getTextSize(), 0f);
    }

    @Test
    @Config(qualifiers = "b+zh+Hans+CN")
    public void firstRunOnASimplifiedLocaleStoresSimplifiedAndASecondStartKeepsTheValues() {
        launch();
        assertEquals("简体中文", prefs().getString("type_of_lang", null));
        assertEquals(32, prefs().getInt("size_of_font", 0));
        // first_run lives in the "pref" file, not in the default preferences that prefs() reads,
        // and must be false after the first start.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).getBoolean("first_run", true));

        // A second start must keep these values, so the first-run defaults must not be written
        // again.
        prefs().edit().putString("type_of_lang", "繁體中文").putInt("size_of_font", 40).commit();
        launch();
        assertEquals("繁體中文", prefs().getString("type_of_lang", null));
        assertEquals(40, prefs().getInt("size_of_font", 0));
    }

    @Test
    @Config(qualifiers = "b+zh+Hant+TW")
    public void firstRunOnAnotherScriptStoresTraditional() {
        // Only a Hans locale gets simplified; this Hant locale must store the traditional choice.
        launch();
        assertEquals("繁體中文", prefs().getString("type_of_lang", null));
    }

    @Test
    public void countsTheEntriesOfEachCategory() {
        launch();
        // Three entries in the first category and one in each of the other two, which matches the
        // three rows of the 詩經 list and the two single pages in ListsTest.
        assertEquals(Arrays.asList(3, 1, 1), CategoryData.categoryKinds);
    }

    /** A home screen that can't read db.csv. */
    public static class HomeWithoutDb extends MainActivity {
        /**
         * Every asset read of this screen goes to the system assets, where the app's files are
         * absent.
         */
        @Override
        public AssetManager getAssets() {
            return withoutAppFiles();
        }
    }

    @Test
    public void anUnreadableDbGivesTheErrorToast() {
        open(new Intent(RuntimeEnvironment.getApplication(), HomeWithoutDb.class));
        assertEquals("無法讀取資料", ShadowToast.getTextOfLatestToast());
        // The list stays empty because newProcess cleared it before the test and the failed read
        // added nothing.
        assertTrue(CategoryData.categoryKinds.isEmpty());
    }

    @Test
    public void theAdsDialogAsksUntilAnAnswerIsStoredAndEachButtonStoresItsAnswer() {
        launch();
        // The question is shown on a first start, when no answer is stored.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog delivers a button click to its listener through a main-looper message, so the
        // looper must run before the answer is stored.
        idle();
        assertEquals("npa", prefs().getString("type_of_ads", null));

        // "none" must count as no answer, so the question is asked again on the next start.
        prefs().edit().putString("type_of_ads", "none").commit();
        launch();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("pa", prefs().getString("type_of_ads", null));

        // Forgetting earlier dialogs lets the null below prove that the start with a stored "pa"
        // showed none.
        ShadowDialog.reset();
        launch();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void thePrivacyButtonViewsThePolicy() {
        MainActivity home = launch();
        home.findViewById(R.id.privacy_policy_button).performClick();
        Intent view = started(home);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://publisher.example/privacy", view.getDataString());
    }

    @Test
    public void theSettingsItemOfEachScreenOpensSettings() {
        Activity[] screens = searchScreens();
        // Each row holds a screen, its toolbar id and the id of its settings item.
        Object[][] menus = {
                {launch(), R.id.toolbar, R.id.action_settings},
                {screens[0], R.id.toolbar_category, R.id.action_settings_category},
                {screens[1], R.id.toolbar_subcategory, R.id.action_settings_subcategory},
                {screens[2], R.id.toolbar_content, R.id.action_settings_content}};
        for (Object[] menu : menus) {
            Activity screen = (Activity) menu[0];
            Menu items = ((Toolbar) screen.findViewById((Integer) menu[1])).getMenu();
            assertEquals("設定", items.findItem((Integer) menu[2]).getTitle());
            // Runs the item's action as a tap would.
            items.performIdentifierAction((Integer) menu[2], 0);
            // started removes the intent it returns, so each screen's check reads only what that
            // screen started.
            assertEquals(SettingsActivity.class.getName(), started(screen).getComponent().getClassName());
        }
    }
}

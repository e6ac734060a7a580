/*
 * Opens settings from the home screen's toolbar item and checks the settings screen. It covers the
 * version label, the feedback button and label, and closing the screen, even before its delayed
 * list resize has run. It also checks how the language, font size and ads preferences are stored
 * and shown: at once in settings, but on the home screen only once it comes back.
 */
package melvolin.classicchinesecharacter_v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends Screens {

    /**
     * Kept so a test can check that the home screen is unchanged until it comes back.
     */
    MainActivity home;

    /**
     * Sets home as a side effect, so it must run before home is used.
     */
    SettingsActivity settings() {
        home = launch();
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        return next(home);
    }

    static SettingsList list(SettingsActivity settings) {
        // Null, and then a NullPointerException in the callers, if the fragment isn't in that
        // container.
        return (SettingsList) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_settings);
    }

    /** Picks a list preference's entry in its dialog, as a user does. */
    static void choose(Preference preference, int entry) {
        // The click opens the entries dialog; idle lets it show.
        preference.performClick();
        idle();
        ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // getChildAt counts only rows that are laid out, so the entry must be visible without
        // scrolling.
        entries.performItemClick(entries.getChildAt(entry), entry, entry);
        // Lets the dialog's handling store the choice and close.
        idle();
    }

    @Test
    public void theSettingsScreenShowsItsVersionClosesAndSendsFeedback() {
        SettingsActivity settings = settings();
        assertEquals("version 1.0", text(settings, R.id.version_number_settings).toString());
        // The button and its label must both send the same view intent.
        for (int id : new int[] {R.id.feedback_button, R.id.feedback_label}) {
            settings.findViewById(id).performClick();
            Intent view = started(settings);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://publisher.example", view.getDataString());
        }
        // The button must finish the screen.
        settings.findViewById(R.id.back_to_home).performClick();
        assertTrue(settings.isFinishing());

        // Back before the list's delayed resize has run: the screen goes without a crash.
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        // Built directly instead of through open(), so no idle runs and the delayed resize is
        // still pending when the screen closes.
        ActivityController<SettingsActivity> quick = Robolectric.buildActivity(SettingsActivity.class, started(home)).setup();
        quick.get().findViewById(R.id.back_to_home).performClick();
        quick.pause().stop().destroy();
        // The pending work runs after destruction, and the test passes only if nothing throws.
        idle();
    }

    @Test
    public void choosingALanguageRelabelsSettingsAtOnceAndOtherScreensOnTheirNextStart() {
        SettingsActivity settings = settings();
        SettingsList list = list(settings);
        // Entry 1 must store 简体中文 as the string value.
        choose(list.languagePref, 1);
        assertEquals("简体中文", prefs().getString("type_of_lang", null));
        assertEquals("设置", settings.getTitle().toString());
        assertEquals("返回主页", text(settings, R.id.back_to_home).toString());
        assertEquals("开启", text(settings, R.id.feedback_button).toString());
        assertEquals("意见反馈", text(settings, R.id.feedback_label).toString());
        assertEquals("语言:", list.languagePref.getTitle().toString());
        assertEquals("字体大小", list.fontSizePref.getTitle().toString());
        // The home screen keeps its old labels until it comes back.
        assertEquals("進入", text(home, R.id.entry_button).toString());
        comeBack(home);
        assertEquals("进入", text(home, R.id.entry_button).toString());

        choose(list.languagePref, 0);
        assertEquals("設定", settings.getTitle().toString());
        assertEquals("語言:", list.languagePref.getTitle().toString());
        comeBack(home);
        assertEquals("進入", text(home, R.id.entry_button).toString());
    }

    @Test
    public void theFontSizeSeekBarStoresTheSizeAndResizesSettingsAtOnceAndOtherScreensOnTheirNextStart() {
        SettingsActivity settings = settings();
        SettingsList list = list(settings);
        assertEquals(12, list.fontSizePref.getMin());
        assertEquals(60, list.fontSizePref.getMax());
        SeekBar bar = list.getListView().findViewById(R.id.seekbar);
        // One right-key step must move the stored size from 32 to 34, so the bar's key step is 2
        // here.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(34, prefs().getInt("size_of_font", 0));
        TextView value = list.getListView().findViewById(R.id.seekbar_value);
        assertEquals("34", value.getText().toString());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, value.getLayoutParams().height);
        for (int id : new int[] {R.id.back_to_home, R.id.feedback_button, R.id.feedback_label}) {
            assertEquals(34f, ((TextView) settings.findViewById(id)).getTextSize(), 0f);
        }
        // Home keeps 32 until it comes back.
        assertEquals(32f, ((Button) home.findViewById(R.id.entry_button)).getTextSize(), 0f);
        comeBack(home);
        assertEquals(34f, ((Button) home.findViewById(R.id.entry_button)).getTextSize(), 0f);
    }

    @Test
    public void theAdsTypeStoresPaOrNpa() {
        SettingsList list = list(settings());
        // Entry 0 must store "pa" and entry 1 "npa".
        choose(list.adsPref, 0);
        assertEquals("pa", prefs().getString("type_of_ads", null));
        choose(list.adsPref, 1);
        assertEquals("npa", prefs().getString("type_of_ads", null));
    }
}

/*
 * Base for the screen tests. It resets the app's process-wide CategoryData and the map of
 * controllers before every test. It opens the home screen from the launcher intent and every later
 * screen from the intent the app started, so tests follow the app's own navigation. The controller
 * of each opened screen is kept so that comeBack can drive its lifecycle. The remaining helpers
 * read lists, rows, texts, started intents and the default preferences.
 */
package melvolin.classicchinesecharacter_v;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.category.CategoryData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the app as a phone does: the launcher intent opens the home screen, and each later screen
 * is opened with the intent that the app itself sent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    /**
     * Maps each opened activity to the controller that built it. Only open() fills it, and
     * comeBack needs an entry, so an activity built another way can't come back.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /** CategoryData lasts for the life of the process: each test is a new process. */
    @Before
    public void newProcess() {
        // These static fields would otherwise keep entries from an earlier test run in the same
        // JVM.
        CategoryData.categoryKinds.clear();
        CategoryData.titles.clear();
        CategoryData.counter = 0;
        controllers.clear();
    }

    static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the launcher activity from the manifest; the cast requires that activity to be
        // MainActivity.
        return (MainActivity) open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Opens the screen that the given one started last, with the intent it sent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so each started intent can be
        // opened once. If nothing was started it is null and open throws a NullPointerException.
        return (T) open(shadowOf(from).getNextStartedActivity());
    }

    static Activity open(Intent intent) {
        try {
            // Needs an explicit component: an intent without one, such as a view intent, throws a
            // NullPointerException here.
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start, post-create, resume and becoming
            // visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            controllers.put(controller.get(), controller);
            // Runs work the screen posted during set-up, so callers get a screen that is ready.
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            // Turns an unknown class name into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Leaves the screen and comes back to it, as after a screen that it opened is closed. */
    static void comeBack(Activity activity) {
        // Restarts the same instance instead of creating a new one, so only what the screen does
        // on restart and resume takes effect. An activity missing from the map throws a
        // NullPointerException.
        controllers.get(activity).pause().stop().restart().resume();
        idle();
    }

    /** Runs the main looper past the screens' delayed set-up. */
    static void idle() {
        // Advances the main looper's clock by 700 ms and runs every task due by then; work posted
        // with a longer delay stays pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    /** Assets without the app's files, for a screen that can't read them. */
    static AssetManager withoutAppFiles() {
        // The system assets hold only the framework's files, so opening any of the app's files
        // through them fails.
        return Resources.getSystem().getAssets();
    }

    static SharedPreferences prefs() {
        // The default preferences file, which holds the language, font size and ads choice;
        // first_run is kept elsewhere.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static CategoryActivity categories() {
        MainActivity home = launch();
        // The entry button starts the category list, which next then opens.
        home.findViewById(R.id.entry_button).performClick();
        return next(home);
    }

    /** The category list, a subcategory list and a page, each opened by the app. */
    static Activity[] searchScreens() {
        // Row 0 leads to the 詩經 list and its row 0 leads to the 關雎 page.
        CategoryActivity categories = categories();
        clickRow(categories, 0);
        SubcategoryActivity subcategories = next(categories);
        clickRow(subcategories, 0);
        return new Activity[] {categories, subcategories, next(subcategories)};
    }

    static SearchView searchOf(Activity screen) {
        // Any screen that is not one of the two list classes is cast to ContentActivity, so any
        // other type throws a ClassCastException.
        return screen instanceof CategoryActivity ? ((CategoryActivity) screen).searchView
                : screen instanceof SubcategoryActivity ? ((SubcategoryActivity) screen).searchView
                : ((ContentActivity) screen).searchView;
    }

    static ListView list(Activity screen) {
        // Every screen other than CategoryActivity is looked up with the subcategory list's id, so
        // on a page this gives null.
        return screen.findViewById(screen instanceof CategoryActivity ? R.id.category_listview : R.id.subcategory_listview);
    }

    static String rows(Activity screen) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list(screen).getAdapter().getCount(); i++) {
            // Reads the adapter's current items, so after a search only the filtered rows appear,
            // joined by single spaces.
            rows.append(i > 0 ? " " : "").append(list(screen).getAdapter().getItem(i));
        }
        return rows.toString();
    }

    static TextView row(Activity screen, int position) {
        // Passing no view to reuse builds a fresh row from the adapter, not the row on screen, so
        // size and height come straight from the adapter's code.
        return (TextView) list(screen).getAdapter().getView(position, null, list(screen));
    }

    /** Clicks a row and returns the intent that the click sent. */
    static Intent clickRow(Activity screen, int position) {
        // The position is passed as the row id as well.
        list(screen).performItemClick(row(screen, position), position, position);
        // Peeks without removing, so next can open the same intent afterwards; gives null when the
        // click started nothing.
        return shadowOf(screen).peekNextStartedActivity();
    }
}

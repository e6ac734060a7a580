/*
 * Builds a Context whose resources resolve for one language by copying the current configuration
 * and setting its locale to the given language code.
 */
package melvolin.classicchinesecharacter_v;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives the screens a Context whose resources speak the chosen language.
 */
public class LocaleHelper {

    /**
     * Returns a Context like the given one whose resources use the given language ("zh" or "en").
     */
    public static Context localizedContext(Context context, String language) {
        // Copied first, so setting the locale leaves the given context's own configuration
        // untouched.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }
}

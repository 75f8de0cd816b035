/*
 * Switches the app's language at run time. It sets the default locale and pushes a configuration
 * carrying that locale into the given activity's resources, so strings looked up afterwards come
 * from that language.
 */
package me.evvivex.matuae;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class App {

    /** Applies the language's locale to the activity's resources. */
    public void changeLang(String lang, Activity activity) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources res = activity.getResources();
        Configuration conf = res.getConfiguration();
        conf.setLocale(locale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }
}

/*
 * Runs once when the process starts, before any screen exists. It loads the saved language and
 * login through MainActivity.loadSettings, then creates the analytics tracker and publishes it in
 * the static eTracker for the screens.
 */
package me.evvivex.matuae;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/** The application: holds the analytics trackers that the screens report to. */
public class AnalyticsApplication extends Application {
    public static Tracker eTracker;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        MainActivity.loadSettings(this);
        eTracker = getDefaultTracker();
    }

    /**
     * Creates the tracker on the first call and returns the same one on every later call. It is
     * synchronized so that two threads cannot both create one.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-000000-1");
        }
        return mTracker;
    }
}

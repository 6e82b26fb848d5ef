/*
 * Stores each app's last launch time in private shared preferences keyed by app id, and orders
 * apps from those times. setContext must run before any other method, because all of them use the
 * static prefs. Launched apps sort before apps never launched, newer launches first, and apps
 * never launched sort by label, ignoring case.
 */
package com.selvania.alphalauncher;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class LaunchTracking {
    private static SharedPreferences prefs;
    private static final String PREFS_NAME = "app_launches";

    public static void setContext(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int compareApplications(Application a, Application b) {
        // 0, the default for a missing key, means the app was never launched.
        long aMs = prefs.getLong(a.id, 0);
        long bMs = prefs.getLong(b.id, 0);
        if (aMs == 0 && bMs == 0) {
            // Neither launched, sort by name
            String aLabel = a.label.toLowerCase(Locale.getDefault());
            String bLabel = b.label.toLowerCase(Locale.getDefault());
            int comp = aLabel.compareTo(bLabel);
            if (comp == 0) {
                return 0;
            }
            else if (comp < 0) {
                return -1;
            }
            else {
                return 1;
            }
        }
        else {
            // Any stored time beats 0: for times 5000 and 0 the result is -1, so the launched app
            // goes first. Equal nonzero times give 1.
            if (aMs > bMs) {
                return -1;
            }
            else {
                return 1;
            }
        }
    }

    public static int compareApplicationsWithFilter(Application a, Application b, String filter) {
        String aLabel = a.label.toLowerCase(Locale.getDefault());
        String bLabel = b.label.toLowerCase(Locale.getDefault());
        // First check if labels start with filter
        if (aLabel.startsWith(filter) && bLabel.startsWith(filter) ||
                !aLabel.startsWith(filter) && !bLabel.startsWith(filter)) {
            return compareApplications(a, b);
        }
        if (aLabel.startsWith(filter)) {
            return -1;
        }
        else {
            return 1;
        }
    }

    public static void trackApplicationLaunch(Application app) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(app.id, System.currentTimeMillis());
        // apply() writes to disk asynchronously, but later reads through prefs see the new time at
        // once.
        editor.apply();
    }
}

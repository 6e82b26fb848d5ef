/*
 * Wraps each launcher activity the package manager reports as an entry with a "package:activity"
 * id, its label, its package name and its resolve info. getAllApps queries launcher activities,
 * fetches labels through a static LRU cache, skips the entry labelled "Alpha Launcher", and sorts
 * the rest with compareTo, which defers to LaunchTracking. startApp records the launch time and
 * then starts the activity. showAppOptions opens a dialog with settings, store and uninstall
 * actions for one entry. LaunchTracking must have its context set before sorting or launching,
 * since both read or write its preferences.
 */
package com.selvania.alphalauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Raw Comparable, so compareTo casts its argument and throws ClassCastException for anything but
 * an Application.
 */
public class Application implements Comparable {
    public final String id;
    public final String label;
    public final String packageName;
    public final ResolveInfo resolveInfo;

    /**
     * Labels are cached by id, so each launcher activity of one package keeps its own label;
     * holds up to 8192 entries.
     */
    private static final LruCache<String, String> labelCache = new LruCache<String, String>(8192);

    public Application(String id, String label, String packageName, ResolveInfo resolveInfo) {
        this.id = id;
        this.label = label;
        this.packageName = packageName;
        this.resolveInfo = resolveInfo;
    }

    /**
     * Returns launcher activities as entries whose id looks like
     * "com.example:com.example.MainActivity". If any result has no activity info, the method
     * throws and returns no list at all.
     */
    public static List<Application> getAllApps(PackageManager pm) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        List<Application> apps = new ArrayList<Application>(activities.size());
        for (ResolveInfo resolveInfo : activities) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo == null) {
                throw new NullPointerException("Package is null: " + resolveInfo.toString());
            }

            // The cache key has the same form as the id, so each label is loaded through the
            // package manager once per key until the LRU evicts it.
            String label = labelCache.get(activityInfo.packageName + ":" + activityInfo.name);
            if (label == null) {
                label = resolveInfo.loadLabel(pm).toString();
                labelCache.put(activityInfo.packageName + ":" + activityInfo.name, label);
            }

            // Don't add ourself
            if (label.equals("Alpha Launcher")) {
                continue;
            }

            apps.add(new Application(activityInfo.packageName + ":" + activityInfo.name,
                    label, activityInfo.packageName, resolveInfo));
        }
        // The order depends on the launch times stored when this runs, so a later launch only
        // reorders after the list is fetched and sorted again.
        Collections.sort(apps);
        return apps;
    }

    @Override
    public int compareTo(Object another) {
        return LaunchTracking.compareApplications(this, (Application) another);
    }

    public static void startApp(Activity activity, final Application app) {
        ActivityInfo activityInfo = app.resolveInfo.activityInfo;
        // An explicit component, so only this one activity is started and no chooser appears.
        ComponentName componentName = new ComponentName(app.packageName, activityInfo.name);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(componentName);

        // The time is stored before starting, so it is recorded even when the start fails with
        // ActivityNotFoundException.
        LaunchTracking.trackApplicationLaunch(app);

        try {
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            Log.d(MainActivity.TAG, "Application not found: " + app.id);
        }
    }

    public static void showAppOptions(final Activity activity, final Application app) {
        // Each item's index in this array is the case number the click handler switches on.
        final CharSequence[] items = new CharSequence[] {
                "Show App Info",
                "View in Google Play",
                "Delete App"
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(app.label);
        builder.setIcon(app.resolveInfo.loadIcon(activity.getApplicationContext().getPackageManager()));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                try {
                    Intent intent;
                    switch (item) {
                        case 0:
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + app.packageName));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            break;
                        case 1:
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            break;
                        case 2:
                            intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:" + app.packageName));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            break;
                        default:
                            throw new IllegalArgumentException();
                    }
                }
                catch (ActivityNotFoundException e) {
                    // Target activity unavailable; ignore
                }
            }
        });
        // The dialog's views exist only once it is shown, so the lookups below come after show().
        AlertDialog alert = builder.show();
        // The panel and title are found by platform resource names resolved at runtime, then
        // recoloured with this app's own colours.
        View parentPanel = alert.findViewById(alert.getContext().getResources().getIdentifier("android:id/parentPanel", null, null));
        parentPanel.setBackgroundColor(activity.getResources().getColor(R.color.bg));
        TextView alertTitle = alert.findViewById(alert.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
        alertTitle.setTextColor(activity.getResources().getColor(R.color.secondary));
    }
}

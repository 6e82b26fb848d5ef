/*
 * Runs in the background to keep the apps whose label contains the filter, ignoring case. It sorts
 * labels that start with the filter first and uses LaunchTracking's order within each group.
 * Callers take the result by overriding onPostExecute.
 */
package com.selvania.alphalauncher;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FilterApplicationsTask extends AsyncTask<List<Application>, Void, List<Application>> {
    private final String filter;

    public FilterApplicationsTask(String filter) {
        // Lowercased once with the same locale as the labels. With the filter "Ma", "Gmail"
        // matches because "gmail" contains "ma", and "Maps" sorts ahead of it as a prefix match.
        this.filter = filter.toLowerCase(Locale.getDefault());
    }

    @Override
    protected List<Application> doInBackground(List<Application>... params) {
        // Only the first list passed to execute is read.
        List<Application> apps = params[0];
        List<Application> filterApps = new ArrayList<Application>();

        // Create new list of apps that match filter
        for (Application app : apps) {
            String label = app.label.toLowerCase(Locale.getDefault());
            if (label.contains(filter)) {
                filterApps.add(app);
            }
        }

        // Sort prefix matches first, then by last launch
        Collections.sort(filterApps, new Comparator<Application>() {
            public int compare(Application a, Application b) {
                return LaunchTracking.compareApplicationsWithFilter(a, b, filter);
            };
        });

        return filterApps;
    }

}

/*
 * Backs a list view of apps with two lists: all apps, and the apps currently shown. getView reuses
 * rows and sets labels at once. It loads icons off the main thread through GetIconTask and keeps
 * up to 112 of them in an LRU cache. filterApps replaces the shown list with a filtered, re-sorted
 * copy made by FilterApplicationsTask, or restores the full list when the filter is empty.
 * Starting a new filter cancels the old one, so a stale result is not delivered.
 */
package com.selvania.alphalauncher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ApplicationsAdapter extends BaseAdapter {
    private Context context;
    private List<Application> apps = new ArrayList<Application>();
    private List<Application> allApps = new ArrayList<Application>();
    /**
     * Application does not override equals or hashCode, so icons are cached per object, and the
     * new objects in a fresh list from getAllApps start with no cached icons.
     */
    private LruCache<Application, Drawable> iconCache = new LruCache<Application, Drawable>(112);

    private FilterApplicationsTask filterTask;

    public ApplicationsAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return apps.size();
    }

    public Application getItem(int i) {
        return apps.get(i);
    }

    public long getItemId(int i) {
        // Every row reports id 0, so item ids can't tell rows apart.
        return 0;
    }

    public View getView(int i, View view, ViewGroup vg) {
        // Create view if not recycled
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.application, null);
        }
        final Application app = apps.get(i);

        // App name
        TextView nameView = view.findViewById(R.id.app_name);
		nameView.setText(app.label);

        // Icon
        // The view's tag holds the icon task last started for it; cancelling keeps a late
        // result from landing in a recycled row, whether its new icon is cached or not.
        GetIconTask oldGetIconTask = (GetIconTask) view.getTag();
        if (oldGetIconTask != null) {
            oldGetIconTask.cancel(true);
        }
        Drawable icon = iconCache.get(app);
        if (icon != null) {
            ((ImageView)view.findViewById(R.id.app_icon)).setImageDrawable(icon);
        }
        else {
            final ImageView iconView = view.findViewById(R.id.app_icon);
            // The default icon shows until the background load finishes.
            iconView.setImageResource(R.drawable.icon_default);
            final GetIconTask getIconTask = new GetIconTask(context.getPackageManager()) {
                @Override
                protected void onPostExecute(Drawable result) {
                    // Runs on the main thread, so the view can be touched and the cache updated
                    // here.
                    iconView.setImageDrawable(result);
                    iconCache.put(app, result);
                };
            };
            getIconTask.execute(app);
            // The tag keeps this task so the next bind of this row can cancel it.
            view.setTag(getIconTask);
        }

        return view;
    }

    public void setApplications(List<Application> apps) {
        this.apps = apps;
        // Both fields share one list; filtering only builds new lists and never changes this one.
        this.allApps = apps;
        notifyDataSetChanged();
    }

    public List<Application> getApplications() {
        return this.apps;
    }

    public void filterApps(String filter) {
        if (filterTask != null) {
            // Stop any previous filtering
            filterTask.cancel(true);
            filterTask = null;
        }
        // An empty filter shows the full list at once, with no background work.
        if (filter.isEmpty()) {
            apps = allApps;
            notifyDataSetChanged();
        }
        else {
            filterTask = new FilterApplicationsTask(filter) {
                @Override
                protected void onPostExecute(List<Application> result) {
                    apps = result;
                    notifyDataSetChanged();
                }
            };
            filterTask.execute(allApps);
        }
    }
}

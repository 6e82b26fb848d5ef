package com.selvania.alphalauncher;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

/**
 * The home screen: the app list, a filter field above it and the theme switch.
 */
public class MainActivity extends Activity {
    public static final String TAG = "AlphaLauncher";

    private ApplicationsAdapter adapter;
    private EditText filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before any view is inflated, or the theme would not take effect.
        Theme.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Set before onResume first reads the list and before a tap can record a launch, since the
        // list order depends on recorded launches.
        LaunchTracking.setContext(this);

        adapter = new ApplicationsAdapter(this);
        ListView apps = findViewById(R.id.apps);
        apps.setAdapter(adapter);
        apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is in the filtered list, so the app comes from the adapter rather
                // than from any full list.
                Application.startApp(MainActivity.this, adapter.getItem(position));
            }
        });
        apps.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Application.showAppOptions(MainActivity.this, adapter.getItem(position));
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        filter = findViewById(R.id.filter);
        filter.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Filters on the whole text once the edit is applied. Empty text brings back the
                // full list.
                adapter.filterApps(s.toString());
            }
        });

        findViewById(R.id.switch_theme).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Theme.switchTheme(MainActivity.this);
                // A theme set on a context takes effect only before its views are inflated.
                recreate();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, so an app launched from here comes first.
        adapter.setApplications(Application.getAllApps(getPackageManager()));
        // Reapplied because the field keeps its text across pause and resume, and the fresh list
        // must still match it.
        adapter.filterApps(filter.getText().toString());
    }
}

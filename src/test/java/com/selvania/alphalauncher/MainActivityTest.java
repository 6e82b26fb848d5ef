/*
 * Drives MainActivity under Robolectric against apps registered in the shadow package manager,
 * checking what the home list shows and what its clicks start. install registers a package with
 * one launcher activity and a distinct icon, settle waits for background work and then runs what
 * it posted to the main thread, and shown reads labels from the list's adapter items. The tests
 * cover name ordering, icon loading in recycled rows, launch intents and launch order on return,
 * filtering, the long-press options dialog, and the theme switch stored under the "theme"
 * preference.
 */
package com.selvania.alphalauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Installs a launcher activity "com.example.<label lowercased>/.Main"; returns its icon.
     */
    static Drawable install(String label) {
        // The package is the lowercased label, so "Mango" gives com.example.mango, which
        // assertStarted and the long-press test rebuild the same way.
        String packageName = "com.example." + label.toLowerCase();
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = packageName;
        applicationInfo.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = applicationInfo;
        // The activity gets the same action and category that assertStarted expects on the intent
        // a tap starts.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(packageInfo);
        pm.addActivityIfNotPresent(component);
        pm.addIntentFilterForActivity(component, filter);
        // The colour is arbitrary; tests compare icons by identity with assertSame, so "apple" and
        // "Mango", both of length five, still give distinct objects.
        Drawable icon = new ColorDrawable(label.length());
        pm.setUnbadgedApplicationIcon(packageName, icon);
        return icon;
    }

    /**
     * Lets the background tasks end, then runs what they posted to the main thread.
     */
    static void settle() throws Exception {
        // AsyncTask.execute runs tasks one at a time, so this one ends after all started before it.
        FutureTask<Void> done = new FutureTask<Void>(new Runnable() {
            public void run() {
            }
        }, null);
        // done.get blocks the test thread until the serial executor reaches this empty task.
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get();
        // Icons and filter results posted back from background tasks are applied only when the
        // main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> shown(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.apps);
        List<String> labels = new ArrayList<String>();
        // getCount counts every adapter item, not only the rows laid out on screen.
        for (int i = 0; i < list.getCount(); i++) {
            labels.add(((Application) list.getItemAtPosition(i)).label);
        }
        return labels;
    }

    @Test
    public void listsInstalledAppsByNameButNotItself() throws Exception {
        install("Zebra");
        Drawable appleIcon = install("apple");
        install("Mango");
        // A second launcher activity in Mango's package, with its own label.
        ComponentName juice = new ComponentName("com.example.mango", "com.example.mango.Juice");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The label is set on the activity itself, so this entry must show "Mango Juice" rather
        // than its package's "Mango".
        pm.addActivityIfNotPresent(juice).nonLocalizedLabel = "Mango Juice";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(juice, launcher);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Lowercase "apple" sorts before "Mango", so case is ignored; only the installed entries
        // appear, without the launcher's own activity.
        assertEquals(Arrays.asList("apple", "Mango", "Mango Juice", "Zebra"), shown(activity));

        settle();
        // Icons arrive only after settle, so the first row's image is checked here and not before.
        View row = ((ListView) activity.findViewById(R.id.apps)).getChildAt(0);
        assertEquals("apple", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        assertSame(appleIcon, ((ImageView) row.findViewById(R.id.app_icon)).getDrawable());
    }

    @Test
    public void reusedRowKeepsTheCachedIconOfItsNewApp() throws Exception {
        install("apple");
        Drawable mangoIcon = install("Mango");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.apps);
        // A separate adapter not attached to the list lets the test call getView directly; the
        // list is passed only as the parent.
        ApplicationsAdapter adapter = new ApplicationsAdapter(activity);
        adapter.setApplications(Application.getAllApps(activity.getPackageManager()));
        // Position 1 is Mango in the sorted pair; settling here loads its icon, which the later
        // call finds cached.
        View row = adapter.getView(1, null, list);
        settle();

        // The row starts loading apple's icon, then is reused for Mango, whose icon is cached.
        adapter.getView(0, row, list);
        // No settle runs between the two binds, so apple's load is still pending when the row
        // switches to Mango, and its result must not replace Mango's icon.
        adapter.getView(1, row, list);
        settle();
        assertSame(mangoIcon, ((ImageView) row.findViewById(R.id.app_icon)).getDrawable());
    }

    private static void assertStarted(MainActivity activity, String label) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        String packageName = "com.example." + label.toLowerCase();
        assertEquals(new ComponentName(packageName, packageName + ".Main"), started.getComponent());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        // assertEquals requires exactly this flag, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }

    @Test
    public void tappedAppStartsAndComesFirstOnReturn() {
        for (String label : new String[] {"apple", "Mango", "Zebra", "kiwi"}) {
            install(label);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.apps);

        // Sorted by name the list is apple, kiwi, Mango, Zebra, so position 3 is Zebra and
        // position 2 is Mango.
        list.performItemClick(null, 3, 0);
        assertStarted(activity, "Zebra");
        // Without this step both launches would share a time and Mango would not count as the
        // newer one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        list.performItemClick(null, 2, 0);
        assertStarted(activity, "Mango");

        // Returning to resume reloads the list: Mango, launched last, then Zebra, then the
        // unlaunched apple and kiwi by name.
        controller.pause().stop().restart().start().resume();
        assertEquals(Arrays.asList("Mango", "Zebra", "apple", "kiwi"), shown(activity));
    }

    @Test
    public void typingFiltersAndClearingRestores() throws Exception {
        for (String label : new String[] {"Pineapple", "Mango", "apple", "Zebra"}) {
            install(label);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        EditText filter = (EditText) activity.findViewById(R.id.filter);

        // "APP" in capitals still matches apple and Pineapple, so matching ignores case, and apple
        // comes first because its label starts with the text.
        filter.setText("APP");
        settle();
        assertEquals(Arrays.asList("apple", "Pineapple"), shown(activity));
        // Coming back reads the list again, still through the field's text.
        controller.pause().resume();
        settle();
        assertEquals(Arrays.asList("apple", "Pineapple"), shown(activity));

        filter.setText("");
        // This assertion passes without a settle, so an empty filter shows the full list at once.
        assertEquals(Arrays.asList("apple", "Mango", "Pineapple", "Zebra"), shown(activity));
    }

    @Test
    public void longPressOffersInfoStoreAndUninstall() {
        install("Mango");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.apps);
        String[][] expected = {
                {Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:com.example.mango"},
                {Intent.ACTION_VIEW, "market://details?id=com.example.mango"},
                {Intent.ACTION_UNINSTALL_PACKAGE, "package:com.example.mango"},
        };
        for (int item = 0; item < expected.length; item++) {
            // The listener is called directly with a null view and must return true to consume the
            // long press.
            assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Mango", shadowOf(dialog).getTitle().toString());
            assertEquals(3, shadowOf(dialog).getItems().length);
            // Only choosing an item starts anything; opening the dialog alone starts nothing.
            assertNull(shadowOf(activity).getNextStartedActivity());

            // Each pass long-presses again and picks the next item, checking the three options in
            // order: details settings, store page, uninstall.
            shadowOf(dialog).clickOnItem(item);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(expected[item][0], started.getAction());
            assertEquals(expected[item][1], started.getDataString());
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        }
    }

    private static int theme(ActivityController<MainActivity> controller) {
        // Reads the theme resource that was set on the current activity instance.
        return shadowOf(controller.get()).callGetThemeResId();
    }

    @Test
    public void themeButtonSwitchesAndNewStartKeepsIt() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // A first start with no stored choice uses nightTheme.
        assertEquals(R.style.nightTheme, theme(first));

        MainActivity night = first.get();
        night.findViewById(R.id.switch_theme).performClick();
        // Running the looper carries out the recreate, so the controller now holds a new activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(night, first.get());
        assertEquals(R.style.dayTheme, theme(first));
        assertEquals("day", PreferenceManager.getDefaultSharedPreferences(first.get()).getString("theme", null));

        // A new controller starts a new activity that reads the stored "day" choice, and switching
        // from there goes back to nightTheme.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(R.style.dayTheme, theme(second));
        second.get().findViewById(R.id.switch_theme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.style.nightTheme, theme(second));
    }
}

package com.selvania.alphalauncher;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: MainActivity run under Robolectric, the Android host here, with a
 * few apps installed in Robolectric's package manager; prints the rows the home list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        for (String label : new String[] {"Maps", "Camera", "Messages", "calendar"}) {
            MainActivityTest.install(label);
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Lets the background icon loads finish before rows are read.
        MainActivityTest.settle();
        ListView list = (ListView) activity.findViewById(R.id.apps);
        System.out.println("Home screen:");
        // getChildCount counts only the rows laid out, so a list longer than the screen prints
        // just the visible ones.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText());
        }
    }
}

/*
 * Checks the ordering rules of LaunchTracking's two comparators on fixed Application values, with
 * Robolectric supplying the context and a clock the test can move. Without launches, apps order by
 * label ignoring case. Launched apps come before unlaunched ones, newest launch first. With a
 * filter, labels that start with it in any case come first, and launch order decides within each
 * group.
 */
package com.selvania.alphalauncher;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTrackingTest {
    private final Application apple = app("apple");
    private final Application applet = app("Applet");
    private final Application banana = app("Banana");
    private final Application grape = app("grape");
    private final Application pineapple = app("Pineapple");
    private final Application snapple = app("Snapple");

    /**
     * Builds an Application whose strings all come from the label; the last argument is left null.
     */
    private static Application app(String label) {
        return new Application("com.example." + label + ":Main", label, "com.example." + label, null);
    }

    private static void launch(Application app) {
        LaunchTracking.trackApplicationLaunch(app);
        // Moving the clock one second after each launch means no two launches share a time, so
        // "newer" is always well defined.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    @Before
    public void setUp() {
        // Runs before each test, so a context is set before any launch is tracked.
        LaunchTracking.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void launchedFirstNewestFirstThenByNameIgnoringCase() {
        assertEquals(-1, LaunchTracking.compareApplications(apple, banana));
        assertEquals(1, LaunchTracking.compareApplications(banana, apple));

        launch(grape);
        assertEquals(-1, LaunchTracking.compareApplications(grape, apple));
        assertEquals(1, LaunchTracking.compareApplications(apple, grape));

        launch(banana);
        assertEquals(-1, LaunchTracking.compareApplications(banana, grape));
        assertEquals(1, LaunchTracking.compareApplications(grape, banana));
    }

    @Test
    public void filterPutsPrefixMatchesFirstThenLaunchOrder() {
        launch(pineapple);
        // Pineapple was launched and apple was not, yet apple comes first because only its label
        // starts with "app".
        assertEquals(-1, LaunchTracking.compareApplicationsWithFilter(apple, pineapple, "app"));
        assertEquals(1, LaunchTracking.compareApplicationsWithFilter(pineapple, apple, "app"));

        assertEquals(-1, LaunchTracking.compareApplicationsWithFilter(pineapple, snapple, "app"));
        launch(snapple);
        assertEquals(-1, LaunchTracking.compareApplicationsWithFilter(snapple, pineapple, "app"));
        launch(applet);
        // Applet matches "app" despite its capital A, and beats apple only because it was
        // launched.
        assertEquals(-1, LaunchTracking.compareApplicationsWithFilter(applet, apple, "app"));
    }
}

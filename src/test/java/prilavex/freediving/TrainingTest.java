/*
 * Opens MainActivity, taps entries of its Training list, and checks which screen each starts, then
 * builds the three method guides from those intents and checks their toolbar, tabs and pages. open
 * and tapOnPage are shared with ExercisesTest and TablesTest, which reach their screens the same
 * way. Every start is read from Robolectric's queue of started activities, which
 * getNextStartedActivity empties one entry at a time.
 */
package prilavex.freediving;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Training list and the three method guides, opened as a user opens them. */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

    @Test
    public void listOpensTheFiveTrainings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list lives in the Training fragment, whose commit is posted, so the looper runs
        // first.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.trainingList);
        String[] titles = new String[list.getCount()];
        // The items are the titles themselves, read back as strings in list order.
        for (int i = 0; i < titles.length; i++) titles[i] = (String) list.getItemAtPosition(i);
        assertArrayEquals(new String[] {main.getString(R.string.training1), main.getString(R.string.training2),
                main.getString(R.string.training3), main.getString(R.string.co2table),
                main.getString(R.string.o2table)}, titles);

        Class<?>[] opened = {Method1Activity.class, Method2Activity.class, Method3Activity.class,
                CO2TableActivity.class, O2TableActivity.class};
        for (int i = 0; i < opened.length; i++) {
            // Positions 0 to 4 open the three guides, then the CO2 and O2 tables.
            assertEquals(opened[i].getName(), openFromList(main, i).getComponent().getClassName());
        }
    }

    @Test
    public void method1GuideHasNineTabsAndOpensItsExercises() {
        Activity guide = open(Method1Activity.class, 0);
        // R.array.tabs1 supplies the tab titles, and checkGuide expects exactly one tab per title.
        checkGuide(guide, R.id.method1bar, R.string.training1, R.id.method1tabs, R.id.method1viewpager, R.array.tabs1);

        // Pages 0, 2 and 3 hold the buttons that start the three exercise screens.
        assertEquals(DeepBreathingActivity.class.getName(), tapOnPage(guide, 0, R.id.method11training).getComponent().getClassName());
        assertEquals(NinetySecTestActivity.class.getName(), tapOnPage(guide, 2, R.id.method13training).getComponent().getClassName());
        assertEquals(OneHundredFiftySecTestActivity.class.getName(), tapOnPage(guide, 3, R.id.method14training).getComponent().getClassName());
    }

    @Test
    public void method2GuideHasFourTabs() {
        Activity guide = open(Method2Activity.class, 1);
        checkGuide(guide, R.id.method2bar, R.string.training2, R.id.method2tabs, R.id.method2viewpager, R.array.tabs2);
    }

    @Test
    public void method3GuideHasThreeTabs() {
        Activity guide = open(Method3Activity.class, 2);
        checkGuide(guide, R.id.method3bar, R.string.training3, R.id.method3tabs, R.id.method3viewpager, R.array.tabs3);
    }

    private static Intent openFromList(MainActivity main, int position) {
        ListView list = (ListView) main.findViewById(R.id.trainingList);
        // performItemClick needs a row view, so the adapter builds one for the position, and the
        // position is also passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the guide at the list's position from MainActivity, as a tap does. */
    static <T extends Activity> T open(Class<T> type, int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The target is built with the intent the list tap produced, so any extras it carries
        // reach the screen.
        T activity = Robolectric.buildActivity(type, openFromList(main, position)).setup().get();
        // Idled again so dialogs and fragments posted during setup are in place when the caller
        // checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The toolbar's title, one tab a title of the array, and each tab showing its own page. */
    private static void checkGuide(Activity guide, int bar, int title, int tabsId, int pagerId, int titles) {
        assertEquals(guide.getString(title), ((Toolbar) guide.findViewById(bar)).getTitle());
        TabLayout tabs = (TabLayout) guide.findViewById(tabsId);
        ViewPager pager = (ViewPager) guide.findViewById(pagerId);
        String[] expected = guide.getResources().getStringArray(titles);
        assertEquals(expected.length, tabs.getTabCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], tabs.getTabAt(i).getText());
            // Selecting a tab must move the pager to the same index.
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            // The adapter is asked for the page at i, whose view must be on screen once its tab is
            // selected.
            Object page = pager.getAdapter().instantiateItem(pager, i);
            assertTrue(((android.support.v4.app.Fragment) page).getView().isShown());
        }
    }

    /** Selects the Method 1 page and taps its button, giving the intent that it starts. */
    static Intent tapOnPage(Activity guide, int page, int button) {
        // Only the Method 1 tab strip is looked up, so this works for Method1Activity alone.
        TabLayout tabs = (TabLayout) guide.findViewById(R.id.method1tabs);
        tabs.getTabAt(page).select();
        shadowOf(Looper.getMainLooper()).idle();
        // performClick returns true only when the button has a click listener.
        assertTrue(guide.findViewById(button).performClick());
        return shadowOf(guide).getNextStartedActivity();
    }
}

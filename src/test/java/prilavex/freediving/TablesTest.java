/*
 * Opens the CO2 and O2 tables from Training list positions 3 and 4, dismisses the safety warning,
 * types a best hold, and checks the eight cycle rows and the best kept under the "PB" preference.
 * It then checks that a second opening restores both. Refused input must leave the stored best and
 * the rows as they were. ROWS lists the eight cycle text views in table order.
 */
package prilavex.freediving;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The CO2 and O2 tables, opened from the Training list, typed into and tapped. */
@RunWith(RobolectricTestRunner.class)
public class TablesTest {
    private static final int[] ROWS = {R.id.cycle1, R.id.cycle2, R.id.cycle3, R.id.cycle4,
            R.id.cycle5, R.id.cycle6, R.id.cycle7, R.id.cycle8};

    @Test
    public void co2TableStoresTheBestAndHalvesIt() {
        // 2:30 is 150 s, and every CO2 hold is half of it, 75 s, shown as 1:15.
        String[] rows = {"1:15", "1:15", "1:15", "1:15", "1:15", "1:15", "1:15", "1:15"};
        checkTable(CO2TableActivity.class, 3, "CO2 Table", rows, CO2TableHelperActivity.class);
    }

    @Test
    public void o2TableStoresTheBestAndRisesToEightyPercent() {
        // The holds rise from 0:23 to 2:00, which is 80 percent of 150 s, that is 120 s.
        String[] rows = {"0:23", "0:37", "0:51", "1:05", "1:18", "1:32", "1:46", "2:00"};
        checkTable(O2TableActivity.class, 4, "O2 Table", rows, O2TableHelperActivity.class);
    }

    @Test
    public void emptyFieldsAndSixtySecondsAreRefused() {
        for (int position = 3; position <= 4; position++) {
            Class<? extends Activity> type = position == 3 ? CO2TableActivity.class : O2TableActivity.class;
            Activity table = TrainingTest.open(type, position);
            // The rows are read before the best is stored, so they show what the screen drew when
            // it opened.
            String[] before = rows(table);
            // A best of 150 is stored first, so the refused taps can be checked against it.
            ExercisesTest.storeBest(150);

            calculate(table, "", "30");
            assertEquals(table.getString(R.string.emptyfields), ShadowToast.getTextOfLatestToast());
            // Sixty seconds is refused with lessthan60, so the seconds field must stay below 60.
            calculate(table, "2", "60");
            assertEquals(table.getString(R.string.lessthan60), ShadowToast.getTextOfLatestToast());

            assertEquals(150, best());
            // Neither refusal changes the stored best or redraws the rows.
            assertArrayEquals(before, rows(table));
        }
    }

    private static void checkTable(Class<? extends Activity> type, int position, String title, String[] rows,
            Class<? extends Activity> helper) {
        Activity table = TrainingTest.open(type, position);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(table.getString(R.string.warning_title), shadowOf(warning).getTitle().toString());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idled so the dismissal has run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(warning.isShowing());
        // Both tables use the co2bar toolbar id and differ only in its title.
        assertEquals(title, ((Toolbar) table.findViewById(R.id.co2bar)).getTitle());
        // On a first open with no best stored, both fields show 0.
        assertEquals("0", text(table, R.id.min));
        assertEquals("0", text(table, R.id.sec));

        calculate(table, "2", "30");
        assertEquals(150, best());
        assertArrayEquals(rows, rows(table));

        // A fresh screen fills minutes and seconds back from the stored 150 and shows the same
        // rows.
        Activity again = TrainingTest.open(type, position);
        assertEquals("2", text(again, R.id.min));
        assertEquals("30", text(again, R.id.sec));
        assertArrayEquals(rows, rows(again));

        again.findViewById(R.id.startTableButton).performClick();
        // The start button's intent names the helper screen that runs the table.
        Intent run = shadowOf(again).getNextStartedActivity();
        assertEquals(helper.getName(), run.getComponent().getClassName());
    }

    private static void calculate(Activity table, String minutes, String seconds) {
        ((EditText) table.findViewById(R.id.min)).setText(minutes);
        ((EditText) table.findViewById(R.id.sec)).setText(seconds);
        // Both fields are set before the tap, because the button reads them when clicked.
        table.findViewById(R.id.calcButton).performClick();
    }

    private static String[] rows(Activity table) {
        String[] texts = new String[ROWS.length];
        for (int i = 0; i < ROWS.length; i++) texts[i] = text(table, ROWS[i]);
        return texts;
    }

    private static String text(Activity table, int id) {
        return ((TextView) table.findViewById(id)).getText().toString();
    }

    private static int best() {
        // -1 comes back when no best has ever been stored.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("PB", -1);
    }
}

/*
 * Covers the stopwatch tab, the daily test screen, the statistics graph and the data list, all fed
 * from the Data table that store writes and the screens read through DataBase under the name "DB"
 * at version 1. Time is moved by idling the main looper for set durations, so chronometers advance
 * without real waiting. The last test calls StatisticsFragment's day-distance and label methods
 * directly, on fields it fills in. Each test begins with an empty database, since Robolectric
 * gives every test a fresh application.
 */
package prilavex.freediving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.BaseSeries;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.OnDataPointTapListener;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The stopwatch, the daily test, the statistics graph and the data list, on the stored holds. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Test
    public void stopwatchStartsFromZeroAndStops() {
        Activity main = tab(1);
        ImageButton button = (ImageButton) main.findViewById(R.id.startStopButton);
        TextView chronometer = (TextView) main.findViewById(R.id.chronometer);

        // The first tap starts the stopwatch and swaps the icon to stop; 5.5 s of looper time
        // shows "00:05", because only whole seconds are displayed.
        button.performClick();
        assertEquals(R.drawable.ic_stop, shadowOf(button.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertEquals("00:05", chronometer.getText().toString());

        // The second tap stops it, and 3 more seconds leave the display at 00:05.
        button.performClick();
        assertEquals(R.drawable.ic_play, shadowOf(button.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:05", chronometer.getText().toString());

        // The third tap restarts from zero instead of resuming.
        button.performClick();
        assertEquals("00:00", chronometer.getText().toString());
    }

    @Test
    public void dailyTestStoresTodaysHoldOnceADay() {
        Activity main = tab(2);
        main.findViewById(R.id.daily).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DailyActivity.class.getName(), opened.getComponent().getClassName());

        // The chronometer here also needs visible(); the daily dialog appears on open and is
        // closed with OK.
        Activity daily = visible(Robolectric.buildActivity(DailyActivity.class, opened).setup().get());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(daily.getString(R.string.daily_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        View screen = daily.findViewById(R.id.layout);
        // A tap anywhere on the layout starts the hold, hiding the countdown and showing the
        // chronometer; 7.5 s later a second tap stores 7 whole seconds and closes the screen.
        screen.performClick();
        assertEquals(View.INVISIBLE, daily.findViewById(R.id.countdown).getVisibility());
        assertEquals(View.VISIBLE, daily.findViewById(R.id.chronometer2).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7500));
        screen.performClick();
        assertEquals(daily.getString(R.string.dbToast), ShadowToast.getTextOfLatestToast());
        assertTrue(daily.isFinishing());

        // The same name and version that store uses, so this reads the row the screen wrote.
        SQLiteDatabase db = new DataBase(daily, "DB", null, 1).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT date,time FROM Data", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // The date is today's, in the ddMMyy form the table keeps.
        assertEquals(new SimpleDateFormat("ddMMyy", Locale.getDefault()).format(new Date()), c.getString(0));
        assertEquals(7, c.getInt(1));
        c.close();

        // A second try on the same day toasts daily_test_denied and starts nothing; the earlier
        // intent was already taken off the queue, so null means no new start.
        main.findViewById(R.id.daily).performClick();
        assertEquals(main.getString(R.string.daily_test_denied), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void graphShowsStoredHoldsByDay() throws Exception {
        // 95 seconds shows as 1:35 in minutes and seconds.
        store("010126", 95);
        Activity main = tab(2);
        TextView lastTrial = (TextView) main.findViewById(R.id.lastTrial);
        assertEquals("1:35", lastTrial.getText().toString());
        main.findViewById(R.id.refresh).performClick();
        assertEquals(main.getString(R.string.refresh_toast), ShadowToast.getTextOfLatestToast());

        store("030126", 110);
        store("060126", 120);
        main.findViewById(R.id.refresh).performClick();
        // The toast count stays at 1, so the second refresh shows no toast, while lastTrial moves
        // to the last stored hold, 120 s shown as 2:00.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("2:00", lastTrial.getText().toString());

        GraphView graph = (GraphView) main.findViewById(R.id.graph);
        assertEquals(1, graph.getSeries().size());
        BaseSeries<?> series = (BaseSeries<?>) graph.getSeries().get(0);
        // X is the number of days since the first stored day (01 Jan is 0, 03 Jan is 2, 06 Jan is
        // 5), and Y is the hold in seconds.
        Iterator<? extends DataPointInterface> points = series.getValues(0, 10);
        DataPointInterface first = points.next();
        assertEquals(0, first.getX(), 0);
        assertEquals(95, first.getY(), 0);
        assertEquals(2, points.next().getX(), 0);
        assertEquals(5, points.next().getX(), 0);
        // The label formatter turns x back into a dd MMM date and y into m:ss, so 110 reads 1:50.
        assertEquals("03 Jan", graph.getGridLabelRenderer().getLabelFormatter().formatLabel(2, true));
        assertEquals("1:50", graph.getGridLabelRenderer().getLabelFormatter().formatLabel(110, false));

        // The series keeps its tap listener in a private field, which is read by reflection to
        // play a tap on the first point.
        Field listener = BaseSeries.class.getDeclaredField("mOnDataPointTapListener");
        listener.setAccessible(true);
        ((OnDataPointTapListener) listener.get(series)).onTap(series, first);
        assertEquals(main.getString(R.string.dates) + ": 01 Jan\n" + main.getString(R.string.time) + ": 1:35",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dataListShowsEveryHoldInTwoColumns() {
        Activity main = tab(2);
        main.findViewById(R.id.showData).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DataActivity.class.getName(), opened.getComponent().getClassName());
        // With no rows, each column holds only its header.
        Activity empty = Robolectric.buildActivity(DataActivity.class, opened).setup().get();
        assertEquals(main.getString(R.string.dates), text(empty, R.id.dates));
        assertEquals(main.getString(R.string.time), text(empty, R.id.times));

        store("010126", 95);
        store("030126", 110);
        // A screen rebuilt from the same intent picks up the new rows, one line per hold under
        // each header, with dates as dd MMM, yyyy.
        Activity data = Robolectric.buildActivity(DataActivity.class, opened).setup().get();
        assertEquals(main.getString(R.string.dates) + "\n01 Jan, 2026\n03 Jan, 2026", text(data, R.id.dates));
        assertEquals(main.getString(R.string.time) + "\n1:35\n1:50", text(data, R.id.times));
    }

    @Test
    public void dayDistancesAndDateLabels() {
        StatisticsFragment statistics = new StatisticsFragment();
        // The day distance is the same in either order, is 0 for the same day, crosses a year end
        // (31 Dec 25 to 01 Jan 26 is 1), and is -1 when a date cannot be parsed.
        assertEquals(5, statistics.compareDateStrings("060126", "010126"));
        assertEquals(5, statistics.compareDateStrings("010126", "060126"));
        assertEquals(0, statistics.compareDateStrings("010126", "010126"));
        assertEquals(1, statistics.compareDateStrings("311225", "010126"));
        assertEquals(-1, statistics.compareDateStrings("not a date", "010126"));

        // With no dates yet, the label is empty.
        assertEquals("", statistics.getDateString(0));
        statistics.dates = new String[] {"300126", "020226"};
        // dateIds place the stored dates at x 0 and 3; x 2 between them still gets a date, 01 Feb,
        // across the month end.
        statistics.dateIds = new int[] {0, 3};
        assertEquals("30 Jan", statistics.getDateString(0));
        assertEquals("01 Feb", statistics.getDateString(2));
        assertEquals("02 Feb", statistics.getDateString(3));
        statistics.dates = new String[] {"unparsable"};
        statistics.dateIds = new int[] {0};
        // An unparsable stored date gives an empty label.
        assertEquals("", statistics.getDateString(1));
    }

    private static Activity tab(int position) {
        Activity main = visible(Robolectric.buildActivity(MainActivity.class).setup().get());
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).select();
        // Idled after selecting the tab, so the posted fragment replace has run.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Robolectric leaves the window hidden from the app, which keeps a Chronometer from ticking. */
    private static Activity visible(Activity activity) {
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void store(String date, int seconds) {
        SQLiteDatabase db = new DataBase(RuntimeEnvironment.getApplication(), "DB", null, 1).getWritableDatabase();
        // Bound arguments keep the date as text and the time as an integer.
        db.execSQL("INSERT INTO Data (date,time) VALUES (?,?)", new Object[] {date, seconds});
        db.close();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

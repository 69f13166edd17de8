/*
 * Drives the five guided exercise screens under Robolectric. Each screen is reached the way a user
 * reaches it, either through a Method 1 guide page or a table's start button, then started,
 * checked for its first spoken count, and stopped. The helpers build screens, seed the best hold
 * under the "PB" preference, and spin the main looper so background task updates get delivered.
 * TablesTest and StatisticsTest reuse storeBest and idleUntil.
 */
package prilavex.freediving;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The guided exercises: started from their screens, counting down aloud, and stopped. */
@RunWith(RobolectricTestRunner.class)
public class ExercisesTest {

    @Test
    public void deepBreathingCountsDownAndStopsOnSecondTap() {
        DeepBreathingActivity a = (DeepBreathingActivity) fromGuide(0, R.id.method11training);
        // false: here a second tap on the start button, not Back, ends the run.
        countDownThenStop(a, a.task, R.id.startEx1, R.id.ex1Label, false);
    }

    @Test
    public void ninetySecondHoldCountsDownAndStopsOnBack() {
        NinetySecTestActivity a = (NinetySecTestActivity) fromGuide(2, R.id.method13training);
        // The bar already reads 900 before start is tapped.
        assertEquals(900, ((ProgressBar) a.findViewById(R.id.pBar2)).getProgress());
        countDownThenStop(a, a.task, R.id.startEx2, R.id.ex2Label, true);
    }

    @Test
    public void oneHundredFiftySecondTestCountsDownAndStopsOnSecondTap() {
        OneHundredFiftySecTestActivity a = (OneHundredFiftySecTestActivity) fromGuide(3, R.id.method14training);
        countDownThenStop(a, a.task, R.id.startEx3, R.id.ex3Label, false);
    }

    @Test
    public void co2RunCountsDownAndStopsOnBack() {
        // Position 3 of the Training list is the CO2 table; the run screen comes from its start
        // button, with no best stored.
        CO2TableHelperActivity a = (CO2TableHelperActivity) fromTable(CO2TableActivity.class, 3);
        countDownThenStop(a, a.task, R.id.startCO2table, R.id.co2Label, true);
    }

    @Test
    public void o2RunCountsDownAndStopsOnSecondTap() {
        O2TableHelperActivity a = (O2TableHelperActivity) fromTable(O2TableActivity.class, 4);
        countDownThenStop(a, a.task, R.id.startO2table, R.id.o2Label, false);
    }

    @Test
    public void finishedRunsShowAndSpeakExfinishedAndClose() {
        DeepBreathingActivity deep = build(DeepBreathingActivity.class);
        // onPostExecute(true) is called directly on the main thread, skipping the background
        // countdown, so only the end-of-run path is checked.
        deep.task.onPostExecute(true);
        checkFinished(deep);
        NinetySecTestActivity ninety = build(NinetySecTestActivity.class);
        ninety.task.onPostExecute(true);
        checkFinished(ninety);
        OneHundredFiftySecTestActivity test150 = build(OneHundredFiftySecTestActivity.class);
        test150.task.onPostExecute(true);
        checkFinished(test150);
        CO2TableHelperActivity co2 = build(CO2TableHelperActivity.class);
        co2.task.onPostExecute(true);
        checkFinished(co2);
        O2TableHelperActivity o2 = build(O2TableHelperActivity.class);
        o2.task.onPostExecute(true);
        checkFinished(o2);
    }

    @Test
    public void co2AndO2TimesComeFromTheStoredBest() {
        // No best is stored yet, so these are the values the two screens fall back to.
        assertEquals(1, build(CO2TableHelperActivity.class).HoldTime);
        assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0, 0, 1}, build(O2TableHelperActivity.class).HoldTimes);

        // With a best of 151 the CO2 hold is half, rounded down: 151 / 2 = 75; the rests fall from
        // 120 in steps of 15 down to 15 over the eight cycles.
        storeBest(151);
        CO2TableHelperActivity co2 = build(CO2TableHelperActivity.class);
        assertEquals(75, co2.HoldTime);
        assertArrayEquals(new int[] {120, 105, 90, 75, 60, 45, 30, 15}, co2.restTimes);

        // With a best of 150 the O2 rest is 120 seconds.
        storeBest(150);
        O2TableHelperActivity o2 = build(O2TableHelperActivity.class);
        assertEquals(120, o2.restTime);
        // the holds of the table shown for 2:30, "0:23" up to "2:00": they rise to 80 percent of the best
        assertArrayEquals(new int[] {23, 37, 51, 65, 78, 92, 106, 120}, o2.HoldTimes);
        // For a best of 250 the last hold is again 80 percent, 200, and the holds climb in steps
        // of 15 from 95.
        storeBest(250);
        assertArrayEquals(new int[] {95, 110, 125, 140, 155, 170, 185, 200}, build(O2TableHelperActivity.class).HoldTimes);
    }

    @Test
    public void stagesMapTheirValuesOntoTheBar() {
        DeepBreathingActivity deep = build(DeepBreathingActivity.class);
        ProgressBar bar = (ProgressBar) deep.findViewById(R.id.pBar);
        TextView label = (TextView) deep.findViewById(R.id.ex1Label);
        DeepBreathingActivity.BreathingHelper breathing = deep.task;
        // onPreExecute sets the bar's maximum to 1000, the scale every stage maps onto.
        breathing.onPreExecute();
        assertEquals(1000, bar.getMax());
        // In the inhale stage (-1), 25 of inhaleTime 50 maps to 25 / 50 * 1000 = 500; the hold
        // stage (0) fills the bar; in the exhale stage (1), 25 of exhaleTime 100 gives 250; stage
        // -2 with 0 empties it.
        breathing.inhaleTime = 50;
        breathing.exhaleTime = 100;
        breathing.phase = -1;
        breathing.onProgressUpdate(25);
        assertEquals(500, bar.getProgress());
        assertEquals(deep.getString(R.string.inhale), label.getText().toString());
        breathing.phase = 0;
        breathing.onProgressUpdate();
        assertEquals(1000, bar.getProgress());
        assertEquals(deep.getString(R.string.holdCaps), label.getText().toString());
        breathing.phase = 1;
        breathing.onProgressUpdate(25);
        assertEquals(250, bar.getProgress());
        assertEquals(deep.getString(R.string.exhale), label.getText().toString());
        breathing.phase = -2;
        breathing.onProgressUpdate(0);
        assertEquals(0, bar.getProgress());

        OneHundredFiftySecTestActivity test150 = build(OneHundredFiftySecTestActivity.class);
        bar = (ProgressBar) test150.findViewById(R.id.pBar3);
        label = (TextView) test150.findViewById(R.id.ex3Label);
        OneHundredFiftySecTestActivity.ExerciseHelper exercise = test150.task;
        exercise.onPreExecute();
        exercise.phase = -1;
        // During stage -1 the label shows lblStr and the bar is full.
        test150.lblStr = "2";
        exercise.onProgressUpdate(0);
        assertEquals(1000, bar.getProgress());
        assertEquals("2", label.getText().toString());
        exercise.phase = 0;
        // Stage 0 maps 750 to 500 and shows holdCaps, stage 1 maps 10 to 400, and stage 2 shows
        // 750 unchanged.
        exercise.onProgressUpdate(750);
        assertEquals(500, bar.getProgress());
        assertEquals(test150.getString(R.string.holdCaps), label.getText().toString());
        exercise.phase = 1;
        exercise.onProgressUpdate(10);
        assertEquals(400, bar.getProgress());
        exercise.phase = 2;
        exercise.onProgressUpdate(750);
        assertEquals(750, bar.getProgress());
    }

    @Test
    public void spanishKeepsItsVoiceOthersSpeakUkEnglishAndAFailedEngineSaysSo() {
        Class<?>[] screens = {DeepBreathingActivity.class, NinetySecTestActivity.class,
                OneHundredFiftySecTestActivity.class, CO2TableHelperActivity.class, O2TableHelperActivity.class};
        // Locale.setDefault is JVM-wide, so the old default is saved here and put back in finally,
        // keeping later tests off the changed locale.
        Locale before = Locale.getDefault();
        try {
            for (Class<?> screen : screens) {
                Locale spanish = new Locale("es", "ES");
                // A Spanish default keeps Spanish as the voice, any other default (French here) is
                // switched to UK English, and an ERROR init status shows the novoice toast
                // instead.
                assertEquals(spanish, voiceAfterInit(screen, spanish, TextToSpeech.SUCCESS));
                assertEquals(Locale.UK, voiceAfterInit(screen, Locale.FRANCE, TextToSpeech.SUCCESS));
                voiceAfterInit(screen, Locale.US, TextToSpeech.ERROR);
                assertEquals(RuntimeEnvironment.getApplication().getString(R.string.novoice), ShadowToast.getTextOfLatestToast());
            }
        } finally {
            Locale.setDefault(before);
        }
    }

    private static Locale voiceAfterInit(Class<?> screen, Locale locale, int status) {
        Locale.setDefault(locale);
        build(screen);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The init callback is played by hand with the chosen status, and the language the screen
        // then set is returned.
        shadowOf(tts).getOnInitListener().onInit(status);
        return shadowOf(tts).getCurrentLanguage();
    }

    /** Start shows the label and "finish", the screen shows and speaks 3; a tap or Back ends it. */
    private static void countDownThenStop(Activity a, AsyncTask<?, ?, ?> task, int buttonId, int labelId, boolean back) {
        // The last engine created is the one this screen made during setup.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        Button start = (Button) a.findViewById(buttonId);
        TextView label = (TextView) a.findViewById(labelId);
        start.performClick();
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(a.getString(R.string.finish), start.getText().toString());
        // The count runs on a background task whose updates reach the UI only through the main
        // looper, hence the polling until the label reads 3.
        idleUntil(() -> "3".equals(label.getText().toString()));
        assertEquals("3", shadowOf(tts).getSpokenTextList().get(0));

        if (back) a.onBackPressed();
        else start.performClick();
        assertTrue(a.isFinishing());
        // The spoken count is taken right after the stop and must not grow while the cancelled
        // task winds down, so nothing more is said after a stop.
        int spoken = shadowOf(tts).getSpokenTextList().size();
        idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(task.isCancelled());
        assertEquals(spoken, shadowOf(tts).getSpokenTextList().size());
    }

    private static void checkFinished(Activity a) {
        String finished = a.getString(R.string.exfinished);
        assertEquals(finished, ShadowToast.getTextOfLatestToast());
        // The end of a run both toasts and speaks exfinished, and then closes the screen.
        assertEquals(finished, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertTrue(a.isFinishing());
    }

    private static Activity fromGuide(int page, int button) {
        // Method 1 is at list position 0; the button on the given page starts the exercise, and
        // that intent builds the screen.
        Method1Activity guide = TrainingTest.open(Method1Activity.class, 0);
        return start(TrainingTest.tapOnPage(guide, page, button));
    }

    private static Activity fromTable(Class<? extends Activity> table, int position) {
        Activity screen = TrainingTest.open(table, position);
        // The table's start button launches the run screen, which is then built from that intent.
        screen.findViewById(R.id.startTableButton).performClick();
        return start(shadowOf(screen).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            // The intent names its target only by class name, so the class is loaded from it and
            // built with the intent itself, keeping any extras; a missing class fails the test.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T build(Class<T> type) {
        // setup takes the screen through create, start and resume, so its views and task exist on
        // return.
        return (T) Robolectric.buildActivity((Class<? extends Activity>) type).setup().get();
    }

    static void storeBest(int seconds) {
        // commit writes synchronously, so a screen built right afterwards reads the new best.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("PB", seconds).commit();
    }

    /** Idles the main looper, as a phone's UI thread would, until the condition holds. */
    static void idleUntil(BooleanSupplier condition) {
        // The test fails with "timed out" after 20 seconds of wall time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets the background thread move on between idles instead of
                // spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

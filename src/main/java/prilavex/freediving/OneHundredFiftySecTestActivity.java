/*
 * Runs a guided 150-second breath-hold test: a three-second spoken countdown, the timed hold with
 * a draining progress bar, three semipurge cycles, eight deep breaths, then twelve more semipurge
 * cycles. ExerciseHelper does all timing on a background thread in 100 ms ticks and speaks each
 * cue. Its onProgressUpdate turns each published value into a 0..1000 bar position according to
 * the phase field. The background loop and the UI thread share lblStr and phase, so each stage
 * sets them before publishing. The start button launches the task and then becomes a finish button
 * that cancels it; at the end a toast and voice announce completion and a loaded interstitial is
 * shown.
 */
package prilavex.freediving;

import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class OneHundredFiftySecTestActivity extends AppCompatActivity {
    InterstitialAd ad;

    ProgressBar pBar;
    TextView label;
    String lblStr;
    ExerciseHelper task;

    private TextToSpeech tts;

    //"process control" indicator
    // -1 means getting ready
    // 0 means holding the breath
    // 1 means semipurge, 2 means deep breath

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_hundred_fifty_sec_test);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ad = new InterstitialAd(this);
        ad.setAdUnitId(getString(R.string.interstitial));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads a fresh ad each time one is closed, so a later show can find one ready.
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

        task = new ExerciseHelper();

        pBar = (ProgressBar) findViewById(R.id.pBar3);
        pBar.setScaleY(15f);
        pBar.setProgress(1000);
        label = (TextView) findViewById(R.id.ex3Label);
        final Button start = (Button) findViewById(R.id.startEx3);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                label.setVisibility(View.VISIBLE);
                start.setText(getString(R.string.finish));
                // An AsyncTask can be executed only once, so after starting, the same button is
                // rewired to cancel the task and close the screen.
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        task.cancel(true);
                        finish();
                    }
                });
                task.execute(5, 1, 10); //inhale 5 sec, hold 1 sec, exhale 10 sec
            }
        });

        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    String[] lang = Locale.getDefault().toString().split("_");
                    // A Spanish device locale keeps its own voice; every other locale speaks UK
                    // English.
                    if (lang[0].equals("es")) {
                        tts.setLanguage(Locale.getDefault());
                    } else {
                        tts.setLanguage(Locale.UK);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.novoice), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Cancelling first makes speak() stay silent for any cue the background loop still reaches
        // while the screen closes.
        task.cancel(true);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The speech engine is bound for this screen only, so it is released with it.
        tts.shutdown();
        super.onDestroy();
    }

    /**
     * One tick of 100 ms; every loop counts ten ticks per second, so a loop of n ticks lasts about
     * n/10 s. The interrupt sent by cancel(true) only ends the current sleep early.
     */
    public void timeStep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException t) {
        }
    }

    private void speak(String str) {
        if (!task.isCancelled()) {
            try {
                // QUEUE_FLUSH drops any cue still being spoken so the newest one plays at once.
                tts.speak(str, TextToSpeech.QUEUE_FLUSH, null, null);
            } catch (NoSuchMethodError e) {
                tts.speak(str, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    public class ExerciseHelper extends AsyncTask<Integer, Integer, Boolean> {
        //parameters to be passed are inhale, hold and exhale time in seconds
        int inhaleTime;
        int holdTime;
        int exhaleTime;

        int phase;

        @Override
        protected Boolean doInBackground(Integer... params) {
            // Seconds become 100 ms ticks: the call with 5, 1, 10 gives 50, 10 and 100.
            inhaleTime = params[0] * 10;
            holdTime = params[1] * 10;
            exhaleTime = params[2] * 10;
            // The countdown publishes 0, but phase -1 makes onProgressUpdate show a full bar and
            // the digit held in lblStr.
            phase = -1;

            for (int i = 0; i < 3; i++) {
                lblStr = Integer.toString(3 - i);
                speak(lblStr);
                publishProgress(0);
                for (int j = 0; j < 10; j++) timeStep();
                if (isCancelled()) break;
            }

            phase = 0;
            speak(getString(R.string.holdCaps));
            // Counts 1500 down to 0 over about 150 s; onProgressUpdate divides by 1.5, so 1500
            // fills the bar and 600 shows 400.
            for (int j = 0; j <= 150 * 10; j++) {
                publishProgress(150 * 10 - j);
                timeStep();
                // After a cancel, each inner loop breaks after one tick while the outer loops
                // still run through, with speak staying silent.
                if (isCancelled()) break;
            }

            phase = 1;
            for (int i = 0; i < 3; i++) {
                lblStr = getString(R.string.semipurge) + ": " + getString(R.string.inhale);
                speak(getString(R.string.inhale));
                // Each half-breath runs 26 ticks, about 2.6 s, publishing 0..25, which phase 1
                // scales by 40.
                for (int j = 0; j <= 25; j++) {
                    publishProgress(j);
                    timeStep();
                    if (isCancelled()) break;
                }

                lblStr = getString(R.string.semipurge) + ": " + getString(R.string.exhale);
                speak(getString(R.string.exhale));
                for (int j = 0; j <= 25; j++) {
                    publishProgress(25 - j);
                    timeStep();
                    if (isCancelled()) break;
                }
            }

            phase = 2;
            for (int i = 0; i < 8; i++) {
                lblStr = getString(R.string.deepbreathing) + ": " + getString(R.string.inhale);
                speak(getString(R.string.inhale));
                for (int j = 0; j <= inhaleTime; j++) {
                    // With inhaleTime 50 the bar climbs 20 per tick, from 0 at j=0 to 1000 at
                    // j=50. A zero inhale time would divide by zero, so each parameter must be at
                    // least 1.
                    publishProgress(j * 1000 / inhaleTime);
                    timeStep();
                    if (isCancelled()) break;
                }

                lblStr = getString(R.string.deepbreathing) + ": " + getString(R.string.holdCaps);
                speak(getString(R.string.holdCaps));
                // The bar stays full for holdTime + 1 ticks, 1.1 s with the 1-second hold.
                publishProgress(1000);
                for (int j = 0; j <= holdTime; j++) {
                    timeStep();
                    if (isCancelled()) break;
                }

                lblStr = getString(R.string.deepbreathing) + ": " + getString(R.string.exhale);
                speak(getString(R.string.exhale));
                for (int j = 0; j <= exhaleTime; j++) {
                    // Mirrors the inhale: with exhaleTime 100 the bar drops by 10 per tick from
                    // 1000 to 0.
                    publishProgress(1000 * (exhaleTime - j) / exhaleTime);
                    timeStep();
                    if (isCancelled()) break;
                }
            }

            phase = 1;
            for (int i = 0; i < 12; i++) {
                lblStr = getString(R.string.semipurge) + ": " + getString(R.string.inhale);
                speak(getString(R.string.inhale));
                for (int j = 0; j <= 25; j++) {
                    publishProgress(j);
                    timeStep();
                    if (isCancelled()) break;
                }

                lblStr = getString(R.string.semipurge) + ": " + getString(R.string.exhale);
                speak(getString(R.string.exhale));
                for (int j = 0; j <= 25; j++) {
                    publishProgress(25 - j);
                    timeStep();
                    if (isCancelled()) break;
                }
            }

            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... i) {
            int time = 0;
            switch (phase) {
                case -1: {
                    label.setText(lblStr);
                    time = 1000;
                    break;
                }
                case 0: {
                    // The hold ignores lblStr, which still holds the last countdown digit, and
                    // sets the hold text directly.
                    time = (int) (i[0] / 1.5);
                    label.setText(getString(R.string.holdCaps));
                    break;
                }
                case 1: {
                    time = i[0] * 40; //scale the 0..25 steps to the 0..1000 progress range
                    label.setText(lblStr);
                    break;
                }
                case 2: {
                    time = i[0];
                    label.setText(lblStr);
                    break;
                }
            }
            pBar.setProgress(time);
        }

        @Override
        protected void onPreExecute() {
            // doInBackground overwrites this phase with -1 when it starts; the max of 1000 set
            // here is the range every phase scales its values to.
            phase = 0;
            pBar.setMax(1000);
            pBar.setProgress(0);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Toast.makeText(getApplicationContext(), getString(R.string.exfinished), Toast.LENGTH_SHORT).show();
            speak(getString(R.string.exfinished));
            // This runs only when the task was not cancelled, since AsyncTask calls onCancelled
            // instead; an ad that has not loaded is skipped and the screen just closes.
            if (ad.isLoaded()) {
                ad.show();
            }
            finish();
        }


    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        ad.loadAd(adRequest);
    }
}

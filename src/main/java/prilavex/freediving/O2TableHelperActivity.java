package prilavex.freediving;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

/**
 * Guided O2 table: a three-second countdown, then eight rounds of a fixed two-minute rest followed
 * by a breath hold that grows towards 80 percent of the stored personal best, as the table shows.
 */
public class O2TableHelperActivity extends AppCompatActivity {
    InterstitialAd ad;

    ProgressBar pBar;
    TextView label;

    int[] HoldTimes = new int[8];
    int restTime;
    String lbl;

    O2Helper task;

    private TextToSpeech tts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o2_table_helper);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ad = new InterstitialAd(this);
        ad.setAdUnitId(getString(R.string.interstitial));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();


        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The holds rise to 80 percent of the personal best, as O2TableActivity shows them. A
        // missing best reads as 0 and is raised to 1 so the table can still be built.
        int PB = sharedPreferences.getInt("PB", 0);
        PB = Math.max(1, Math.round(PB * 0.80f));

        double step;
        restTime = 120;

        // Holds are evenly spaced so the eighth equals PB and the first is PB - 7 * step, with the
        // step capped at 15 s. A best of 90 gives PB 72, step 7.75 and holds 17, 25 ... 72. A best
        // of 250 gives PB 200, step 23.75, capped to 15, so holds run 95 ... 200. Truncation can
        // make the first hold 0 (PB 1 gives 1 - 0.875) but never negative.
        if (PB > 10) {
            step = (PB - 10) / 8.0;
        } else {
            step = PB / 8.0;
        }
        if (step >= 15) {
            step = 15;
        }
        for (int i = 0; i < HoldTimes.length; i++) {
            HoldTimes[i] = (int) (PB - step * (7 - i));
        }

        task = new O2Helper();

        pBar = (ProgressBar) findViewById(R.id.pBarO2);
        pBar.setScaleY(15f);
        pBar.setMax(1000);
        pBar.setProgress(0);
        label = (TextView) findViewById(R.id.o2Label);
        final Button start = (Button) findViewById(R.id.startO2table);

        // An AsyncTask can be executed only once, so after the first press the button is rewired
        // to cancel and close instead of starting again.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                label.setVisibility(View.VISIBLE);
                start.setText(getString(R.string.finish));
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        task.cancel(true);
                        finish();
                    }
                });
                task.execute();
            }
        });

        // Spanish locales keep the device locale; every other locale speaks UK English.
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    String[] lang = Locale.getDefault().toString().split("_");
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
     * One tick is 100 ms, so ten ticks make a second. cancel(true) interrupts the sleep, the
     * exception is swallowed, and the caller's isCancelled() check ends the loop.
     */
    public void timeStep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException t) {
        }
    }

    /**
     * Uses the four-argument speak and falls back to the three-argument form where the newer
     * method does not exist.
     */
    private void speak(String str) {
        if (!task.isCancelled()) {
            try {
                tts.speak(str, TextToSpeech.QUEUE_FLUSH, null, null);
            } catch (NoSuchMethodError e) {
                tts.speak(str, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    public class O2Helper extends AsyncTask<Integer, Integer, Boolean> {
        /**
         * lbl is written here before each publishProgress and read on the UI thread in
         * onProgressUpdate. Cancelling breaks only the current inner loop, so each later loop
         * still runs one tick, with speech silenced.
         */
        @Override
        protected Boolean doInBackground(Integer... params) {
            //preparation first
            for (int i = 0; i < 3; i++) {
                lbl = Integer.toString(3 - i);
                speak(lbl);
                publishProgress(0);
                for (int j = 0; j < 10; j++) timeStep();
                if (isCancelled()) break;
            }

            //the exercise then
            for (int i = 0; i < HoldTimes.length; i++) {
                lbl = getString(R.string.normalbreathe);
                speak(getString(R.string.normalbreathevoice));
                // The bound is inclusive, giving 1201 ticks with progress rising from 0 to 1000 (j
                // 600 gives 500).
                for (int j = 0; j <= 10 * restTime; j++) {
                    publishProgress(j * 1000 / (10 * restTime));
                    timeStep();
                    if (isCancelled()) break;
                }

                lbl = getString(R.string.holdCaps);
                speak(lbl);
                for (int j = 0; j <= 10 * HoldTimes[i]; j++) {
                    //short personal bests can give a hold time of zero
                    publishProgress(1000 - j * 1000 / Math.max(1, 10 * HoldTimes[i]));
                    timeStep();
                    if (isCancelled()) break;
                }
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... i) {
            label.setText(lbl);
            pBar.setProgress(i[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Toast.makeText(getApplicationContext(), getString(R.string.exfinished), Toast.LENGTH_SHORT).show();
            speak(getString(R.string.exfinished));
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

/*
 * Runs the timed CO2 table. A spoken 3-2-1 countdown comes first, then eight rounds of normal
 * breathing whose rests start at 120 s and shrink by 15 s each round, each followed by a hold of
 * half the stored "PB" value. The AsyncTask counts 100 ms ticks on a background thread. Before
 * each publishProgress it writes the shared lbl field, and onProgressUpdate shows lbl with the bar
 * value on the UI thread. On a normal end a toast and voice announce completion, an interstitial
 * shows if one is loaded, and the screen closes.
 */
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

public class CO2TableHelperActivity extends AppCompatActivity {

    ProgressBar pBar;
    TextView label;
    CO2Helper task;
    /**
     * Written by the background loop before publishing and read on the UI thread in
     * onProgressUpdate.
     */
    String lbl;
    int HoldTime;
    /**
     * Filled in onCreate with the rest length in seconds for each of the eight rounds.
     */
    int restTimes[] = new int[8];
    private TextToSpeech tts;
    InterstitialAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_co2_table_helper);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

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
        HoldTime = sharedPreferences.getInt("PB",0);
        // Halves the stored best, for example 95 s gives 47 s, because integer division drops the
        // remainder.
        HoldTime = HoldTime/2;
        // A stored best of 0 or 1 would give 0; keeping at least 1 keeps the divisor in the hold
        // progress formula non-zero.
        HoldTime = Math.max(HoldTime,1);

        for (int i = 0; i<8; i++){
            // Gives 120, 105, 90 and so on down to 15 for i = 7.
            restTimes[i] = 120-i*15;
        }


        // An AsyncTask instance runs only once, which is why the start button swaps its own
        // listener before calling execute.
        task = new CO2Helper();


        pBar = (ProgressBar) findViewById(R.id.pBarCO2);
        pBar.setScaleY(15);
        // A maximum of 1000 gives the bar fine steps for the per-tick fractions computed in
        // doInBackground.
        pBar.setMax(1000);
        pBar.setProgress(0);

        label = (TextView) findViewById(R.id.co2Label);

        final Button start = (Button) findViewById(R.id.startCO2table);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                label.setVisibility(View.VISIBLE);
                start.setText(getString(R.string.finish));
                // After the first tap the same button cancels and closes instead, so execute is
                // never called a second time; a second call would throw IllegalStateException.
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

        // Initialization finishes asynchronously. On success the device locale is used if its
        // language is Spanish, and UK English is used otherwise.
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS){
                    // For example a locale string "es_ES" splits to "es".
                    String lang = Locale.getDefault().toString().split("_")[0];
                    if (lang.equals("es"))
                        tts.setLanguage(Locale.getDefault());
                    else
                        tts.setLanguage(Locale.UK);
                } else {
                    Toast.makeText(getApplicationContext(),getString(R.string.novoice),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // cancel(true) interrupts the sleeping thread. The loops notice through isCancelled, and
        // onPostExecute is not called for a cancelled task.
        task.cancel(true);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The speech engine is bound for this screen only, so it is released with it.
        tts.shutdown();
        super.onDestroy();
    }

    public class CO2Helper extends AsyncTask<Integer, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Integer... params) {
            // Each count lasts 10 ticks of 100 ms, about one second.
            for (int i = 0; i < 3; i++) {
                lbl = Integer.toString(3 - i);
                speak(lbl);
                publishProgress(0);
                for (int j = 0; j < 10; j++)
                    timeStep();
                if (isCancelled()) break;
            }
            for (int i = 0; i < restTimes.length; i++) {
                lbl = getString(R.string.normalbreathe);
                speak(getString(R.string.normalbreathevoice));
                // Runs restTimes[i]*10 + 1 ticks and fills the bar upward, for example a 120 s
                // rest gives 1200 ticks and j = 600 shows 500 of 1000.
                for (int j = 0; j<=restTimes[i]*10; j++) {
                    publishProgress(1000*j/(restTimes[i]*10));
                    timeStep();
                    if (isCancelled()) break;
                }
                lbl=getString(R.string.holdCaps);
                speak(lbl);
                for (int j = 0; j<=HoldTime*10; j++) {
                    // The hold bar drains from full to empty, for example HoldTime 47 gives 470
                    // ticks and j = 235 shows 500.
                    publishProgress(1000-1000*j/(HoldTime *10));
                    timeStep();
                    if (isCancelled()) break;
                }
                // The inner break only leaves the current phase, so this check stops the remaining
                // rounds.
                if (isCancelled()) break;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            label.setText(lbl);
            pBar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Toast.makeText(getApplicationContext(), getString(R.string.exfinished),Toast.LENGTH_SHORT).show();
            speak(getString(R.string.exfinished));
            if (ad.isLoaded()) ad.show();
            finish();
        }
    }


    /**
     * One tick of at least 100 ms. All phase lengths are tick counts, so real elapsed time runs a
     * little over the nominal seconds. An interrupt from cancel is swallowed here and handled by
     * the isCancelled checks.
     */
    public void timeStep(){
        try {
            Thread.sleep(100);
        } catch (InterruptedException e){}
    }

    private void speak(String text){
        // Stays silent once the task is cancelled, so no prompt is spoken after the screen has
        // been closed.
        if (!task.isCancelled()){
            try {
                // The four-argument speak exists only from API 21. Older platforms throw
                // NoSuchMethodError and fall back to the older three-argument form.
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
            } catch (NoSuchMethodError e){
                tts.speak(text, TextToSpeech.QUEUE_FLUSH,null);
            }
        }
    }

    /**
     * Called at creation and again whenever an ad is closed, so a fresh interstitial is loading
     * for the next show.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        ad.loadAd(adRequest);
    }


}

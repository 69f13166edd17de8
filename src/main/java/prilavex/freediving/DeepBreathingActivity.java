/*
 * Guides deep breathing. After a spoken 3-2-1 countdown, an AsyncTask runs eight cycles of inhale,
 * hold and exhale, with each phase counted in 100 ms ticks. The background thread sets the shared
 * phase field and lbl before publishing. onProgressUpdate uses phase to pick the label and to
 * scale the bar on the UI thread. Text-to-speech announces each phase. The finish button or back
 * cancels the run; on a normal end a toast and voice announce completion, an interstitial shows if
 * loaded, and the screen closes.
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

public class DeepBreathingActivity extends AppCompatActivity {
    ProgressBar pBar;
    TextView label;
    BreathingHelper task;
    private String lbl;
    InterstitialAd ad;
    private TextToSpeech tts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_breathing);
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


        task = new BreathingHelper();


        pBar = (ProgressBar) findViewById(R.id.pBar);
        pBar.setScaleY(15);

        label = (TextView) findViewById(R.id.ex1Label);

        final Button start = (Button) findViewById(R.id.startEx1);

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
                // Phase lengths in seconds for inhale, hold and exhale, which doInBackground turns
                // into tick counts.
                task.execute(5,1,10);
            }
        });

        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS){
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
        task.cancel(true);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The speech engine is bound for this screen only, so it is released with it.
        tts.shutdown();
        super.onDestroy();
    }

    public class BreathingHelper extends AsyncTask<Integer, Integer, Boolean> {

        int inhaleTime;
        int holdTime;
        int exhaleTime;
        /**
         * Which part of the cycle is running: -2 countdown, -1 inhale, 0 hold, 1 exhale.
         * onProgressUpdate switches on it.
         */
        int phase;

        @Override
        protected Boolean doInBackground(Integer... params) {
            // Seconds times 10 gives 100 ms ticks, so 5, 1 and 10 become 50, 10 and 100.
            inhaleTime = params[0]*10;
            holdTime = params[1]*10;
            exhaleTime = params[2]*10;
            // Makes onProgressUpdate show the spoken count instead of a breathing phase.
            phase = -2;
            for (int i = 0; i < 3; i++) {
                lbl = Integer.toString(3 - i);
                speak(lbl);
                publishProgress(0);
                for (int j = 0; j < 10; j++)
                    timeStep();
                if (isCancelled()) break;
            }
            phase = -1;
            for (int i = 0; i < 8; i++) {
                speak(getString(R.string.inhale));
                // Runs inhaleTime + 1 ticks and publishes the raw tick count. onProgressUpdate
                // scales it, so with 50 ticks j = 25 shows 500.
                for (int j = 0; j<=inhaleTime; j++) {
                    publishProgress(j);
                    timeStep();
                    if (isCancelled()) break;
                }
                phase = 0;
                speak(getString(R.string.holdCaps));
                // No value is published here; the hold case ignores values and always draws a full
                // bar.
                publishProgress();
                for (int j = 0; j<=holdTime; j++) {
                    timeStep();
                    if (isCancelled()) break;
                }
                phase = 1;
                speak(getString(R.string.exhale));
                for (int j = 0; j<=exhaleTime; j++) {
                    // Publishes the ticks remaining so the bar drains, for example j = 0 of 100
                    // shows 1000 and j = 50 shows 500.
                    publishProgress(exhaleTime-j);
                    timeStep();
                    if (isCancelled()) break;
                }
                // Resets the phase so the next cycle's inhale updates are scaled by inhaleTime.
                phase = -1;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, setting the 0 to 1000 scale that all
            // the percentage formulas assume.
            phase = -1;
            pBar.setMax(1000);
            pBar.setProgress(0);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Stays 0 during the countdown, so the bar is empty while counting.
            int progress = 0;
            switch (phase){
                case -2:
                    label.setText(lbl);
                    break;
                case -1:
                    // inhaleTime is 50 here, so the divisor is never zero.
                    progress = 1000*values[0]/inhaleTime;
                    label.setText(getString(R.string.inhale));
                    break;
                case 0:
                    progress = 1000;
                    label.setText(getString(R.string.holdCaps));
                    break;
                case 1:
                    progress = 1000*values[0]/exhaleTime;
                    label.setText(getString(R.string.exhale));
                    break;
            }
            pBar.setProgress(progress);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Toast.makeText(getApplicationContext(), getString(R.string.exfinished),Toast.LENGTH_SHORT).show();
            speak(getString(R.string.exfinished));
            // Shown only if loading has completed, so finishing never waits on the network.
            if (ad.isLoaded()) ad.show();
            finish();
        }
    }

    /**
     * One tick of at least 100 ms. An interrupt from cancel(true) is swallowed here and acted on
     * by the isCancelled checks.
     */
    public void timeStep(){
        try {
            Thread.sleep(100);
        } catch (InterruptedException e){}
    }

    /**
     * Stays silent after cancellation. The four-argument speak exists only from API 21, so older
     * platforms fall back to the three-argument form through NoSuchMethodError.
     */
    private void speak(String text){
        if (!task.isCancelled()){
            try {
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
            } catch (NoSuchMethodError e){
                tts.speak(text, TextToSpeech.QUEUE_FLUSH,null);
            }
        }
    }

    /**
     * Called at creation and after each ad is closed, so the next show has a fresh ad loading.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        ad.loadAd(adRequest);
    }

}

/*
 * Runs a timed breath-hold drill: the start button runs a HoldHelper AsyncTask that counts down 3,
 * 2, 1 aloud, announces the hold, then drains a progress bar over the hold time. The fields lbl
 * and started are written by the background loop and read on the UI thread in onProgressUpdate to
 * pick the label text. Tapping the button again or pressing back cancels the task and closes the
 * screen. On normal completion a toast and a spoken message appear, an interstitial is shown if
 * loaded, and the activity finishes.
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

public class NinetySecTestActivity extends AppCompatActivity {

    ProgressBar pBar;
    InterstitialAd ad;
    HoldHelper task;
    private String lbl;
    private TextToSpeech tts;
    TextView label;
    /**
     * Set to true once the countdown ends; it switches the label from the countdown digit to the
     * hold text.
     */
    private boolean started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ninety_sec_test);

        // Keeps the display awake for the whole drill, which runs without touch input.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ad = new InterstitialAd(this);
        ad.setAdUnitId(getString(R.string.interstitial));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads a replacement after each close, because a shown interstitial cannot be
                // shown a second time.
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
        task = new HoldHelper();

        pBar = (ProgressBar)findViewById(R.id.pBar2);
        pBar.setScaleY(15f);
        // The bar counts tenths of a second: 900 units is 90 s, matching the 900 ticks that
        // execute(90) produces.
        pBar.setMax(900);
        pBar.setProgress(900);

        label = (TextView)findViewById(R.id.ex2Label);

        // Declared final so the inner listener can change the same button's text and listener.
        final Button start = (Button)findViewById(R.id.startEx2);
        start.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        label.setVisibility(View.VISIBLE);

                        start.setText(getString(R.string.finish));

                        // Replaces the start action, so a second tap cancels instead of calling
                        // execute again, which an AsyncTask allows only once.
                        start.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        task.cancel(true);
                                        finish();
                                    }
                                }
                        );

                        // The argument is in seconds; HoldHelper multiplies it by 10 to get 100 ms
                        // ticks.
                        task.execute(90);
                    }
                }
        );

        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS){
                    // Only the language part of the default locale is compared, e.g. es_ES splits
                    // to es, so Spanish variants keep the device locale and every other language
                    // uses UK English.
                    String[] fulllang = Locale.getDefault().toString().split("_");
                    if (fulllang[0].equals("es")){
                        tts.setLanguage(Locale.getDefault());
                    }else tts.setLanguage(Locale.UK);
                }else Toast.makeText(getApplicationContext(), getString(R.string.novoice), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed(){
        // cancel(true) interrupts the worker thread, and the loops stop at their next isCancelled
        // check. Because the task is cancelled, onPostExecute does not run, so no ad or finish
        // message follows.
        task.cancel(true);
        finish();
    }

    @Override
    protected void onDestroy(){
        // The speech engine is bound for this screen only, so it is released with it.
        tts.shutdown();
        super.onDestroy();
    }


    /**
     * Runs the drill off the UI thread. doInBackground sleeps in 100 ms ticks and posts bar
     * positions, and onProgressUpdate and onPostExecute apply them on the UI thread.
     */
    public class HoldHelper extends AsyncTask<Integer, Integer, Boolean>{
        int holdTime;

        @Override
        protected Boolean doInBackground(Integer... params) {
            // Converts seconds to ticks, e.g. 90 becomes 900.
            holdTime = params[0] * 10;
            // Each of the three rounds sets lbl to 3, 2, then 1, speaks it, refills the bar to 900
            // and waits 10 ticks, about one second.
            for (int n=0;n<3;n++){
                lbl = Integer.toString(3-n);
                speak(lbl);
                publishProgress(900);
                for (int i=0;i<10;i++){
                    timeStep();
                }
                if (isCancelled()) break;
            }

            // Set before the hold announcement so that every later progress update shows the hold
            // text.
            started = true;
            speak(getString(R.string.holdCaps));

            // The inclusive bound gives holdTime+1 steps, so the last value published is 0 and the
            // bar ends empty, e.g. 900 down to 0.
            for (int i=0;i<=holdTime;i++){
                publishProgress(holdTime-i);
                timeStep();
                if (isCancelled()) break;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The label comes from the shared fields; values carries only the bar position.
            if (started) label.setText(getString(R.string.holdCaps));
            else label.setText(lbl);
            pBar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Toast.makeText(getApplicationContext(), getString(R.string.exfinished), Toast.LENGTH_SHORT).show();
            speak(getString(R.string.exfinished));
            // The ad appears only if a load has already completed; otherwise the screen closes
            // without one.
            if (ad.isLoaded()) ad.show();
            finish();
        }
    }

    /**
     * Blocks the calling thread for 100 ms. An interrupt from cancel(true) ends the sleep early
     * and is swallowed, which leaves the isCancelled checks in the loops to stop the work.
     */
    public void timeStep(){
        try {
            Thread.sleep(100);
        }
        catch(InterruptedException e){
        }
    }

    private void speak(String text){
        // Stays silent once the task is cancelled, so a cancelled drill does not keep counting
        // aloud.
        if (!task.isCancelled()) {
            try {
                // QUEUE_FLUSH drops any pending speech, so each new count replaces the previous
                // one instead of queueing behind it.
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
            } catch (NoSuchMethodError e) {
                // The four-argument speak exists from API 21; older platforms raise
                // NoSuchMethodError and fall back to the deprecated three-argument form.
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    private void requestNewInterstitial(){
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);
    }
}

/*
 * Lists every logged hold. It loads a banner ad and an interstitial, then reads all rows of the
 * Data table. For each row it appends the date, converted from the stored ddMMyy form to a
 * readable one, and the time in seconds as m:ss, to two parallel text views. Each row therefore
 * lines up by line across the two columns. Pressing back shows the interstitial first if one has
 * loaded.
 */
package prilavex.freediving;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DataActivity extends AppCompatActivity {

    InterstitialAd adI;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_data);

        AdView ad = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        ad.loadAd(adRequest);

        adI = new InterstitialAd(this);
        adI.setAdUnitId(getString(R.string.interstitial));

        adI.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();

        // format must match the ddMMyy pattern DailyActivity writes. displayFormat is only the
        // display form.
        SimpleDateFormat format = new SimpleDateFormat("ddMMyy", Locale.getDefault());
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
        // Holds the last converted date, which is reused for the next appended line.
        String realDate=new String();

        TextView dateTextView = (TextView) findViewById(R.id.dates);
        TextView timeTextView = (TextView) findViewById(R.id.times);
        DataBase database = new DataBase(this,"DB",null,1);
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT date,time FROM Data",null);
        // moveToFirst is false for an empty table, so both views keep only their layout text.
        if (c.moveToFirst()){
            do {
                try {
                    realDate = displayFormat.format(format.parse(c.getString(0)));
                } catch (ParseException e) {
                    Toast.makeText(this,"ERROR",Toast.LENGTH_SHORT).show();
                    finish();
                }
                // Both views get exactly one new line per row, which keeps dates and times
                // aligned.
                dateTextView.append("\n"+realDate);
                // Column 1 holds seconds, for example 95 gives "1:35".
                timeTextView.append("\n"+int2minString(c.getInt(1)));
            } while (c.moveToNext());
        }
        // All rows are already copied into the views, so the cursor and helper can be released
        // here.
        c.close();
        database.close();


    }

    @Override
    public void onBackPressed() {
        // The ad is shown only when one has finished loading, and leaving never waits for it.
        if (adI.isLoaded()){
            adI.show();
        }
        super.onBackPressed();

    }

    private String int2minString(int s){
        double min = s/60.;
        int minutes = (int)Math.floor(min);
        int sec = (int)Math.round((min-minutes)*60);
        return String.format("%01d:%02d",minutes,sec);
    }

    /**
     * Called at creation and after each ad is closed, keeping a new interstitial loading.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adI.loadAd(adRequest);
    }
}

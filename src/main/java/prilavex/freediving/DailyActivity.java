/*
 * Times a single breath hold and logs it. The first tap on the layout hides the countdown text and
 * starts the chronometer from zero. The second tap stops it and converts the shown time to
 * seconds. It then inserts that value with today's date, formatted as ddMMyy, into the Data table,
 * closes the database and finishes. The database is opened in onCreate and is also closed in
 * onDestroy when the second tap never happens.
 */
package prilavex.freediving;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DailyActivity extends AppCompatActivity {
    private Chronometer chr;
    private FrameLayout lay;
    private String today;
    private SQLiteDatabase db;
    private TextView countdown;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DailyDialog dialog = new DailyDialog();
        dialog.show(getFragmentManager(),"daily");

        lay = (FrameLayout) findViewById(R.id.layout);
        // countdown and chr are assigned later in onCreate, which works because a tap can only
        // arrive after onCreate returns.
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdown.setVisibility(View.INVISIBLE);
                chr.setVisibility(View.VISIBLE);
                chr.setBase(SystemClock.elapsedRealtime());
                chr.start();
                // The handler replaces itself, so the next tap ends the timing instead of
                // restarting it.
                lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chr.stop();
                        // Reads the MM:SS text, for example "01:35" gives 1*60 + 35 = 95 seconds.
                        String[] t = chr.getText().toString().split(":");
                        int time = Integer.parseInt(t[0])*60+Integer.parseInt(t[1]);
                        String sql = String.format("INSERT INTO Data (date,time) VALUES ('%s',%d)",today,time);
                        db.execSQL(sql);
                        db.close();
                        Toast.makeText(getApplicationContext(),getString(R.string.dbToast),Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
            }
        });

        countdown = (TextView) findViewById(R.id.countdown);

        chr = (Chronometer) findViewById(R.id.chronometer2);

        // Uses the same helper name and version that DataActivity reads from.
        DataBase database = new DataBase(this,"DB",null,1);
        db = database.getWritableDatabase();

        Date d = new Date();
        // Two-digit day, month and year; DataActivity parses dates with this exact pattern.
        SimpleDateFormat format = new SimpleDateFormat("ddMMyy", Locale.getDefault());
        today = format.format(d);
    }

    @Override
    protected void onDestroy() {
        // Leaving before the second tap would otherwise keep the database open.
        if (db.isOpen()) db.close();
        super.onDestroy();
    }
}

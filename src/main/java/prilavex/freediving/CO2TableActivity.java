/*
 * Shows a CO2 breath-hold table worked out from a personal best that is kept in seconds in the
 * default SharedPreferences under "PB". The stored value is split into the minute and second
 * fields. calculateTable reads those fields back, saves them as "PB" and fills the eight cycle
 * rows with half that time. CO2TableHelperActivity, started from the start button, reads the same
 * "PB" key. A warning dialog appears each time the screen is created.
 */
package prilavex.freediving;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class CO2TableActivity extends AppCompatActivity {
    private EditText min,sec;
    /**
     * Each of the eight rows always receives the same hold time.
     */
    private TextView txt1,txt2,txt3,txt4,txt5,txt6,txt7,txt8;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_co2_table);

        WarningDialog dialog = new WarningDialog();
        dialog.show(getFragmentManager(), "warning");

        Toolbar toolbar = (Toolbar) findViewById(R.id.co2bar);
        toolbar.setTitle("CO2 Table");
        setSupportActionBar(toolbar);

        // Zero is used when nothing has been stored yet, so the fields then start at 0 and 0.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int pb = sharedPreferences.getInt("PB",0);
        // Splits the stored seconds into whole minutes and leftover seconds, for example pb = 95
        // gives t ≈ 1.583, minutes 1 and seconds round(35.0) = 35.
        double t = pb/60.;
        int minutes = (int)Math.floor(t);
        int seconds = (int)Math.round((t-minutes)*60);

        min = (EditText) findViewById(R.id.min);
        min.setText(Integer.toString(minutes));
        sec = (EditText) findViewById(R.id.sec);
        sec.setText(Integer.toString(seconds));
        txt1 = (TextView) findViewById(R.id.cycle1);
        txt2 = (TextView) findViewById(R.id.cycle2);
        txt3 = (TextView) findViewById(R.id.cycle3);
        txt4 = (TextView) findViewById(R.id.cycle4);
        txt5 = (TextView) findViewById(R.id.cycle5);
        txt6 = (TextView) findViewById(R.id.cycle6);
        txt7 = (TextView) findViewById(R.id.cycle7);
        txt8 = (TextView) findViewById(R.id.cycle8);

        // This must come after the views are bound, because it reads min and sec and writes txt1
        // to txt8.
        calculateTable();

        Button CalcBtn = (Button) findViewById(R.id.calcButton);
        CalcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateTable();
            }
        });

        Button startTableBtn = (Button) findViewById(R.id.startTableButton);
        startTableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CO2TableActivity.this,CO2TableHelperActivity.class));
            }
        });

    }

    /**
     * Parses both fields and rejects seconds of 60 or more by throwing a plain Exception. An empty
     * or non-numeric field raises NumberFormatException, which shows the empty-fields toast. The
     * more specific catch has to come first, because Java rejects a subclass catch placed after
     * its superclass.
     */
    private void calculateTable(){
        try {
            int minutes = Integer.parseInt(min.getText().toString());
            int seconds = Integer.parseInt(sec.getText().toString());

            if (seconds >= 60)
                throw new Exception();

            int time = minutes*60+seconds;
            // The entered time is stored only after validation, so the next visit and the helper
            // activity both start from the last accepted value.
            sharedPreferences.edit().putInt("PB",time).apply();

            // The hold is half the personal best, rounded half up, so 95 s gives round(47.5f) =
            // 48.
            time=Math.round(time*0.5f);
            String timeText = int2minString(time);
            txt1.setText(timeText);
            txt2.setText(timeText);
            txt3.setText(timeText);
            txt4.setText(timeText);
            txt5.setText(timeText);
            txt6.setText(timeText);
            txt7.setText(timeText);
            txt8.setText(timeText);

        } catch (NumberFormatException e){
            Toast.makeText(getApplicationContext(), R.string.emptyfields, Toast.LENGTH_SHORT).show();
        } catch (Exception e){
            Toast.makeText(getApplicationContext(), R.string.lessthan60, Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Formats seconds as m:ss, for example 48 gives min 0.8, minutes 0 and sec 48, so "0:48". 125
     * gives "2:05" because the seconds are padded to two digits.
     */
    private String int2minString(int s){
        double min = s/60.;
        int minutes = (int)Math.floor(min);
        int sec = (int)Math.round((min-minutes)*60);
        return String.format("%01d:%02d",minutes,sec);
    }
}

/*
 * Builds an eight-row breath-hold table from a personal best entered as minutes and seconds.
 * onCreate shows a warning dialog, prefills both fields from the PB value (in seconds) stored in
 * default SharedPreferences, and computes the table at once. The calculate button recomputes it
 * and saves the typed PB each time, and the start button opens O2TableHelperActivity. The rows
 * rise in equal steps to 80% of the PB.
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

public class O2TableActivity extends AppCompatActivity {

    private EditText min;
    private EditText sec;
    private TextView txt1;
    private TextView txt2;
    private TextView txt3;
    private TextView txt4;
    private TextView txt5;
    private TextView txt6;
    private TextView txt7;
    private TextView txt8;
    /**
     * Shared by onCreate, which reads PB, and calculateTable, which writes it back.
     */
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o2_table);


        WarningDialog dialog = new WarningDialog();
        dialog.show(getFragmentManager(), "warning");

        Toolbar toolbar = (Toolbar)findViewById(R.id.co2bar);
        toolbar.setTitle("O2 Table");
        setSupportActionBar(toolbar);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // PB is stored in whole seconds and defaults to 0 when never saved, which prefills the
        // fields with 0 and 0.
        int PB = sharedPreferences.getInt("PB", 0);
        double t = PB/60.0;
        // Splits the seconds into minutes and a remainder, e.g. 150 gives t = 2.5, minutes = 2,
        // seconds = round(0.5*60) = 30.
        int minutes = (int)(Math.floor(t));
        int seconds = (int)(Math.round((t-minutes)*60));

        min = (EditText)findViewById(R.id.min);
        min.setText(Integer.toString(minutes));
        sec = (EditText)findViewById(R.id.sec);
        sec.setText(Integer.toString(seconds));

        txt1 = (TextView)findViewById(R.id.cycle1);
        txt2 = (TextView)findViewById(R.id.cycle2);
        txt3 = (TextView)findViewById(R.id.cycle3);
        txt4 = (TextView)findViewById(R.id.cycle4);
        txt5 = (TextView)findViewById(R.id.cycle5);
        txt6 = (TextView)findViewById(R.id.cycle6);
        txt7 = (TextView)findViewById(R.id.cycle7);
        txt8 = (TextView)findViewById(R.id.cycle8);


        calculateTable();

        Button CalcBtn = (Button)findViewById(R.id.calcButton);
        CalcBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        calculateTable();
                    }
                }
        );

        Button startTableBtn = (Button)findViewById(R.id.startTableButton);
        startTableBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        startActivity(new Intent(O2TableActivity.this, O2TableHelperActivity.class));
                    }
                }
        );

    }

    private void calculateTable(){
        try{
            int minutes = Integer.parseInt(min.getText().toString());
            int seconds = Integer.parseInt(sec.getText().toString());
            // Seconds of 60 or more fall into the general catch, which shows the lessthan60
            // message, and no PB is saved.
            if (seconds >= 60) throw new Exception();
            int time = minutes*60 + seconds;
            // The unscaled PB is saved, so the next launch prefills exactly what was typed.
            sharedPreferences.edit().putInt("PB", time).apply();

            // Takes 80% of the PB as the final row, e.g. 150 s gives 120.
            time = Math.round(time*0.80f);

            double step;
            // For times above 10, step = (time-10)/8, so the first row is time-7*step; e.g. 120
            // gives step 13.75 and a first row of 23.75.
            if (time > 10) step = (time-10)/8.0;
            else step = time/8.0;
            // Caps the increment at 15 s, which applies once time exceeds 130; e.g. 240 gives a
            // first row of 240-105 = 135.
            if (step >= 15) step = 15;
            // The (int) cast truncates, so 23.75 becomes 23 and is shown as 0:23.
            txt1.setText(int2minString((int)(time-step*7)));
            txt2.setText(int2minString((int)(time-step*6)));
            txt3.setText(int2minString((int)(time-step*5)));
            txt4.setText(int2minString((int)(time-step*4)));
            txt5.setText(int2minString((int)(time-step*3)));
            txt6.setText(int2minString((int)(time-step*2)));
            txt7.setText(int2minString((int)(time-step)));
            txt8.setText(int2minString(time));

        }catch(NumberFormatException e){
            Toast.makeText(getApplicationContext(), R.string.emptyfields, Toast.LENGTH_SHORT).show();
        }catch(Exception e){
            Toast.makeText(getApplicationContext(), R.string.lessthan60, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Formats seconds as m:ss, e.g. 135 becomes 2:15. The fraction of s/60.0, times 60 and
     * rounded, recovers the remainder, and %02d pads it to two digits.
     */
    private String int2minString(int s){
        double min = s/60.0;
        int minutes = (int)(Math.floor(min));
        int sec = (int)(Math.round((min-minutes)*60));
        return String.format("%01d:%02d",minutes,sec);
    }
}

/*
 * Loads every date and time row from the Data table, plots the times against day offsets, and
 * shows the last row's time in a label. readDB fills the parallel arrays dates, dateIds and times
 * and sets lastDay. paintGraph and getDateString read those arrays, so readDB must run before
 * them. The refresh button repeats the load and plot. The daily button reloads and opens
 * DailyActivity only when the last row's date is not today's, and the other button opens
 * DataActivity.
 */
package prilavex.freediving;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jjoe64.graphview.DefaultLabelFormatter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.Series;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StatisticsFragment extends Fragment {
    /**
     * Reset on each daily click so a fragment left open past midnight still compares against the
     * current day.
     */
    Date today;
    TextView lastTrial;
    /**
     * Date string of the last row returned, or "" when the table is empty, so the daily check
     * never compares against null.
     */
    String lastDay;
    /**
     * Parallel arrays with one slot per row, in query order; they are null until readDB first
     * runs.
     */
    String[] dates;
    int[] dateIds, times;
    /**
     * Parses and produces the stored date strings, e.g. "040116".
     */
    SimpleDateFormat format = new SimpleDateFormat("ddMMyy", Locale.getDefault());
    /**
     * Turns a stored date into an axis or toast label, e.g. "04 Jan" in an English locale.
     */
    SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_statistics, container, false);
	}
	
	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        today = new Date();
		
		// The click handlers run later, after lastTrial has been set, so they may use it.
		ImageButton refreshBtn = (ImageButton) getView().findViewById(R.id.refresh);
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                readDB();
                paintGraph();
				// Only when rows exist, since times[times.length-1] would fail on an empty array.
				if (times.length > 0) lastTrial.setText(int2minString(times[times.length-1]));
                // The toast appears only when exactly one row was read.
                if (dateIds.length == 1) Toast.makeText(getActivity(), getString(R.string.refresh_toast), Toast.LENGTH_LONG).show();
			}
		});
		
		Button show = (Button) getView().findViewById(R.id.showData);
		show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity( new Intent(getActivity(), DataActivity.class));
			}
		});
		
		Button daily = (Button) getView().findViewById(R.id.daily);
		daily.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                today = new Date();
                // Rereads the table so lastDay reflects any row saved since the screen opened.
                readDB();
				if (!lastDay.equals( format.format(today))) {
                    Intent intent = new Intent(getActivity(),DailyActivity.class);
                    startActivity( intent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.daily_test_denied), Toast.LENGTH_SHORT).show();
                }
			}
		});
		
		// Must be assigned before the setText after the first load.
		lastTrial = (TextView) getView().findViewById(R.id.lastTrial);

        readDB();
        paintGraph();

        if (times.length > 0) lastTrial.setText(int2minString( times[times.length-1]));
	}
	
	/**
	 * Splits seconds into minutes and seconds, e.g. 125 gives 2.083 min, floor 2, round(60*0.083)
	 * = 5, so "2:05".
	 */
	private String int2minString (int seconds) {
		double min = ((double) seconds) / 60;
		int min1 = (int) Math.floor(min);
		int sec = (int) Math.round(60 * (min - min1));
		return String.format("%01d:%02d", min1, sec);
	}
	
	public void readDB () {
		DataBase DB = new DataBase(getActivity(), "DB", null, 1);
		SQLiteDatabase db = DB.getReadableDatabase();
		Cursor c;
		// No ORDER BY, so "first" and "last" below mean the order SQLite returns.
		c = db.rawQuery("SELECT date,time FROM Data", null);
		dates = new String[c.getCount()];
		dateIds = new int[c.getCount()];
        times = new int[c.getCount()];

		int i =0;
		if (c.moveToFirst()) {
			do {
				dates[i] = c.getString(0);

                // Each x value is the day distance from the first row's date; the first row is 0
                // and a row that fails to parse gets -1.
                if (i == 0) dateIds[i] = i;
                else dateIds[i] = compareDateStrings(dates[i], dates[0]);
				times[i] = c.getInt(1);
				i++;
			}
			while (c.moveToNext());
		}
		c.close();
		DB.close();
        // Empty table gives "" so the daily button's equals call still works.
        if (dates.length > 0) lastDay = dates[dates.length - 1];
        else lastDay = "";
	}
	
	public void paintGraph () {
		GraphView graph = (GraphView) getView().findViewById(R.id.graph);
		graph.getViewport().setScalable(true);
		graph.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.HORIZONTAL);
		graph.getGridLabelRenderer().setGridColor(getResources().getColor(R.color.color_accent));
		graph.getGridLabelRenderer().setHorizontalLabelsColor(getResources().getColor(R.color.color_accent));
		graph.getGridLabelRenderer().setVerticalLabelsColor(getResources().getColor(R.color.color_accent));
		// Applies the colours set just above to the renderer.
		graph.getGridLabelRenderer().reloadStyles();
		// Clears the previous series so repeated refreshes replace the line instead of stacking
		// copies.
		graph.removeAllSeries();
		graph.getGridLabelRenderer().setLabelFormatter(new DefaultLabelFormatter() {
		    @Override
		    public String formatLabel(double value, boolean isValueX) {
		        if (isValueX) {
		            // x values are day offsets, shown as dates
		            return  getDateString( (int) Math.round(value));
		        } else {
		            // y values are times in seconds
		            return int2minString ((int)value) ;
		        }
		    }
		});
		
		// Guards the case where readDB has not run; arrays are sized from the same row count, so
		// they match in length.
		if (dateIds != null) {
			DataPoint[]dataPoints = new DataPoint[dates.length];
			for(int j=0;j<dateIds.length;j++){
				dataPoints[j] = new DataPoint(dateIds[j], times[j]);
			}
			LineGraphSeries<DataPoint> series = new LineGraphSeries<DataPoint>(dataPoints);
			series.setColor(Color.RED);
			series.setDrawDataPoints(true);
			series.setDataPointsRadius(3);
			series.setOnDataPointTapListener(new OnDataPointTapListener() {
				
				@Override
				public void onTap(Series series, DataPointInterface dataPoint ) {
					// The tapped point's x is truncated to int before the day-offset lookup.
					Toast.makeText(getActivity(), getString(R.string.dates) + ": " + getDateString((int)dataPoint.getX()) + "\n" + getString(R.string.time) + ": " +
                            int2minString((int)dataPoint.getY()), Toast.LENGTH_SHORT).show();
				}
			});
			graph.addSeries(series);
		}
	}
	
	/**
	 * Counts calendar-day steps until the earlier date reaches the later one, so the result is
	 * non-negative in either order, also across a daylight-saving change. "010116" and "040116"
	 * give 3. Returns -1 if either string fails to parse.
	 */
	public int compareDateStrings (String date1, String date2) {
		try {
            Date d1 = format.parse(date1);
            Date d2 = format.parse(date2);

            switch (d1.compareTo(d2)) {
                case -1: {
                    int i = 0;
                    while (d1.before(d2)) {
                        // Steps one calendar day rather than adding 86400000 ms, which keeps the
                        // count whole when a day is 23 or 25 hours.
                        d1.setDate(d1.getDate() + 1);
                        i++;
                    }
                    return i;
                }
                case 1: {
                    int i = 0;
                    while (d2.before(d1)) {
                        d2.setDate(d2.getDate() + 1);
                        i++;
                    }
                    return i;
                }
                default:
                    return 0;
            }


        } catch (ParseException e) { }
		return -1;
	}

    public String getDateString(int ID) {
        String s = "";

        if (dateIds != null) {
            int index = -1;
            // Scans from the end and overwrites on each match, so the lowest index with that
            // offset wins.
            for (int k = dateIds.length - 1; k >= 0; k--) if (dateIds[k] == ID) index = k;
            if (index >= 0) {
                try {
                    // An unparseable stored date leaves s as "".
                    s = displayFormat.format(format.parse(dates[index]));
                } catch (ParseException e) {
                }
            } else {
                // With no rows the walk starts from now. With rows it starts from the first row's
                // date, e.g. "010116" plus ID 3 gives "04 Jan". A zero or negative ID adds no
                // days.
                Date mDate = new Date();

                try {
                    if (dates.length > 0) mDate = format.parse(dates[0]);
                    for (int m = 0; m < ID; m++) {
                        mDate.setDate(mDate.getDate() + 1);
                    }
                    s = displayFormat.format(mDate);
                } catch (ParseException e) {}
            }
        }

        return s;
    }
	
	/**
	 * Adapter whose dropdown rows look like the closed item from spinner_item, recoloured white on
	 * black.
	 */
	static class CustomArrayAdapter<T> extends ArrayAdapter<T> {
	    public CustomArrayAdapter(Context ctx, T[] objects) {
	        super (ctx, R.layout.spinner_item, objects);
	    }

	    @Override
	    public View getDropDownView(int position, View convertView, ViewGroup parent) {
	        // reuse views

	        View view = super.getView(position, convertView, parent);
	        // Needs spinner_item to contain a TextView with id text1, or this cast gets null and
	        // the next line fails.
	        TextView text = (TextView) view.findViewById(android.R.id.text1);
	        text.setTextColor(Color.WHITE);
	        text.setBackgroundColor(Color.BLACK);
	        return view;
	    }
	}
}

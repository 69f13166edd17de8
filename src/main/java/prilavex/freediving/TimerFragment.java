/*
 * Runs a start/stop stopwatch on a Chronometer. One image button toggles it, and chrStarted
 * records which branch the next click takes.
 */
package prilavex.freediving;

import android.app.Fragment;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;

public class TimerFragment extends Fragment {
	Boolean chrStarted = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_timer, container, false);
	}
	
	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		final Chronometer chronometer = (Chronometer) getView().findViewById(R.id.chronometer);
		// Reset here so each newly created view's first click starts the timer.
		chrStarted = false;
		final ImageButton startStopBtn = (ImageButton) getView().findViewById(R.id.startStopButton);
		startStopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!chrStarted) {
					startStopBtn.setImageResource(R.drawable.ic_stop);
			        // The base is set to now on every start, so the count restarts from 0:00
			        // instead of resuming.
			        chronometer.setBase(SystemClock.elapsedRealtime());
			        chronometer.start();
			        chrStarted = true;
				} else {
					// Stopping freezes the shown time until the next start resets it.
					startStopBtn.setImageResource(R.drawable.ic_play);
			        chronometer.stop();
			        chrStarted = false;
				}
			}
		});
	}
}

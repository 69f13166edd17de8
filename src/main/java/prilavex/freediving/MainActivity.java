/*
 * Shows three tabs above one container and swaps a new fragment into it on each selection:
 * position 1 is the stopwatch, 2 the statistics, and any other position the Training list.
 */
package prilavex.freediving;

import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;

/**
 * The start screen: tabs for the training list, the stopwatch and the statistics, each shown in
 * the container below them.
 */
public class MainActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.addOnTabSelectedListener(this);
        // Only a fresh start selects the first tab by hand, because adding the listener does not
        // fire it for the tab already selected; after a restore, the fragment manager brings back
        // the shown fragment itself.
        if (savedInstanceState == null) onTabSelected(tabs.getTabAt(0));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Fragment fragment;
        switch (tab.getPosition()) {
            case 1: fragment = new TimerFragment(); break;
            case 2: fragment = new StatisticsFragment(); break;
            default: fragment = new TrainingFragment(); break;
        }
        // replace drops the fragment that was shown, so each switch starts a new screen with no
        // kept state; commit runs later on the main looper.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}

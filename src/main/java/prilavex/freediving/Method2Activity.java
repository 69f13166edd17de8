/*
 * Opens the guide to the second training method: it loads a banner ad, makes a toolbar titled
 * training2 the action bar, and pages the guide's sections through Method2PagerAdapter, with a
 * scrollable tab strip bound to the pager.
 */
package prilavex.freediving;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Method2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_method2);

        AdView ad = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // loadAd only starts the request, and the banner fills in when the response arrives.
        ad.loadAd(adRequest);

        Toolbar tb = (Toolbar)findViewById(R.id.method2bar);
        tb.setTitle(getString(R.string.training2));
        setSupportActionBar(tb);

        // The pages are support-library fragments, so the adapter gets getSupportFragmentManager
        // rather than the framework manager MainActivity uses.
        ViewPager viewPager = (ViewPager)findViewById(R.id.method2viewpager);
        // The adapter must be set before setupWithViewPager, because the tabs are built from its
        // page count and titles.
        viewPager.setAdapter(new Method2PagerAdapter(getSupportFragmentManager(), this));
        TabLayout Tabs = (TabLayout)findViewById(R.id.method2tabs);
        // Scrollable mode lets tabs keep their full title width instead of squeezing into the
        // screen width.
        Tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        Tabs.setupWithViewPager(viewPager);
    }
}

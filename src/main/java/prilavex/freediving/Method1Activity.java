/*
 * Hosts the first training method screen. It loads a banner ad, sets a toolbar titled from
 * training1, and shows Method1PagerAdapter's pages in a ViewPager with a linked strip of
 * scrollable tabs.
 */
package prilavex.freediving;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Method1Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_method1);

        AdView ad = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        ad.loadAd(adRequest);

        Toolbar tb = (Toolbar) findViewById(R.id.method1bar);
        tb.setTitle(getString(R.string.training1));
        setSupportActionBar(tb);

        ViewPager viewPager = (ViewPager) findViewById(R.id.method1viewpager);
        // The adapter receives the support fragment manager and this activity as context.
        viewPager.setAdapter(new Method1PagerAdapter(getSupportFragmentManager(),this));

        TabLayout Tabs = (TabLayout) findViewById(R.id.method1tabs);
        Tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Builds the tabs from the adapter's page titles and keeps tab selection and swiping in
        // sync, so the adapter must be set first.
        Tabs.setupWithViewPager(viewPager);
    }
}

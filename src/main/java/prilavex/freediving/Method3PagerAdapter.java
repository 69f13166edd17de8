/*
 * Feeds three pages to a ViewPager: getItem creates a new fragment for positions 0 to 2, and
 * getPageTitle returns labels from the tabs3 array loaded in the constructor. PAGE_COUNT, the
 * cases and the array length must agree.
 */
package prilavex.freediving;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class Method3PagerAdapter extends FragmentPagerAdapter {
    final int PAGE_COUNT = 3;
    Context ctx;


    public Method3PagerAdapter(FragmentManager fm, Context ctx){
        super(fm);
        this.ctx = ctx;
        tabTitles = ctx.getResources().getStringArray(R.array.tabs3);

    }

    private String[] tabTitles;
    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position){
        Fragment fragment;

        switch(position){
            case 0: fragment = new Method3Fragment1(); break;
            case 1: fragment = new Method3Fragment2(); break;
            case 2: fragment = new Method3Fragment3();  break;
            // Any other position returns the first page instead of null.
            default: fragment = new Method3Fragment1(); break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position){
        // Reads tabs3 by index, so the array must hold at least PAGE_COUNT strings.
        return tabTitles[position];
    }

}

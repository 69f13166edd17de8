/*
 * Feeds four pages to a ViewPager, building a new fragment per position in getItem and taking tab
 * labels from the tabs2 string array read once in the constructor. The page count, the switch
 * cases and the array length must stay in step.
 */
package prilavex.freediving;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class Method2PagerAdapter extends FragmentPagerAdapter {
    final int PAGE_COUNT = 4;
    Context ctx;


    public Method2PagerAdapter(FragmentManager fm, Context ctx){
        super(fm);
        this.ctx = ctx;
        tabTitles = ctx.getResources().getStringArray(R.array.tabs2);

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
            case 0: fragment = new Method2Fragment1(); break;
            case 1: fragment = new Method2Fragment2(); break;
            case 2: fragment = new Method2Fragment3();  break;
            case 3: fragment = new Method2Fragment4();  break;
            // Positions beyond 3 return the first page rather than null.
            default: fragment = new Method2Fragment1(); break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position){
        // A direct array index, so tabs2 must have at least PAGE_COUNT entries.
        return tabTitles[position];
    }

}

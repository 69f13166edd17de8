/*
 * Feeds nine pages to a ViewPager: getItem builds a new fragment for each position from 0 to 8,
 * and getPageTitle reads the matching label from the tabs1 string array loaded once in the
 * constructor. FragmentPagerAdapter calls getItem only when its fragment manager holds no fragment
 * for that position yet.
 */
package prilavex.freediving;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class Method1PagerAdapter extends FragmentPagerAdapter {
    /**
     * Must match both the cases in getItem and the length of tabs1, because getCount drives both
     * page creation and the title lookups.
     */
    final int PAGE_COUNT = 9;
    Context ctx;


    public Method1PagerAdapter(FragmentManager fm, Context ctx){
        super(fm);
        this.ctx = ctx;
        tabTitles = ctx.getResources().getStringArray(R.array.tabs1);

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
            case 0: fragment = new Method1Fragment1(); break;
            case 1: fragment = new Method1Fragment2(); break;
            case 2: fragment = new Method1Fragment3();  break;
            case 3: fragment = new Method1Fragment4();  break;
            case 4: fragment = new Method1Fragment5();  break;
            case 5: fragment = new Method1Fragment6();  break;
            case 6: fragment = new Method1Fragment7();  break;
            case 7: fragment = new Method1Fragment8();  break;
            case 8: fragment = new Method1Fragment9();  break;
            // A position outside 0..8 falls back to the first page instead of returning null.
            default: fragment = new Method1Fragment1(); break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position){
        // Indexes tabs1 directly, so the array needs at least PAGE_COUNT entries.
        return tabTitles[position];
    }

}

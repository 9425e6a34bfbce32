/*
 * Supplies a ViewPager with fragments and matching tab titles, held in two parallel lists that add
 * fills together. The static pos field records the page most recently made primary and is shared
 * by all instances.
 */
package com.zenvenix.mob.news.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ModifiableFragmentAdapter extends FragmentStatePagerAdapter{
    private List<Fragment> myFragments;
    private ArrayList<String> categories;
    /**
     * Static, so one value is shared by every adapter instance and is overwritten by whichever
     * pager set a primary item last.
     */
    public static int pos = 0;
    private Context context;

    /**
     * Keeps the given lists as they are, so both must be the same length for getItem and
     * getPageTitle to line up.
     */
    public ModifiableFragmentAdapter(Context c, FragmentManager fragmentManager,
                                     List<Fragment> myFrags, ArrayList<String> cats){
        super(fragmentManager);
        this.myFragments = myFrags;
        this.categories = cats;
        this.context = c;
    }

    public ModifiableFragmentAdapter(Context c, FragmentManager fragmentManager){
        super(fragmentManager);
        myFragments = new ArrayList<Fragment>();
        categories = new ArrayList<String>();
        this.context = c;
    }

    @Override
    public Fragment getItem(int i) {
        return myFragments.get(i);
    }

    @Override
    public int getCount() {
        return myFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this when the current page changes, which keeps pos in step with the
        // visible page.
        super.setPrimaryItem(container, position, object);
        ModifiableFragmentAdapter.setPos(position);
    }

    public static int getPos(){
        return pos;
    }

    /**
     * Sets arguments before storing the fragment; the pager is not notified here, and the fragment
     * and title go in at the same index.
     */
    public void add(Fragment f, String category, Bundle b){
        f.setArguments(b);
        this.myFragments.add(f);
        this.categories.add(category);
    }
    public static void setPos(int pos){
        ModifiableFragmentAdapter.pos = pos;
    }

}

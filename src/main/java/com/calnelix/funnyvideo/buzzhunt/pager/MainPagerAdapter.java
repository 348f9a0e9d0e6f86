/*
 * Supplies the four tabs of a view pager: getItem builds the fragment for a position and
 * getPageTitle gives its label, both keyed by the positions 0 to 3 that getCount allows. The pager
 * calls getItem only when it first needs a position, so a fragment is built then rather than up
 * front.
 */
package com.calnelix.funnyvideo.buzzhunt.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calnelix.funnyvideo.buzzhunt.fragment.CategoryFragment;
import com.calnelix.funnyvideo.buzzhunt.fragment.DownloadFragment;
import com.calnelix.funnyvideo.buzzhunt.fragment.LatestFragment;
import com.calnelix.funnyvideo.buzzhunt.fragment.PopularFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // Fragment shown for each tab position
    @Override
    public Fragment getItem(int position) {
        // Stays null for any position outside 0 to 3; the pager asks only for positions below
        // getCount, which is 4.
        Fragment frag = null;
        switch (position) {
            case 0:
                frag = new CategoryFragment();
                break;
            case 1:
                frag = new LatestFragment();
                break;
            case 2:
                frag = new PopularFragment();
                break;
            case 3:
                frag = new DownloadFragment();
                break;
        }
        return frag;
    }

    // Number of tabs
    @Override
    public int getCount() {
        // Must match the cases in getItem and getPageTitle; raising it without adding cases would
        // hand the pager a null fragment.
        return 4;
    }

    // Title shown for each tab position
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the getItem order, so LatestFragment at position 1 is labelled Home and
        // PopularFragment at 2 is labelled Trending; any other position gets a null title.
        String title = null;
        switch (position) {
            case 0:
                title = "Categories";
                break;
            case 1:
                title = "Home";
                break;
            case 2:
                title = "Trending";
                break;
            case 3:
                title = "Download";
                break;
        }
        return title;
    }

}

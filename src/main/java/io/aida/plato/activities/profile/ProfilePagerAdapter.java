/*
 * Supplies a three-page pager for the profile screen. The constructor builds every page up front
 * and gives each one the same level in its arguments under "level". getItem and getCount only read
 * from that list, so a page's position is its index in it. getFragments returns the same live
 * list, so callers see the very instances the pager shows.
 */
package io.aida.plato.activities.profile;

import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.Level;

public class ProfilePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Filled once in the constructor; pages 0, 1 and 2 are status, calendar and badges, in that
     * order.
     */
    private List<StarterFragment> fragments = new ArrayList<>();
    private Level level;

    public ProfilePagerAdapter(Level level, FragmentManager fm) {
        super(fm);
        // Must be assigned before the create calls below, because each one copies this level into
        // its page's arguments.
        this.level = level;
        // The order of these adds fixes the page positions.
        fragments.add(createProfileFragment());
        fragments.add(createActivityFragment());
        fragments.add(createLinksFragment());
    }

    @Override
    public Fragment getItem(int position) {
        // The position must be 0 to 2; any other index throws from the list.
        return fragments.get(position);
    }

    private StarterFragment createActivityFragment() {
        MyCalendarFragment fragment = new MyCalendarFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        fragment.setArguments(args);
        return fragment;
    }

    private StarterFragment createProfileFragment() {
        ProfileStatusFragment fragment = new ProfileStatusFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        fragment.setArguments(args);
        return fragment;
    }

    private StarterFragment createLinksFragment() {
        BadgesFragment fragment = new BadgesFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        fragment.setArguments(args);
        return fragment;
    }

    public List<StarterFragment> getFragments() {
        return fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

/*
 * Supplies a view pager with a list of starter fragments, each paired with a title, held in two
 * lists indexed by the same position. Pages are added in order with addFragment, and getCount,
 * getItem and getPageTitle read those lists directly. None of these methods calls
 * notifyDataSetChanged, so the pager sees changes only after the caller notifies it.
 */
package io.aida.plato.components.fragments;

import android.os.Parcelable;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.model.FeatureList;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private final FeatureList fragmentStore;
    /**
     * Runs parallel to titles: position n in one list matches position n in the other.
     */
    private final List<StarterFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private FragmentManager fragmentManager;

    // No state is saved for the pages
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
        this.fragmentStore = new FeatureList();
    }

    public TabPagerAdapter(FragmentManager fm, FeatureList fragmentStore) {
        super(fm);
        this.fragmentManager = fm;
        this.fragmentStore = fragmentStore;
    }

    public void removeAllFragments()
    {
        // Each fragment is removed from the fragment manager in its own committed transaction
        // before the list is emptied.
        for (int i=0; i<fragments.size(); i++)
        {
            this.fragmentManager.beginTransaction().remove(fragments.get(i)).commit();
        }

        fragments.clear();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount minus one.
     */
    public StarterFragment getFragment(int pos)
    {
        return fragments.get(pos);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void addFragment(StarterFragment fragment, String title)
    {
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * Returns the adapter's own list, so changes the caller makes to it change the pages too.
     */
    public List<StarterFragment> getFragments() {
        return fragments;
    }

    @Override
    public CharSequence getPageTitle(int pos)
    {
        return titles.get(pos);

    }

    public boolean hasFragments() {
        return fragments.size() > 0;
    }
}

/*
 * Feeds a ViewPager one ImageFragment per gallery item of an album, passing each item's image URL
 * and title as the url and caption arguments.
 */
package io.aida.plato.activities.galleries;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import io.aida.plato.model.Album;

public class ImagesPagerAdapter extends FragmentPagerAdapter {

    private final Album album;

    public ImagesPagerAdapter(FragmentManager fm, Album album) {
        super(fm);
        this.album = album;
    }

    @Override
    public Fragment getItem(int index) {

        Bundle bundle = new Bundle();
        // The values are Strings stored with putSerializable; ImageFragment reads them back with
        // getString.
        bundle.putSerializable("url", this.album.getGalleryItems().get(index).getImageUrl());
        bundle.putSerializable("caption", this.album.getGalleryItems().get(index).getTitle());

        Fragment fragment = new ImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // One page per gallery item.
        return this.album.getGalleryItems().size();
    }
}

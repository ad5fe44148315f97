/*
 * Shows three list screens as the pages of a pager: position 0 is the own-posts list, 1 the
 * collected-posts list and 2 the followed-users list, each fragment handed in by the caller.
 * getItem returns the fragment for that position, and getCount fixes the page total at 3.
 */
package com.jalneren.dfcapp.app.art.manager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalneren.dfcapp.app.art.manager.Fragment_ArtManager_CollectedArtNewsList;
import com.jalneren.dfcapp.app.art.manager.Fragment_ArtManager_MyFouseList;
import com.jalneren.dfcapp.app.art.manager.Fragmnet_ArtManager_MyArtNewsList;

public class ArtManagerContainerPagerAdapter extends FragmentPagerAdapter {
    private Fragmnet_ArtManager_MyArtNewsList artManager_MyArtNewsList;
    private Fragment_ArtManager_CollectedArtNewsList artManager_CollectedArtNewsList;
    private Fragment_ArtManager_MyFouseList artManager_MyFouseList;

    /**
     * Keeps the caller's fragment instances as they are, so each page shows the exact object the
     * host built. Any of them may be null.
     */
    public ArtManagerContainerPagerAdapter(final FragmentManager fragmentManager, final Fragmnet_ArtManager_MyArtNewsList MyArtNewsList,
                                     final Fragment_ArtManager_CollectedArtNewsList collectedArtNewsList, final Fragment_ArtManager_MyFouseList myFouseList) {
        super(fragmentManager);
        this.artManager_MyArtNewsList = MyArtNewsList;
        this.artManager_CollectedArtNewsList = collectedArtNewsList;
        this.artManager_MyFouseList = myFouseList;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            if (this.artManager_MyArtNewsList != null) {
                return this.artManager_MyArtNewsList;
            }
        }
        if (position == 1) {
            if (this.artManager_CollectedArtNewsList != null) {
                return this.artManager_CollectedArtNewsList;
            }
        }
        if (position == 2) {
            if (this.artManager_MyFouseList != null) {
                return this.artManager_MyFouseList;
            }
        }
        // Reached when the fragment for the position is null, or when the position is outside 0 to
        // 2.
        return null;
    }

    @Override
    public int getCount() {
        // Must match the three positions handled in getItem, so adding or removing a page means
        // changing both.
        return 3;
    }

}

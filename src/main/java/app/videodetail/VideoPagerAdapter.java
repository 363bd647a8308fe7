/*
 * Backs a ViewPager2 with a list of player fragments, handing back the very instance stored at
 * each position. Each fragment gets a stable id keyed by object identity, and containsItem checks
 * ids only against the current list, so pages no longer listed lose their saved state.
 */
package app.videodetail;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoPagerAdapter extends FragmentStateAdapter {

    public VideoPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    /**
     * createFragment returns the stored instance itself rather than building a new one.
     */
    private final List<PlayerBaseFragment> fragments = new ArrayList<>();

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    /**
     * Ids follow the fragment instances, so removing a page does not hand its id (its position)
     * to the page that moves into its place.
     */
    private final java.util.IdentityHashMap<PlayerBaseFragment, Long> itemIds = new java.util.IdentityHashMap<>();

    /**
     * A fragment's id is the map size at its first lookup: first seen 0, next 1. Entries are never
     * removed, so ids never repeat.
     */
    @Override
    public long getItemId(int position) {
        PlayerBaseFragment fragment = fragments.get(position);
        Long id = itemIds.get(fragment);
        if (id == null) {
            id = (long) itemIds.size();
            itemIds.put(fragment, id);
        }
        return id;
    }

    /**
     * Only fragments still listed match, so a removed fragment's id reports false though its map
     * entry remains.
     */
    @Override
    public boolean containsItem(long itemId) {
        for (PlayerBaseFragment fragment : fragments) {
            Long id = itemIds.get(fragment);
            if (id != null && id == itemId) {
                return true;
            }
        }
        return false;
    }

    public void addFragment(PlayerBaseFragment fragment) {
        final int lastItemPosition = fragments.size();
        fragments.add(fragment);
        notifyItemRangeInserted(lastItemPosition, 1);
    }

    public void addFragments(List<PlayerBaseFragment> fragments) {
        if (CollectionUtils.allNotEmpty(fragments)) {
            int itemCount = this.fragments.size();
            this.fragments.addAll(fragments);
            notifyItemRangeInserted(itemCount, fragments.size());
        }
    }

    /**
     * Unlike the add and set methods, clearing and removeFragment make no notify call here.
     */
    public void clearFragments() {
        this.fragments.clear();
    }

    public List<PlayerBaseFragment> getFragments() {
        return fragments;
    }

    public void removeFragment(int index) {
        this.fragments.remove(index);
    }

    /**
     * Replaces the list and refreshes all pages, unless allNotEmpty rejects the input, which keeps
     * the old list.
     */
    public void setFragments(List<PlayerBaseFragment> fragments) {
        if (CollectionUtils.allNotEmpty(fragments)) {
            this.fragments.clear();
            this.fragments.addAll(fragments);
            notifyDataSetChanged();
        }
    }
}

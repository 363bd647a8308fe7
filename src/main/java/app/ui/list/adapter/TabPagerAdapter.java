/*
 * Serves a fixed list of tab fragments to a ViewPager2. createFragment hands back the fragment
 * already at that index instead of building a new one, and the page count is the size of the list.
 */
package app.ui.list.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.adapter.FragmentViewHolder;

import app.base.BaseFragment;

import java.util.List;

/**
 * tab页面
 */
public class TabPagerAdapter extends FragmentStateAdapter {
    private List<BaseFragment> fragments;

    public TabPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<BaseFragment> fragments) {
        super(fragmentActivity);
        this.fragments=fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The same instance is returned each time, so the list must hold one fragment for every
        // position the pager asks for.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FragmentViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // Marking each bound holder as not recyclable stops the pager from reusing it for another
        // position.
        holder.setIsRecyclable(false);
    }

}

package br.com.selrino.gestor;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager2 adapter of the tabbed screens. The pages are fragments the activity builds and adds
 * in tab order before setting the adapter; page n is the n-th fragment added.
 */
public class TabsViewPagerAdapter extends FragmentStateAdapter {

    private final List<Fragment> mFragments = new ArrayList<>();

    public TabsViewPagerAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    /**
     * Appends a page. Activities add all pages before handing the adapter to the ViewPager2.
     */
    public void addFragment(Fragment fragment) {
        mFragments.add(fragment);
    }

    /**
     * Returns the instance that was added, so the activity's references to its tabs stay the
     * fragments on screen.
     */
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return mFragments.size();
    }

    /**
     * Identifies each page by the instance that was added, so pages restored from saved state
     * are not mistaken for the activity's current fragments and are dropped instead of shown.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(mFragments.get(position));
    }

    @Override
    public boolean containsItem(long itemId) {
        for (Fragment fragment : mFragments) {
            if (System.identityHashCode(fragment) == itemId) {
                return true;
            }
        }
        return false;
    }
}

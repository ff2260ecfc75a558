// Stands in for Fragmentation's SupportActivity (me.yokeyword.fragmentation), which no reachable
// registry serves: an AppCompatActivity that hosts SupportFragments on the support FragmentManager
// and hands the back key to the visible fragments first.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

public class SupportActivity extends AppCompatActivity {

    /** Puts the root fragment into the container, unless one was restored there already. */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(containerId) == null) {
            fm.beginTransaction().add(containerId, toFragment, toFragment.getClass().getName()).commit();
        }
    }

    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportFragment.find(getSupportFragmentManager(), fragmentClass);
    }

    @Override
    public void onBackPressed() {
        if (!dispatchBack(getSupportFragmentManager())) {
            onBackPressedSupport();
        }
    }

    /** Offers the back key to the visible fragments, deepest first. */
    static boolean dispatchBack(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden()) {
                if (dispatchBack(f.getChildFragmentManager()) || ((SupportFragment) f).onBackPressedSupport()) {
                    return true;
                }
                if (f.getChildFragmentManager().getBackStackEntryCount() > 0) {
                    f.getChildFragmentManager().popBackStack();
                    return true;
                }
            }
        }
        return false;
    }

    /** Called when no fragment took the back key: pops the back stack, else finishes. */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}

/*
 * Supplies one StrollGoLoopFragment per loop model to a fragment-state pager, with the page count
 * equal to the list size.
 */
package com.dramevio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dramevio.fragment.StrollGoLoopFragment;
import com.dramevio.model.StrollGoLoopNewModel;
import com.dramevio.ui.LoopViewPager;

import java.util.List;

public class StrollGoLoopVPAdapter extends FragmentStatePagerAdapter {
    List<StrollGoLoopNewModel> loops;

    public StrollGoLoopVPAdapter(FragmentManager fragmentManager,List<StrollGoLoopNewModel> loops) {
        super(fragmentManager);
        this.loops = loops;
    }

    @Override
    public Fragment getItem(int position) {
        LoopViewPager.toRealPosition(position, loops.size());
        // The index is reduced modulo the list size before reading the model; for positions below
        // getCount it is unchanged, so page 2 of 5 stays 2.
        return StrollGoLoopFragment.newInstance(loops.get(position % loops.size()));
    }

    @Override
    public int getCount() {
        return loops.size();
    }

}

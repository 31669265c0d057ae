/*
 * Hosts a two-page pager under a row of two tabs. onCreateView inflates the layout and runs init.
 * init finds the views, wires each tab to slide the indicator, recolour both labels and switch the
 * page, and then installs the adapter that builds the page fragments on demand. onStart and onStop
 * bracket an analytics session and a timed event, so the event's length covers the time the
 * fragment is started.
 */
package com.dramevio.fragment;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.dramevio.activity.R;
import com.dramevio.ui.CustomViewPager;
import com.dramevio.utils.common.FlurryUtil;

/**
 * 逛 Fragment
 */
public class StrollFragment extends Fragment {

    private static final String TAG = "StrollFragment";

    private CustomViewPager strollViewPage;
    private MyPagerAdapter adapter;
    /**
     * Bar that the two tab handlers slide horizontally under the selected tab.
     */
    private View indicator;
    private TextView goTv,classTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "---------->> StrollFragment onCreate");
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.activity_stroll, container, false);
        init(view);
        return view;
    }

    public void init(View view) {
        strollViewPage = (CustomViewPager) view.findViewById(R.id.strollViewPage);
        goTv = (TextView) view.findViewById(R.id.go_tv);
        classTv = (TextView) view.findViewById(R.id.class_tv);
        indicator = view.findViewById(R.id.indicator_view);
        goTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animates translationX from the indicator's current x to this tab's x over 300
                // ms, then the labels swap colours so the chosen tab is orange and the other
                // white.
                ObjectAnimator.ofFloat(indicator, "translationX", indicator.getX(), goTv.getX()).setDuration(300).start();
                goTv.setTextColor(ContextCompat.getColor(getActivity(),R.color.orange));
                classTv.setTextColor(Color.WHITE);
                // getItem builds page 0 as StrollGoFragment; true makes the change a smooth
                // scroll.
                strollViewPage.setCurrentItem(0, true);
            }
        });
        classTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator.ofFloat(indicator, "translationX", indicator.getX(), classTv.getX()).setDuration(300).start();
                classTv.setTextColor(ContextCompat.getColor(getActivity(),R.color.orange));
                goTv.setTextColor(Color.WHITE);
                strollViewPage.setCurrentItem(1, true);
            }
        });

        // The adapter is built on this fragment's child manager, so its page fragments belong to
        // this fragment and end with it.
        adapter = new MyPagerAdapter(getChildFragmentManager());
        strollViewPage.setAdapter(adapter);

        // 4 dp converted to pixels for this screen and truncated by the cast: at a density of
        // 2.625 that is 10.5, set as 10.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        strollViewPage.setPageMargin(pageMargin);
    }

    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Two titles, so getCount returns 2 and the pager only asks for positions 0 and 1.
         */
        private final String[] TITLES = {"逛", "分类"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // No page keeps its place, so whenever the adapter is told its data changed, every
            // page fragment is removed and rebuilt through getItem.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return StrollGoFragment.newInstance();
            } else if (position == 1) {
                return StrollCfFragment.newInstance();
            }
            return null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryUtil.onStartSession(getContext());
        // true opens a timed event that stays running until endTimedEvent is called with the same
        // name in onStop.
        FlurryAgent.logEvent("逛",true);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryUtil.onEndSession(getContext());
        FlurryAgent.endTimedEvent("逛");
    }
}

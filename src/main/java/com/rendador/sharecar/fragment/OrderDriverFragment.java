/*
 * Shows the driver's orders as three swipeable pages under a tab strip. The page list and the
 * title list are built in the same order, so index 0 pairs FragmentH1 with "待接单", 1 with "已接单" and
 * 2 with "已完成". Both lists go to FragmentPageAdapter with the ViewPager, and the TabLayout then
 * takes its tabs from that pager.
 */
package com.rendador.sharecar.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rendador.sharecar.R;
import com.rendador.sharecar.adapter.FragmentPageAdapter;
import com.rendador.sharecar.fragment.driver.FragmentH1;
import com.rendador.sharecar.fragment.driver.FragmentH2;
import com.rendador.sharecar.fragment.driver.FragmentH3;

import java.util.ArrayList;
import java.util.List;

/**
 * 车长订单页面: orders to take, taken orders and completed orders, one tab each.
 */
public class OrderDriverFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout params are not applied here.
        View view = inflater.inflate(R.layout.fragment_order_driver, null);
        TabLayout tabLayout = view.findViewById(R.id.tl_order_driver);
        ViewPager viewPager = view.findViewById(R.id.vp_order_driver);

        // Adding, removing or reordering a page needs the same change in titles, or the tabs will
        // be mislabelled.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new FragmentH1());
        fragments.add(new FragmentH2());
        fragments.add(new FragmentH3());
        List<String> titles = new ArrayList<>();
        titles.add("待接单");
        titles.add("已接单");
        titles.add("已完成");

        // The child fragment manager nests the pages inside this fragment, so they are created and
        // destroyed along with it.
        viewPager.setAdapter(new FragmentPageAdapter(getChildFragmentManager(), fragments, viewPager, titles));
        // This comes after setAdapter so the tab strip is built from the adapter that is already
        // in place.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}

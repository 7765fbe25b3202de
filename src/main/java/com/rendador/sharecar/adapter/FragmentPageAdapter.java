package com.rendador.sharecar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages and titles sit in two parallel lists, where the same index is one page. Both lists must
 * stay the same length for getPageTitle to match getItem.
 */
public class FragmentPageAdapter extends FragmentPagerAdapter {
    List<Fragment>mFragmentList;
    List<String> mtitle;
    private ViewPager mPager;
    /**
     * This constructor leaves mPager null. addPage, removePages and remove use it, so they need
     * the other constructor.
     */
    public FragmentPageAdapter(FragmentManager fm) {
        super(fm);


        mFragmentList= new ArrayList<>();
        mtitle = new ArrayList<>();
    }
    /**
     * The lists are kept as given, so adds and removes here also change the caller's lists.
     */
    public FragmentPageAdapter(FragmentManager fm, List fragments, ViewPager mPager, List title) {
        super(fm);
        mFragmentList = fragments;
        this.mPager=mPager;
        mtitle=title;
    }

    public void addFra(Fragment fragment) {
        mFragmentList.add(fragment);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
    //在这里添加页卡
    public void addPage(Fragment titleViewBean , String title) {
        mFragmentList.add(mFragmentList.size(),titleViewBean);
        mtitle.add(mtitle.size(),title);
        notifyDataSetChanged();
        //让新增的界面显示出来
        mPager.setCurrentItem(mFragmentList.size(), false);
        mPager.setOffscreenPageLimit(mFragmentList.size());
    }

    //根据指定position删除指定的界面
    public void removePages(int position , long itemId) {
        mFragmentList.remove(position);
        mPager.removeViewAt(position);
        notifyDataSetChanged();
    }

    //删除指定title的界面
    public void remove(String title) {
        // A title not in the list gives index -1, and remove(-1) throws.
        int index = mtitle.indexOf(title);
        mtitle.remove(index);
        mFragmentList.remove(index);
        notifyDataSetChanged();
        mPager.setOffscreenPageLimit(mFragmentList.size());
    }
    //重写这个方法，将设置每个Tab的标题
    @Override
    public CharSequence getPageTitle(int position) {
        return mtitle.get(position);
    }

}

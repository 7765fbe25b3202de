package com.rendador.sharecar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages, titles and page ids sit in parallel lists, where the same index is one page. The lists
 * must stay the same length for getPageTitle and getItemId to match getItem.
 */
public class FragmentPageAdapter extends FragmentPagerAdapter {
    List<Fragment>mFragmentList;
    List<String> mtitle;
    // One id per page, kept when pages before it are removed; the first pages get their positions.
    private List<Long> mIds = new ArrayList<>();
    private long mNextId;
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
        while (mNextId < fragments.size()) {
            mIds.add(mNextId++);
        }
    }

    public void addFra(Fragment fragment) {
        mFragmentList.add(fragment);
        // A page added without a title shows none, as PagerAdapter's own getPageTitle.
        mtitle.add(null);
        mIds.add(mNextId++);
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

    // The pager finds a page's fragment by this id, so a page keeps its fragment when it moves.
    @Override
    public long getItemId(int position) {
        return mIds.get(position);
    }

    // Pages that moved go to their new position; a removed page is taken out of the pager.
    @Override
    public int getItemPosition(Object object) {
        int index = mFragmentList.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
    //在这里添加页卡
    public void addPage(Fragment fragment , String title) {
        mFragmentList.add(mFragmentList.size(),fragment);
        mtitle.add(mtitle.size(),title);
        mIds.add(mNextId++);
        notifyDataSetChanged();
        //让新增的界面显示出来
        mPager.setCurrentItem(mFragmentList.size(), false);
        mPager.setOffscreenPageLimit(mFragmentList.size());
    }

    //根据指定position删除指定的界面
    public void removePages(int position , long itemId) {
        Fragment fragment = mFragmentList.remove(position);
        mtitle.remove(position);
        mIds.remove(position);
        // Pager children are not in page order, so the page's own view is removed.
        mPager.removeView(fragment.getView());
        notifyDataSetChanged();
    }

    //删除指定title的界面
    public void remove(String title) {
        // A title not in the list gives index -1, and remove(-1) throws.
        int index = mtitle.indexOf(title);
        mtitle.remove(index);
        mFragmentList.remove(index);
        mIds.remove(index);
        notifyDataSetChanged();
        mPager.setOffscreenPageLimit(mFragmentList.size());
    }
    //重写这个方法，将设置每个Tab的标题
    @Override
    public CharSequence getPageTitle(int position) {
        return mtitle.get(position);
    }

}

// Stand-in for the lljjcoder city picker in this project's Robolectric host: lists the cities and returns the tapped one under "cityinfo".
package com.lljjcoder.style.citylist;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lljjcoder.style.citylist.bean.CityInfoBean;
import com.lljjcoder.style.citylist.utils.CityListLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain text list in place of the library's own picker screen; the tapped city is returned as a
 * Parcelable.
 */
public class CityListSelectActivity extends ListActivity {
    private List<CityInfoBean> mCities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CityListLoader.getInstance().loadCityData(this);
        mCities = CityListLoader.getInstance().getCityListData();
        List<String> names = new ArrayList<>();
        for (CityInfoBean city : mCities) {
            names.add(city.getName());
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent data = new Intent();
        data.putExtra("cityinfo", mCities.get(position));
        setResult(RESULT_OK, data);
        finish();
    }
}

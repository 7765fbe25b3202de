// Stand-in for the lljjcoder city picker in this project's Robolectric host: a dialog listing provinces, then cities, then districts.
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citylist.utils.CityListLoader;

import java.util.List;

public class CityPickerView {
    private Context mContext;
    private OnCityItemClickListener mListener;

    public void init(Context context) {
        mContext = context;
        CityListLoader.getInstance().loadCityData(context);
    }

    /**
     * The config is ignored here, so nothing set on it changes the picker, unlike the library,
     * where the config shapes the picker that showCityPicker opens.
     */
    public void setConfig(CityConfig config) {
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        mListener = listener;
    }

    /**
     * The stub shows a plain list dialog that steps from province to city to district on
     * successive taps, where the library shows a wheel picker.
     */
    public void showCityPicker() {
        final List<ProvinceBean> provinces = CityListLoader.getInstance().getProListData();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1);
        final ListView listView = new ListView(mContext);
        listView.setId(android.R.id.list);
        listView.setAdapter(adapter);
        for (ProvinceBean province : provinces) {
            adapter.add(province.getName());
        }
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("选择省份")
                .setView(listView)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        mListener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        mListener.onCancel();
                    }
                })
                .create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private ProvinceBean province;
            private CityBean city;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.clear();
                if (province == null) {
                    province = provinces.get(position);
                    for (CityBean c : province.getCityList()) {
                        adapter.add(c.getName());
                    }
                    dialog.setTitle("选择城市");
                } else if (city == null) {
                    city = province.getCityList().get(position);
                    for (DistrictBean d : city.getCityList()) {
                        adapter.add(d.getName());
                    }
                    dialog.setTitle("选择区县");
                } else {
                    dialog.dismiss();
                    mListener.onSelected(province, city, city.getCityList().get(position));
                }
            }
        });
        dialog.show();
    }
}

// Stand-in for the lljjcoder city picker in this project's Robolectric host: loads citypicker/cities.json from the class path.
package com.lljjcoder.style.citylist.utils;

import android.content.Context;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.citylist.bean.CityInfoBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityListLoader {
    private static final CityListLoader INSTANCE = new CityListLoader();

    private final List<ProvinceBean> mProvinces = new ArrayList<>();
    private final List<CityInfoBean> mCities = new ArrayList<>();

    public static CityListLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The context is ignored and the data comes from the class path. The data is parsed once:
     * after that the province list is non-empty, so later calls return at once.
     */
    public synchronized void loadCityData(Context context) {
        if (!mProvinces.isEmpty()) {
            return;
        }
        try (InputStream in = CityListLoader.class.getResourceAsStream("/citypicker/cities.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray provinces = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject p = provinces.getJSONObject(i);
                ProvinceBean province = new ProvinceBean(p.getString("name"));
                JSONArray cities = p.getJSONArray("cities");
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject c = cities.getJSONObject(j);
                    CityBean city = new CityBean(c.getString("name"));
                    JSONArray districts = c.getJSONArray("districts");
                    for (int k = 0; k < districts.length(); k++) {
                        city.getCityList().add(new DistrictBean(districts.getString(k)));
                    }
                    province.getCityList().add(city);
                    mCities.add(new CityInfoBean(city.getName()));
                }
                mProvinces.add(province);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("citypicker/cities.json", e);
        }
    }

    public List<CityInfoBean> getCityListData() {
        return mCities;
    }

    public List<ProvinceBean> getProListData() {
        return mProvinces;
    }
}

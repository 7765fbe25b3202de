/*
 * Keeps string lists as JSON, one value per tag, in a private preferences file whose name the
 * caller chooses. Reading a tag parses that JSON back into a list.
 */
package com.rendador.sharecar.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves a list of strings as JSON under one key of its own preferences file.
 */
public class ListDataSave {

    private SharedPreferences preferences;

    public ListDataSave(Context context, String preferenceName) {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    public void setDataList(String tag, List<String> datalist) {
        preferences.edit().putString(tag, new Gson().toJson(datalist)).apply();
    }

    public List<String> getDataList(String tag) {
        String json = preferences.getString(tag, null);
        // A tag that was never saved gives a new empty list, not null.
        if (json == null) {
            return new ArrayList<>();
        }
        // The TypeToken carries the element type that Gson needs to rebuild an ArrayList<String>.
        return new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }
}

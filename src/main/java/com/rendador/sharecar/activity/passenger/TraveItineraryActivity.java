/*
 * Shows the activity_trave_itinerary layout through BaseActivity; init is empty, so the screen has
 * no behaviour of its own.
 */
package com.rendador.sharecar.activity.passenger;

import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.BaseActivity;

public class TraveItineraryActivity extends BaseActivity {

    @Override
    public int getLayoutResource() {
        return R.layout.activity_trave_itinerary;
    }

    @Override
    public void init() {
    }
}

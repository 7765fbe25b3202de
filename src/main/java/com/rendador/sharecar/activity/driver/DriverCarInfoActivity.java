/*
 * Shows the driver car info screen: onCreate applies SBUtils.setImmersion to the window, then
 * inflates activity_driver_car_info, and it has no other behavior.
 */
package com.rendador.sharecar.activity.driver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.rendador.sharecar.R;
import com.rendador.sharecar.utils.SBUtils;

public class DriverCarInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SBUtils.setImmersion(getWindow());
        setContentView(R.layout.activity_driver_car_info);
    }
}

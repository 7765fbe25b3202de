package com.rendador.sharecar.activity.driver;

import com.rendador.sharecar.activity.passenger.PassengerInfoActivity;

/**
 * 车长认证: the same profile form under the driver's title.
 */
public class DriverAuthenticationActivity extends PassengerInfoActivity {

    @Override
    public String setTitle() {
        return "车长认证";
    }
}

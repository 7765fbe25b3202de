package com.rendador.sharecar.activity.driver;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.passenger.PassengerRegisterActivity;

/**
 * Driver sign-up: the passenger sign-up form with the driver option chosen, sending user_type 2.
 * Choosing the passenger option goes back to passenger sign-up.
 */
public class DriverRegisterActivity extends PassengerRegisterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The group reports the passenger option as it is unchecked, so the driver option is
        // checked with the listener off.
        RadioGroup group = findViewById(R.id.rg_user);
        group.setOnCheckedChangeListener(null);
        group.check(R.id.rb2_register);
        group.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb1_register) {
            finish();
        }
    }

    @Override
    protected int userType() {
        return 2;
    }
}

package com.rendador.sharecar.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentTabHost;

import com.rendador.sharecar.MainActivity;
import com.rendador.sharecar.MainDriverActivity;
import com.rendador.sharecar.R;
import com.rendador.sharecar.host.AppTest;

import org.junit.Test;

public class LoginTest extends AppTest {
    @Test
    public void passengerLogsInToThreeTabs() {
        MainActivity main = loginPassenger("13800138000");
        FragmentTabHost tabs = main.findViewById(R.id.fth_bottom_main);
        assertEquals(3, tabs.getTabWidget().getTabCount());
    }

    @Test
    public void driverOnShiftLogsIn() {
        MainDriverActivity main = loginDriver("13900139000");
        assertTrue(main.findViewById(R.id.fth_bottom_main) != null);
    }
}

package com.rendador.sharecar.constants;

import com.rendador.sharecar.bean.CustomerSearchWorkDriversListBean;
import com.rendador.sharecar.bean.InviteDriverBean;
import com.rendador.sharecar.bean.OrderData;

/**
 * Hands the ride order, the chosen driver and the invite result from screen to screen.
 */
public class StaticData {

    public static OrderData orderData;

    public static CustomerSearchWorkDriversListBean.DataBean driverOrder;

    public static InviteDriverBean mInviteDriverBean;
}

/*
 * Binds the driver home screen's header row: a banner of images built from the HomeDriver data,
 * plus four entry points. Three of them open the intelligent-display, today-money and today-get
 * screens; the fourth opens a batch picker. Picking batch k (1 to 4) fetches the driver's receipt
 * list with ride_type 1. It then opens the ride detail for the k-th entry, or the add screen when
 * that entry is missing, the code isn't 200 or the request fails. one() through four() repeat the
 * same request and routing and differ only in the entry index, so a change to either must be made
 * in all four. The picker casts the context to MainDriverActivity, so that path needs the holder
 * built with that activity as its context.
 */
package com.rendador.sharecar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.pedaily.yc.ycdialoglib.selectDialog.CustomSelectDialog;
import com.youth.banner.Banner;
import com.rendador.sharecar.MainDriverActivity;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.driver.DriverAddedActivity;
import com.rendador.sharecar.activity.driver.DriverIntelligentdisplayActivity;
import com.rendador.sharecar.activity.driver.DriverRideDetailActivity;
import com.rendador.sharecar.activity.driver.DriverTodayGet;
import com.rendador.sharecar.activity.driver.DriverTodayMoney;
import com.rendador.sharecar.bean.DriversReceiptList;
import com.rendador.sharecar.bean.HomeDriver;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.MyLoader;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeaderViewHolder extends BaseHolderRV<HomeDriver> {

    private Banner bannerHome;
    private TextView driverBegin;
    private TextView driverDis;
    private TextView money;
    private TextView todayGet;
    private TextView popOne;
    private TextView popTwo;
    private TextView popThree;
    private TextView popFour;
    private TextView popesc;
    /**
     * Created only by popwindShow; the cancel item that getView wires up dismisses it, so
     * popwindShow must run before that item can be tapped.
     */
    private PopupWindow popupWindow;


    /**
     * Unlike DriversReceiptListHolder, this holder passes the adapter's layoutResId through
     * unchanged.
     */
    public HeaderViewHolder(Context context, ViewGroup parent, BaseAdapterRV<HomeDriver> adapter, int layoutResId) {
        super(context, parent, adapter, layoutResId);

    }

    @Override
    public void onFindViews(View itemView) {
        // Only the five header views live in this layout; the pop fields are filled by getView
        // from a separate layout.
        bannerHome = itemView.findViewById(R.id.banner_home);
        driverBegin = itemView.findViewById(R.id._driver_begin);
        driverDis = itemView.findViewById(R.id.driver_dis);
        money = itemView.findViewById(R.id.driver_home_money);
        todayGet = itemView.findViewById(R.id.driver_home_today_get);
    }

    @Override
    protected void onRefreshView(HomeDriver bean, int position) {
        // Expects a non-null data list. An empty list gives the banner no images but still starts
        // it.
        List<HomeDriver.DataBean> datas = bean.getData();
        List<String> banners = new ArrayList<>();
        for (HomeDriver.DataBean dataBean : datas) {
            // Each banner_pic is appended directly to a fixed host prefix, so it must be a path
            // that starts with a slash.
            String bannerUrl = "http://sharecar.example" + dataBean.getBanner_pic();
            banners.add(bannerUrl);
        }
        // The banner gets its images and loader before start() runs below.
        bannerHome.setImages(banners);
        bannerHome.setImageLoader(new MyLoader());
        //banner设置方法全部调用完毕时最后调用
        bannerHome.start();

        driverDis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No NEW_TASK flag here, unlike one() to four(), so these three launches rely on
                // context being an Activity.
                context.startActivity(new Intent(context, DriverIntelligentdisplayActivity.class));
            }
        });

        driverBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomDialog();
            }
        });

        money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, DriverTodayMoney.class));
            }
        });

        todayGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, DriverTodayGet.class));
            }
        });

    }

    /**
     * Each label's index in the list is the index the dialog reports to onItemClick, so the order
     * of these four adds sets the batch routing.
     */
    private void showCustomDialog() {
        List<String> names=new ArrayList<>();
        names.add("第一批次");
        names.add("第二批次");
        names.add("第三批次");
        names.add("第四批次");
        //自定义布局dialog
        showDialog(new CustomSelectDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The index maps to a batch: 0 to one(), 1 to two(), 2 to three(), 3 to four.
                // Example: tapping 第三批次 gives i = 2, which calls three(). Any other index does
                // nothing.
                switch (i) {
                    case 0:
                        one();
                        break;
                    case 1:
                        two();
                        break;
                    case 2:
                        three();
                        break;
                    case 3:
                        four();
                        break;
                }
            }
        },names);
    }

    /**
     * 自定义样式dialog
     */
    private CustomSelectDialog showDialog(CustomSelectDialog.SelectDialogListener listener, List<String> names) {
        // Casts context to MainDriverActivity both here and below; any other context throws
        // ClassCastException before the dialog exists.
        CustomSelectDialog dialog = new CustomSelectDialog((MainDriverActivity)context,
                R.style.transparentFrameWindowStyle,
                listener, names);
        //设置sheet的颜色
        dialog.setItemColor(R.color.colorAccent, R.color.colorPrimary);
        // The dialog is only shown while the activity is not finishing, because showing a dialog
        // on a finishing activity's window can fail.
        if (!((MainDriverActivity)context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Shows the given view as a full-screen popup, anchored to the holder's inherited parent view
     * at bottom centre with no offset.
     */
    private void popwindShow(View view) {
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //获取需要在其上方显示的控件的位置信息
        int[] location = new int[2];
        driverBegin.getLocationOnScreen(location);

        //设置层叠从下而上的动画效果
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // The popup takes input focus, and touches outside it don't dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        //设置透明背景
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popupWindow.setBackgroundDrawable(dw);
        //设置在底部显示
        popupWindow.showAtLocation(parent,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Fetches the receipt list and opens the detail of its first entry. It sends the four fields
     * of the stored token and the ride_type.
     */
    private void one() {
        Token token = TokenUtil.getToken(context);
        Map<String, String> tokenMap = new HashMap<>();
        tokenMap.put("token", token.token);
        tokenMap.put("token_createtime", token.token_createtime + "");
        tokenMap.put("token_self", token.token_self);
        tokenMap.put("login_token", token.loginToken);
        // All four batch methods send ride_type 1, so they fetch the same list and differ only in
        // which entry they open.
        tokenMap.put("ride_type", 1 + "");

        RetrofitHelper.getIdeaServer()
                .getDriversReceiptList(tokenMap)
                .compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<DriversReceiptList>(context) {
                    @Override
                    public void success(DriversReceiptList driversReceiptList) {
                        if (driversReceiptList.getCode() == 200) {
                            // The size is checked before get(0), so an empty list goes to the add
                            // screen instead of throwing.
                            if (driversReceiptList.getData().size() >= 1) {
                                Intent intent=new Intent();
                                intent.setClass(context,DriverRideDetailActivity.class);
                                // NEW_TASK is set on every launch in the four batch methods, so
                                // they don't depend on context being an Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The same extra keys and types are used as in
                                // DriversReceiptListHolder.showDetail: driverRideId as returned by
                                // the bean, and rideId converted to a String.
                                intent.putExtra("driverRideId",driversReceiptList.getData().get(0).getDriver_ride_id());
                                intent.putExtra("rideId",driversReceiptList.getData().get(0).getRide_id()+"");
                                context.startActivity(intent);
                            } else {
                                Intent intent=new Intent();
                                intent.setClass(context,DriverAddedActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }else {
                            Intent intent = new Intent();
                            intent.setClass(context, DriverAddedActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }

                    // A failed request routes like an empty list, so the driver lands on the add
                    // screen in every case except a 200 response that has the entry.
                    @Override
                    public void failure(int errorCode, Reader errorBody) {
                        Intent intent=new Intent();
                        intent.setClass(context,DriverAddedActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
    }

    /**
     * Same as one() except that it needs at least two entries and opens index 1.
     */
    private void two() {
        Token token = TokenUtil.getToken(context);
        Map<String, String> tokenMap = new HashMap<>();
        tokenMap.put("token", token.token);
        tokenMap.put("token_createtime", token.token_createtime + "");
        tokenMap.put("token_self", token.token_self);
        tokenMap.put("login_token", token.loginToken);
        tokenMap.put("ride_type", 1 + "");

        RetrofitHelper.getIdeaServer()
                .getDriversReceiptList(tokenMap)
                .compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<DriversReceiptList>(context) {
                    @Override
                    public void success(DriversReceiptList driversReceiptList) {
                        if (driversReceiptList.getCode() == 200) {
                            // Example: with a single entry, size 1 < 2, so the add screen opens
                            // instead of a detail.
                            if (driversReceiptList.getData().size() >= 2) {
                                Intent intent=new Intent();
                                intent.setClass(context,DriverRideDetailActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("driverRideId",driversReceiptList.getData().get(1).getDriver_ride_id());
                                intent.putExtra("rideId",driversReceiptList.getData().get(1).getRide_id()+"");
                                context.startActivity(intent);
                            } else {
                                Intent intent=new Intent();
                                intent.setClass(context,DriverAddedActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }else {
                            Intent intent = new Intent();
                            intent.setClass(context, DriverAddedActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void failure(int errorCode, Reader errorBody) {
                        Intent intent=new Intent();
                        intent.setClass(context,DriverAddedActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
    }

    /**
     * Same as one() except that it needs at least three entries and opens index 2.
     */
    private void three() {
        Token token = TokenUtil.getToken(context);
        Map<String, String> tokenMap = new HashMap<>();
        tokenMap.put("token", token.token);
        tokenMap.put("token_createtime", token.token_createtime + "");
        tokenMap.put("token_self", token.token_self);
        tokenMap.put("login_token", token.loginToken);
        tokenMap.put("ride_type", 1 + "");

        RetrofitHelper.getIdeaServer()
                .getDriversReceiptList(tokenMap)
                .compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<DriversReceiptList>(context) {
                    @Override
                    public void success(DriversReceiptList driversReceiptList) {
                        if (driversReceiptList.getCode() == 200) {
                            if (driversReceiptList.getData().size() >= 3) {
                                Intent intent=new Intent();
                                intent.setClass(context,DriverRideDetailActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("driverRideId",driversReceiptList.getData().get(2).getDriver_ride_id());
                                intent.putExtra("rideId",driversReceiptList.getData().get(2).getRide_id()+"");
                                context.startActivity(intent);
                            } else {
                                Intent intent=new Intent();
                                intent.setClass(context,DriverAddedActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }else {
                            Intent intent = new Intent();
                            intent.setClass(context, DriverAddedActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void failure(int errorCode, Reader errorBody) {
                        Intent intent=new Intent();
                        intent.setClass(context,DriverAddedActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
    }

    /**
     * Same as one() except that it needs at least four entries and opens index 3.
     */
    private void four() {
        Token token = TokenUtil.getToken(context);
        Map<String, String> tokenMap = new HashMap<>();
        tokenMap.put("token", token.token);
        tokenMap.put("token_createtime", token.token_createtime + "");
        tokenMap.put("token_self", token.token_self);
        tokenMap.put("login_token", token.loginToken);
        tokenMap.put("ride_type", 1 + "");

        RetrofitHelper.getIdeaServer()
                .getDriversReceiptList(tokenMap)
                .compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<DriversReceiptList>(context) {
                    @Override
                    public void success(DriversReceiptList driversReceiptList) {
                        if (driversReceiptList.getCode() == 200) {
                            if (driversReceiptList.getData().size() >= 4) {
                                Intent intent=new Intent();
                                intent.setClass(context,DriverRideDetailActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("driverRideId",driversReceiptList.getData().get(3).getDriver_ride_id());
                                intent.putExtra("rideId",driversReceiptList.getData().get(3).getRide_id()+"");
                                context.startActivity(intent);
                            } else {
                                Intent intent=new Intent();
                                intent.setClass(context,DriverAddedActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }else {
                            Intent intent = new Intent();
                            intent.setClass(context, DriverAddedActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void failure(int errorCode, Reader errorBody) {
                        Intent intent=new Intent();
                        intent.setClass(context,DriverAddedActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
    }

    /**
     * 改变屏幕透明度
     *
     * @param bgAlpha 窗口透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Dims or restores the whole activity window; context must be an Activity, or the cast
        // throws.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    private View getView() {
        // Each call inflates a fresh pop_begin view with no parent and reassigns all five pop
        // fields to that new view's children.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_begin, null);

        popOne = view.findViewById(R.id.pop_one);
        popTwo = view.findViewById(R.id.pop_two);
        popThree = view.findViewById(R.id.pop_three);
        popFour = view.findViewById(R.id.pop_four);
        popesc = view.findViewById(R.id.pop_esc);

        popOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        popTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        popThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        popFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        popesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupWindow is null until popwindShow has run, and this dismiss throws in that
                // case.
                popupWindow.dismiss();
            }
        });

        return view;
    }

}

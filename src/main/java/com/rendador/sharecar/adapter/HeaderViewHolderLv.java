/*
 * Builds the header row of the driver home list: a banner carousel fed by the bean's entries, plus
 * four clickable labels. Three labels open driver screens directly, while the begin label opens a
 * bottom popup. Each of the popup's four slots re-fetches the driver's receipt list and opens
 * either the ride at that slot's index or DriverAddedActivity. onCreateView must run before
 * onRefreshView, which uses the views it binds. getView builds the popup content before
 * popwindShow wraps it, and popupWindow keeps the latest popup so the network callbacks and the
 * cancel label can dismiss it.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.youth.banner.Banner;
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

public class HeaderViewHolderLv extends BaseHolderLV<HomeDriver> {

	private Banner bannerHome;
	private TextView driverDis;
	private TextView driverBegin;
	private TextView money;
	private TextView todayGet;
	/**
	 * Holds the popup from the most recent begin click; each click builds a new one and overwrites
	 * this field, so every dismiss call reaches only the latest popup.
	 */
	private PopupWindow popupWindow;
	/**
	 * The four slots and the cancel label of the popup, rebound by getView each time the popup
	 * content is inflated again.
	 */
	private TextView popOne;
	private TextView popTwo;
	private TextView popThree;
	private TextView popFour;
	private TextView popesc;

	public HeaderViewHolderLv(Context context, ViewGroup parent, BaseAdapterLV<HomeDriver> adapter, int position, HomeDriver bean) {
		super(context, parent, adapter, position, bean);
	}

	@Override
	public View onCreateView(Context context, ViewGroup parent) {
		// attachToRoot is false, so the parent only supplies layout params and the view is
		// returned unattached; onRefreshView relies on all five lookups below finding their ids in
		// this layout.
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.homedriver_item_header, parent, false);
		bannerHome = itemView.findViewById(R.id.banner_home);
		driverBegin = itemView.findViewById(R.id._driver_begin);
		driverDis = itemView.findViewById(R.id.driver_dis);
		money = itemView.findViewById(R.id.driver_home_money);
		todayGet = itemView.findViewById(R.id.driver_home_today_get);
		return itemView;
	}

	@Override
	protected void onRefreshView(HomeDriver bean, int position) {

		// One banner URL per data entry, kept in list order; an empty data list gives the banner
		// no images.
		List<HomeDriver.DataBean> datas = bean.getData();
		List<String> banners=new ArrayList<>();
		for (HomeDriver.DataBean dataBean : datas) {
			// banner_pic is treated as a path and appended to a fixed host, so a path such as
			// /p/1.jpg becomes that host followed by /p/1.jpg.
			String bannerUrl = "http://app.sharecar.example" + dataBean.getBanner_pic();
			banners.add(bannerUrl);
		}
		//设置banner图片
		bannerHome.setImages(banners);
		//设置图片加载器
		bannerHome.setImageLoader(new MyLoader());
		//开始载入
		bannerHome.start();

		// The listeners are set on every refresh and replace the earlier ones on the same views
		// rather than adding to them.
		driverDis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, DriverIntelligentdisplayActivity.class));
			}
		});
		driverBegin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getView runs first, so the popup content and its slot listeners exist before the
				// window is shown; every click builds both anew.
				popwindShow(getView());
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

	private void popwindShow(View view) {
		// Matching the parent in both directions makes the popup cover the whole window, so the
		// translucent background dims everything behind the content.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		int[] location = new int[2];
		driverBegin.getLocationOnScreen(location);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		// Being focusable lets the popup take key events such as Back; with outside touches off,
		// it closes through a slot, the cancel label or Back.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		// ARGB colour with alpha 0x30 out of 0xFF, about 19% opacity, and all colour channels at
		// zero, giving a faint black shade.
		ColorDrawable dw = new ColorDrawable(0x30000000);
		popupWindow.setBackgroundDrawable(dw);
		// Shown at the bottom centre of the parent's window with no offset; AnimBottom supplies
		// the enter and exit animation.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}
	/**
	 * 设置添加屏幕的背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// The context must be an Activity here, since the cast fails for any other Context.
		Activity activity = (Activity) context;
		// Changing the alpha field alone does not redraw the window; it takes effect once the
		// params are handed back through setAttributes.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		activity.getWindow().setAttributes(lp);

	}
	/**
	 * Inflated with no parent, so the root layout params are not applied; the PopupWindow then
	 * sizes this view to match the parent.
	 */
	private View getView() {
		final View view = LayoutInflater.from(context).inflate(R.layout.pop_begin, null);
		popOne=view.findViewById(R.id.pop_one);
		popTwo=view.findViewById(R.id.pop_two);
		popThree=view.findViewById(R.id.pop_three);
		popFour=view.findViewById(R.id.pop_four);
		popesc=view.findViewById(R.id.pop_esc);
		// Slot 1: fetch the driver's receipt list (ride_type 1). Code 200 with at least 1 entry
		// opens that entry's detail. An empty list, or code 210, opens DriverAddedActivity. Other
		// codes and failures do nothing and leave the popup open.
		popOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Session values are read from TokenUtil on each click, so the request carries
				// whatever token is stored at that moment; the create time is turned into a string
				// with +"".
				Token token = TokenUtil.getToken(context);
				Map<String, String> tokenMap = new HashMap<>();
				tokenMap.put("token", token.token);
				tokenMap.put("token_createtime", token.token_createtime + "");
				tokenMap.put("token_self", token.token_self);
				tokenMap.put("login_token", token.loginToken);
				// ride_type is fixed at 1 in all four slots; the slots differ only in the list
				// index they read and the size they require.
				tokenMap.put("ride_type", 1+"");
				// The receipt list is fetched again on every slot click, with the scheduler
				// transform applied before subscribe; the result arrives in success, or in failure
				// on an error.
				RetrofitHelper.getIdeaServer().getDriversReceiptList(tokenMap).compose(MFNetworkScheduler.INSTANCE.<DriversReceiptList>compose()).subscribe(new MFBaseReponse<DriversReceiptList>(context) {
					@Override
					public void success(DriversReceiptList driversReceiptList) {
						if (driversReceiptList.getCode()==200){
							if (driversReceiptList.getData().size()>= 1){
								Intent intent = new Intent();
								intent.setClass(context, DriverRideDetailActivity.class);
								// NEW_TASK lets startActivity run even when the context is not an
								// Activity.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// driverRideId keeps the getter's own type while rideId is sent as
								// a String, so the detail screen has to read each extra with the
								// matching type.
								intent.putExtra("driverRideId", driversReceiptList.getData().get(0).getDriver_ride_id());
								intent.putExtra("rideId", driversReceiptList.getData().get(0).getRide_id()+"");
								context.startActivity(intent);
								// Dismissing after startActivity closes the popup that the click
								// came from, since popupWindow refers to the latest popup built.
								popupWindow.dismiss();
							}else{
								Intent intent = new Intent();
								intent.setClass(context, DriverAddedActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
								popupWindow.dismiss();
							}
						}else if (driversReceiptList.getCode()==210){
							Intent intent = new Intent();
							intent.setClass(context, DriverAddedActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							popupWindow.dismiss();
						}
					}

					@Override
					public void failure(int code, Reader errorMsg) {

					}
				});
			}
		});
		// Slot 2: detail opens when the list has at least 2 entries, using index 1.
		popTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Token token = TokenUtil.getToken(context);
				Map<String, String> tokenMap = new HashMap<>();
				tokenMap.put("token", token.token);
				tokenMap.put("token_createtime", token.token_createtime + "");
				tokenMap.put("token_self", token.token_self);
				tokenMap.put("login_token", token.loginToken);
				tokenMap.put("ride_type", 1+"");
				RetrofitHelper.getIdeaServer().getDriversReceiptList(tokenMap).compose(MFNetworkScheduler.INSTANCE.<DriversReceiptList>compose()).subscribe(new MFBaseReponse<DriversReceiptList>(context) {
					@Override
					public void success(DriversReceiptList driversReceiptList) {
						if (driversReceiptList.getCode()==200){
							// Example: a list of 2 entries passes size >= 2 and opens index 1, the
							// second ride; a list of 1 fails and opens DriverAddedActivity.
							if (driversReceiptList.getData().size()>= 2){
								Intent intent = new Intent();
								intent.setClass(context, DriverRideDetailActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("driverRideId", driversReceiptList.getData().get(1).getDriver_ride_id());
								intent.putExtra("rideId", driversReceiptList.getData().get(1).getRide_id()+"");
								context.startActivity(intent);
								popupWindow.dismiss();
							}else{
								Intent intent = new Intent();
								intent.setClass(context, DriverAddedActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
								popupWindow.dismiss();
							}
						}else if (driversReceiptList.getCode()==210){

							Intent intent = new Intent();
							intent.setClass(context, DriverAddedActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							popupWindow.dismiss();

						}
					}

					@Override
					public void failure(int code, Reader errorMsg) {

					}
				});
			}
		});
		// Slot 3: detail opens when the list has at least 3 entries, using index 2.
		popThree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Token token = TokenUtil.getToken(context);
				Map<String, String> tokenMap = new HashMap<>();
				tokenMap.put("token", token.token);
				tokenMap.put("token_createtime", token.token_createtime + "");
				tokenMap.put("token_self", token.token_self);
				tokenMap.put("login_token", token.loginToken);
				tokenMap.put("ride_type", 1+"");
				RetrofitHelper.getIdeaServer().getDriversReceiptList(tokenMap).compose(MFNetworkScheduler.INSTANCE.<DriversReceiptList>compose()).subscribe(new MFBaseReponse<DriversReceiptList>(context) {
					@Override
					public void success(DriversReceiptList driversReceiptList) {
						if (driversReceiptList.getCode()==200){
							// Example: a list of 2 rides fails size >= 3, so this slot opens
							// DriverAddedActivity instead of reading index 2.
							if (driversReceiptList.getData().size()>= 3){
								Intent intent = new Intent();
								intent.setClass(context, DriverRideDetailActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("driverRideId", driversReceiptList.getData().get(2).getDriver_ride_id());
								intent.putExtra("rideId", driversReceiptList.getData().get(2).getRide_id()+"");
								context.startActivity(intent);
								popupWindow.dismiss();
							}else{
								Intent intent = new Intent();
								intent.setClass(context, DriverAddedActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
								popupWindow.dismiss();
							}
						}else if (driversReceiptList.getCode()==210){
							Intent intent = new Intent();
							intent.setClass(context, DriverAddedActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							popupWindow.dismiss();
						}
					}
					@Override
					public void failure(int code, Reader errorMsg) {

					}
				});
			}
		});
		// Slot 4: detail opens when the list has at least 4 entries, using index 3.
		popFour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Token token = TokenUtil.getToken(context);
				Map<String, String> tokenMap = new HashMap<>();
				tokenMap.put("token", token.token);
				tokenMap.put("token_createtime", token.token_createtime + "");
				tokenMap.put("token_self", token.token_self);
				tokenMap.put("login_token", token.loginToken);
				tokenMap.put("ride_type", 1+"");
				RetrofitHelper.getIdeaServer().getDriversReceiptList(tokenMap).compose(MFNetworkScheduler.INSTANCE.<DriversReceiptList>compose()).subscribe(new MFBaseReponse<DriversReceiptList>(context) {
					@Override
					public void success(DriversReceiptList driversReceiptList) {
						if (driversReceiptList.getCode()==200){
							// Example: a list of 4 or more rides opens the fourth one at index 3;
							// with 3 the check fails and DriverAddedActivity opens.
							if (driversReceiptList.getData().size()>= 4){
								Intent intent = new Intent();
								intent.setClass(context, DriverRideDetailActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("driverRideId", driversReceiptList.getData().get(3).getDriver_ride_id());
								intent.putExtra("rideId", driversReceiptList.getData().get(3).getRide_id()+"");
								context.startActivity(intent);
								popupWindow.dismiss();
							}else{
								Intent intent = new Intent();
								intent.setClass(context, DriverAddedActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
								popupWindow.dismiss();
							}
						}else if (driversReceiptList.getCode()==210){
							Intent intent = new Intent();
							intent.setClass(context, DriverAddedActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							popupWindow.dismiss();
						}
					}
					@Override
					public void failure(int code, Reader errorMsg) {

					}
				});
			}
		});
		// Cancel only dismisses the popup; no request is made.
		popesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// The returned view becomes the PopupWindow content in popwindShow.
		return view;
	}

}

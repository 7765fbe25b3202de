/*
 * Binds one HomeDriver data entry to an item_driver_home row. It shows the avatar, phone, name,
 * route, start, distance, ride-type label and money, and a tap opens DriverTravelActivity with the
 * entry attached.
 */
package com.rendador.sharecar.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendador.sharecar.R;
import com.rendador.sharecar.activity.driver.DriverTravelActivity;
import com.rendador.sharecar.bean.HomeDriver;
import com.rendador.sharecar.utils.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

class ItemViewHolder extends BaseHolderRV<HomeDriver.DataBean> {
	private CircleImageView itemHomeImg;
	private TextView itemHomeNum;
	private TextView itemHomeTotal;
	private TextView itemHomeCount;
	private ImageView itemHomeImgTime;
	private ImageView itemHomeImgTime2;
	private ImageView itemHomeImgTime3;
	private ImageView itemHomeImgCar;
	private TextView itemHomeName;
	private TextView itemHomeGoArea;
	private TextView itemHomeToArea;
	private TextView itemHomeCountRide;
	private TextView itemHomeGoStart;
	private TextView itemHomeYy;
	private RelativeLayout itemHomeOnclick;
	private TextView tvItemHomeDistance;

	public ItemViewHolder(Context context, ViewGroup parent, BaseAdapterRV<HomeDriver.DataBean> adapter, int layoutResId) {
		// The layoutResId argument is not used; item_driver_home is always inflated, so the 0
		// passed by ItemAdapter has no effect.
		super(context, parent, adapter, R.layout.item_driver_home);
	}

	@Override
	public void onFindViews(View itemView) {
		// Views are looked up once per holder; onRefreshView then fills them again for each entry
		// bound to this holder.
		itemHomeImg = itemView.findViewById(R.id.item_home_img);
		itemHomeNum = itemView.findViewById(R.id.item_home_num);
		itemHomeTotal = itemView.findViewById(R.id.item_home_total);
		itemHomeCount = itemView.findViewById(R.id.item_home_count);
		itemHomeImgTime = itemView.findViewById(R.id.item_home_img_time);
		itemHomeImgTime2 = itemView.findViewById(R.id.item_home_img_time2);
		itemHomeImgTime3 = itemView.findViewById(R.id.item_home_img_time3);
		itemHomeImgCar = itemView.findViewById(R.id.item_home_img_car);
		itemHomeName = itemView.findViewById(R.id.item_home_name);
		itemHomeGoArea = itemView.findViewById(R.id.item_home_go_area);
		itemHomeToArea = itemView.findViewById(R.id.item_home_to_area);
		itemHomeCountRide = itemView.findViewById(R.id.item_home_count_ride);
		itemHomeGoStart = itemView.findViewById(R.id.item_home_go_start);
		itemHomeYy = itemView.findViewById(R.id.item_home_yy);
		itemHomeOnclick = itemView.findViewById(R.id.item_home_onclick);
		tvItemHomeDistance = itemView.findViewById(R.id.tv_item_home_distance);
	}

	@Override
	protected void onRefreshView(final HomeDriver.DataBean bean, int position) {
		//加载头像
		// Glide is tied to the holder's context, so loading follows that context's lifecycle.
		Glide.with(context).load(bean.getUser_headpic()).into(itemHomeImg);
		//加载手机号、姓名
		itemHomeNum.setText(bean.getUser_phone());
		itemHomeName.setText(bean.getUser_name());
		//设置行程显示
		itemHomeGoArea.setText(bean.getGo_area());
		itemHomeToArea.setText(bean.getTo_area());
		itemHomeGoStart.setText(bean.getGo_start());
		// The distance is formatted by StringUtils.doubleToString and wrapped as 距离：…km, so a
		// value like 3.5 reads as 距离：3.5km if the helper keeps one decimal.
		tvItemHomeDistance.setText("距离："+StringUtils.doubleToString(bean.getTo_distance())+"km");

		// A ride_number of 0 hides the passenger count and relabels the row as 市内快递; any other
		// number shows the count and the layout's 拼车 label again, for a recycled row.
		if (bean.getRide_number()==0){
			itemHomeCountRide.setVisibility(View.GONE);
			itemHomeYy.setText("市内快递");
		}else{
			itemHomeCountRide.setVisibility(View.VISIBLE);
			itemHomeYy.setText("拼车");
			// Example: a ride_number of 3 shows 3个乘坐 next to the 拼车 label.
			itemHomeCountRide.setText(bean.getRide_number() + "个乘坐");
		}
		//加载价钱
		itemHomeCount.setText(bean.getMoney());

		// bean is final, so the listener captures this row's entry; setting the listener again on
		// every bind makes a recycled row open its current entry.
		itemHomeOnclick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转详情页
				Intent intent = new Intent(context, DriverTravelActivity.class);
				//启动带参数
				intent.putExtra("bean", bean);
				// The entry travels as the "bean" extra, so DataBean must be Serializable or
				// Parcelable for putExtra to accept it.
				context.startActivity(intent);

			}
		});

	}
}

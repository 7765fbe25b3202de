/*
 * Prices a trip from its driving distance, which comes from an asynchronous Baidu driving route
 * search. seachRoute starts the search. The handler collects each route's distance, keeps the
 * shortest and prices it with computedValue. It then reports price, distance and duration to the
 * callback from setListener, which must be set before a result arrives.
 */
package com.rendador.sharecar.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.rendador.sharecar.listener.OnGetDrivingRouteResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 计算金额，距离这两项获取的方法
 */
public class PriceUtil {
    /**
     * The holder class is initialized only on the first call to getInstece, so the class loader
     * creates the single instance lazily and once.
     */
    private static class PriceUtilHolde {
        public static PriceUtil priceUtil = new PriceUtil();
    }
    private PriceUtil() {
        // Runs after the field initializers, so mSearch and listener already exist here even
        // though they are declared further down.
        mSearch.setOnGetRoutePlanResultListener(listener);
    }
    public static PriceUtil getInstece(){
        return PriceUtilHolde.priceUtil;
    }
    private OnComputedValueListener mOnComputedValueListener;
    /**
     * 计算费用，不管当前时段或是节假日，也不管过路费索道费。
     *
     * @param distance 距离
     * @return 人民币价格
     */
    public static double computedValue(double distance) {
        //起始价格
        double value = 10;
        if (distance <= 0) {
            //距离为0时，费用也为0
            return 0;
        } else if (distance <= 2.5) {
            //在2.5km内，费用为起步价格（10块）
            return value;
        }
        //如果距离大于2.5，则超过的部分按照每公里2.6计算
        if (distance <= 12) {
            // Example: 5 km gives 10 + (5 - 2.5) * 2.6 = 16.5.
            value+=(distance-2.5)*2.6;
        }
        //如果距离大于12，则12公里后的部分，每公里+0.78
        if (distance > 12) {
            // Past 12 km the 0.78 rate is added on top of the 2.6 rate, e.g. 20 km gives 10 + 17.5
            // * 2.6 + 8 * 0.78 = 61.74.
            value+=2.6*(distance-2.5)+0.78*(distance-12);
        }
        return value;
    }
    /**
     * 计算费用，不管当前时段或是节假日，也不管过路费索道费。
     *
     * @param distance 距离（以“米”为单位）
     * @return 人民币价格
     */
    public static double computedValue(int distance) {
        //将距离变为千米级，然后 调用计算价格的重载方法
        return computedValue(distance/1000.0);
    }

    private final RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
    private boolean isDestoy = false;
    /**
     * 搜索路线
     * @param start 起点经纬度
     * @param end 终点经纬度
     */
    public void seachRoute(LatLng start,LatLng end) {
        // Once any result has arrived, the same listener is set again before each later search.
        if (isDestoy){
            mSearch.setOnGetRoutePlanResultListener(listener);
        }
        PlanNode nodeSt = PlanNode.withLocation(start);
        PlanNode nodeEd = PlanNode.withLocation(end);
        mSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(nodeSt)
                .to(nodeEd));
    }
    private OnGetRoutePlanResultListener listener = new OnGetDrivingRouteResultListener() {
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            List<Integer> distancese=new ArrayList<>();
            //获取路径的集合
            List<DrivingRouteLine> routeLines = result.getRouteLines();
            if (routeLines == null || routeLines.size() == 0) {
                //表示没有路径信息
            } else {
                //一次遍历存入距离，二次遍历找出最小值
                for (DrivingRouteLine routeLine :
                        routeLines) {
                    int distance = routeLine.getDistance();
                    distancese.add(distance);
                }
            }
            if (distancese.size()==0){
                ArrayList<Double> list = new ArrayList<>();
                list.add(0.0);
                mOnComputedValueListener.computedResult(0,0,0);
                mOnComputedValueListener.computedResult(list);
            } else {
                ArrayList<Double> list = new ArrayList<>();
                // distancese.get returns Integer, so this picks the int overload, which treats the
                // value as meters; the strict comparison below keeps the earliest of equal
                // shortest routes.
                double minPrice = computedValue(distancese.get(0));
                double mindistance=distancese.get(0);
                int duration=routeLines.get(0).getDuration();
                // Example: distances 5000, 3200, 3200 select index 1, priced as 10 + 0.7 * 2.6 =
                // 11.82, with that route's duration.
                for (int i=0;i<distancese.size();i++){
                    if (mindistance>distancese.get(i)){
                        mindistance=distancese.get(i);
                        minPrice=computedValue(distancese.get(i));
                        duration=routeLines.get(i).getDuration();
                    }
                }
                mOnComputedValueListener.computedResult(minPrice,mindistance,duration);
                mOnComputedValueListener.computedResult(list);
            }
            isDestoy=true;
        }
    };

    /**
     * Non-static inner class, so an instance needs an enclosing PriceUtil, e.g. getInstece().new
     * OnComputedValueListener(){...}; the list overload is optional and does nothing by default.
     */
    public abstract class OnComputedValueListener {
        public abstract void computedResult(double price,double distance,int duration);
        public void computedResult(List<Double> results){}
    }
    public void setListener(OnComputedValueListener onComputedValueListener) {
        mOnComputedValueListener = onComputedValueListener;
    }
}

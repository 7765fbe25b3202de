/*
 * Declares the Retrofit endpoints the app calls: each method maps to one HTTP request whose reply
 * is converted into the named bean and delivered as an RxJava Observable. The same interface is
 * turned into two clients, one against BASE_URL (RetrofitHelper) and one against WX_URL
 * (RetrofitBuild). Paths starting with "/" resolve to the host root of whichever base URL the
 * client was built with, while relative paths are appended to the base path. Requests go out as
 * form fields through @Field or @FieldMap, as a prebuilt RequestBody through @Body
 * (JsonParameter.getBody makes form-encoded ones), or as multipart uploads.
 */
package com.rendador.sharecar.network;

import com.rendador.sharecar.bean.BankCardListBean;
import com.rendador.sharecar.bean.BannerBean;
import com.rendador.sharecar.bean.BaseBean;
import com.rendador.sharecar.bean.BenchmarkPriceBean;
import com.rendador.sharecar.bean.CalculatePriceBean;
import com.rendador.sharecar.bean.CustomerSearchWorkDriversListBean;
import com.rendador.sharecar.bean.DriverCarNumberEditBean;
import com.rendador.sharecar.bean.DriverWorkStatusBean;
import com.rendador.sharecar.bean.DriversCompletedList;
import com.rendador.sharecar.bean.DriversOverOders;
import com.rendador.sharecar.bean.DriversReceiptList;
import com.rendador.sharecar.bean.DriversTakeOver;
import com.rendador.sharecar.bean.DriversaddedBean;
import com.rendador.sharecar.bean.HomeDriver;
import com.rendador.sharecar.bean.ImageBean;
import com.rendador.sharecar.bean.InviteDriverBean;
import com.rendador.sharecar.bean.MesageBean;
import com.rendador.sharecar.bean.MoneyCheckBean;
import com.rendador.sharecar.bean.OrderBean;
import com.rendador.sharecar.bean.PassengerOrderListBean;
import com.rendador.sharecar.bean.PriceBean;
import com.rendador.sharecar.bean.RideBean;
import com.rendador.sharecar.bean.RideDetailBean;
import com.rendador.sharecar.bean.ServiceChargeBean;
import com.rendador.sharecar.bean.TestDemoBean;
import com.rendador.sharecar.bean.UserInfo;
import com.rendador.sharecar.bean.UserLoginRespone;
import com.rendador.sharecar.bean.UserMoney;
import com.rendador.sharecar.bean.WChatLoginBean;
import com.rendador.sharecar.bean.WxPayBean;
import com.rendador.sharecar.bean.ZfbBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiServer {

    /**
     * Host for the /index/... endpoints. It has no path, so absolute and relative method paths
     * resolve to the same address against it.
     */
    String BASE_URL = "https://rides.example";
    /**
     * Its trailing slash matters: accessToken's relative path "access_token" is appended after it,
     * giving .../sns/oauth2/access_token, whereas a path with a leading "/" would drop the
     * sns/oauth2 segment.
     */
    String WX_URL = "https://api.weixin.qq.com/sns/oauth2/";
    String Test_URL = "http://jisuxhdq.market.alicloudapi.com";


    @POST("/index/user/bankCardAdd")
    Observable<BaseBean> bankCardAdd(@Body RequestBody body);


    @POST("/index/user/bankCardList")
    Observable<BankCardListBean> bankCardList(@Body RequestBody body);


    /**
     * The four token fields use the same keys that JsonParameter.putToken writes, so the
     * credentials look alike whether they come as separate fields, a map or a body;
     * token_createtime goes out as its decimal text.
     */
    @FormUrlEncoded
    @POST("/index/banner/bannerData")
    Observable<BannerBean> bannerData(
            @Field("token") String token,
            @Field("token_self") String token_self,
            @Field("token_createtime") long token_createtime,
            @Field("login_token") String login_token);


    @FormUrlEncoded
    @POST("/index/order/benchmarkPrice")
    Observable<BenchmarkPriceBean> benchmarkPrice(@FieldMap Map<String, String> getParamsMap);




    @FormUrlEncoded
    @POST("/index/order/calculate_price")
    Observable<CalculatePriceBean> calculatePrice(@FieldMap Map<String, String> getParamsMap);
    @POST("/index/order/cancleRide")
    Observable<BaseBean> cancleRide(@Body RequestBody body);



    /**
     * Without the leading slash this path resolves relative to the base URL's path; against
     * BASE_URL, which has none, it reaches the same /index/order/... address as the others.
     */
    @FormUrlEncoded
    @POST("index/order/confirmCustomerHasBeenOnTheBus")
    Observable<DriversTakeOver> confirmCustomerHasBeenOnTheBus( @FieldMap Map<String, String> getParamsMap);


    @POST("/index/order/customerSearchWorkDriversList")
    Observable<CustomerSearchWorkDriversListBean> customerSearchWorkDriversList(@Body RequestBody body);

    @POST("/index/order/distanceDetection")
    Observable<PriceBean> distanceDetection( @Body RequestBody body);

    @FormUrlEncoded
    @POST("/index/order/drawbill")
    Observable<BaseBean> drawBill( @FieldMap Map<String, String> getParamsMap);


    @POST("/index/user/driverMobileRetailingEdit")
    Observable<BaseBean> driverMobileRetailingEdit(@Body RequestBody body);

    /**
     * The GET sends the map as query parameters and expects DriverCarNumberEditBean, while
     * driverCarNumberEditPost sends the same kind of map as form fields to the same path and reads
     * only a BaseBean.
     */
    @GET("/index/user/driverCarNumberEdit")
    Observable<DriverCarNumberEditBean> driverCarNumberEdit(@QueryMap Map<String, String> getParamsMap);

    @FormUrlEncoded
    @POST("/index/user/driverCarNumberEdit")
    Observable<BaseBean> driverCarNumberEditPost(@FieldMap Map<String, String> getParamsMap);



    @FormUrlEncoded
    @POST("/index/login/register")
    Observable<BaseBean> driverRegister(@FieldMap Map<String, String> getParamsMap);


    @FormUrlEncoded
    @POST("/index/order/driversadded")
    Observable<DriversaddedBean> getDriversadded(@FieldMap Map<String, String> getParamsMap);


    @FormUrlEncoded
    @POST("/index/order/driversCompletedList")
    Observable<DriversCompletedList> getDriversCompletedList(@FieldMap Map<String, String> getParamsMap);

    @FormUrlEncoded
    @POST("/index/order/driversReceiptList")
    Observable<DriversReceiptList> getDriversReceiptList(@FieldMap Map<String, String> getParamsMap);


    @FormUrlEncoded
    @POST("/index/order/driversTakeOver")
    Observable<DriversTakeOver> getdriversTakeOver(@FieldMap Map<String, String> getParamsMap);


    @FormUrlEncoded
    @POST("/index/order/driversOverOders")
    Observable<DriversOverOders> getDriversOverOders(@FieldMap Map<String, String> getParamsMap);

    @FormUrlEncoded
    @POST("/index/user/driverWorkStatus")
    Observable<DriverWorkStatusBean>driverWorkStatus(@FieldMap Map<String, String> getParamsMap);


    /**
     * This and moneyCheck hit the same path, trailing slash included, one with form fields and one
     * with a prebuilt body; both read MoneyCheckBean.
     */
    @FormUrlEncoded
    @POST("/index/user/moneyCheck/")
    Observable<MoneyCheckBean>getmoneyCheck(@FieldMap Map<String, String> getParamsMap);



    @POST("/index/user/moneyCheck/")
    Observable<MoneyCheckBean>moneyCheck(@Body RequestBody body);


    @POST("/index/user/exitLogin")
    Observable<BaseBean>exitLogin(@Body RequestBody body);


    @FormUrlEncoded
    @POST("/index/user/userInfoEdit")
    Observable<BaseBean> getUserInfoEdit(@FieldMap Map<String, String> getParamsMap);


    @FormUrlEncoded
    @POST("/index/user/userMoney")
    Observable<UserMoney> getUserMoney(@FieldMap Map<String, String> getParamsMap);



    @FormUrlEncoded
    @POST("/index/user/monitorOption")
    Observable<BaseBean> getmonitorOption(@FieldMap Map<String, String> getParamsMap);


    @FormUrlEncoded
    @POST("/index/user/monitorDisplay")
    Observable<BaseBean> getDisplay(@FieldMap Map<String, String> getParamsMap);


    /**
     * The query string is fixed in the annotation and the Authorization header value is supplied
     * on each call.
     */
    @GET("/xiaohua/text?pagenum=1&pagesize=1&sort=rand")
    Observable<TestDemoBean> getTest(@Header("Authorization") String Authorization);

    @Multipart
    @POST("/index/Upfile/index")
    Observable<ImageBean> upfile(@Part("description") RequestBody description,
                                 @Part MultipartBody.Part file);



    /**
     * Same path as bannerData, but it sends only the token field and reads the reply as HomeDriver
     * instead of BannerBean.
     */
    @FormUrlEncoded
    @POST("/index/banner/bannerData")
    Observable<HomeDriver> getBanner(@Field("token") String token);


    @FormUrlEncoded
    @POST("/index/order/driversOrderList")
    Observable<HomeDriver> getDriverOrderList( @FieldMap Map<String, String> getParamsMap);


    /**
     * Same path, encoding and result type as getDriverOrderList.
     */
    @FormUrlEncoded
    @POST("/index/order/driversOrderList")
    Observable<HomeDriver> getDriverOrderList1( @FieldMap Map<String, String> getParamsMap);

    @POST("/index/pay/getPrePayOrder")
    Observable<ZfbBean>getPrePayOrder(@Body RequestBody body);

    /**
     * Same upload path as upfile, with only the file part.
     */
    @Multipart
    @POST("/index/Upfile/index")
    Observable<ImageBean> getImg(@Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("/index/login/SMSVerification")
    Observable<BaseBean> sms(@Field("user_phone") String tel);

    /**
     * Same request as sms.
     */
    @FormUrlEncoded
    @POST("/index/login/SMSVerification")
    Observable<BaseBean> getSMSVerification(@Field("user_phone") String tel);


    /**
     * Same path as driverRegister, but it takes a prebuilt body instead of a field map.
     */
    @POST("/index/login/register")
    Observable<BaseBean> register( @Body RequestBody body);

    @POST("/index/login/passwordEdit")
    Observable<BaseBean> setPwd( @Body RequestBody body);


    /**
     * Each argument is a separate form field; Retrofit leaves out any field whose argument is
     * null.
     */
    @FormUrlEncoded
    @POST("/index/login/userLogin")
    Observable<UserLoginRespone> getUser(@Field("user_phone") String tel,
                                         @Field("user_password") String pwd,
                                         @Field("code") String code,
                                         @Field("login_token") String login_token);

    @POST("/index/login/userAuothLogin")
    Observable<UserLoginRespone> userAuothLogin(@Body RequestBody body);

    @POST("/index/login/userAuothRegister")
    Observable<BaseBean> userAuothRegister(@Body RequestBody body);


    @POST("/index/user/userInfoEdit")
    Observable<BaseBean> userInfoEdit(@Body RequestBody body);


    @FormUrlEncoded
    @POST("/index/user/serviceChargeAuto")
    Observable<BaseBean> serviceChargeAuto(@FieldMap Map<String, String> getParamsMap);


    @POST("/index/user/withdrawals")
    Observable<BaseBean> withdrawals(@Body RequestBody body);

    @POST("/index/order/rideJoinAdd")
    Observable<InviteDriverBean> rideJoinAdd(@Body RequestBody body);


    @POST("/index/pay/wxPay")
    Observable<WxPayBean> wxPay(@Body RequestBody body);

    /**
     * Same path as wxPay, sending a field map instead of a prebuilt body.
     */
    @FormUrlEncoded
    @POST("/index/pay/wxPay")
    Observable<WxPayBean> wxPay2(@FieldMap Map<String, String> getParamsMap);

    /**
     * Same path as getPrePayOrder, sending a field map instead of a prebuilt body.
     */
    @FormUrlEncoded
    @POST("/index/pay/getPrePayOrder")
    Observable<ZfbBean> getPrePayOrder2(@FieldMap Map<String, String> getParamsMap);



    @FormUrlEncoded
    @POST("/index/user/serviceCharge")
    Observable<ServiceChargeBean> serviceCharge(@FieldMap Map<String, String> getParamsMap);

    /**
     * Relies on the relative path, so it is called on the WX_URL client; each argument becomes a
     * query parameter, and a null one is left out of the query string.
     */
    @GET("access_token")
    Observable<WChatLoginBean> accessToken(@Query("appid") String appid, @Query("secret") String secret,
                                           @Query("code") String code, @Query("grant_type") String grant_type);

    @POST("/index/user/userinfo")
    Observable<UserInfo> getUserInfo(@Body RequestBody body);

    @Headers("v:3.0")
    @POST("/index/user/userMoney")
    Observable<UserMoney> userMoney(@Body RequestBody body);

    @Headers("v:3.0")
    @POST("/index/order/rideAdd")
    Observable<RideBean> sendRideOrder(@Body RequestBody body);

    /**
     * The same rideDetail path is also reached by redeDetail, which sends a prebuilt body and
     * reads OrderBean instead of RideDetailBean.
     */
    @FormUrlEncoded
    @POST("/index/order/rideDetail")
    Observable<RideDetailBean> getRideDetail(@FieldMap Map<String, String> getParamsMap);


    @POST("/index/user/msgInfo")
    Observable<MesageBean> msgInfo(@Body RequestBody body);

    @POST("/index/user/msgEdit")
    Observable<BaseBean> msgEdit(@Body RequestBody body);

    @POST("/index/order/rideDetail")
    Observable<OrderBean> redeDetail(@Body RequestBody body);

    @POST("/index/order/rideOrderList")
    Observable<PassengerOrderListBean> rideOrderList(@Body RequestBody body);


    @FormUrlEncoded
    @POST("/index/user/feedback_submit")
    Observable<BaseBean> submint(@Field("token")String token, @Field("token_self")String token_self,
                                   @Field("token_createtime")long token_createtime, @Field("login_token")String login_token,
                                   @Field("recharge")String type,@Field("user_id")String user_id);


}

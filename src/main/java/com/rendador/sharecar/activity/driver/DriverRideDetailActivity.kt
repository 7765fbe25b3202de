/*
 * Shows one ride to its driver, lets the driver set the fare, and ends the order. onCreate reads
 * rideId and driverRideId from the intent, chooses which panels are visible, wires the listeners,
 * then starts two requests. initPrice fills four distance and waiting fields. The ride-detail
 * request fills the labels, the fare and the discount, and stores the ride fields that the map
 * popup and endOrder read later. Those fields stay null until that response arrives, which is why
 * the rating listener checks ride_id first.
 */
package com.rendador.sharecar.activity.driver

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.lljjcoder.style.citylist.Toast.ToastUtils
import com.ixneria.networking.MFBaseReponse
import com.ixneria.networking.MFNetworkScheduler
import com.rendador.sharecar.R
import com.rendador.sharecar.bean.BenchmarkPriceBean
import com.rendador.sharecar.bean.CalculatePriceBean
import com.rendador.sharecar.bean.DriversOverOders
import com.rendador.sharecar.bean.RideDetailBean
import com.rendador.sharecar.network.RetrofitHelper
import com.rendador.sharecar.utils.SBUtils
import com.rendador.sharecar.utils.StringUtils
import com.rendador.sharecar.utils.TokenUtil

import java.io.Reader
import java.net.URISyntaxException

class DriverRideDetailActivity : AppCompatActivity() {
    /**
     * Copied from the detail response. A non-null value marks the detail as loaded and lets the
     * rating listener proceed; endOrder sends it together with send_phone.
     */
    private var ride_id: String? = null
    private var send_phone: String? = null
    /**
     * Filled by concatenating with an empty string, so whatever type the response holds becomes
     * text. It is separate from the driverRideId intent extra, which only the detail request
     * sends.
     */
    private var driver_ride_id: String? = null
    /**
     * These area names and coordinates come from the detail response and are read only by the map
     * popup to build navigation links.
     */
    private var go_area: String? = null
    private var to_area: String? = null
    private var to_latitude: String? = null
    private var to_longitude: String? = null
    private var go_latitude: String? = null
    private var go_longitude: String? = null
    /**
     * Multiplier for the entered fare. It is 1.0 until a detail response carries a numeric
     * discount, so a fare of 50 shows as 50 until then.
     */
    private var discount = 1.0
    /**
     * Read from the launching intent on every access. The detail, initPrice, getPrice and
     * benchmarkPrice requests use it, while endOrder uses ride_id from the server instead.
     */
    private val rideId
        get() = intent.getStringExtra("rideId")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ride_detail)
        SBUtils.setImmersion(window)
        val driverRideId = intent.getStringExtra("driverRideId")
        val isPc = intent.getBooleanExtra("pc", false)
        // The two flags are applied in order. isCompleted hides both panels, then a true pc flag
        // shows ll_pf again, so pc wins when both are set.
        if (intent.getBooleanExtra("isCompleted", false)) {
            val ycLayout = findViewById<LinearLayout>(R.id.ll_yc)
            ycLayout.visibility = View.GONE
            val pfLayout = findViewById<View>(R.id.ll_pf)
            pfLayout.visibility = View.GONE
        }
        if (isPc) {
            val ycLayout = findViewById<LinearLayout>(R.id.ll_yc)
            ycLayout.visibility = View.GONE
            val pfLayout = findViewById<View>(R.id.ll_pf)
            pfLayout.visibility = View.VISIBLE
            val jijiaqi = findViewById<RelativeLayout>(R.id.jijiaqi)
            jijiaqi.visibility = View.GONE
        } else {
            // Without pc, the fare field stays read-only until tv_ok switches the screen into fare
            // editing.
            val ridePrice = findViewById<EditText>(R.id.ride_price)
            ridePrice.isEnabled = false
        }
        val tvOk = findViewById<Button>(R.id.tv_ok)
        // Enters fare editing: the same visibility as the pc branch, plus enabling the fare field.
        tvOk.setOnClickListener {
            val ridePrice = findViewById<EditText>(R.id.ride_price)
            ridePrice.isEnabled = true
            val ycLayout = findViewById<LinearLayout>(R.id.ll_yc)
            ycLayout.visibility = View.GONE
            val pfLayout = findViewById<View>(R.id.ll_pf)
            pfLayout.visibility = View.VISIBLE
            val jijiaqi = findViewById<RelativeLayout>(R.id.jijiaqi)
            jijiaqi.visibility = View.GONE
        }
        val btnRide = findViewById<Button>(R.id.btn_ride)
        btnRide.setOnClickListener { getPrice() }
        val tvSendDh = findViewById<Button>(R.id.tv_send_dh)
        tvSendDh.setOnClickListener { showPopwindow() }

        val ratingSend = findViewById<RatingBar>(R.id.pw_xx)
        // Once the ride detail has loaded, any rating change starts three steps: it submits the
        // shown discounted price, ends the order, then closes the screen. Both requests are started
        // before finish(), and their toasts are posted against this activity.
        ratingSend.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
            if (ride_id == null) return@OnRatingBarChangeListener
            benchmarkPrice()
            endOrder()
            finish()
        }
        // The token is fetched once here for the detail request; each helper method fetches its
        // own.
        val token = TokenUtil.getToken(this)
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener { finish() }
        //输入框被点击或获得焦点时，延迟200毫秒后让ScrollView滚动到ll_yc的位置
        initListener()
        val ridePriceEdit = findViewById<EditText>(R.id.ride_price)
        ridePriceEdit.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Recomputes the discounted price on every edit, e.g. 50 entered with discount 0.8
            // shows 40 formatted by doubleToStringOne. Text that is not yet a number, such as ".",
            // leaves it as it was.
            override fun afterTextChanged(s: Editable) {
                // Blank or whitespace-only text returns early, so clearing the field leaves the
                // last discounted price on screen.
                if ("" == s.toString().trim { it <= ' ' }) {
                    return
                }
                if (s.toString().trim { it <= ' ' }.isNotEmpty()) {
                    val priceEdit = findViewById<EditText>(R.id.ride_price)
                    val priceText = priceEdit.editableText
                    if (priceText.length > 0) {
                        val tvDiscountsPriceK = findViewById<TextView>(R.id.tv_discounts_price_k)
                        val rideEdit = findViewById<EditText>(R.id.ride_price)
                        val entered = rideEdit.editableText.toString().toDoubleOrNull() ?: return
                        tvDiscountsPriceK.text = StringUtils.doubleToStringOne(entered * discount)
                    }
                }
            }
        })
        // Started before the detail request. Both run at once and may answer in either order,
        // which works because they fill different views.
        initPrice()
        //请求行程详情
        val map = HashMap<String, String>()
        // Every request in this class carries the same four token fields; the detail request adds
        // both ride ids.
        map["token"] = token.token
        map["token_createtime"] = "" + token.token_createtime
        map["token_self"] = token.token_self
        map["login_token"] = token.loginToken
        map["ride_id"] = rideId
        map["driver_ride_id"] = driverRideId
        RetrofitHelper.getIdeaServer().getRideDetail(map).compose(MFNetworkScheduler.compose()).subscribe(object : MFBaseReponse<RideDetailBean>(this@DriverRideDetailActivity) {

            // Any code other than 200 leaves every view and field as it was.
            public override fun success(data: RideDetailBean) {
                if (data.code == 200) {
                    if (data.data.share == 1) {
                        val btnShareSend = findViewById<Button>(R.id.btn_share_send)
                        btnShareSend.text = "共享行程"
                    } else {
                        val btnShareSend = findViewById<Button>(R.id.btn_share_send)
                        btnShareSend.text = "不共享行程"
                    }
                    val tvTimeSendK = findViewById<TextView>(R.id.tv_time_send_k)
                    tvTimeSendK.text = data.data.go_start
                    val tvStartingSendK = findViewById<TextView>(R.id.tv_starting_send_k)
                    tvStartingSendK.text = data.data.go_area
                    val tvEndingSendK = findViewById<TextView>(R.id.tv_ending_send_k)
                    tvEndingSendK.text = data.data.to_area
                    val tvNumberSendK = findViewById<TextView>(R.id.tv_number_send_k)
                    tvNumberSendK.text = data.data.ride_number
                    val ridePrice = findViewById<EditText>(R.id.ride_price)
                    // This setText fires afterTextChanged while discount still holds its previous
                    // value, 1.0 on first load. The discount branch below recomputes the
                    // discounted price once discount is updated; with no discount, the watcher's
                    // result stays.
                    ridePrice.setText(StringUtils.doubleToStringOne(data.data.money))
                    val glK = findViewById<TextView>(R.id.gl_k)
                    glK.text = "公里数：" + data.data.distance
                    val dPriceK = findViewById<TextView>(R.id.d_price_k)
                    dPriceK.text = "用时：" + data.data.time + "分"
                    // The discount arrives as text. The literal "false" means none, and any other
                    // value is parsed with Double.valueOf, which throws NumberFormatException on
                    // non-numeric text.
                    if (data.data.discount == "false") {
                        val btnDiscount = findViewById<Button>(R.id.btn_discount)
                        btnDiscount.text = "没有优惠"
                    } else {
                        val btnDiscount = findViewById<Button>(R.id.btn_discount)
                        // For example, "0.8" labels the button 8.0 followed by the suffix and sets
                        // discount to 0.8, so a fare of 50 shows 40.
                        btnDiscount.text = (10 * java.lang.Double.valueOf(data.data.discount)).toString() + "折优惠"
                        discount = java.lang.Double.valueOf(data.data.discount)
                        val tvDiscountsPriceK = findViewById<TextView>(R.id.tv_discounts_price_k)
                        val ridePrice = findViewById<EditText>(R.id.ride_price)
                        tvDiscountsPriceK.text = StringUtils.doubleToStringOne(java.lang.Double.valueOf(ridePrice.editableText.toString()) * discount)
                    }
                    // Assigned after the views are filled. ride_id becoming non-null is what
                    // enables the rating listener.
                    ride_id = data.data.ride_id
                    send_phone = data.data.send_phone
                    this@DriverRideDetailActivity.driver_ride_id = "" + data.data.driver_ride_id
                    go_area = data.data.go_area
                    to_area = data.data.to_area
                    go_latitude = data.data.go_latitude
                    go_longitude = data.data.go_longitude
                    to_latitude = data.data.to_latitude
                    to_longitude = data.data.to_longitude
                }
            }

            public override fun failure(code: Int, response: Reader?) {

            }
        })

    }

    /**
     * Registers eight listeners, a click and a focus listener on each of the four distance and
     * waiting fields. All of them run the same delayed scroll routine.
     */
    private fun initListener() {
        val tvGoKm = findViewById<EditText>(R.id.goKm)
        tvGoKm.setOnClickListener {
            // The wait happens on a new thread so the UI thread stays free, then runOnUiThread
            // moves back because views may only be touched on the main thread. Each click starts
            // another thread.
            object : Thread() {
                override fun run() {
                    SystemClock.sleep(200)
                    runOnUiThread(Runnable {
                        val r = Rect()
                        val location = intArrayOf(0, 0)
                        findViewById<View>(R.id.ll_yc).getLocationInWindow(location)
                        // r is a freshly made Rect, so r.bottom is 0 and the target is ll_yc's top
                        // in the window plus its height. For example, a top of 800 and a height of
                        // 300 scroll to 1100.
                        val scrollHeight = location[1] + findViewById<View>(R.id.ll_yc).getHeight() - r.bottom
                        findViewById<ScrollView>(R.id.scrollView_ride).scrollTo(0, scrollHeight)
                    })
                }
            }.start()
        }
        // Only gaining focus scrolls; losing focus does nothing.
        tvGoKm.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                object : Thread() {
                    override fun run() {
                        SystemClock.sleep(200)
                        runOnUiThread {
                            val r = Rect()
                            val location = intArrayOf(0, 0)
                            findViewById<View>(R.id.ll_yc).getLocationInWindow(location)
                            val scrollHeight = location[1] + findViewById<View>(R.id.ll_yc).getHeight() - r.bottom
                            findViewById<ScrollView>(R.id.scrollView_ride).scrollTo(0, scrollHeight)
                        }
                    }
                }.start()
            }
        }
        // Same click and focus scroll routine as goKm.
        val goWait = findViewById<EditText>(R.id.goWait)
        goWait.setOnClickListener {
            object : Thread() {
                override fun run() {
                    SystemClock.sleep(200)
                    runOnUiThread(Runnable {
                        val r = Rect()
                        val location = intArrayOf(0, 0)
                        findViewById<View>(R.id.ll_yc).getLocationInWindow(location)
                        val scrollHeight = location[1] + findViewById<View>(R.id.ll_yc).getHeight() - r.bottom
                        findViewById<ScrollView>(R.id.scrollView_ride).scrollTo(0, scrollHeight)
                    })
                }
            }.start()
        }
        goWait.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                object : Thread() {
                    override fun run() {
                        SystemClock.sleep(200)
                        runOnUiThread(Runnable {
                            val r = Rect()
                            val location = intArrayOf(0, 0)
                            findViewById<View>(R.id.ll_yc).getLocationInWindow(location)
                            val scrollHeight = location[1] + findViewById<View>(R.id.ll_yc).getHeight() - r.bottom
                            findViewById<ScrollView>(R.id.scrollView_ride).scrollTo(0, scrollHeight)
                        })
                    }
                }.start()
            }
        }
        // Same click and focus scroll routine as goKm.
        val toKm = findViewById<EditText>(R.id.toKm)
        toKm.setOnClickListener {
            object : Thread() {
                override fun run() {
                    SystemClock.sleep(200)
                    runOnUiThread(Runnable {
                        val r = Rect()
                        val location = intArrayOf(0, 0)
                        findViewById<View>(R.id.ll_yc).getLocationInWindow(location)
                        val scrollHeight = location[1] + findViewById<View>(R.id.ll_yc).getHeight() - r.bottom
                        findViewById<ScrollView>(R.id.scrollView_ride).scrollTo(0, scrollHeight)
                    })
                }
            }.start()
        }
        toKm.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                object : Thread() {
                    override fun run() {
                        SystemClock.sleep(200)
                        runOnUiThread(Runnable {
                            val r = Rect()
                            val location = intArrayOf(0, 0)
                            findViewById<View>(R.id.ll_yc).getLocationInWindow(location)
                            val scrollHeight = location[1] + findViewById<View>(R.id.ll_yc).getHeight() - r.bottom
                            findViewById<ScrollView>(R.id.scrollView_ride).scrollTo(0, scrollHeight)
                        })
                    }
                }.start()
            }
        }
        // Same click and focus scroll routine as goKm.
        val elToWait = findViewById<EditText>(R.id.toWait)
        elToWait.setOnClickListener {
            object : Thread() {
                override fun run() {
                    SystemClock.sleep(200)
                    runOnUiThread(Runnable {
                        val r = Rect()
                        val location = intArrayOf(0, 0)
                        findViewById<View>(R.id.ll_yc).getLocationInWindow(location)
                        val scrollHeight = location[1] + findViewById<View>(R.id.ll_yc).getHeight() - r.bottom
                        findViewById<ScrollView>(R.id.scrollView_ride).scrollTo(0, scrollHeight)
                    })
                }
            }.start()
        }
        elToWait.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                object : Thread() {
                    override fun run() {
                        SystemClock.sleep(200)
                        runOnUiThread(Runnable {
                            val r = Rect()
                            val location = intArrayOf(0, 0)
                            findViewById<View>(R.id.ll_yc).getLocationInWindow(location)
                            val scrollHeight = location[1] + findViewById<View>(R.id.ll_yc).getHeight() - r.bottom
                            findViewById<ScrollView>(R.id.scrollView_ride).scrollTo(0, scrollHeight)
                        })
                    }
                }.start()
            }
        }
    }

    /**
     * Sends the discounted price label, not the editable fare, along with the intent's rideId.
     * Both the success and failure bodies are empty, so the caller gets no result. The request is
     * asynchronous, so it may still be running when finish() follows.
     */
    private fun benchmarkPrice() {
        val token = TokenUtil.getToken(this)
        val map = HashMap<String, String>()
        map["token"] = token.token
        map["token_createtime"] = "" + token.token_createtime
        map["token_self"] = token.token_self
        map["login_token"] = token.loginToken
        map["ride_id"] = rideId
        val tvDiscountsPriceK = findViewById<TextView>(R.id.tv_discounts_price_k)
        // The label text is sent exactly as displayed, formatted by StringUtils.doubleToStringOne.
        map["price"] = tvDiscountsPriceK.text.toString()
        RetrofitHelper.getIdeaServer().benchmarkPrice(map).compose(MFNetworkScheduler.compose()).subscribe(object : MFBaseReponse<BenchmarkPriceBean>(this@DriverRideDetailActivity) {
            public override fun success(data: BenchmarkPriceBean) {

            }

            public override fun failure(code: Int, response: Reader?) {

            }
        })
    }

    /**
     * Calls calculatePrice without confirm or city_code and copies the server's four distance and
     * waiting values into the editable fields. getPrice later reads those fields back.
     */
    private fun initPrice() {
        val token = TokenUtil.getToken(this)
        val map = HashMap<String, String>()
        map["token"] = token.token
        map["token_createtime"] = "" + token.token_createtime
        map["token_self"] = token.token_self
        map["login_token"] = token.loginToken
        map["ride_id"] = rideId
        // A non-200 code or a failure leaves the four fields as the layout defines them.
        RetrofitHelper.getIdeaServer().calculatePrice(map).compose(MFNetworkScheduler.compose()).subscribe(object : MFBaseReponse<CalculatePriceBean>(this@DriverRideDetailActivity) {
            public override fun success(data: CalculatePriceBean) {
                if (data.code == 200) {
                    val elToKm = findViewById<EditText>(R.id.toKm)
                    elToKm.setText(data.data.toKm)
                    val elToWait = findViewById<EditText>(R.id.toWait)
                    elToWait.setText(data.data.toWait)
                    val elGoKm = findViewById<EditText>(R.id.goKm)
                    elGoKm.setText(data.data.goKm)
                    val elGoWait = findViewById<EditText>(R.id.goWait)
                    elGoWait.setText(data.data.goWait)
                }
            }

            public override fun failure(code: Int, response: Reader?) {

            }
        })
    }

    protected override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Uses the same endpoint as initPrice, but sends the four field values as typed, with confirm
     * set and a fixed city_code. Empty fields are sent as empty strings.
     */
    private fun getPrice() {
        val token = TokenUtil.getToken(this)
        val map = HashMap<String, String>()
        map["token"] = token.token
        map["token_createtime"] = "" + token.token_createtime
        map["token_self"] = token.token_self
        map["login_token"] = token.loginToken
        map["ride_id"] = rideId
        val elGoKm = findViewById<EditText>(R.id.goKm)
        map["goKm"] = elGoKm.editableText.toString()
        val elGoWait = findViewById<EditText>(R.id.goWait)
        map["goWait"] = elGoWait.editableText.toString()
        val elToKm = findViewById<EditText>(R.id.toKm)
        map["toKm"] = elToKm.editableText.toString()
        val elToWait = findViewById<EditText>(R.id.toWait)
        map["toWait"] = elToWait.editableText.toString()
        map["confirm"] = "true"
        map["city_code"] = "4401"
        RetrofitHelper.getIdeaServer().calculatePrice(map).compose(MFNetworkScheduler.compose()).subscribe(object : MFBaseReponse<CalculatePriceBean>(this@DriverRideDetailActivity) {
            public override fun success(data: CalculatePriceBean) {
                // A 200 reply shows the server's money text in jjq_price; any other code shows the
                // server's msg as a toast.
                if (data.code == 200) {
                    val jjqPrice = findViewById<TextView>(R.id.jjq_price)
                    jjqPrice.text = data.data.money
                } else {
                    ToastUtils.showShortToast(this@DriverRideDetailActivity, data.msg)
                }
            }

            public override fun failure(code: Int, response: Reader?) {

            }
        })
    }

    /**
     * Ends the order using the fields copied from the detail response rather than the intent
     * extras, with single always true. It is called only from the rating listener after its
     * ride_id check. The outcome is a toast, shown after finish() has already been called.
     */
    private fun endOrder() {
        val token = TokenUtil.getToken(this)
        val map = HashMap<String, String>()
        map["token"] = token.token
        map["token_createtime"] = "" + token.token_createtime
        map["token_self"] = token.token_self
        map["login_token"] = token.loginToken
        map["ride_id"] = this.ride_id + ""
        map["send_phone"] = this.send_phone + ""
        map["single"] = "true"
        map["driver_ride_id"] = this.driver_ride_id + ""
        RetrofitHelper.getIdeaServer().getDriversOverOders(map).compose(MFNetworkScheduler.compose()).subscribe(object : MFBaseReponse<DriversOverOders>(this@DriverRideDetailActivity) {
            public override fun success(data: DriversOverOders) {
                if (data.code == 200) {
                    ToastUtils.showShortToast(this@DriverRideDetailActivity, "结束订单成功")
                } else {
                    ToastUtils.showShortToast(this@DriverRideDetailActivity, "结束订单失败")
                }
            }

            public override fun failure(code: Int, response: Reader?) {

            }
        })
    }

    /**
     * Shows a chooser sized to the whole display, anchored at the bottom centre of the content
     * root. It has one button per navigation app plus cancel, and one listener serves all four
     * buttons by switching on the view id.
     */
    private fun showPopwindow() {
        val content = findViewById<ViewGroup>(android.R.id.content)
        val rootView = content.getChildAt(0)
        val contentView = View.inflate(this, R.layout.pop_map, null)
        val btnBaidu = contentView.findViewById<Button>(R.id.btn_camera_pop_camera)
        val btnAmap = contentView.findViewById<Button>(R.id.btn_camera_pop_album)
        val btnCancel = contentView.findViewById<Button>(R.id.btn_camera_pop_cancel)
        val btnTencent = contentView.findViewById<Button>(R.id.btn_tx)
        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels
        val popWindow = PopupWindow(contentView, width, height)
        popWindow.animationStyle = R.style.AnimBottom
        // Being focusable lets the popup receive key events such as back.
        popWindow.isFocusable = true
        popWindow.isOutsideTouchable = false
        val listener = View.OnClickListener { v ->
            when (v.id) {
                // Checks the package first. If present, it builds a route URI from the stored
                // start and end coordinates and area names using DriverAddedActivity's helper,
                // then parses it as an intent URI. If not, it shows a toast and opens the store
                // page for that package.
                R.id.btn_camera_pop_camera -> {
                    if (isInstalled(this@DriverRideDetailActivity, "com.baidu.BaiduMap")) {
                        try {
                            val intent = Intent.parseUri(DriverAddedActivity.getBaiduMapUri(go_latitude.toString() + "", go_longitude.toString() + "", go_area, to_latitude.toString() + "", to_longitude.toString() + "", to_area, "", ""), 0)
                            startActivity(intent)
                        } catch (e: URISyntaxException) {
                            Log.e("intent", e.message)
                        }

                    } else {
                        Toast.makeText(this@DriverRideDetailActivity, "您尚未安装百度地图", Toast.LENGTH_LONG).show()
                        val uri = Uri.parse("market://details?id=com.baidu.BaiduMap")
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)

                    }
                }
                // Sends only the destination name and coordinates; no start point is included. A
                // missing package leads to a toast and the store page, as in the first branch.
                R.id.btn_camera_pop_album -> {
                    if (isInstalled(this@DriverRideDetailActivity, "com.autonavi.minimap")) {
                        try {
                            val intent = Intent
                                    .getIntent("androidamap://navi?sourceApplication=HAHA&poiname=" + to_area + "&lat="
                                            + to_latitude + "&lon=" + to_longitude + "&dev=0")
                            startActivity(intent)
                        } catch (e: URISyntaxException) {
                            e.printStackTrace()
                        }

                    } else {
                        Toast.makeText(this@DriverRideDetailActivity, "您尚未安装高德地图", Toast.LENGTH_LONG).show()
                        val uri = Uri.parse("market://details?id=com.autonavi.minimap")
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    }
                }
                // Has no package check. resolveActivity asks the system whether any activity
                // handles the URI; when none does, only a toast is shown, with no store link.
                R.id.btn_tx -> {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    val uri = Uri.parse("qqmap://map/routeplan?type=drive&to=" + to_area + "&tocoord=" + to_latitude + "," + to_longitude)
                    intent.data = uri
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    } else {
                        Toast.makeText(this@DriverRideDetailActivity, "您尚未安装腾讯地图", Toast.LENGTH_LONG).show()
                    }
                }
                R.id.btn_camera_pop_cancel -> popWindow.dismiss()
            }
            // Runs after every branch, so the popup closes after any button, including after an
            // app or the store page is opened.
            popWindow.dismiss()
        }
        btnBaidu.setOnClickListener(listener)
        btnAmap.setOnClickListener(listener)
        btnCancel.setOnClickListener(listener)
        btnTencent.setOnClickListener(listener)
        // This background drawable is drawn behind the popup content for as long as it is shown.
        val dw = ColorDrawable(0x30000000)
        popWindow.setBackgroundDrawable(dw)
        popWindow.showAtLocation(rootView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }

    /**
     * Collects the name of every package getInstalledPackages returns and checks whether the given
     * name is among them. It scans the whole list on each call, and a null list yields false.
     */
    private fun isInstalled(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager

        // 获取所有已安装程序的包信息
        val packageInfos = packageManager.getInstalledPackages(0)
        val packageNames = ArrayList<String>()

        // 将包名逐一取出，存入packageNames中
        if (packageInfos != null) {
            for (i in packageInfos.indices) {
                val packName = packageInfos[i].packageName
                packageNames.add(packName)
            }
        }
        // 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName)
    }
}

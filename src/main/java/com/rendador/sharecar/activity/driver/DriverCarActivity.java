/*
 * Lets a driver view and edit the car record the server holds for them. onCreate runs initView,
 * which wires the form and calls dataInit to set up the text colour, the driver bean and the city
 * picker. It then runs initData, whose request fills the form from the server. The car model comes
 * from a select dialog and the work area from the city picker, and the submit button checks three
 * text fields before posting them with the model, address and token fields. address is the state
 * shared by the load, the picker and the submit.
 */
package com.rendador.sharecar.activity.driver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.pedaily.yc.ycdialoglib.selectDialog.CustomSelectDialog;
import com.rendador.sharecar.R;
import com.rendador.sharecar.bean.BaseBean;
import com.rendador.sharecar.bean.DriverCarNumberEditBean;
import com.rendador.sharecar.bean.DriverInformationBean;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.SBUtils;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriverCarActivity extends AppCompatActivity {

    /**
     * shenhe shows the review-state text set in initData; guanLian shows the car number loaded
     * from the server.
     */
    private TextView shenhe;
    private TextView guanLian;
    private TextView etCarBrandDriveRegister;
    private EditText etCarVersionDriveRegister;
    private EditText etLedDriveRegister;
    private EditText etCompanyDriveRegister;
    /**
     * black is loaded in dataInit and applied by setTextViewText, so it holds 0 until dataInit
     * runs.
     */
    private int black;
    private DriverInformationBean driverInformationBean;
    private CityPickerView mPicker;
    /**
     * address starts empty, is replaced by the server's work area on load and by the picker's
     * joined names on selection, and is posted as work_area; if neither sets it, an empty string
     * is sent.
     */
    private String address = "";
    private TextView etCarCityDriveRegister;
    private Button tvDriverRegister;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_car);
        SBUtils.setImmersion(getWindow());
        initView();
        initData();
    }

    /**
     * Sends the four token fields, with token_createtime turned into a string by appending "". The
     * form is filled only when the response code is 200; any other code, or a failure, leaves the
     * layout's own contents in place.
     */
    private void initData() {
        Token token = TokenUtil.getToken(this);
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("token", token.token);
        requestMap.put("token_createtime", token.token_createtime + "");
        requestMap.put("token_self", token.token_self);
        requestMap.put("login_token", token.loginToken);
        RetrofitHelper
                .getIdeaServer()
                .driverCarNumberEdit(requestMap)
                .compose(MFNetworkScheduler.INSTANCE.<DriverCarNumberEditBean>compose())
                .subscribe(new MFBaseReponse<DriverCarNumberEditBean>(this) {
                    @Override
                    public void success(DriverCarNumberEditBean driverCarNumberEditBean) {
                        // Status 1, 2 and 3 map to the three review labels; any other status
                        // leaves shenhe unchanged.
                        if (driverCarNumberEditBean.getCode() == 200) {
                            // 审核状态
                            if (driverCarNumberEditBean.getData().getStatus() == 1) {
                                shenhe.setText("未审核");
                            } else if (driverCarNumberEditBean.getData().getStatus() == 2) {
                                shenhe.setText("审核成功");
                            } else if (driverCarNumberEditBean.getData().getStatus() == 3) {
                                shenhe.setText("审核失败");
                            }
                            // The car number fills both guanLian and the editable car-number
                            // field, so the edit field starts with the value currently on record.
                            guanLian.setText(driverCarNumberEditBean.getData().getCar_number());
                            etCarVersionDriveRegister.setText(driverCarNumberEditBean.getData().getCar_number());
                            etLedDriveRegister.setText(driverCarNumberEditBean.getData().getEquipment_number());
                            etCompanyDriveRegister.setText(driverCarNumberEditBean.getData().getRelation_company());
                            // address takes the loaded work area, so a submit made without picking
                            // a new city posts the same area back.
                            address = driverCarNumberEditBean.getData().getWork_area();
                            // The model is set with setText directly, so its colour is not
                            // switched to black, and an empty value replaces the layout text.
                            etCarBrandDriveRegister.setText(driverCarNumberEditBean.getData().getCar_model());
                            // setTextViewText skips an empty work area, so the field keeps its
                            // layout text.
                            setTextViewText(etCarCityDriveRegister, driverCarNumberEditBean.getData().getWork_area());
                        }
                    }

                    @Override
                    public void failure(int code, Reader responseBody) {

                    }
                });
    }

    /**
     * Looks up views, attaches click handlers and calls dataInit early, so the city picker and the
     * colour exist before any click can use them. The handlers read fields only when clicked, so
     * the later lookups are in place by then.
     */
    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shenhe = findViewById(R.id.shenhe);

        dataInit();

        etCompanyDriveRegister = findViewById(R.id.et_company_drive_register);
        etLedDriveRegister = findViewById(R.id.et_led_drive_register);
        etCarVersionDriveRegister = findViewById(R.id.et_car_version_drive_register);
        tvDriverRegister = findViewById(R.id.tv_driver_register);

        etCarBrandDriveRegister = findViewById(R.id.et_car_brand_drive_register);
        etCarBrandDriveRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomDialog();
            }
        });

        etCarCityDriveRegister = findViewById(R.id.et_car_city_drive_register);
        etCarCityDriveRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showCityPickerView();

            }
        });

        // The checks run in this order and stop at the first empty field, each with its own toast:
        // car number, screen number, company. The car model and work area are not checked and may
        // be posted empty.
        tvDriverRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                //判断所有信息有无空行
                // 车牌号
                if (TextUtils.isEmpty(etCarVersionDriveRegister.getEditableText().toString().trim())) {
                    Toast.makeText(DriverCarActivity.this, "请输入出租车牌号", Toast.LENGTH_SHORT).show();
                    return;
                } else if (
                // 智能招租屏号
                        TextUtils.isEmpty(etLedDriveRegister.getEditableText().toString().trim())) {
                    Toast.makeText(DriverCarActivity.this, "请输入智能招租屏号", Toast.LENGTH_SHORT).show();
                    return;
                } else if (
                // 出租车所属公司
                        TextUtils.isEmpty(etCompanyDriveRegister.getEditableText().toString().trim())) {
                    Toast.makeText(DriverCarActivity.this, "请输入出租车所属公司", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The trimmed field values are read again here, so the request carries what was
                // just validated; address comes from the load or from the last picker selection.
                Token token = TokenUtil.getToken(DriverCarActivity.this);
                Map<String, String> requestMap = new HashMap<>();
                requestMap.put("token", token.token);
                requestMap.put("token_createtime", token.token_createtime + "");
                requestMap.put("token_self", token.token_self);
                requestMap.put("login_token", token.loginToken);
                requestMap.put("car_number", etCarVersionDriveRegister.getEditableText().toString().trim());
                requestMap.put("equipment_number", etLedDriveRegister.getEditableText().toString().trim());
                requestMap.put("relation_company", etCompanyDriveRegister.getEditableText().toString().trim());
                // 车型
                requestMap.put("car_model", etCarBrandDriveRegister.getText().toString().trim());
                // 工作区域
                requestMap.put("work_area", address);
                RetrofitHelper
                        .getIdeaServer()
                        .driverCarNumberEditPost(requestMap)
                        .compose(MFNetworkScheduler.INSTANCE.<BaseBean>compose())
                        .subscribe(new MFBaseReponse<BaseBean>(DriverCarActivity.this) {
                            @Override
                            public void success(BaseBean baseBean) {
                                // Only code 200 counts as success. Any other code, and a transport
                                // failure, show the same failure toast, and the activity stays
                                // open in every case.
                                if (baseBean.code == 200) {
                                    Toast.makeText(DriverCarActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(DriverCarActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void failure(int code, Reader responseBody) {
                                Toast.makeText(DriverCarActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        // Looked up last in initView, but still before initData runs and its callback writes to
        // it.
        guanLian = findViewById(R.id.guan_lian);
    }


    //    弹框选择车型
    private void showCustomDialog() {
        // The list order must match the switch below, where positions 0 to 4 write the same text
        // as names at that index, so a new model needs an entry in both places.
        List<String> names = new ArrayList<>();
        names.add("巡游出租车");
        names.add("网约车");
        names.add("顺风车");
        names.add("专车");
        names.add("其他");
        showDialog(new CustomSelectDialog.SelectDialogListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        etCarBrandDriveRegister.setText("巡游出租车");
                        break;
                    case 1:
                        etCarBrandDriveRegister.setText("网约车");
                        break;
                    case 2:
                        etCarBrandDriveRegister.setText("顺风车");
                        break;
                    case 3:
                        etCarBrandDriveRegister.setText("专车");
                        break;
                    case 4:
                        etCarBrandDriveRegister.setText("其他");
                        break;
                }
            }
        }, names);
    }

    /**
     * The dialog is created and returned even when the activity is finishing, but it is shown only
     * when the activity is not; showCustomDialog ignores the return value.
     */
    private CustomSelectDialog showDialog(CustomSelectDialog.SelectDialogListener listener, List<String> names) {
        CustomSelectDialog dialog = new CustomSelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, names);
        dialog.setItemColor(R.color.colorAccent, R.color.colorPrimary);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    //显示地点数据
    private void showCityPickerView() {
        //配置
        CityConfig cityConfig = new CityConfig.Builder().build();
        //设置
        mPicker.setConfig(cityConfig);
        // Each call builds a default CityConfig and replaces the listener, so only the latest
        // listener receives the selection.
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            private String cityName;
            private String districtName;
            private String provinceName;

            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // address is cleared first and rebuilt from whichever names are present, joined
                // with no separator. For example, province "A", no city and district "C" give
                // "AC". If all three are null, address stays empty: the field keeps its old text,
                // but the next submit sends an empty work area.
                address = "";
                if (province != null) {
                    provinceName = province.getName();
                    address = address + provinceName;
                }
                if (city != null) {
                    cityName = city.getName();
                    address = address + cityName;
                }
                if (district != null) {
                    districtName = district.getName();
                    address = address + districtName;
                }
                if (!TextUtils.isEmpty(address)) {
                    setTextViewText(etCarCityDriveRegister, address);
                    driverInformationBean.city = address;
                }
            }

            @Override
            public void onCancel() {
                //取消时的回调
            }
        });
        //显示
        mPicker.showCityPicker();
    }


    /**
     * Null or empty text is ignored, leaving the view's current text and colour; otherwise the
     * text is set and shown in the colour that dataInit loaded.
     */
    private void setTextViewText(TextView tv, String s) {
        if (TextUtils.isEmpty(s)) return;
        tv.setTextColor(black);
        tv.setText(s);
    }

    /**
     * dataInit must run before showCityPickerView, which uses mPicker, and before setTextViewText,
     * which applies black; initView calls it near its start.
     */
    private void dataInit() {
        black = getResources().getColor(R.color.colorBlack);
        driverInformationBean = new DriverInformationBean();
        driverInformationBean.getDate = "";
        driverInformationBean.usefulDate = "";

        mPicker = new CityPickerView();
        mPicker.init(this);
    }

}

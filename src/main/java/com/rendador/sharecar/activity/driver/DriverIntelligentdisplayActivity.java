/*
 * Lets a driver set what an in-car display shows, and keeps a local history of custom messages.
 * Buttons one and two each send a fixed state straight to getmonitorOption: full (display_type 1)
 * or empty (display_type 2). Button three sends nothing itself; it opens a bottom popup that only
 * picks a status label into ride_text, and it reveals an add button. The add button sends
 * ride_text and the typed text to getDisplay; on code 200 it appends that text to displayList,
 * saves the list through ListDataSave under "display" and refreshes the RecyclerView. Every
 * request carries the four token fields from TokenUtil, and each result shows up only as a toast.
 */
package com.rendador.sharecar.activity.driver;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneria.networking.MFBaseReponse;
import com.ixneria.networking.MFNetworkScheduler;
import com.rendador.sharecar.R;
import com.rendador.sharecar.adapter.DispalayAdapter;
import com.rendador.sharecar.bean.BaseBean;
import com.rendador.sharecar.bean.Token;
import com.rendador.sharecar.network.RetrofitHelper;
import com.rendador.sharecar.utils.ListDataSave;
import com.rendador.sharecar.utils.SBUtils;
import com.rendador.sharecar.utils.TokenUtil;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriverIntelligentdisplayActivity extends AppCompatActivity {
    private Button displayBtn1, displayBtn2, displayBtn3;
    private EditText displayEdt;
    private ImageView ivBack;
    private TextView displayAdd;
    private RecyclerView displayRc;
    /**
     * Shared with DispalayAdapter by reference: initView passes this same list object to the
     * adapter, so initText's add followed by notifyDataSetChanged updates what is on screen.
     * onCreate replaces this initial empty list before initView runs.
     */
    List<String> displayList = new ArrayList<>();
    private DispalayAdapter displayAdapter;
    private ListDataSave dataSave;
    private Button btnHuanban, btnKong, btnKongOne, btnKongTwo, btnKongThree, btnCameraPopCancel;
    /**
     * Status label that the add button sends as ride_text. It starts as "满客" and is overwritten by
     * buttons one and two and by the popup's status choices; the popup's cancel leaves it
     * unchanged.
     */
    private String ride_text="满客";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_intelligentdisplay);
        SBUtils.setImmersion(getWindow());
        dataSave = new ListDataSave(this, "display_config");
        // Must run before initView, which hands this list object to the adapter; if the list were
        // loaded afterwards, the adapter would keep the discarded empty list and never show the
        // saved entries.
        displayList = dataSave.getDataList("display");
        initView();
        initonclick();
    }

    private void initonclick() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DriverIntelligentdisplayActivity.this.finish();
            }
        });

        // Marks button one as selected (white text, filled shape) and the other two as unselected
        // (orange text, outlined shape). It then sets ride_text to the full label and sends the
        // full state at once.
        displayBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayBtn1.setTextColor(getResources().getColor(R.color.white));
                displayBtn1.setBackgroundResource(R.drawable.shape_orange_center_1dp);

                displayBtn2.setTextColor(getResources().getColor(R.color.colorOrange));
                displayBtn2.setBackgroundResource(R.drawable.shape_corner_orange_1dp);

                displayBtn3.setTextColor(getResources().getColor(R.color.colorOrange));
                displayBtn3.setBackgroundResource(R.drawable.shape_corner_orange_1dp);
                ride_text = "满客";
                sendFullCar();
            }
        });
        // Mirror of button one for the empty state: it highlights button two, sets ride_text to
        // "空车" and sends display_type 2.
        displayBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayBtn2.setTextColor(getResources().getColor(R.color.white));
                displayBtn2.setBackgroundResource(R.drawable.shape_orange_center_1dp);

                displayBtn1.setTextColor(getResources().getColor(R.color.colorOrange));
                displayBtn1.setBackgroundResource(R.drawable.shape_corner_orange_1dp);

                displayBtn3.setTextColor(getResources().getColor(R.color.colorOrange));
                displayBtn3.setBackgroundResource(R.drawable.shape_corner_orange_1dp);
                ride_text = "空车";
                sendEmptyCar();
            }
        });
        // Highlights button three, makes the add button visible and unlocks the text field, then
        // opens the popup that chooses ride_text. The actual request is only sent later, from the
        // add button.
        displayBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                displayAdd.setVisibility(View.VISIBLE);
                displayEdt.setEnabled(true);

                displayBtn3.setTextColor(getResources().getColor(R.color.white));
                displayBtn3.setBackgroundResource(R.drawable.shape_orange_center_1dp);

                displayBtn1.setTextColor(getResources().getColor(R.color.colorOrange));
                displayBtn1.setBackgroundResource(R.drawable.shape_corner_orange_1dp);

                displayBtn2.setTextColor(getResources().getColor(R.color.colorOrange));
                displayBtn2.setBackgroundResource(R.drawable.shape_corner_orange_1dp);

                showPopwindow();
            }
        });
        // Sends the custom message only when the trimmed field text is non-empty. The text is
        // trimmed again when the request is built and again in initText, so the saved entry
        // matches what was sent.
        displayAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(displayEdt.getText().toString().trim())) {
                    Toast.makeText(DriverIntelligentdisplayActivity.this, "请输入目的地", Toast.LENGTH_SHORT).show();
                } else {
                    Token token = TokenUtil.getToken(DriverIntelligentdisplayActivity.this);
                    Map<String, String> requestMap = new HashMap<String, String>();
                    requestMap.put("token", token.token);
                    requestMap.put("token_createtime", "" + token.token_createtime);
                    requestMap.put("token_self", token.token_self);
                    requestMap.put("login_token", token.loginToken);
                    // Whatever ride_text holds at tap time is sent. For example, it is "满客" if
                    // button one was pressed last, or "空二" after that popup item was chosen.
                    requestMap.put("ride_text", ride_text);

                    requestMap.put("monitor_contents", displayEdt.getText().toString().trim());

                    RetrofitHelper.getIdeaServer()
                            .getDisplay(requestMap)
                            .compose(MFNetworkScheduler.INSTANCE.compose())
                            .subscribe(new MFBaseReponse<BaseBean>(DriverIntelligentdisplayActivity.this) {
                                @Override
                                public void success(BaseBean baseBean) {
                                    // Only code 200 counts as success and adds the entry to the
                                    // history. Any other code shows the server's msg and leaves
                                    // the list and storage untouched.
                                    if (baseBean.code==200){
                                        Toast.makeText(DriverIntelligentdisplayActivity.this, "设置成功", Toast.LENGTH_SHORT).show();;
                                        initText();
                                    }else{
                                        Toast.makeText(DriverIntelligentdisplayActivity.this, baseBean.msg, Toast.LENGTH_SHORT).show();;
                                    }

                                }
                                @Override
                                public void failure(int code, Reader errorMessage) {
                                    Toast.makeText(DriverIntelligentdisplayActivity.this, "添加失败"+code, Toast.LENGTH_SHORT).show();;

                                }
                            });
                }
            }
        });
    }

    /**
     * Posts the empty state to getmonitorOption with the token fields, the literal "空车",
     * display_type "2" and type "display". It does not read the ride_text field; the click handler
     * sets that field separately.
     */
    private void sendEmptyCar() {
        Token token = TokenUtil.getToken(this);
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("token", token.token);
        requestMap.put("token_createtime", "" + token.token_createtime);
        requestMap.put("token_self", token.token_self);

        requestMap.put("login_token", token.loginToken);
        requestMap.put("ride_text", "空车");
        requestMap.put("display_type", "2");/////屏幕状态 1 满客 2 空车
        requestMap.put("type", "display");

        RetrofitHelper.getIdeaServer()
                .getmonitorOption(requestMap)
                .compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<BaseBean>(this) {
                    @Override
                    public void success(BaseBean baseBean) {
                        // Code 200 toasts a fixed success message; any other code shows the
                        // server's msg. Neither branch changes the button highlighting that was
                        // already applied.
                        if (baseBean.code==200){
                            Toast.makeText(DriverIntelligentdisplayActivity.this, "操作成功", Toast.LENGTH_SHORT).show();;
                        }else{
                            Toast.makeText(DriverIntelligentdisplayActivity.this, baseBean.msg, Toast.LENGTH_SHORT).show();;
                        }
                    }
                    @Override
                    public void failure(int code, Reader errorMessage) {
                        Toast.makeText(DriverIntelligentdisplayActivity.this, "操作失败"+code, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Same request as sendEmptyCar, but for the full state: display_type 1 with 满客.
     */
    private void sendFullCar() {
        Token token = TokenUtil.getToken(this);
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("token", token.token);
        requestMap.put("token_createtime", "" + token.token_createtime);
        requestMap.put("token_self", token.token_self);

        requestMap.put("login_token", token.loginToken);
        // The literal here, not the ride_text field, is what the server receives for this state.
        requestMap.put("ride_text", "满客");
        requestMap.put("display_type", "1");/////屏幕状态 1 满客 2 空车
        requestMap.put("type", "display");

        RetrofitHelper.getIdeaServer()
                .getmonitorOption(requestMap)
                .compose(MFNetworkScheduler.INSTANCE.compose())
                .subscribe(new MFBaseReponse<BaseBean>(this) {
                    @Override
                    public void success(BaseBean baseBean) {
                        if (baseBean.code==200){
                            Toast.makeText(DriverIntelligentdisplayActivity.this, "操作成功", Toast.LENGTH_SHORT).show();;
                        }else{
                            Toast.makeText(DriverIntelligentdisplayActivity.this, baseBean.msg, Toast.LENGTH_SHORT).show();;
                        }
                    }
                    @Override
                    public void failure(int code, Reader errorMessage) {
                        Toast.makeText(DriverIntelligentdisplayActivity.this, "操作失败"+code, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Appends the trimmed field text to the shared list, writes the whole list back under
     * "display", then refreshes the adapter. There is no duplicate check, so sending the same text
     * twice stores it twice.
     */
    private void initText() {
        displayList.add(displayEdt.getText().toString().trim());
        dataSave.setDataList("display", displayList);
        displayAdapter.notifyDataSetChanged();
    }

    private void initView() {
        displayBtn1 = findViewById(R.id.display_btn1);
        displayBtn2 = findViewById(R.id.display_btn2);
        displayBtn3 = findViewById(R.id.display_btn3);
        ivBack = findViewById(R.id.iv_back);
        displayAdd = findViewById(R.id.display_add);
        // The add button starts hidden and the field starts disabled; only button three's handler
        // reveals and enables them, and nothing in this class hides or disables them again.
        displayAdd.setVisibility(View.GONE);
        displayEdt = findViewById(R.id.display_edt);
        displayEdt.setEnabled(false);
        displayRc = findViewById(R.id.display_rc);
        displayRc.setLayoutManager(new LinearLayoutManager(this));
        displayAdapter = new DispalayAdapter(this, displayList);
        displayRc.setAdapter(displayAdapter);
    }

    /**
     * Builds a new popup on every call and rebinds the six button fields to the newly inflated
     * view. It then shows the popup at the bottom of the activity's root content view.
     */
    private void showPopwindow() {
        // The first child of android.R.id.content is the root of the layout set in onCreate; here
        // it serves only as the anchor view for showAtLocation.
        View parent = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        View popView = View.inflate(this, R.layout.pop_display, null);
        btnHuanban = popView.findViewById(R.id.btn_huanban);
        btnKong = popView.findViewById(R.id.btn_kong);
        btnKongOne = popView.findViewById(R.id.btn_kong_one);
        btnKongTwo = popView.findViewById(R.id.btn_kong_two);
        btnKongThree = popView.findViewById(R.id.btn_kong_three);
        btnCameraPopCancel = popView.findViewById(R.id.btn_camera_pop_cancel);
        int width = this.getResources().getDisplayMetrics().widthPixels;
        int height = this.getResources().getDisplayMetrics().heightPixels;
        // Sized to the full display width and height in pixels, so the translucent background set
        // below covers the whole screen.
        final PopupWindow popWindow = new PopupWindow(popView, width, height);
        popWindow.setAnimationStyle(R.style.AnimBottom);
        // The popup is focusable and outside touches are turned off, so touches go to the popup
        // rather than the screen behind it.
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Each status choice relabels button three and sets ride_text to the same text.
                // For example, choosing btn_kong_one gives both the value "空一"; cancel changes
                // neither.
                switch (view.getId()) {
                    case R.id.btn_huanban:
                        displayBtn3.setText("换班");
                        ride_text = "换班";
                        break;
                    case R.id.btn_kong:
                        displayBtn3.setText("空车");
                        ride_text = "空车";
                        break;
                    case R.id.btn_kong_one:
                        displayBtn3.setText("空一");
                        ride_text = "空一";
                        break;
                    case R.id.btn_kong_two:
                        displayBtn3.setText("空二");
                        ride_text = "空二";
                        break;
                    case R.id.btn_kong_three:
                        displayBtn3.setText("空三");
                        ride_text = "空三";
                        break;
                    case R.id.btn_camera_pop_cancel:
                        popWindow.dismiss();
                        break;
                }
                // Runs after the switch, so every button, including each status choice, closes the
                // popup after its effect is applied.
                popWindow.dismiss();
            }
        };

        btnHuanban.setOnClickListener(listener);
        btnKong.setOnClickListener(listener);
        btnKongOne.setOnClickListener(listener);
        btnKongTwo.setOnClickListener(listener);
        btnKongThree.setOnClickListener(listener);
        btnCameraPopCancel.setOnClickListener(listener);

        // An ARGB color with a low alpha byte, so the screen behind the full-size popup shows
        // through dimmed.
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}

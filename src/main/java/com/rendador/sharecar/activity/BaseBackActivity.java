/*
 * Gives screens a shared layout with a back icon, a title, a right-hand text and a frame for
 * content. Its init, which BaseActivity runs after the layout is set, finds those views and adds
 * the subclass's view from setView to the frame. It sets the title from setTitle and passes the
 * icon and text to setBack and setTvRight for subclasses to adjust.
 */
package com.rendador.sharecar.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendador.sharecar.R;

public abstract class BaseBackActivity extends BaseActivity {


    private ImageView ivBack;
    private TextView tvTitle;
    private FrameLayout flMainBase;
    private TextView tvRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_base_back;
    }

    @Override
    public void init() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        flMainBase = findViewById(R.id.fl_main_base);
        tvRight = findViewById(R.id.tv_right);


        View view = setView(getLayoutInflater(),flMainBase);
        // setView may return null to leave the frame empty, and an empty or null title keeps the
        // layout's own text.
        if (view != null){
            flMainBase.addView(view);
        }

        String title = setTitle();
        if (!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
        setBack(ivBack);
        setTvRight(tvRight);
    }

    public abstract View setView(LayoutInflater inflate, View flMainBase);

    public abstract String setTitle();

    public void setTvRight(TextView tvRight) {

    }

    /**
     * By default the back icon just finishes the activity; a subclass overriding this replaces
     * that behaviour.
     */
    public void setBack(ImageView imageView){
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

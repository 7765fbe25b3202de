/*
 * Shows the bundled share.htm asset in a WebView, with a back icon that finishes the activity.
 */
package com.rendador.sharecar.activity.passenger;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.rendador.sharecar.R;
import com.rendador.sharecar.utils.SBUtils;

/**
 * @类的描述: 共享出行规则
 */
public class ShareRuleActivity extends AppCompatActivity {

    private ImageView ivBackRule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_rule);
        SBUtils.setImmersion(getWindow());
        initView();
    }

    private void initView() {
        // Back closes the screen with finish(), returning to whichever screen opened it, such as
        // TravelInfoActivity.
        ivBackRule = findViewById(R.id.iv_back_rule);
        ivBackRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final WebView wv = findViewById(R.id.wv);
        wv.loadUrl("file:///android_asset/share.htm");
    }
}

/*
 * Shows the courier rules layout, handed to BaseActivity through getLayoutResource, and closes
 * when the back icon is tapped.
 */
package com.rendador.sharecar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.rendador.sharecar.R;

/**
 * Description : 快递员规则
 * <p>
 * PackageName : com.rendador.sharecar.activity
 */
public class ExpressageRuleActivity extends BaseActivity {


    private ImageView ivBackRule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_expressage_rule;
    }

    @Override
    public void init() {
        // The back icon only finishes this screen, returning to whatever launched it.
        ivBackRule = findViewById(R.id.iv_back_rule);
        ivBackRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

/*
 * Base for the screens here. onCreate applies SBUtils.setImmersion to the window, sets the layout
 * from getLayoutResource, then calls init, so subclasses can look up views inside init.
 */
package com.rendador.sharecar.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.rendador.sharecar.utils.SBUtils;

public abstract class BaseActivity extends AppCompatActivity {

    private ImageView ivBackRule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SBUtils.setImmersion(getWindow());
        setContentView(getLayoutResource());
        init();
    }

    public abstract int getLayoutResource();

    public abstract void init();
}

/*
 * Base activity for driver screens. On creation it compares the stored "time" string with the
 * current time, and asks the user to log in again once 12 hours or more have passed.
 */
package com.rendador.sharecar.activity.driver;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.rendador.sharecar.activity.RegisterActivity;
import com.rendador.sharecar.utils.SpUtils;
import com.rendador.sharecar.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DriverBaseActivity extends AppCompatActivity {

    private SimpleDateFormat format;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pattern must match both the stored string and the output of TimeUtils.stampToDate;
        // if either fails to parse, the ParseException is only printed and no dialog appears.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (!TextUtils.isEmpty(SpUtils.getString(this, "time"))) {
            String oldtime = SpUtils.getString(this, "time");
            long timeMillis = System.currentTimeMillis();
            String newtime = TimeUtils.stampToDate(timeMillis);
            try {
                Date d2 = format.parse(oldtime);
                Date d1 = format.parse(newtime);
                Long between = (d1.getTime() - d2.getTime()); //得到两者的毫秒数
                // day counts whole days and hour the leftover whole hours, so the check fires for
                // any gap of 12 hours or more. For example, 13 h gives between = 46800000, day 0
                // and hour 13, which fires. A stored time in the future gives negative values and
                // no dialog.
                Long day = between / (24 * 60 * 60 * 1000);    //天
                Long hour = (between / (60 * 60 * 1000) - day * 24); //小时
                if (day > 0 || hour >= 12) {
                    showDialog();
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Pressing the button opens RegisterActivity without finishing this activity, so this activity
     * stays on the back stack.
     */
    private void showDialog() {
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage("请重新登录")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivity(new Intent(DriverBaseActivity.this, RegisterActivity.class));
                    }
                }).show();
    }
}

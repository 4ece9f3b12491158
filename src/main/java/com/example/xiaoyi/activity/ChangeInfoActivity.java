/*
 * Shows the change-profile layout inside BaseActivityNew's frame, under a fixed title.
 */
package com.example.xiaoyi.activity;

import android.os.Bundle;

import com.example.xiaoyi_txms.R;

public class ChangeInfoActivity extends BaseActivityNew {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alabSetContentView(R.layout.activity_change_info);
        alabSetTitle("修改个人信息");
    }
}

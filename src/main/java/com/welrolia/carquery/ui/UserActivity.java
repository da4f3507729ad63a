package com.welrolia.carquery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welrolia.carquery.PackageUtils;
import com.welrolia.carquery.R;
import com.welrolia.carquery.SysApplication;

public class UserActivity extends AppCompatActivity {
    private TextView tvbbh, tvYSXY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        //添加到Activity队列
        SysApplication.getInstance().addActivity(this);
        setToolbar();
        tvbbh = findViewById(R.id.tv_bbh);
        tvbbh.setText("版本号：" + PackageUtils.getVersionName(this));
        tvYSXY = findViewById(R.id.tv_ysxy);
        tvYSXY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(UserActivity.this, NewYSXYActivity.class));
            }
        });
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.user_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

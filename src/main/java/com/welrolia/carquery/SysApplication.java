package com.welrolia.carquery;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Activity队列：每个界面在onCreate时加入
 */
public class SysApplication {
    private static SysApplication instance;
    private final List<Activity> mList = new LinkedList<>();

    public static synchronized SysApplication getInstance() {
        if (instance == null) {
            instance = new SysApplication();
        }
        return instance;
    }

    //添加Activity到队列
    public void addActivity(Activity activity) {
        mList.add(activity);
    }
}

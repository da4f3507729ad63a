/*
 * Shows one web page in a WebView under a toolbar that has a back arrow. onCreate sets the layout,
 * registers the activity with SysApplication, then sets up the toolbar and status bar. It then
 * sets the page address and loads it, so the WebView has to be found first. A private
 * WebViewClient keeps followed links inside the same WebView, and the toolbar's home arrow closes
 * the activity.
 */
package com.welrolia.carquery.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welrolia.carquery.R;
import com.welrolia.carquery.SysApplication;

public class NewYSXYActivity extends AppCompatActivity {
    WebView webView;
    /**
     * Assigned in onCreate just before webNew, which reads it, so the assignment has to come
     * first.
     */
    String url;
    protected boolean useThemeStatusBarColor = true;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用了白色系，则需要使状态栏和图标为暗色，android6.0以上可以设置
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_ysxy);
        //添加到Activity队列
        SysApplication.getInstance().addActivity(this);
        webView=findViewById(R.id.web_new_ysxy);
        setToolbar();
        setStatusBar();
        url = "http://policy.example/x.php/TEv0S3/1005";
        webNew();

    }

    /**
     * Fixes text zoom at 100 percent so the system font-size setting does not rescale the page,
     * enables JavaScript, starts the load and then installs the in-app link handler.
     */
    private void webNew() {
        WebSettings settings = webView.getSettings();
        settings.setTextZoom(100);//文字设置大小
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(url);//加载链接
        webView.setWebViewClient(new HelloMapWebViewClient());
    }

    /**
     * On 5.0 and later the layout extends under the status bar, and the bar is painted gray_dark
     * because useThemeStatusBarColor is true. On 4.4 the translucent-status flag is added, and
     * older versions only get a toast.
     */
    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            if (useThemeStatusBarColor) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.gray_dark));
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4到5.0
                WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
                localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
            } else {//4.4以下
                Toast.makeText(NewYSXYActivity.this, "低于4.4的安卓版本不存在沉浸式状态栏", Toast.LENGTH_SHORT).show();
            }
        }
        // This call replaces, rather than adds to, the flags set above: on 6.0 and later the final
        // flags are light status bar plus layout fullscreen, so LAYOUT_STABLE no longer applies
        // and the bar icons are drawn dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //android6.0以后可以对状态栏文字颜色和图标进行修改
            if (useStatusBarColor) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    /**
     * Loads each followed link into the same view and returns true to mark the request as handled
     * here, so taps on links stay in this WebView.
     */
    private class HelloMapWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //使用WebView加载显示url
            view.loadUrl(url);
            //返回true
            return true;
        }
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.ysxy_web_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in setToolbar finishes the activity; the call still goes on to
        // the superclass handler afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

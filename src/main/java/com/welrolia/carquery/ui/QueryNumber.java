/*
 * Looks up vehicle records by plate number: the search button reads the trimmed input, shows a
 * blocking progress dialog and sends the input as form field HPHM in an asynchronous OkHttp POST.
 * The OkHttp callback runs off the main thread and only forwards the outcome to handler, as a
 * SUCCESS message carrying the body text or as an ERROR message. handler runs on the main thread;
 * it dismisses the dialog, parses the JSON, maps fuel and plate-type codes to labels and fills the
 * result views, or else shows a toast. The shared field etPut links the click, the request and the
 * displayed plate, and the toolbar menu opens UserActivity.
 */
package com.welrolia.carquery.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welrolia.carquery.PackageUtils;
import com.welrolia.carquery.R;
import com.welrolia.carquery.SysApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryNumber extends AppCompatActivity implements View.OnClickListener {
    private EditText etVin;
    /**
     * Result views: tvCp echoes the searched plate, and tvReport01 to tvReport08 receive the
     * record fields in handler.
     */
    private TextView tvCp,tvReport01,tvReport02,tvReport04, tvReport05,tvReport06,tvReport07,tvReport08,tvbbh,tvReport03,tvYSXY;
    private Button btCx,btE;
    /**
     * Values for Message.what that let handler tell a received body from a failed request.
     */
    private static final int SUCCESS = 1;
    private static final int ERROR = 2;
    /**
     * Created anew on each search; it is non-cancelable, so it stays up until handler dismisses it
     * on either outcome.
     */
    private ProgressDialog progressDialog;
    /**
     * Result container, hidden in initId and shown only once a record is displayed; an empty list
     * or a parse failure hides it again.
     */
    LinearLayout  mLayout;
    protected boolean useThemeStatusBarColor = true;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用了白色系，则需要使状态栏和图标为暗色，android6.0以上可以设置
    /**
     * etPut holds the trimmed plate from the last search click; it is written on the main thread
     * and read by the request thread and by handler. ranliao and haopaizl are scratch labels
     * rebuilt for each list entry.
     */
    String etPut = null,token01=null,ranliao=null,haopaizl=null;

    /**
     * Created with the no-argument constructor while the activity is being constructed on the main
     * thread, so it binds to the main looper and handleMessage can update views and dialogs
     * directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            // Dismissed before either branch, so the dialog closes whether the request succeeded,
            // failed or returned text that cannot be parsed.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (message.what) {
                case SUCCESS:
                    String string = (String) message.obj;
                    System.out.println("--解析数据为：" + string);
                    JSONObject jsonObject;
                    try {
                        // The expected shape has top-level message and data keys; getString throws
                        // JSONException if either is missing, which lands in the catch below.
                        jsonObject = new JSONObject(string);
                        // getString returns a nested object's JSON text, so data parses below
                        // whether the server sends it as an object or as a quoted JSON string.
                        String data = jsonObject.getString("data");
                        String message1 =jsonObject.getString("message");
                        // Any other message value only shows the recheck-input toast and leaves
                        // the result area as it was.
                        if ("SUCCESS".equals(message1)) {
                            JSONObject content = new JSONObject(data);
                            JSONArray list = content.getJSONArray("list");
                            if (list.length() > 0) {
                                // Every entry writes into the same views, so with several matches
                                // the last entry is what stays on screen.
                                for (int i = 0; i < list.length(); i++) {
                                    // Each field is read with getString, so one missing key aborts
                                    // the whole loop through JSONException and hides the result
                                    // area.
                                    JSONObject jsonObject1 = list.getJSONObject(i);
                                    String clpp1 = jsonObject1.getString("clpp1"); // 品牌型号
                                    String cllx = jsonObject1.getString("cllx"); // 车类型
                                    String clsbdh = jsonObject1.getString("clsbdh"); // 车辆识别代码
                                    String rlzl = jsonObject1.getString("rlzl"); //燃料种类
                                    String hbdbqk = jsonObject1.getString("hbdbqk");    //减排装置
                                    String pfpdyj = jsonObject1.getString("pfpdyj");    //排放判定依据
                                    String pfbz = jsonObject1.getString("pfbz");    //排放标准
                                    String clxh = jsonObject1.getString("clxh");    //车辆型号
                                    String gxrq = jsonObject1.getString("gxrq");
                                    String syr = jsonObject1.getString("syr");  //车主
                                    String zzcmc = jsonObject1.getString("zzcmc");//车品牌,
                                    String ccdjrq = jsonObject1.getString("ccdjrq");//车上牌日期
                                    String ccrq = jsonObject1.getString("ccrq");
                                    String hpzl = jsonObject1.getString("hpzl");//号牌种类
                                    // Reset for each entry so a code with no mapping below leaves
                                    // the label null instead of carrying over the previous entry's
                                    // label.
                                    ranliao = null;
                                    haopaizl = null;
                                    // Maps the fuel code letter to a label; the checks are
                                    // separate ifs on distinct values, so at most one matches,
                                    // e.g. rlzl "B" gives 柴油 and "X" leaves null.
                                    if ("A".equals(rlzl)) {
                                        ranliao="汽油";
                                    }
                                    if ("B".equals(rlzl)) {
                                        ranliao="柴油";
                                    }
                                    if ("C".equals(rlzl)) {
                                        ranliao="电（电能驱动）";
                                    }
                                    if ("D".equals(rlzl)) {
                                        ranliao="混合油";
                                    }
                                    if ("E".equals(rlzl)) {
                                        ranliao="天然气";
                                    }
                                    if ("F".equals(rlzl)) {
                                        ranliao="液化石油气";
                                    }
                                    if ("L".equals(rlzl)) {
                                        ranliao="甲醇";
                                    }
                                    if ("M".equals(rlzl)) {
                                        ranliao="乙醇";
                                    }
                                    if ("N".equals(rlzl)) {
                                        ranliao="太阳能";
                                    }
                                    if ("O".equals(rlzl)) {
                                        ranliao="混合动力";
                                    }
                                    if ("Y".equals(rlzl)) {
                                        ranliao="无（仅限全挂车等无动力的）";
                                    }
                                    if ("Z".equals(rlzl)) {
                                        ranliao="其他";
                                    }
                                    // Plate type uses two-digit string codes 01 to 24 plus 99,
                                    // compared as text, so "02" gives 小型汽车号牌 while a value sent as
                                    // the number 2 reads as "2" and matches nothing.
                                    if ("01".equals(hpzl)) {
                                        haopaizl="大型汽车号牌";
                                    }
                                    if ("02".equals(hpzl)) {
                                        haopaizl="小型汽车号牌";
                                    }
                                    if ("03".equals(hpzl)) {
                                        haopaizl="使馆汽车号牌";
                                    }
                                    if ("04".equals(hpzl)) {
                                        haopaizl="领馆汽车号牌";
                                    }
                                    if ("05".equals(hpzl)) {
                                        haopaizl="境外汽车号牌";
                                    }
                                    if ("06".equals(hpzl)) {
                                        haopaizl="外籍汽车号牌";
                                    }
                                    if ("07".equals(hpzl)) {
                                        haopaizl="两三轮摩托车号牌";
                                    }
                                    if ("08".equals(hpzl)) {
                                        haopaizl="轻便摩托车号牌";
                                    }
                                    if ("09".equals(hpzl)) {
                                        haopaizl="使馆摩托车号牌";
                                    }
                                    if ("10".equals(hpzl)) {
                                        haopaizl="领馆摩托车号牌";
                                    }
                                    if ("11".equals(hpzl)) {
                                        haopaizl="境外摩托车号牌";
                                    }
                                    if ("12".equals(hpzl)) {
                                        haopaizl="外籍摩托车号牌";
                                    }
                                    if ("13".equals(hpzl)) {
                                        haopaizl="农用运输车号牌";
                                    }
                                    if ("14".equals(hpzl)) {
                                        haopaizl="拖拉机号牌";
                                    }
                                    if ("15".equals(hpzl)) {
                                        haopaizl="挂车号牌";
                                    }
                                    if ("16".equals(hpzl)) {
                                        haopaizl="教练汽车号牌";
                                    }
                                    if ("17".equals(hpzl)) {
                                        haopaizl="教练摩托车号牌";
                                    }
                                    if ("18".equals(hpzl)) {
                                        haopaizl="试验汽车号牌";
                                    }
                                    if ("19".equals(hpzl)) {
                                        haopaizl="试验摩托车号牌";
                                    }
                                    if ("20".equals(hpzl)) {
                                        haopaizl="临时入境汽车号牌";
                                    }
                                    if ("21".equals(hpzl)) {
                                        haopaizl="临时入境摩托车号牌";
                                    }
                                    if ("22".equals(hpzl)) {
                                        haopaizl="临时行驶车号牌";
                                    }
                                    if ("23".equals(hpzl)) {
                                        haopaizl="警用汽车号牌";
                                    }
                                    if ("24".equals(hpzl)) {
                                        haopaizl="警用摩托车号牌";
                                    }
                                    if ("99".equals(hpzl)) {
                                        haopaizl="其他号牌";
                                    }
                                    // tvCp shows etPut, the plate typed for the search, not a
                                    // value from the response; tvReport05 and tvReport08 get the
                                    // mapped labels, and the rest get raw fields.
                                    mLayout.setVisibility(View.VISIBLE);
                                    tvCp.setText(etPut);
                                    tvReport01.setText(syr);
                                    tvReport02.setText(cllx);
                                    tvReport03.setText(clpp1);
                                    tvReport04.setText(pfbz);
                                    tvReport05.setText(haopaizl);
                                    tvReport06.setText(zzcmc);
                                    tvReport07.setText(ccdjrq);
                                    tvReport08.setText(ranliao);
                                }
                            } else {
                                // An empty list counts as no match: toast and hide the result
                                // area.
                                Toast.makeText(QueryNumber.this, "该号牌查询不到结果！", Toast.LENGTH_LONG).show();
                                mLayout.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(QueryNumber.this, "查询失败！重新校对输入信息", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mLayout.setVisibility(View.GONE);
                        showToast("查询失败！请检查网络");
                    }
                    break;
                case ERROR:
                    showToast("查询失败！请检查网络");
                    break;
            }
        }
    };
    private Toast toast = null;

    /**
     * Reuses the first toast created and only updates its text, so rapid messages replace one
     * another instead of queueing; both branches center it.
     */
    private void showToast(String msg) {
        if (toast != null) {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);//显示一个强制改变的时间
            toast.setGravity(Gravity.CENTER, 0, 0);//吐丝显示的位置
            toast.show();
        } else {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * One client shared by the click handler and post; each of connect, read and write gives up
     * after 7 seconds, and in the click path a timeout reaches onFailure and so the ERROR toast.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(7, TimeUnit.SECONDS)//设置读取超时时间
            .writeTimeout(7, TimeUnit.SECONDS)//设置写的超时时间
            .connectTimeout(7, TimeUnit.SECONDS)//设置连接超时时间
            .build();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_number);
        //添加到Activity队列
        SysApplication.getInstance().addActivity(this);
        // setToolBar runs first so the toolbar is the action bar before the menu is inflated;
        // initId then binds views, hides the results and wires both buttons.
        setToolBar();
        setStatusBar();
        initId();
        PackageUtils.getVersionName(this);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show on the toolbar.
        getMenuInflater().inflate(R.menu.menu_toolbal, menu);
        return true;
    }
    private void initId() {
        etVin = findViewById(R.id.et_vin_car);
        tvCp = findViewById(R.id.text_car_vin);
        tvReport01 = findViewById(R.id.text_car_01);
        tvReport02 = findViewById(R.id.text_car_02);
        tvReport03 = findViewById(R.id.text_car_03);
        tvReport04 = findViewById(R.id.text_car_04);
        tvReport05 = findViewById(R.id.text_car_05);
        tvReport06 = findViewById(R.id.text_car_06);
        tvReport07 = findViewById(R.id.text_car_07);
        tvReport08 = findViewById(R.id.text_car_08);
        mLayout = findViewById(R.id.llt_text_ui);
        // The result area starts hidden until a search returns a record.
        mLayout.setVisibility(View.GONE);
        btCx = findViewById(R.id.bt_search_vin);
        btE = findViewById(R.id.bt_car_owner_exit);
        // Both buttons route to this activity's onClick, which switches on the view id.
        btCx.setOnClickListener(this);
        btE.setOnClickListener(this);
    }
    private void setToolBar() {
        Toolbar toolbar = findViewById(R.id.car_search_toolbar);
        setSupportActionBar(toolbar);
        // No up arrow or title on this toolbar; only the inflated menu items appear.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }
    /**
     * On 5.0 and later the layout extends under the status bar, which is painted colorTheme
     * because useThemeStatusBarColor is true. 4.4 gets the translucent flag, and older versions
     * only get a toast.
     */
    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            if (useThemeStatusBarColor) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorTheme));
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4到5.0
                WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
                localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
            } else {//4.4以下
                Toast.makeText(QueryNumber.this, "低于4.4的安卓版本不存在沉浸式状态栏", Toast.LENGTH_SHORT).show();
            }
        }
        // Replaces the flags set above: on 6.0 and later the result is light status bar plus
        // layout fullscreen, dropping LAYOUT_STABLE and drawing dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //android6.0以后可以对状态栏文字颜色和图标进行修改
            if (useStatusBarColor) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, so the superclass handler is never consulted; only tv_test2
        // does anything, opening UserActivity.
        switch (item.getItemId()) {
            case R.id.tv_test2:

                Intent intent = new Intent(QueryNumber.this, UserActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_search_vin:
                // Stored in the shared field because the request thread and handler read it later.
                etPut = etVin.getText().toString().trim();
                // Blank or whitespace-only input stops here with a toast, before any dialog or
                // request.
                if (TextUtils.isEmpty(etPut)) {
                    Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();
                    return;
                }
                //提示框
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle("车辆信息查询");
                progressDialog.setMessage("查询中...");
                // Non-cancelable, so back cannot close it, and it covers the screen until handler
                // dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();

                //启动线程
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // enqueue returns at once and runs the callbacks on OkHttp's own threads,
                        // so this thread only builds and dispatches the request.
                        RequestBody requestBodyPost = new FormBody.Builder()
                                .add("HPHM", etPut)
                                .build();
                        // The carquery.url system property overrides the built-in endpoint when
                        // set.
                        String url = System.getProperty("carquery.url", "http://203.0.113.10:20871/ga/vehicle/list");
                        Request request = new Request.Builder()
                                .url(url)
                                .post(requestBodyPost)
                                .build();
                        Call call = client.newCall(request);
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // Connection errors and timeouts arrive here and become ERROR,
                                // which shows the network toast.
                                Message message = Message.obtain();
                                message.what = ERROR;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // Reads the whole body as text whatever the HTTP status, so an
                                // error status still goes down the SUCCESS path and is judged only
                                // by its JSON.
                                String string = response.body().string();
                                Message message = Message.obtain();
                                message.obj = string;
                                message.what = SUCCESS;
                                // sendMessage moves the result onto the main thread, where handler
                                // updates the views; these callbacks run on another thread and
                                // leave the views alone.
                                handler.sendMessage(message);
                            }
                        });
                    }
                }.start();
                break;
            case R.id.bt_car_owner_exit:
                // Exit asks for confirmation; only the positive button finishes the activity, and
                // the negative one just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(QueryNumber.this);
                builder.setTitle("提示");
                builder.setMessage("确认退出？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QueryNumber.this.finishActivityFromChild(QueryNumber.this, 0);
                        finish();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
        }


    }
    /**
     * Blocking form of the search request: posts the current etPut as HPHM to the given url and
     * returns the body text, and try-with-resources closes the response. Because execute waits for
     * the reply, it has to run off the main thread.
     */
    String post(String url) throws IOException {
        RequestBody requestBodyPost = new FormBody.Builder()
                .add("HPHM", etPut)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBodyPost)
                .build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}

package com.welrolia.carquery.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welrolia.carquery.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QueryNumberTest {
    private final MockWebServer server = new MockWebServer();
    private QueryNumber activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("carquery.url", server.url("/ga/vehicle/list").toString());
        activity = Robolectric.buildActivity(QueryNumber.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty("carquery.url");
    }

    private void query(String plate) throws Exception {
        ((EditText) activity.findViewById(R.id.et_vin_car)).setText(plate);
        activity.findViewById(R.id.bt_search_vin).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int blockVisibility() {
        return activity.findViewById(R.id.llt_text_ui).getVisibility();
    }

    @Test
    public void foundVehicleFillsTheBlock() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"message\":\"SUCCESS\",\"data\":{\"list\":[{"
                + "\"clpp1\":\"比亚迪牌BYD7152\",\"cllx\":\"小型轿车\",\"clsbdh\":\"LGXC1\",\"rlzl\":\"O\","
                + "\"hbdbqk\":\"\",\"pfpdyj\":\"\",\"pfbz\":\"国六\",\"clxh\":\"BYD7152\",\"gxrq\":\"\","
                + "\"syr\":\"张三\",\"zzcmc\":\"比亚迪汽车\",\"ccdjrq\":\"2020-05-01\",\"ccrq\":\"\",\"hpzl\":\"02\"}]}}"));
        query("粤B12345");
        assertEquals("HPHM=%E7%B2%A4B12345", server.takeRequest().getBody().readUtf8());
        assertEquals(View.VISIBLE, blockVisibility());
        assertEquals("粤B12345", text(R.id.text_car_vin));
        assertEquals("张三", text(R.id.text_car_01));
        assertEquals("小型轿车", text(R.id.text_car_02));
        assertEquals("比亚迪牌BYD7152", text(R.id.text_car_03));
        assertEquals("国六", text(R.id.text_car_04));
        assertEquals("小型汽车号牌", text(R.id.text_car_05));
        assertEquals("比亚迪汽车", text(R.id.text_car_06));
        assertEquals("2020-05-01", text(R.id.text_car_07));
        assertEquals("混合动力", text(R.id.text_car_08));
    }

    @Test
    public void emptyListSaysNoResultAndHidesTheBlock() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"message\":\"SUCCESS\",\"data\":{\"list\":[]}}"));
        query("粤B00000");
        assertEquals("该号牌查询不到结果！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, blockVisibility());
    }

    @Test
    public void otherMessageSaysQueryFailed() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"message\":\"ERROR\",\"data\":{}}"));
        query("粤B12345");
        assertEquals("查询失败！重新校对输入信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noServerSaysCheckTheNetwork() throws Exception {
        server.shutdown();
        query("粤B12345");
        assertEquals("查询失败！请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyPlateSendsNothing() {
        activity.findViewById(R.id.bt_search_vin).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, server.getRequestCount());
    }

    private void exitWith(int button) {
        activity.findViewById(R.id.bt_car_owner_exit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitConfirmClosesTheScreen() {
        exitWith(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitCancelKeepsTheScreen() {
        exitWith(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void menuItemOpensUserPage() {
        shadowOf(activity).clickMenuItem(R.id.tv_test2);
        assertEquals(UserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

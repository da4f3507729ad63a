package com.welrolia.carquery.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.welrolia.carquery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {
    private final UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();

    @Test
    public void showsVersionAndOpensPrivacyAgreement() {
        assertEquals("版本号：1.0", ((TextView) activity.findViewById(R.id.tv_bbh)).getText().toString());
        activity.findViewById(R.id.tv_ysxy).performClick();
        assertEquals(NewYSXYActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upClosesTheScreen() {
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}

/*
 * Checks with Robolectric what MainActivity does once it has been created, started and resumed:
 * the toast it shows and the activity it starts next.
 */
package com.dorridex.scms_display_control_app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorridex.scms_display_control_app.doorplate.activity.DoorPlateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The start toasts and hands over to the door plate screen as the task's only activity. */
    @Test
    public void startHandsOverToDoorPlateInAClearedTask() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("app启动成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DoorPlateActivity.class.getName(), next.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with the two flags lets the intent carry other flags as well, while both of
        // these must be set.
        assertEquals(flags, next.getFlags() & flags);
    }
}

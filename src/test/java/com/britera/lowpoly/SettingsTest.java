/*
 * Clicking the switch twice logs ":On" then ":Off" under tag "MySwitch", and the back icon
 * finishes the settings screen.
 */
package com.britera.lowpoly;

import android.widget.Switch;

import com.britera.lowpolyartcolorbynumberpuzzel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 13: the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void switchLogsItsStateAndTheBackIconLeaves() {
        SwithActivityL_Poly settings = Robolectric.buildActivity(SwithActivityL_Poly.class).setup().get();
        Switch toggle = settings.findViewById(R.id.switchofon);
        // Each performClick toggles the checked state, so two clicks produce one log entry for
        // each state.
        toggle.performClick();
        toggle.performClick();
        assertEquals(":On", ShadowLog.getLogsForTag("MySwitch").get(0).msg);
        assertEquals(":Off", ShadowLog.getLogsForTag("MySwitch").get(1).msg);
        settings.findViewById(R.id.settingsback).performClick();
        assertTrue(settings.isFinishing());
    }
}

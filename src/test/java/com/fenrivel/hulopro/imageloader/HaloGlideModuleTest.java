/*
 * Checks that Glide finds the app's annotated Glide module on first use. With Glide's debug
 * logging turned on, starting Glide logs the module it discovered, and the test scans those logs
 * for HaloGlideModule's class name. tearDown resets the Glide singleton so the next test starts it
 * fresh.
 */
package com.fenrivel.hulopro.imageloader;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HaloGlideModuleTest {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void glideStartsWithTheAppModule() {
        ShadowLog.setLoggable("Glide", Log.DEBUG);
        Glide.get(RuntimeEnvironment.getApplication());
        boolean discovered = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Glide")) {
            discovered |= item.msg.contains("AppGlideModule from annotation: " + HaloGlideModule.class.getName());
        }
        assertTrue(discovered);
    }
}

package com.fenrivel.hulopro.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrivel.hulopro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The dialog page: OK and Cancel both close it.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Test
    public void okAndCancelCloseTheDialog() {
        for (int button : new int[]{R.id.tvOk, R.id.tvCancel}) {
            DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class).setup().get();
            // The user taps a moment after the page is up (taps closer than 500 ms are dropped).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            dialog.findViewById(button).performClick();
            assertTrue(dialog.isFinishing());
        }
    }
}

/*
 * Checks that TextInputLayoutHelper shows its helper-text row only while the child EditText has
 * focus, and that typing clears an error already set. find walks the view tree depth first for a
 * TextView with the given text, so the helper row is found without knowing its id. The focus
 * listener is called directly, and the main looper is run for 500 ms after each call so that any
 * delayed visibility change has finished before the assert.
 */
package com.fenrivel.hulopro.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrivel.hulopro.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextInputLayoutHelperTest {

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null when none matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void helperRowShowsWhileFocusedAndEditingClearsTheError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before the layout is built, so the layout's styled attributes resolve
        // from it.
        activity.setTheme(R.style.AppTheme);
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.helperText, "Eight characters").build();
        TextInputLayoutHelper layout = new TextInputLayoutHelper(activity, attrs);
        EditText edit = new EditText(activity);
        layout.addView(edit);
        // The helper text's parent is the row whose visibility changes; it starts invisible rather
        // than gone.
        View helperRow = (View) find(layout, "Eight characters").getParent();
        assertEquals(View.INVISIBLE, helperRow.getVisibility());

        edit.getOnFocusChangeListener().onFocusChange(edit, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, helperRow.getVisibility());
        edit.getOnFocusChangeListener().onFocusChange(edit, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, helperRow.getVisibility());

        layout.setError("Too short");
        // Any text change after setError is expected to clear the error.
        edit.setText("abc");
        assertNull(layout.getError());
    }
}

/*
 * Checks that PullToRefreshRecyclerView.setState makes exactly one of four views visible (loading,
 * empty, failure or the swipe-refresh content) and sets the other three to GONE. It also checks
 * that the failure view shows the text given to setFailureMessage. The state views are reached as
 * the parents of the widgets with ids pwLoading, btnRefresh and btnReconnect.
 */
package com.fenrivel.hulopro.views.pulltorefresh;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.fenrivel.hulopro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshRecyclerViewTest {

    @Test
    public void setStateShowsOnlyTheViewOfThatState() {
        PullToRefreshRecyclerView list = new PullToRefreshRecyclerView(RuntimeEnvironment.getApplication(), null);
        View loading = (View) list.findViewById(R.id.pwLoading).getParent();
        View empty = (View) list.findViewById(R.id.btnRefresh).getParent();
        View failure = (View) list.findViewById(R.id.btnReconnect).getParent();
        View content = list.getLayoutSwipeRefresh();

        list.setState(PullToRefreshResultType.LOADING);
        assertVisible(loading, loading, empty, failure, content);
        list.setState(PullToRefreshResultType.EMPTY);
        assertVisible(empty, loading, empty, failure, content);
        // The message is set before switching to LOAD_FAILURE and read back below from the failure
        // view's tvMessage.
        list.setFailureMessage("no servers");
        list.setState(PullToRefreshResultType.LOAD_FAILURE);
        assertVisible(failure, loading, empty, failure, content);
        assertEquals("no servers", ((TextView) failure.findViewById(R.id.tvMessage)).getText().toString());
        list.setState(PullToRefreshResultType.LOAD_SUCCESS);
        assertVisible(content, loading, empty, failure, content);
        assertEquals(list.getRecyclerView().getParent(), content);
    }

    private static void assertVisible(View shown, View... all) {
        for (View v : all) {
            // Expects VISIBLE for the one view identical to shown, and GONE rather than INVISIBLE
            // for every other view.
            assertEquals(v == shown ? View.VISIBLE : View.GONE, v.getVisibility());
        }
    }
}

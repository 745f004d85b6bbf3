/*
 * A refresh view with the same swipe-refresh recycler content as the paged variant, but its
 * request callback is made lazily. Every failure shows the failure overlay. A success on page 1
 * clears the adapter first. A success whose data is null shows EMPTY and is not passed to the
 * caller. While canceled is set, successful responses are dropped.
 */
package com.fenrivel.hulopro.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.views.ultimaterecyclerview.UltimateRecyclerAdapterFooterStatus;
import com.fenrivel.hulopro.views.ultimaterecyclerview.UltimateRecyclerView;

import app.recycler.FooterRecyclerAdapter;

import app.api.ApiCallback;
import app.http.ApiResponse;

public class PullToRefreshRecyclerView extends PullToRefreshBaseView {
	protected UltimateRecyclerView recyclerView;
	protected SwipeRefreshLayout swipeRefresh;
	protected int verticalOffset;
	protected ApiCallback innerHttpListener;
	/**
	 * When true, onSuccess returns at once: the spinner keeps running and the caller hears
	 * nothing. Failures and onFinish are still passed on.
	 */
	protected boolean canceled = false;
	

	public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_recycler_success, this, false);
		recyclerView = (UltimateRecyclerView) contentView
				.findViewById(R.id.rvContent);
		swipeRefresh = (SwipeRefreshLayout) contentView
				.findViewById(R.id.layoutSwipeRefresh);
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected void handleResult(Object tag, ApiResponse response) {
		swipeRefresh.setRefreshing(false);
		// Null data gives EMPTY, and the caller's onSuccess runs only when data is present.
		if (response.data==null) {
			setState(PullToRefreshResultType.EMPTY);
		} else {
			setState(PullToRefreshResultType.LOAD_SUCCESS);
			listener.onSuccess(tag, response);
		}
	}
	
	public ApiCallback getInnerHttpListener() {
		// Made once on first use, so later calls return the same instance.
		if(innerHttpListener==null){
			innerHttpListener = new ApiCallback() {

				@Override
				public void onFinish(ApiResponse response) {
					listener.onFinish(response);
				}

				@Override
				public void onFailure(ApiResponse response, Throwable t) {
					swipeRefresh.setRefreshing(false);
					recyclerView
							.setFooterStatus(UltimateRecyclerAdapterFooterStatus.FOOTER_DEFAULT);
					// Unlike the paged view, the failure overlay is shown even when rows are
					// already loaded.
					setState(PullToRefreshResultType.LOAD_FAILURE);
					failureMessage.setText(response.message);
					listener.onFailure(response, t);
				}

				@SuppressWarnings({ "unchecked", "rawtypes" })
				@Override
				public void onSuccess(Object tag, ApiResponse response) {
					if(canceled)return;
					// Page 1 counts as a fresh load, so existing rows are cleared before the
					// result is handled.
					if (getPageIndex() == 1) {
						if (recyclerView.getAdapter() instanceof FooterRecyclerAdapter) {
							FooterRecyclerAdapter adapter = (FooterRecyclerAdapter) recyclerView
									.getAdapter();
							adapter.clear();
						}
						recyclerView.getAdapter().notifyDataSetChanged();
					}
					handleResult(tag, response);
				}
			};
		}
		return innerHttpListener;
	}
	

	public SwipeRefreshLayout getLayoutSwipeRefresh() {
		return swipeRefresh;
	}

	public UltimateRecyclerView getRecyclerView() {
		return recyclerView;
	}

	public void setFooterStatus(UltimateRecyclerAdapterFooterStatus status) {
		recyclerView.setFooterStatus(status);
	}

	public int getVerticalOffset() {
		return verticalOffset;
	}

	public void setVerticalOffset(int verticalOffset) {
		this.verticalOffset = verticalOffset;
	}

	public void setCancel(boolean canceled) {
		this.canceled = canceled;
	}
}

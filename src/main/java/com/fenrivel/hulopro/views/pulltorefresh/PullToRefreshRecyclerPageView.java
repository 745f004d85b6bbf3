/*
 * A refresh view whose content is a swipe-refresh layout holding a recycler view, added above the
 * base overlays. innerListener sits between a request and the caller's listener. It stops the
 * refresh spinner, resets the footer and picks the overlay state before passing each result on. A
 * success can first clear the adapter when the response extras carry a clear flag. handleResult
 * then shows EMPTY for a successful response with no rows and the content otherwise.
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

import java.util.HashMap;

import app.api.ApiCallback;
import app.http.ApiResponse;

public class PullToRefreshRecyclerPageView extends PullToRefreshBaseView {
	protected UltimateRecyclerView recyclerView;
	protected SwipeRefreshLayout swipeRefresh;
	protected int verticalOffset;
	/**
	 * Wraps the caller's listener; each callback updates this view first and then forwards the
	 * result.
	 */
	ApiCallback innerListener = new ApiCallback() {

		@Override
		public void onFinish(ApiResponse response) {
			listener.onFinish(response);
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public void onFailure(ApiResponse response, Throwable t) {
			swipeRefresh.setRefreshing(false);
			recyclerView
					.setFooterStatus(UltimateRecyclerAdapterFooterStatus.FOOTER_DEFAULT);
			// The failure overlay replaces the list only when no rows are loaded, so a failed
			// later page keeps the rows already shown.
			if (recyclerView.getAdapter() instanceof FooterRecyclerAdapter
					&& ((FooterRecyclerAdapter) recyclerView.getAdapter())
							.getDataCount() == 0) {
				setState(PullToRefreshResultType.LOAD_FAILURE);
				failureMessage.setText(response.message);
			}
			listener.onFailure(response, t);
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void onSuccess(Object tag, ApiResponse response) {
			HashMap extras = response.extras;
			// When the extras flag is the string "1", old rows are cleared before handleResult, so
			// the new page replaces them instead of adding to them. notifyDataSetChanged runs even
			// when the adapter is not a FooterRecyclerAdapter.
			if (extras != null
					&& extras.containsKey("tag_clear_data_by_refresh")
					&& "1".equals(extras
							.get("tag_clear_data_by_refresh"))) {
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

	public PullToRefreshRecyclerPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The base constructor has already run its own private initViews and setState(LOADING).
		// The content added here keeps its inflated visibility until the next setState.
		initViews();
	}

	private void initViews() {
		contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_recycler_success, this, false);
		recyclerView = (UltimateRecyclerView) contentView
				.findViewById(R.id.rvContent);
		swipeRefresh = (SwipeRefreshLayout) contentView
				.findViewById(R.id.layoutSwipeRefresh);
		// Pull distance that starts a refresh, read from a dimension resource.
		swipeRefresh.setDistanceToTriggerSync((int) getContext().getResources()
				.getDimension(R.dimen.refresh_distance_to_trigger));
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Success code ("200") with no rows shows EMPTY. Every other outcome, an error code included, shows the
	 * content. The caller's listener runs last, after the state change.
	 */
	protected void handleResult(Object tag, ApiResponse response) {
		swipeRefresh.setRefreshing(false);
		// The footer is reset to its default state before the overlay state is chosen.
		UltimateRecyclerAdapterFooterStatus footerStatus = UltimateRecyclerAdapterFooterStatus.FOOTER_DEFAULT;
		recyclerView.setFooterStatus(footerStatus);
		if (recyclerView.getAdapter() instanceof FooterRecyclerAdapter) {
			FooterRecyclerAdapter adapter = (FooterRecyclerAdapter) recyclerView
					.getAdapter();
			if ("200".equals(response.code)
					&& adapter.getDataCount() == 0) {
				setState(PullToRefreshResultType.EMPTY);
			} else if ("200".equals(response.code)
					&& adapter.getDataCount() != 0) {
				recyclerView
						.setFooterStatus(footerStatus);
				setState(PullToRefreshResultType.LOAD_SUCCESS);
			} else {
				setState(PullToRefreshResultType.LOAD_SUCCESS);
			}
		} else {
			setState(PullToRefreshResultType.LOAD_SUCCESS);
		}
		listener.onSuccess(tag, response);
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
		// Only stored and returned here; nothing in this class reads it.
		return verticalOffset;
	}

	public void setVerticalOffset(int verticalOffset) {
		this.verticalOffset = verticalOffset;
	}

}

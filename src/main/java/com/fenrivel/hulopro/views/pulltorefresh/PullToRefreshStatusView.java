/*
 * A stand-alone status overlay with no content view of its own. setState shows its loading, empty
 * or failure panel and hides the whole view on LOAD_SUCCESS. The empty and failure panels come
 * from style objects, while the loading panel always uses a fixed layout. No state is stored, and
 * states without a case leave the view unchanged.
 */
package com.fenrivel.hulopro.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.views.ProgressWheel;

import refresh.EmptyStyle;
import refresh.FailureStyle;
import refresh.ReconnectListener;
import refresh.RefreshListener;

public class PullToRefreshStatusView extends RelativeLayout {
	protected View loadingView;
	protected View failureView;
	protected View emptyView;
	protected TextView failureMessage;
	protected TextView emptyMessage;
	protected TextView loadingMessage;
	/**
	 * Progress wheel found in the loading layout; nothing in this class drives it.
	 */
	protected ProgressWheel progressWheel;
	/**
	 * Initialized before the constructor body calls initView, which reads them.
	 */
	protected EmptyStyle emptyStyle =new StatusEmptyStyle();
	protected FailureStyle failureStyle = new StatusFailureStyle();
	public PullToRefreshStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		loadingView = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_loading, this, false);
		failureView = LayoutInflater.from(getContext()).inflate(
				failureStyle.getLayoutId(), this, false);
		emptyView = LayoutInflater.from(getContext()).inflate(
				emptyStyle.getLayoutId(), this, false);
		emptyMessage = (TextView) emptyView.findViewById(emptyStyle
				.getMessageId());
		failureMessage = (TextView) failureView.findViewById(failureStyle
				.getMessageId());
		loadingMessage = (TextView) loadingView
				.findViewById(R.id.tvMessage);
		progressWheel = (ProgressWheel)loadingView
        		.findViewById(R.id.pwLoading);
		Button btnReconnect = (Button) failureView.findViewById(failureStyle
				.getButtonId());
		btnReconnect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		Button btnRefresh = (Button) emptyView.findViewById(emptyStyle
				.getButtonId());
		btnRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		// Added in order empty, failure, loading, so the loading panel is drawn on top.
		addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(failureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));		
		this.setState(PullToRefreshResultType.LOADING);
	}
	/**
	 * LOAD_NO_NETWORK, PULL_TO_REFRESH and LOADING_HEADER have no case, so they change nothing.
	 * LOAD_SUCCESS hides only this view and leaves its panels as they were, and the other cases
	 * make the view visible and reset all three panels.
	 */
	public void setState(PullToRefreshResultType type) {
		switch (type) {
		case LOADING:
			setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			failureView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			break;
		case EMPTY:
			setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			failureView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			break;
		case LOAD_FAILURE:
			setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			failureView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			break;
		case LOAD_SUCCESS:
			setVisibility(View.GONE);
			break;
		}
	}

	public void setEmptyMessage(String message) {
		this.emptyMessage.setText(message);
	}

	public void setFailureMessage(String message) {
		this.failureMessage.setText(message);
	}

	public void setLoadingMessage(String message) {
		this.loadingMessage.setText(message);
	}

	public void setRefreshOnListener(RefreshListener listener) {

	}

	public RefreshListener getRefreshOnListener() {
		return null;
	}

	public void setReconnectOnListener(ReconnectListener listener) {

	}
	
	/**
	 * Uses the same layout, message and button ids as the base view's empty style.
	 */
	class StatusEmptyStyle extends EmptyStyle {

		StatusEmptyStyle() {
			super();
		}

		@Override
		public int getLayoutId() {
			return R.layout.layout_empty;
		}

		@Override
		public int getMessageId() {
			return R.id.tvMessage;
		}

		@Override
		public int getButtonId() {
			return R.id.btnRefresh;
		}

	}
	
	/**
	 * Uses the same layout, message and button ids as the base view's failure style.
	 */
	class StatusFailureStyle extends FailureStyle {

		StatusFailureStyle() {
			super();
		}

		@Override
		public int getLayoutId() {
			return R.layout.layout_failure;
		}

		@Override
		public int getMessageId() {
			return R.id.tvMessage;
		}

		@Override
		public int getButtonId() {
			return R.id.btnReconnect;
		}

	}
}

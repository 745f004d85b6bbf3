/*
 * A RelativeLayout that stacks empty, failure and loading overlays and switches which one is
 * visible through setState, also hiding or showing a content view that subclasses create. Style
 * objects supply the layout and child ids for each overlay. It also keeps paging state (a page
 * index from 1 and a page size) and the caller's ApiCallback, which subclasses forward results to.
 * setAppScrollRange pulls the overlays up by a negative top margin.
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

import refresh.EmptyStyle;
import refresh.FailureStyle;
import refresh.LoadingStyle;
import refresh.ReconnectListener;
import refresh.RefreshListener;

import java.util.concurrent.atomic.AtomicInteger;

import app.api.ApiCallback;

public class PullToRefreshBaseView extends RelativeLayout {
	protected PullToRefreshResultType type;
	/**
	 * Page index starts at 1; an AtomicInteger makes each single get and set atomic across
	 * threads.
	 */
	protected AtomicInteger pageIndex = new AtomicInteger(1);
	/**
	 * Default page size; here it is only read and written through the getter and setter.
	 */
	protected int pageDefaultSize = 16;
	/**
	 * The caller's callback; subclasses call it without a null check.
	 */
	protected ApiCallback listener;
	protected View loadingView;
	protected View failureView;
	protected View emptyView;
	protected TextView failureMessage;
	protected TextView emptyMessage;
	protected TextView loadingMessage;
	protected View contentView;
	protected Button failureRefreshButton;
	protected Button emptyRefreshButton;
	/**
	 * The style fields are initialized before the constructor body runs, so initViews can use
	 * them.
	 */
	protected EmptyStyle emptyStyle = new BaseEmptyStyle();
	protected FailureStyle failureStyle = new BaseFailureStyle();
	protected LoadingStyle loadingStyle = new BaseLoadingStyle();
	/**
	 * Pixels by which adjustMargins pulls each overlay up.
	 */
	protected int appScrollRange;

	public PullToRefreshBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Views are inflated without attaching and then added with MATCH_PARENT params. They are
	 * added in the order empty, failure, loading, so loading is drawn on top. contentView is still
	 * null here, because subclasses create it after this constructor returns.
	 */
	private void initViews() {
		loadingView = LayoutInflater.from(getContext()).inflate(
				loadingStyle.getLayoutId(), this, false);
		failureView = LayoutInflater.from(getContext()).inflate(
				failureStyle.getLayoutId(), this, false);
		emptyView = LayoutInflater.from(getContext()).inflate(
				emptyStyle.getLayoutId(), this, false);
		emptyMessage = (TextView) emptyView.findViewById(emptyStyle
				.getMessageId());
		failureMessage = (TextView) failureView.findViewById(failureStyle
				.getMessageId());
		loadingMessage = (TextView) loadingView.findViewById(emptyStyle
				.getMessageId());

		failureRefreshButton = (Button) failureView.findViewById(failureStyle
				.getButtonId());
		failureRefreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		emptyRefreshButton = (Button) emptyView.findViewById(emptyStyle
				.getButtonId());
		emptyRefreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(failureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));		
		// Starts in LOADING; contentView is still null, so only the overlays change.
		this.setState(PullToRefreshResultType.LOADING);
	}
	
	public void setAppScrollRange(int range){
		appScrollRange = range;
		// Only a positive range changes the margins, e.g. 120 gives each overlay a top margin of
		// -120. Zero or a negative value is stored, and margins set earlier stay.
		if(range>0){
			adjustMargins();
		}
	}
	
	protected void adjustMargins(){
		
		// The casts hold because initViews added each overlay with RelativeLayout params.
		// setLayoutParams re-applies them so the new margin takes effect.
		RelativeLayout.LayoutParams loadLp = (RelativeLayout.LayoutParams)loadingView.getLayoutParams();
		loadLp.topMargin = - this.getAppScrollRange();
		loadingView.setLayoutParams(loadLp);
		RelativeLayout.LayoutParams failureLp = (RelativeLayout.LayoutParams)failureView.getLayoutParams();
		failureLp.topMargin = - this.getAppScrollRange();
		failureView.setLayoutParams(failureLp);
		RelativeLayout.LayoutParams emptyLp = (RelativeLayout.LayoutParams)emptyView.getLayoutParams();
		emptyLp.topMargin = - this.getAppScrollRange();
		emptyView.setLayoutParams(emptyLp);
		
	}

	/**
	 * Each case sets all four views, so the result does not depend on the state before.
	 * LOAD_SUCCESS and PULL_TO_REFRESH give the same visibility. LOADING_HEADER has no case, so
	 * only the type is recorded. contentView is null-checked because the base constructor calls
	 * this before a subclass creates it.
	 */
	public void setState(PullToRefreshResultType type) {
		this.type = type;
		switch (type) {
		case LOADING:
			if (contentView != null)
				contentView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			failureView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			break;
		case EMPTY:
			if (contentView != null)
				contentView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			failureView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			break;
		case LOAD_FAILURE:
		case LOAD_NO_NETWORK:
			if (contentView != null)
				contentView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			failureView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			break;
		case LOAD_SUCCESS:
			if (contentView != null)
				contentView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			failureView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			break;
		case PULL_TO_REFRESH:
			if (contentView != null)
				contentView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			failureView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			break;
		}
	}

	public PullToRefreshResultType getType() {
		return type;
	}
	
	public int getAppScrollRange() {
		return appScrollRange;
	}

	public int getPageDefaultSize() {
		return pageDefaultSize;
	}

	public void setPageDefaultSize(int pageDefaultSize) {
		this.pageDefaultSize = pageDefaultSize;
	}

	public void setLoadingMessage(String message) {
		this.loadingMessage.setText(message);
	}

	public void setEmptyMessage(String message) {
		this.emptyMessage.setText(message);
	}

	public void setFailureMessage(String message) {
		this.failureMessage.setText(message);
	}

	public int getPageIndex() {
		return pageIndex.get();
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex.set(pageIndex);
	}
	
	public void setEmptyRefreshMessage(String message){
		this.emptyRefreshButton.setText(message);
	}
	
	public void setFailureRefreshMessage(String message){
		this.failureRefreshButton.setText(message);
	}
	

	public void setRefreshOnListener(RefreshListener listener) {

	}

	public RefreshListener getRefreshOnListener() {
		return null;
	}

	public void setReconnectOnListener(ReconnectListener listener) {

	}

	public void setStateListener(StateListener listener) {

	}

	/**
	 * Overrides only the layout id.
	 */
	class BaseLoadingStyle extends LoadingStyle {
		BaseLoadingStyle() {
			super();
		}

		@Override
		public int getLayoutId() {
			return R.layout.layout_loading;
		}
	}

	/**
	 * Shares the message id with the failure style but uses a different button id.
	 */
	class BaseEmptyStyle extends EmptyStyle {
		BaseEmptyStyle() {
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

	class BaseFailureStyle extends FailureStyle {
		BaseFailureStyle() {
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
	
	public interface StateListener {

	}
}

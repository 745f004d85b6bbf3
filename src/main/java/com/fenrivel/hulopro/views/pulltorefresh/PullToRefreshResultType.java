/*
 * Result and loading states that the refresh views switch their overlays between.
 */
package com.fenrivel.hulopro.views.pulltorefresh;

public enum PullToRefreshResultType {
	LOAD_SUCCESS, LOAD_FAILURE, EMPTY, LOADING, PULL_TO_REFRESH, LOADING_HEADER, LOAD_NO_NETWORK
}

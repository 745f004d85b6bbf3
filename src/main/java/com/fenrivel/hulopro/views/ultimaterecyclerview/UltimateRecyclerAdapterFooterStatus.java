/*
 * Lists the footer row's looks, each tied to a fixed int code from 0 to 4 that getValue returns.
 */
package com.fenrivel.hulopro.views.ultimaterecyclerview;

/**
 * Look of the footer row of a FooterRecyclerAdapter.
 */
public enum UltimateRecyclerAdapterFooterStatus {
    FOOTER_DEFAULT(0), FOOTER_END(1), FOOTER_LOADING_MORE(2), FOOTER_END_EMPTY(3), FOOTER_LOADING_FINISH(4);

    private final int value;

    UltimateRecyclerAdapterFooterStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

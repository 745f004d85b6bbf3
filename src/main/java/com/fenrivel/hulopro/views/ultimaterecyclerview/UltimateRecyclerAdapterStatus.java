package com.fenrivel.hulopro.views.ultimaterecyclerview;

/**
 * View types of the header and footer rows of a FooterRecyclerAdapter; data rows use types below
 * HEADER's value and map to NONE.
 */
public enum UltimateRecyclerAdapterStatus {
    HEADER(1000), FOOTER(1001), NONE(-1);

    private final int value;

    UltimateRecyclerAdapterStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static UltimateRecyclerAdapterStatus fromValue(int value) {
        for (UltimateRecyclerAdapterStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return NONE;
    }
}

package com.fenrivel.hulopro.views.ultimaterecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.FooterRecyclerAdapter;

/**
 * RecyclerView whose footer row follows the status given to a FooterRecyclerAdapter.
 */
public class UltimateRecyclerView extends RecyclerView {

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only a FooterRecyclerAdapter has a footer; other adapters are left as they are.
     */
    public void setFooterStatus(UltimateRecyclerAdapterFooterStatus status) {
        if (getAdapter() instanceof FooterRecyclerAdapter) {
            ((FooterRecyclerAdapter) getAdapter()).setFooterStatus(status);
        }
    }
}

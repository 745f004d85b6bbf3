package app.ui.adapters;

import android.view.View;

import com.fenrivel.hulopro.ui.model.LanguageItem;

/**
 * Action handed to the confirm dialog. It notifies the listener first, then moves the check to the
 * tapped row and rebinds.
 */
class SwitchLanguageTask implements Runnable {
    final LanguageClickListener clickListener;
    final View view;
    final LanguageItem item;
    SwitchLanguageTask(LanguageClickListener listener, View view, LanguageItem item) {
        clickListener = listener;
        this.view = view;
        this.item = item;
    }
    @Override
    public void run() {
        clickListener.adapter.listener.onLanguageSelected(view, item);
        clickListener.adapter.selectedPosition = clickListener.position;
        clickListener.adapter.notifyDataSetChanged();
    }
}

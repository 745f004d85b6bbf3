/*
 * Handles a tap on a language row. It ignores the tap when no listener is set or the row is
 * already selected. Otherwise it opens a confirm dialog whose OK action is a SwitchLanguageTask
 * and whose cancel action is null.
 */
package app.ui.adapters;

import app.util.DialogUtil;
import app.util.LanguageUtils;

import android.view.View;

import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.ui.model.LanguageItem;

class LanguageClickListener implements View.OnClickListener {

    final LanguageAdapter adapter;

    final int position;
    final LanguageItem languageItem;
    LanguageClickListener(LanguageAdapter adapter, int position, LanguageItem item) {
        this.adapter = adapter;
        this.position = position;
        languageItem = item;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener == null) {
            return;
        }
        // Tapping the language that is already checked asks nothing.
        if (adapter.selectedPosition == position) {
            return;
        }
        // The tag holds the same item set during binding; this copy is the one passed on to the
        // task.
        LanguageItem item = (LanguageItem) view.getTag();
        String languageName = LanguageUtils.getLanguageDisplayName(languageItem.languageCountry);
        // The dialog text fills the row's display name into the dialog_switch_language resource.
        String content = LanguageAdapter.getContext(adapter).getString(R.string.dialog_switch_language, languageName);
        // ask for confirmation before switching the language
        DialogUtil.showConfirmDialog(LanguageAdapter.getContext(adapter),
                view.getContext().getString(R.string.dialog_warn), content,
                view.getContext().getString(R.string.dialog_ok),
                view.getContext().getString(R.string.dialog_cancel),
                new SwitchLanguageTask(this, view, item), null);
    }
}

/*
 * Animation callback for a tapped language row. The whole list is disabled during the shrink so a
 * second row can't be picked. At the end it switches language only when AppUtils.checkNetwork
 * passes, and it dismisses the dialog either way. position indexes the same sorted list that backs
 * the adapter.
 */
package app.dialog;

import android.widget.ListView;

import app.model.ContentSetting;
import cc.seltavik.com.chefchili.utils.AppUtils;

import java.util.ArrayList;

import callback.AnimationCallback;

class LanguageSelectCallback implements AnimationCallback {
    final LanguageSelectDialog dialog;
    final ListView listView;
    final ArrayList list;
    final int position;

    LanguageSelectCallback(LanguageSelectDialog dialog, ListView listView, ArrayList list, int position) {
        this.dialog = dialog;
        this.listView = listView;
        this.list = list;
        this.position = position;
    }

    @Override
    public void onAnimationStart() {
        this.listView.setEnabled(false);
    }

    @Override
    public void onAnimationEnd() {
        this.listView.setEnabled(true);
        if (AppUtils.checkNetwork(this.dialog.getActivity(), true)) {
            this.dialog.switchLanguage((ContentSetting) this.list.get(position));
        }
        this.dialog.dismiss();
    }
}

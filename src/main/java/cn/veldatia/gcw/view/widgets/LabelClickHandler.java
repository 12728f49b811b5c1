/*
 * Click handler for one label chip: it reports the chip's captured group key and text to the
 * HotLabelsView's listener and does nothing when no listener is set.
 */
package cn.veldatia.gcw.view.widgets;

import android.view.View;

class LabelClickHandler implements View.OnClickListener {
    final HotLabelsView labelView;
    final String category;
    final String item;

    LabelClickHandler(HotLabelsView labelView, String category, String item) {
        this.labelView = labelView;
        this.category = category;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (this.labelView.labelClickListener != null) {
            this.labelView.labelClickListener.onLabelClick(this.category, this.item);
        }
    }
}

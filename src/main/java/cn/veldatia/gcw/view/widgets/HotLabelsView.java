/*
 * Vertical panel that shows groups of clickable labels, where each group becomes a title TextView
 * followed by a FlowLayout of item chips. setHotLabels replaces all children with newly built
 * groups. Each chip's LabelClickHandler reports the group key and the item text to the listener
 * registered through setLabelClickListener. That listener is read only when a chip is clicked, so
 * it can be set before or after the labels.
 */
package cn.veldatia.gcw.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apmem.tools.layouts.FlowLayout;

import cn.veldatia.gcw.R;

import java.util.List;

/**
 * 展示自定义标签
 */
public class HotLabelsView extends LinearLayout {
    /**
     * Receives the clicked chip's group key as category and the chip's displayed text as label.
     */
    public static interface LabelClickListener {
        void onLabelClick(String category, String label);
    }

    /**
     * One group of labels: title is shown as a heading, groupKey is passed back on clicks, and
     * each item is shown by its toString() text.
     */
    public static class LabelGroup {
        String title;
        Object[] items;
        String groupKey;

        /**
         * The argument order is title, then key, then items, which differs from the order the
         * fields are declared in.
         */
        public LabelGroup(String title, String key, Object[] items) {
            this.title = title;
            this.groupKey = key;
            this.items = items;
        }
    }

    private List<LabelGroup> labels;

    public HotLabelsView(Context context) {
        this(context, null);
    }

    public HotLabelsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Padding on all four sides uses the activity horizontal margin, cast to whole pixels by
     * truncation.
     */
    public HotLabelsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOrientation(VERTICAL);
        int dimension = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
        this.setPadding(dimension, dimension, dimension, dimension);
        this.setBackgroundResource(R.color.app_background);
    }

    /**
     * Package-private so that LabelClickHandler can read it when a click happens; while it is
     * null, clicks are ignored.
     */
    LabelClickListener labelClickListener;

    public void setLabelClickListener(LabelClickListener labelClickListener) {
        this.labelClickListener = labelClickListener;
    }

    /**
     * Removes every existing child first, so a second call replaces the panel's contents instead
     * of appending to them. The list and each group's items must be non-null, and every item must
     * be non-null for toString(). An empty list leaves the panel empty.
     */
    public void setHotLabels(List<LabelGroup> labelGroups) {
        labels = labelGroups;
        removeAllViews();
        for (LabelGroup labelGroup : labelGroups) {
            TextView labelView = createLabelView(labelGroup.title);
            addView(labelView);
            FlowLayout flow = new FlowLayout(getContext());
            for (Object lbl : labelGroup.items)
                flow.addView(createItemView(labelGroup.groupKey, lbl.toString()));
            addView(flow);
        }

        invalidate();
    }

    /**
     * Builds a group heading that spans the full width at 16sp, with a top margin equal to the
     * activity horizontal margin to separate it from the group above.
     */
    private TextView createLabelView(String lblTxt) {
        TextView lblView = new TextView(getContext());
        lblView.setText(lblTxt);

        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParams.topMargin = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);

        lblView.setTextColor(getResources().getColor(R.color.search_item_title_color));
        lblView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        lblView.setLayoutParams(lParams);
        return lblView;
    }

    /**
     * Builds a clickable item chip with 5dp margins on every side, reporting category and item
     * when clicked.
     */
    private TextView createItemView(String category, String item) {
        TextView itemView = new TextView(getContext());
        itemView.setText(item);
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams
                (
                        FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT
                );
        params.leftMargin = (int) getResources().getDimension(R.dimen.dp5);
        params.rightMargin = (int) getResources().getDimension(R.dimen.dp5);
        params.topMargin = (int) getResources().getDimension(R.dimen.dp5);
        params.bottomMargin = (int) getResources().getDimension(R.dimen.dp5);
        itemView.setLayoutParams(params);
        itemView.setBackgroundResource(R.drawable.search_label_bg);
        itemView.setClickable(true);
        // Each chip gets its own handler that captures its group key and text, so a click needs no
        // lookup.
        itemView.setOnClickListener(new LabelClickHandler(this, category, item));
        return itemView;
    }
}

/*
 * Opens the target of a carousel ScrollItem. Type 1 opens BrowserActivity with the item's
 * jump_url, title, description and its index in the banner list. Type 2 parses vid as an int and
 * opens VideoPlayActivityNew. Any other type does nothing. Integer.parseInt throws
 * NumberFormatException if vid is not a decimal integer.
 */
package cn.veldatia.gcw.view.adapter;

import android.view.View;

import cn.veldatia.gcw.activitys.BrowserActivity;
import cn.veldatia.gcw.activitys.VideoPlayActivityNew;
import cn.veldatia.gcw.models.ScrollItem;

class BannerClickListener implements View.OnClickListener {
    final SquareHeaderAdapter.BannerViewHolder owner;
    final ScrollItem item;
    final int position;

    BannerClickListener(SquareHeaderAdapter.BannerViewHolder owner, ScrollItem item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (item.type == 1) {
            BrowserActivity.start(owner.adapter.context, position, item.jump_url, item.title, item.description);
        } else if (item.type == 2) {
            VideoPlayActivityNew.startById(owner.adapter.context, Integer.parseInt(item.vid));
        }
    }
}

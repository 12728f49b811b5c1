/*
 * Wraps a RecyclerView adapter's basic rows with an optional header at position 0 and an optional
 * footer after the last row. Subclasses supply the counts, view types, holders and binding for the
 * basic rows, and say whether a header or footer exists. This class maps adapter positions and
 * view types between the two. Basic view types are shifted up by two on the way out and back down
 * in onCreateViewHolder, so they never equal the two reserved types.
 */
package cn.veldatia.gcw.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class HeaderFooterAdapter extends RecyclerView.Adapter {
  private static final int HEADER_VIEW_TYPE = Integer.MIN_VALUE;
  private static final int FOOTER_VIEW_TYPE = Integer.MIN_VALUE + 1;
  // basic item types are shifted by this amount to keep them apart from header and footer types
  private static final int ITEM_TYPE_OFFSET = 2;

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == HEADER_VIEW_TYPE) {
      return onCreateHeaderViewHolder(parent, viewType);
    } else if (viewType == FOOTER_VIEW_TYPE) {
      return onCreateFooterViewHolder(parent, viewType);
    } else {
      // Undoes the shift from getItemViewType, so subclasses see their own type values.
      return onCreateBasicViewHolder(parent, viewType - ITEM_TYPE_OFFSET);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (position == 0 && holder.getItemViewType() == HEADER_VIEW_TYPE) {
      onBindHeaderViewHolder(holder, position);
    } else if (position >= getBasicItemCount() && holder.getItemViewType() == FOOTER_VIEW_TYPE) {
      onBindFooterViewHolder(holder, position);
    } else {
      // With a header, adapter position 3 binds basic row 2.
      onBindBasicViewHolder(holder, position - (hasHeader() ? 1 : 0));
    }
  }

  public abstract RecyclerView.ViewHolder onCreateBasicViewHolder(ViewGroup parent, int viewType);
  public abstract void onBindBasicViewHolder(RecyclerView.ViewHolder holder, int position);

  public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);
  public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);
  public abstract boolean hasHeader();

  public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);
  public abstract void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position);
  public abstract boolean hasFooter();

  @Override public int getItemCount() {
    int count = getBasicItemCount();

    if (hasHeader()) {
      ++count;
    }

    if (hasFooter()) {
      ++count;
    }

    return count;
  }

  public abstract int getBasicItemCount();

  @Override
  public int getItemViewType(final int position) {
    if (position == 0 && hasHeader()) {
      return HEADER_VIEW_TYPE;
    } else if (hasFooter() && (hasHeader() ? position > getBasicItemCount() : position == getBasicItemCount())) {
      return FOOTER_VIEW_TYPE;
    } else if (getBasicItemType(position) >= Integer.MAX_VALUE - ITEM_TYPE_OFFSET) {
      throw new IllegalStateException("HeaderRecyclerViewAdapter offsets your BasicItemType by 2.");
    }

    return getBasicItemType(position) + ITEM_TYPE_OFFSET;
  }

  public abstract int getBasicItemType(int position);
}

/*
 * Stand-in for android.support.v7.widget.LinearLayoutManager (recyclerview-v7, not served by a
 * registry): a vertical list; reads the visible positions from the list it is set on.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    public int findFirstVisibleItemPosition() {
        return recyclerView == null ? -1 : recyclerView.getFirstVisiblePosition();
    }

    public int findLastVisibleItemPosition() {
        return recyclerView == null ? -1 : recyclerView.getLastVisiblePosition();
    }
}

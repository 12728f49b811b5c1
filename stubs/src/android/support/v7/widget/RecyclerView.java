/*
 * Stand-in for android.support.v7.widget.RecyclerView (recyclerview-v7, not served by a registry):
 * a small working list over ListView with the members the app uses. Items are created per view
 * type by the adapter, reused for rows of the same type and bound by position; scrolling reports its state and offsets.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class RecyclerView extends ListView {
    public static final int SCROLL_STATE_IDLE = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    private LayoutManager layout;
    /** as RecyclerView, the adapter is first asked for its items when the list is laid out */
    private boolean laidOut;
    private OnScrollListener scrollListener;
    private int lastFirst;
    private int lastTop;
    private static final int TYPES = 16;
    private final Map<Integer, Integer> typeIndex = new HashMap<Integer, Integer>();
    private final Map<View, ViewHolder> holders = new WeakHashMap<View, ViewHolder>();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDivider(null);
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(RecyclerView.this, state);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                View child = getChildAt(0);
                int top = child == null ? 0 : child.getTop();
                int height = child == null ? 0 : child.getHeight();
                // The offset is estimated from the first visible child's height, so it is exact
                // only when all rows have one height, and dx is always 0; RecyclerView reports the
                // true pixel offsets. For example, with 100-pixel rows, going from first 2, top
                // -40 to first 3, top -10 gives 1*100 + (-40 - -10) = 70.
                int dy = (first - lastFirst) * height + (lastTop - top);
                lastFirst = first;
                lastTop = top;
                if (scrollListener != null) {
                    scrollListener.onScrolled(RecyclerView.this, 0, dy);
                }
            }
        });
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        layout.recyclerView = this;
    }

    public void setAdapter(final Adapter adapter) {
        adapter.listAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return laidOut ? adapter.getItemCount() : 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getViewTypeCount() {
                return TYPES;
            }

            @Override
            public int getItemViewType(int position) {
                // as RecyclerView, a row is reused for a row of the same type (the adapter's types are any int)
                Integer type = adapter.getItemViewType(position), index = typeIndex.get(type);
                if (index == null) {
                    typeIndex.put(type, index = typeIndex.size());
                }
                // Only the first 16 distinct adapter types get a ListView type. Any later type is
                // ignored, so its rows are never reused, unlike RecyclerView, which pools every
                // type.
                return index < TYPES ? index : ITEM_VIEW_TYPE_IGNORE;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                int type = adapter.getItemViewType(position);
                ViewHolder holder = convertView == null ? null : holders.get(convertView);
                if (holder == null || holder.itemViewType != type) {
                    holder = adapter.onCreateViewHolder(parent, type);
                    holder.itemViewType = type;
                    holders.put(holder.itemView, holder);
                }
                adapter.onBindViewHolder(holder, position);
                return holder.itemView;
            }
        };
        super.setAdapter(adapter.listAdapter);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!laidOut) {
            laidOut = true;
            ListAdapter items = getAdapter();
            if (items instanceof BaseAdapter) {
                ((BaseAdapter) items).notifyDataSetChanged();
            }
        }
        super.onLayout(changed, l, t, r, b);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void scrollToPosition(int position) {
        setSelection(position);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        BaseAdapter listAdapter;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int itemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getItemViewType() {
            return itemViewType;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}

/*
 * Base adapter for paged lists. It holds the item list, the context and inflater that subclasses
 * set up with initContext, and the fragment that reports scrolling. Subclasses supply the basic
 * rows, and this class supplies no header. The load-more footer appears only when the subclass
 * allows loading more, the fragment is scrolling and there are items, and it shows either a
 * loading view or a no-more view depending on noMoreData.
 */
package cn.veldatia.gcw.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.fragments.BaseListFragment;

import java.util.List;

public abstract class LoadMoreAdapter<T> extends HeaderFooterAdapter{
    protected List<T> items;
    private RecyclerView recyclerView;
    protected BaseListFragment<T> loadListener;
    protected LayoutInflater inflater;
    protected Context context;
    /**
     * Starts true, so until a subclass records a non-empty page the footer shows its no-more view.
     */
    protected boolean noMoreData = true;

    /**
     * Must run before any row or footer is created, because the view holders are inflated with the
     * inflater set here.
     */
    protected void initContext(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public LoadMoreAdapter<T> setLoadListener(BaseListFragment<T> l) {
        this.loadListener = l;
        return this;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean hasHeader() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public boolean hasFooter() {
        // The && chain reads loadListener only when canLoadMore is true, so adapters that keep the
        // default false need no listener for this check.
        return canLoadMore()&& loadListener.isScrolling() && getBasicItemCount() > 0;
    }

    protected boolean canLoadMore() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.loadmore_item, parent, false);
        return new LoadMoreHolder(view);
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoadMoreHolder myholder = (LoadMoreHolder) holder;
        if (noMoreData) {
            // INVISIBLE hides a view while it keeps its space in the layout.
            myholder.loadingLayout.setVisibility(View.INVISIBLE);
            myholder.noMoreView.setVisibility(View.VISIBLE);
        }
        else {
            myholder.loadingLayout.setVisibility(View.VISIBLE);
            myholder.noMoreView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getBasicItemCount() {
        // items must be non-null whenever the RecyclerView asks for the count.
        return items.size();
    }

    @Override
    public int getBasicItemType(int position) {
        return 0;
    }

    class LoadMoreHolder extends RecyclerView.ViewHolder {

        View loadingLayout;
        View noMoreView;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            loadingLayout = itemView.findViewById(R.id.loading_layout);
            noMoreView = itemView.findViewById(R.id.loading_no_more);
        }
    }
}

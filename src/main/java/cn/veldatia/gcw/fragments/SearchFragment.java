/*
 * Search screen that shows hot labels while no search is running and paged results once one is.
 * The hot labels view is built and its labels requested before the base setup, and it is then used
 * as the empty view, so the empty state means no search. A search starts from typed text or from a
 * clicked label, and both share one loader created on first use. An empty first page or an error
 * shows the searchNullItem state, whose view offers a way back. The host must be a
 * SearchVideoActivity, which is put into search mode when results show.
 */
package cn.veldatia.gcw.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.activitys.SearchVideoActivity;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.business.DataListener;
import cn.veldatia.gcw.network.business.HotLabelsManager;
import cn.veldatia.gcw.network.business.SearchManager;
import cn.veldatia.gcw.view.adapter.LoadMoreAdapter;
import cn.veldatia.gcw.view.adapter.PlainSongAdapter;
import cn.veldatia.gcw.view.widgets.HotLabelsView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchFragment extends BaseListFragment<DanceVideo> implements DataListener<java.util.List<DanceVideo>>,
        HotLabelsManager.LabelsCallback, HotLabelsView.LabelClickListener {

    private PlainSongAdapter resultAdapter;
    private SearchManager searchLoader;
    private HotLabelsManager hotWordsLoader;
    private HotLabelsView hotLabelView;

    /**
     * Used both for an empty first page and for a request error, so both cases show the same view.
     */
    private final String emptyKey = "searchNullItem";

    @Override
    protected LoadMoreAdapter<DanceVideo> createAdapter() {
        // The adapter is created once and returned again on any later call.
        if (resultAdapter == null) {
            resultAdapter = new PlainSongAdapter(getActivity());
        }
        return resultAdapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initExtra installs this view as the empty view, so it has to exist before that call.
        hotLabelView = new HotLabelsView(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        hotLabelView.setLayoutParams(params);
        hotLabelView.setLabelClickListener(this);
        loadHotWords();
        super.onActivityCreated(savedInstanceState);
        // The hot labels show first, as the empty view, until a search begins.
        stateView.showEmptyView();
    }

    public void searchKeyword(String keyword) {
        if (searchLoader == null) {
            searchLoader = new SearchManager(this);
        }
        // Typed text is searched under the sstr key, while a clicked label uses the key it
        // carries.
        searchLoader.search("sstr", keyword);
    }

    /**
     * Back to the input state: the results go and the hot labels show again.
     */
    public void clearResults() {
        // Passing an empty list as a first page clears all results before the empty view returns.
        resultAdapter.updateItems(true, new ArrayList<DanceVideo>());
        stateView.showEmptyView();
    }

    public void loadHotWords() {
        if (hotWordsLoader == null) {
            hotWordsLoader = new HotLabelsManager(this);
        }
        hotWordsLoader.load();
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Each time loading ends with results, the activity enters search mode; the null check
        // skips this when the fragment has no activity.
        if (getActivity() != null) {
            SearchVideoActivity searchSongActivity = (SearchVideoActivity) getActivity();
            searchSongActivity.enterSearchMode();
        }
    }

    @Override
    public void loadMore() {
        searchLoader.loadNextPage();
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initExtra() {
        stateView.setEmptyView(hotLabelView);
    }

    /**
     * Builds the view of the "searchNullItem" state; it switches the activity to search mode
     * because results are being shown.
     */
    public View searchNullItem() {
        SearchVideoActivity searchSongActivity = (SearchVideoActivity) getActivity();
        searchSongActivity.enterSearchMode();
        // Inflated with no parent, so the root layout parameters of this layout are not applied
        // here.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.search_empty_view, null);
        View backHomePageView = view.findViewById(R.id.back_homepage);
        backHomePageView.setOnClickListener(new CloseClickListener(this));
        return view;
    }

    @Override
    public void onLabelClick(String key, String value) {
        SearchVideoActivity searchSongActivity = (SearchVideoActivity) getActivity();
        // The keyboard is closed before the label's own key and value start a search.
        searchSongActivity.hideKeyboard();
        if (searchLoader == null) {
            searchLoader = new SearchManager(this);
        }
        searchLoader.search(key, value);
    }

    @Override
    public void onDataLoaded(boolean isFirstLoad, boolean firstPage, List<DanceVideo> data) {
        stopRefresh();
        // Example: a first page with zero items shows the searchNullItem state, while an empty
        // later page goes to the adapter and appends nothing.
        if (firstPage && (data == null || data.isEmpty())) {
            showState(emptyKey);
        } else {
            hideLoading();
            resultAdapter.updateItems(firstPage, data);
        }
    }

    @Override
    public void onError(VolleyError error) {
        // Errors show the same view as a search that found nothing.
        showState(emptyKey);
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        if (loading) {
            showState(STATE_LOADING);
        }
    }

    @Override
    public void onLabelsLoaded(HotLabelsView.LabelGroup... labelGroup) {
        // The varargs groups become a fixed-size list backed by the array.
        hotLabelView.setHotLabels(Arrays.asList(labelGroup));
    }

    /**
     * A failed label request leaves the hot labels view as it was.
     */
    @Override
    public void onLabelsError(VolleyError error) {

    }
}

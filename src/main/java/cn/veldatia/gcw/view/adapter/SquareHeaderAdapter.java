/*
 * Builds a square page list made of a banner carousel header, a row of three navigation buttons,
 * and then DanceVideoAdapter's video rows. Basic positions are shifted by one for the button row:
 * getBasicItemCount adds one, and onBindBasicViewHolder passes i - 1 to the superclass. setBanners
 * reaches the carousel only after RecyclerView has created the header holder, so banners given
 * earlier are dropped. The nested BannerViewHolder fills a ScrollViewFlipper with one page per
 * ScrollItem, reuses views cached weakly by item, and keeps a row of dots in step with the current
 * page.
 */
package cn.veldatia.gcw.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.models.ScrollItem;
import cn.veldatia.gcw.util.Config;
import cn.veldatia.gcw.view.widgets.ScrollViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

public class SquareHeaderAdapter extends DanceVideoAdapter {
    /**
     * The single header holder, kept so that setBanners can reach it; it is null until
     * onCreateHeaderViewHolder runs.
     */
    private BannerViewHolder headerHolder;

    public SquareHeaderAdapter(Context context) {
        super(context);
        items = new ArrayList<DanceVideo>();
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    /**
     * Header binding is empty; carousel content arrives only through setBanners.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup, int i) {
        headerHolder = new BannerViewHolder(inflater.inflate(R.layout.view_square_header, viewGroup, false));
        return headerHolder;
    }

    public void setBanners(List<ScrollItem> banners) {
        // A null list, or a header that has not been created yet, is ignored without any error.
        if (banners != null && headerHolder != null) {
            headerHolder.bind(banners);
        }
    }

    public List<DanceVideo> getItems() {
        return items;
    }

    /**
     * Scans items from index from up to to, inclusive and clamped to the list size, and refreshes
     * the whole list at the first id match. For example, from 2 and to 5 with 4 items checks
     * indices 2 and 3. If from is greater than to, or nothing matches, nothing happens.
     */
    public void refreshItem(DanceVideo video, int from, int to) {
        int size = items.size();
        while (from <= to && from < size) {
            DanceVideo item = items.get(from++);
            if (item.id == video.id) {
                notifyDataSetChanged();
                return;
            }
        }
    }

    public class SquareButtonsViewHolder extends RecyclerView.ViewHolder {
        View allPeopleButton;
        View starButton;
        View hotRankButton;

        public SquareButtonsViewHolder(View itemView) {
            super(itemView);

            allPeopleButton = itemView.findViewById(R.id.all_people_dance);
            starButton = itemView.findViewById(R.id.star_list);
            hotRankButton = itemView.findViewById(R.id.hot_rank);
        }
    }


    public class BannerViewHolder extends RecyclerView.ViewHolder implements ScrollViewFlipper.OnPageChangeListener {

        /**
         * The outer adapter, exposed so that BannerClickListener can reach its context.
         */
        final SquareHeaderAdapter adapter = SquareHeaderAdapter.this;
        private ScrollViewFlipper flipper;
        private LinearLayout dotContainer;
        private List<View> dotViews = new LinkedList<View>();
        private ImageLoader imageLoader;
        /**
         * Banner views keyed by ScrollItem with weak keys. A later bind with equal items reuses
         * their views and image loads instead of inflating new ones.
         */
        private WeakHashMap<ScrollItem, View> itemViews = new WeakHashMap<ScrollItem, View>();

        public BannerViewHolder(View v) {
            super(v);
            imageLoader = ImageLoader.getInstance();
            flipper = (ScrollViewFlipper) v.findViewById(R.id.scroll_view_flipper);
            dotContainer = (LinearLayout) v.findViewById(R.id.view_spot);
        }

        public void bind(final List<ScrollItem> items) {

            // Auto-scroll is stopped, and the pages and dots are cleared, before the carousel is
            // rebuilt.
            flipper.removeAllViews();
            flipper.stopAutoScroll();

            dotContainer.removeAllViews();
            dotViews.clear();

            // i counts items in list order, and each new BannerClickListener captures it as its
            // position. A reused view keeps the position it was created with.
            int i = 0;

            Iterator<ScrollItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                ScrollItem item = iterator.next();

                View view = itemViews.get(item);
                if (view == null) {
                    view = inflater.inflate(R.layout.flipper_item, flipper, false);
                    ImageView imageView = (ImageView) view.findViewById(R.id.img_view);

                    imageLoader.displayImage(Config.toAbsoluteUrl(item.img_url), imageView);
                    view.setOnClickListener(new BannerClickListener(this,item,i));
                    itemViews.put(item, view);
                }
                i++;
            }

            // The second pass adds one dot and one page per item in the same order, so dot index i
            // matches page index i.
            for (ScrollItem item : items) {
                addDot();
                flipper.addView(itemViews.get(item), flipper.getChildCount());
            }

            // The page-change listener is registered only after all pages exist, and then
            // auto-scroll starts again.
            flipper.setOnPageChangeListener(this);
            flipper.startAutoScroll();
        }

        /**
         * Adds a 15 by 15 pixel dot with no background; onPageChanged sets its colour.
         */
        private void addDot(){
            View dotView = new View(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
            dotContainer.addView(dotView, layoutParams);
            dotViews.add(dotView);
        }

        /**
         * Every dot is painted white, and then the dot at the page index gets title_bar_bg.
         */
        @Override
        public void onPageChanged(int i) {
            for (View view : dotViews) {
                view.setBackgroundResource(R.color.white);
            }

            // an empty carousel has no dot
            if (i < dotViews.size()) {
                dotViews.get(i).setBackgroundResource(R.color.title_bar_bg);
            }
        }
    }

    /**
     * Basic position 0 is the button row, and each press opens a fresh listener's screen. Later
     * positions map to the superclass list at i - 1, so basic position 3 binds video item 2.
     */
    @Override
    public void onBindBasicViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (i == 0) {
            SquareButtonsViewHolder holder = (SquareButtonsViewHolder) viewHolder;
            holder.allPeopleButton.setOnClickListener(new AllPeopleClickListener(this));
            holder.starButton.setOnClickListener(new StarClickListener(this));
            holder.hotRankButton.setOnClickListener(new HotRankClickListener(this));
        } else {
            super.onBindBasicViewHolder(viewHolder, i - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicViewHolder(ViewGroup viewGroup, int i) {
        // hasHeader is true in this class, so this compares against getBasicItemType(1), which is
        // 1. View type 1 builds the button row, and every other type goes to the superclass.
        if (i == getBasicItemType(hasHeader() ? 1 : 0)) {
            return new SquareButtonsViewHolder(
                    inflater.inflate(R.layout.square_item_hot_dance, viewGroup, false));
        }

        return super.onCreateBasicViewHolder(viewGroup, i);
    }

    @Override
    public int getBasicItemCount() {
        return super.getBasicItemCount() + 1;
    }

    @Override
    public int getBasicItemType(int position) {
        // Returns 1 only at position 1, because hasHeader returns true here, and returns 0
        // everywhere else.
        return position == (hasHeader() ? 1 : 0) ? 1 : 0;
    }
}

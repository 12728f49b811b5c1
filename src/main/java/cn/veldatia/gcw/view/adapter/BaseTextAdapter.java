/*
 * An abstract RecyclerView adapter whose bind method is empty and whose create method returns
 * null, together with a view holder that caches child views by id so that each findViewById runs
 * once per holder.
 */
package cn.veldatia.gcw.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class BaseTextAdapter extends RecyclerView.Adapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return null;
    }


    class TextViewHolder extends RecyclerView.ViewHolder {
        private SparseArray<View> viewCache = new SparseArray<>();
        private View itemRoot;

        public TextViewHolder(View v) {
            super(v);
            itemRoot = v;
        }

        /**
         * Looks the view up in viewCache and finds and caches it on first use. The view must be a
         * TextView or the cast throws. An id that is not found caches null, so the search runs
         * again on the next call and setText then throws NullPointerException.
         */
        public void setTextById(int viewId, String text) {
            View view = viewCache.get(viewId);
            if (view == null) {
                view = itemRoot.findViewById(viewId);
                viewCache.put(viewId, view);
            }

            ((TextView) view).setText(text);
        }

        /**
         * Uses the same cached lookup as setTextById but sets the text from a string resource id.
         */
        public void setTextResById(int viewId, int strId) {
            View view = viewCache.get(viewId);
            if (view == null) {
                view = itemRoot.findViewById(viewId);
                viewCache.put(viewId, view);
            }

            ((TextView) view).setText(strId);
        }
    }
}

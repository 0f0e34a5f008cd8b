// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.github.CymChad:BaseRecyclerViewAdapterHelper),
// which no registry serves: the load-more footer type BaseQuickAdapter.setLoadMoreView takes.
package com.chad.library.adapter.base.loadmore;

/**
 * The footer shown while more rows load. This app never sets a load-more listener, so the footer
 * never shows and no member of it is used.
 */
public abstract class LoadMoreView {
    /**
     * The library class also declares abstract layout and view-id getters, which this one lacks.
     */
    public LoadMoreView() {
    }
}

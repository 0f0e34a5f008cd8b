package com.yl.vlibrary.utils.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * The lists' load-more footer.
 */
public class CustomLoadMoreView extends LoadMoreView {
}

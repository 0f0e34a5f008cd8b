// Stand-in for ConvenientBanner (com.bigkoo:convenientbanner), which no registry serves: the page
// holder a banner asks to build and fill each page.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    /** Builds the view of one banner page. */
    View createView(Context context);

    /** Shows the item at this position in the view createView built. */
    void UpdateUI(Context context, int position, T data);
}

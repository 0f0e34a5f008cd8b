// Stand-in for ConvenientBanner 2.x (com.bigkoo:convenientbanner), which no registry serves: the
// factory ConvenientBanner.setPages asks for one holder per page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}

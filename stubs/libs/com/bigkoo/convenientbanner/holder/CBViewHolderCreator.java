/*
 * Stand-in for CBViewHolderCreator of ConvenientBanner 2.x (com.bigkoo.convenientbanner), which no
 * package registry serves: the factory ConvenientBanner.setPages asks for one holder per page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}

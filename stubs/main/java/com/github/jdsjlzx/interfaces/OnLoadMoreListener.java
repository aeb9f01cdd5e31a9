/*
 * Stand-in for LRecyclerView (com.github.jdsjlzx, not served by any registry): only the members
 * vc.business.scheule.FragmentOfficial calls.
 */
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}

/*
 * Stand-in for com.cjj.MaterialRefreshListener of the MaterialRefreshLayout library (not served
 * by Maven Central). Written from the app's callers: both callbacks are overridden by every user.
 */
package com.cjj;

public abstract class MaterialRefreshListener {

    /** Pull-down (or autoRefresh) asks for the first page. */
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    /** The list reached its end while load-more is on: asks for the next page. */
    public abstract void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout);
}

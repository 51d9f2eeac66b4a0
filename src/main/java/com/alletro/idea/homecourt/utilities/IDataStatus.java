/*
 * Contract for screens that show loading, empty and error states, hide them, and supply load and
 * load-more click listeners.
 */
package com.alletro.idea.homecourt.utilities;

import android.view.View;

public interface IDataStatus {

    void showLoading();
    void showNoData();
    void showNoData(int icon, int resid);
    void showPageError(int resid);
    void showNetworkErr();
    void hideStatus();
    View.OnClickListener getLoadListener();
    View.OnClickListener getLoadMoreListener();
}

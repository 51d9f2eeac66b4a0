/*
 * Base class for the app's activities. It registers each instance with AppManager in onCreate and
 * releases it in onDestroy, and it keeps one reusable toast, a SafeHandler and a lazily built
 * CommonDialog. It implements IDataStatus by swapping a LoadingFragment into the view with id
 * status_layout. Every show method follows the same path: check that the activity is neither
 * finishing nor destroyed, find the container, and replace its content under STATUS_TAG, so
 * hideStatus can remove whichever panel is there. getContext returns null before onCreate and
 * after onDestroy, and both the toast and getCommonDialog depend on it.
 */
package com.alletro.idea.homecourt.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.fragments.common.LoadingFragment;
import com.alletro.idea.homecourt.ui.CommonDialog;
import com.alletro.idea.homecourt.utilities.IDataStatus;
import com.alletro.idea.homecourt.utilities.MLog;
import com.alletro.idea.homecourt.utilities.SafeHandler;
import com.alletro.idea.homecourt.utilities.manage.AppManager;

public class BaseActivity extends FragmentActivity implements IDataStatus {
    private Context mContext;
    /**
     * hideStatus finds the current status panel by this tag, whichever show method added it.
     */
    private static final String STATUS_TAG = "STATUS_TAG";
    /**
     * Built on the first call to getCommonDialog and dropped in onDestroy.
     */
    private CommonDialog mCommonDialog;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        MLog.info(this, "activity(%s) oncreate", getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a toast still on screen so it does not stay visible after the user leaves this
        // activity.
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // A null token removes every pending callback and message, so nothing posted through
            // getHandler runs after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mContext != null) {
            mContext = null;
        }
        if(mCommonDialog != null){
            mCommonDialog = null;
        }
        // Pairs with addActivity in onCreate.
        AppManager.getAppManager().finishActivity(this);
        MLog.info(this, "Activity(%s) onDestroy", getClass().getSimpleName());
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Created with the instance, so getHandler never returns null.
     */
    private SafeHandler mHandler = new SafeHandler();

    public Context getContext() {
        return mContext;
    }





    /**
     * One toast is reused: the first call creates it, and later calls only change its text, so a
     * new message replaces the one already shown.
     */
    private Toast mToast;

    public void toast(int res) {
        toast(res, Toast.LENGTH_SHORT);
    }

    /**
     * The length applies only when the toast is first created, and a reused toast keeps its
     * original duration. The method returns without showing anything when there is no context.
     */
    public void toast(int res, int length) {
        if (mToast == null) {
            if (getContext() == null) {
                return;
            }
            mToast = Toast.makeText(getContext(), res, length);
        } else {
            mToast.setText(res);
        }
        mToast.show();
    }

    public void toast(String res) {
        toast(res, Toast.LENGTH_SHORT);
    }

    public void toast(String res, int length) {
        if (mToast == null) {
            if (getContext() == null) {
                return;
            }
            mToast = Toast.makeText(getContext(), res, length);
        } else {
            mToast.setText(res);
        }
        mToast.show();
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return null;
    }

    @Override
    public View.OnClickListener getLoadMoreListener() {
        return null;
    }


    @Override
    public void showLoading() {
        // Does nothing once the activity is finishing or destroyed.
        if (checkActivityValid()) {
            View view = findViewById(R.id.status_layout);
            // The layout must contain a view with id status_layout; otherwise only an error is
            // logged.
            if (view != null && view.getId() > 0) {
                // Zero icon and text ids are passed, and unlike the other panels, no click
                // listener is set.
                LoadingFragment loadingFragment = LoadingFragment.newInstance(0, 0);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // commitAllowingStateLoss does not throw after state is saved, but the change can
                // be lost if the activity is later restored.
                fragmentTransaction.replace(view.getId(), loadingFragment, STATUS_TAG).commitAllowingStateLoss();
            } else {
                MLog.error(this, "had not set layout id ");
            }
        }
    }

    @Override
    public void showNoData() {
        // The default no-data panel uses the shared placeholder image and the no-data text.
        showNoData(R.drawable.loading_img, R.string.no_data);
    }

    @Override
    public void showNoData(int iconId, int textId) {
        if (checkActivityValid()) {
            View view = findViewById(R.id.status_layout);
            if (view != null && view.getId() > 0) {
                LoadingFragment loadingFragment = LoadingFragment.newInstance(iconId, textId);
                loadingFragment.setListener(getLoadListener());
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(view.getId(), loadingFragment, STATUS_TAG).commitAllowingStateLoss();
            } else {
                MLog.error(this, "had not set layout id ");
            }
        }
    }

    @Override
    public void showNetworkErr() {
        if (checkActivityValid()) {
            View view = findViewById(R.id.status_layout);
            if (view != null && view.getId() > 0) {
                LoadingFragment loadingFragment = LoadingFragment.newInstance(R.drawable.loading_img, R.string.network_error);
                loadingFragment.setListener(getLoadListener());
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(view.getId(), loadingFragment, STATUS_TAG).commitAllowingStateLoss();
            } else {
                MLog.error(this, "had not set layout id ");
            }
        }
    }

    @Override
    public void hideStatus() {
        // Needs no validity check and does nothing when no status panel is shown.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(STATUS_TAG);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void showPageError(int dataLayoutId) {
        if (checkActivityValid()) {
            View view = findViewById(R.id.status_layout);
            if (view != null && view.getId() > 0) {
                LoadingFragment loadingFragment = LoadingFragment.newInstance(R.drawable.loading_img, R.string.unknow_error);
                loadingFragment.setListener(getLoadListener());
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(view.getId(), loadingFragment, STATUS_TAG).commitAllowingStateLoss();
            } else {
                MLog.error(this, "had not set layout id ");
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean checkActivityValid() {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices rely on
        // isFinishing alone; the TargetApi annotation covers the guarded call.
        return !isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed());
    }

    public CommonDialog getCommonDialog() {
        // Call this only between onCreate and onDestroy, because getContext is null outside that
        // span.
        if (mCommonDialog == null) {
            mCommonDialog = new CommonDialog(getContext());
        }
        return mCommonDialog;
    }

}

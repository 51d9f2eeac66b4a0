/*
 * Gives subclasses a shared Toast, a lazily created CommonDialog, a SafeHandler, and the
 * IDataStatus status screens. Each status screen is a LoadingFragment child placed in the view
 * with id status_layout under one tag, so a new status replaces the previous one and hideStatus
 * removes whichever is showing. The Context is captured in onCreate and cleared in onDestroy, and
 * getContext returns that field, so toast and getCommonDialog depend on onCreate having run.
 * onPause cancels the visible toast, and onDestroy drops queued handler messages and the dialog
 * reference.
 */
package com.alletro.idea.homecourt.fragments.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.ui.CommonDialog;
import com.alletro.idea.homecourt.utilities.IDataStatus;
import com.alletro.idea.homecourt.utilities.MLog;
import com.alletro.idea.homecourt.utilities.SafeHandler;

public class BaseFragment extends Fragment implements IDataStatus {
    private SafeHandler mHandler;
    private Context mContext;
    private static final String STATUS_TAG = "STATUS_TAG";
    private Toast mToast;

    private CommonDialog mCommonDialog;

    public BaseFragment(){
        // The handler is created in the constructor and never reassigned, so getHandler never
        // returns null.
        mHandler = new SafeHandler();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext is overridden to return this field, so it is null before onCreate and after
        // onDestroy.
        mContext = getActivity();
        MLog.info(this, "activity(%s) oncreate",this.getClass().getSimpleName());

    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mToast) {
            // Cancelling keeps a toast from staying on screen after the fragment pauses. The
            // object itself is kept and reused by later toast calls.
            mToast.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // A null token removes every pending callback and message posted through getHandler.
            mHandler.removeCallbacksAndMessages(null);
        }

        if (null != mContext) {
            mContext = null;
        }

        // Dropping the dialog and context references keeps them from outliving the fragment
        // through these fields.
        if (null != mCommonDialog) {
            mCommonDialog = null;
        }
        MLog.info(this, "Activity(%s) onDestroy", this.getClass().getSimpleName());
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public Context getContext(){
        return mContext;
    }

    public void toast(int resId) {
        toast(resId, Toast.LENGTH_SHORT);
    }

    /**
     * One Toast is reused. The first call creates it with the given duration, and later calls only
     * replace its text, so their duration argument has no effect. When no toast exists yet and the
     * context is null, before onCreate or after onDestroy, the call does nothing.
     */
    public void toast(int resId, int duration) {
        if (mToast == null) {
            // fragment not created yet or already destroyed
            if (null == getContext()){
                return;
            }
            mToast = Toast.makeText(getContext(), resId, duration);
        } else {
            mToast.setText(resId);
        }
        mToast.show();
    }

    public void toast(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    /**
     * Follows the same reuse rules as the resource-id variant, but with literal text.
     */
    public void toast(String text, int duration) {
        if (mToast == null) {
            if (null == getContext()){
                return;
            }
            mToast = Toast.makeText(getContext(), text, duration);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return null;    }

    @Override
    public View.OnClickListener getLoadMoreListener() {
        return null;
    }

    @Override
    public void showLoading() {
        // Skips when the activity is gone or the view hasn't been created yet, since the container
        // lookup needs getView.
        if (!checkActivityValid() || getView() == null) return;
        View statusLayout = getView().findViewById(R.id.status_layout);
        // getId() > 0 rejects a view with no assigned id, because replace needs a real container
        // id.
        if (statusLayout != null && statusLayout.getId() > 0) {
            LoadingFragment progressLoadingFragment = LoadingFragment
                    .newInstance(0, 0);
            // commitAllowingStateLoss lets the swap happen even after state is saved, though the
            // swap is then not restored with that state.
            getChildFragmentManager().beginTransaction()
                    .replace(statusLayout.getId(), progressLoadingFragment, STATUS_TAG)
                    .commitAllowingStateLoss();
        } else {
            MLog.error(this, "had not set layout id ");
        }
    }

    /**
     * For callers that already hold the root view before getView returns it, such as inside
     * onCreateView. Only the activity is checked here.
     */
    public void showLoading(View rootView) {
        if (!checkActivityValid()) return;
        View statusLayout = rootView.findViewById(R.id.status_layout);
        if (statusLayout != null && statusLayout.getId() > 0) {
            LoadingFragment progressLoadingFragment = LoadingFragment
                    .newInstance(0, 0);
            getChildFragmentManager().beginTransaction()
                    .replace(statusLayout.getId(), progressLoadingFragment, STATUS_TAG)
                    .commitAllowingStateLoss();
        } else {
            MLog.error(this, "had not set layout id ");
        }
    }

    @Override
    public void showNoData() {
        // Uses the default loading image and no_data text.
        showNoData(R.drawable.loading_img, R.string.no_data);
    }

    @Override
    public void showNoData(int drawableId, int strId) {
        if (!checkActivityValid() || getView() == null) return;
        View statusLayout = getView().findViewById(R.id.status_layout);
        if (statusLayout != null && statusLayout.getId() > 0) {
            LoadingFragment progressLoadingFragment = LoadingFragment
                    .newInstance(drawableId, strId);
            progressLoadingFragment.setListener(getLoadListener());
            getChildFragmentManager().beginTransaction()
                    .replace(statusLayout.getId(), progressLoadingFragment, STATUS_TAG)
                    .commitAllowingStateLoss();
        } else {
            MLog.error(this, "had not set layout id ");
        }
    }

    @Override
    public void showNetworkErr() {
        if (!checkActivityValid() || getView() == null) return;
        View statusLayout = getView().findViewById(R.id.status_layout);
        if (statusLayout != null && statusLayout.getId() > 0) {
            LoadingFragment progressLoadingFragment = LoadingFragment
                    .newInstance(R.drawable.loading_img, R.string.network_error);
            progressLoadingFragment.setListener(getLoadListener());
            getChildFragmentManager().beginTransaction()
                    .replace(statusLayout.getId(), progressLoadingFragment, STATUS_TAG)
                    .commitAllowingStateLoss();
        } else {
            MLog.error(this, "had not set layout id ");
        }
    }

    @Override
    public void hideStatus() {
        // The STATUS_TAG lookup finds whichever screen a show method placed last. When none is
        // showing, this does nothing.
        Fragment statusFragment = getChildFragmentManager().findFragmentByTag(STATUS_TAG);
        if (statusFragment != null) {
            getChildFragmentManager().beginTransaction()
                    .remove(statusFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void showPageError(int strId) {
        if (!checkActivityValid() || getView() == null) return;
        View statusLayout = getView().findViewById(R.id.status_layout);
        if (statusLayout != null && statusLayout.getId() > 0) {
            LoadingFragment progressLoadingFragment = LoadingFragment
                    .newInstance(R.drawable.loading_img, strId);
            progressLoadingFragment.setListener(getLoadListener());
            getChildFragmentManager().beginTransaction()
                    .replace(statusLayout.getId(), progressLoadingFragment, STATUS_TAG)
                    .commitAllowingStateLoss();
        } else {
            MLog.error(this, "had not set layout id ");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean checkActivityValid() {
        if (getActivity() == null) return false;
        if (getActivity().isFinishing()) return false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) return true;
        if (getActivity().isDestroyed()) return false;
        return true;
    }

    /**
     * Created on first use with the stored context, then reused until onDestroy clears it.
     */
    public CommonDialog getCommonDialog(){
        if(mCommonDialog == null){
            mCommonDialog = new CommonDialog(getContext());
        }
        return mCommonDialog;
    }
}

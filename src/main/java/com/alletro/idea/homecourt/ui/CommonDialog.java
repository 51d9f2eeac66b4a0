/*
 * Manages one dialog at a time for a Context. The constructor makes a builder and a first dialog,
 * and each show method swaps mDialog for a fresh dialog from that same builder, so only the newest
 * dialog is tracked. Show methods first call checkActivityValid and return quietly when it fails,
 * then dismiss any dialog still showing before creating the next one. The dismiss methods read the
 * same mDialog field, so they close whichever dialog was shown last.
 */
package com.alletro.idea.homecourt.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.utilities.ImeUtil;
import com.alletro.idea.homecourt.utilities.MLog;

public class CommonDialog {
    Context mContext;
    Dialog mDialog;
    /**
     * Reused for every dialog; each create() call builds a new Dialog from it.
     */
    private AlertDialog.Builder mBuilder;

    public CommonDialog(Context context) {
        mContext = context;
        mBuilder = new AlertDialog.Builder(context);
        // Creating a dialog here keeps mDialog non-null, so the isShowing() checks in the show
        // methods work even before anything has been shown.
        mDialog = mBuilder.create();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean checkActivityValid() {
        boolean valid = true;

        if (mContext == null) {
            MLog.error(this, "Fragment " + this + " not attached to Activity");
            valid = false;
        } else if (mDialog != null && mDialog.getWindow() == null) {
            MLog.error(this, "window null");
            valid = false;
        } else if (((Activity) mContext).isFinishing()) {
            MLog.error(this, "activity is finishing");
            valid = false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) mContext).isDestroyed()) {
                MLog.error(this, "activity is isDestroyed");
                valid = false;
            }
        }


        return valid;
    }

    public void dismissDialog() {

        if (mContext == null || mDialog == null || mDialog.getWindow() == null) {
            return;
        } else if (mContext instanceof Activity) {
            if (!((Activity) mContext).isFinishing()) {
                mDialog.dismiss();
            }
        } else {
            mDialog.dismiss();
        }
    }

    public void dismissDialogHideIME() {

        if (mContext == null || mDialog == null || mDialog.getWindow() == null) {
            return;
        }

        // The keyboard is hidden through the dialog's focused view, which is read before
        // dismissDialog closes the dialog; only an Activity context takes this path.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            ImeUtil.hideIME(activity, mDialog.getCurrentFocus());
            dismissDialog();
        }


    }

    public void showLoading(boolean cancelAble) {
        if (!checkActivityValid()) {
            MLog.info(this, "showOkCancelDialog ActivityInvalid....");
            return;
        }
        Window window;

        // If Dialog is showing, then dismiss
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // Create Dialog, Set Dialog Cancelable && Cancelable when touch outside
        mDialog = mBuilder.create();
        // One flag controls both back-key cancel and touch-outside cancel, so with false only code
        // such as dismissDialog can close the loading dialog.
        mDialog.setCancelable(cancelAble);
        mDialog.setCanceledOnTouchOutside(cancelAble);

        mDialog.show();
        window = mDialog.getWindow();
        // Content is set after show() because AlertDialog installs its own layout when it is first
        // shown, and that would replace an earlier setContentView.
        window.setContentView(R.layout.dialog_loading);
    }

    public void showLocationSelectDialog(boolean cancelAble, final OkCancelWithStringDialogListener okCancelWithStringDialogListener) {
        if (!checkActivityValid()) {
            MLog.info(this, "showOkCancelDialog ActivityInvalid....");
            return;
        }
        // Declared final so the click listeners below can read the window.
        final Window window;

        // If Dialog is showing, then dismiss
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // Create Dialog, Set Dialog Cancelable && Cancelable when touch outside
        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelAble);
        mDialog.setCanceledOnTouchOutside(cancelAble);

        mDialog.show();
        window = mDialog.getWindow();
        window.setContentView(R.layout.location_select);
        // Final for the same reason: the ok listener reads the group's checked id when it is
        // clicked.
        final RadioGroup radioGroup=(RadioGroup)window.findViewById(R.id.rg_location_select);
        View cancelButton=window.findViewById(R.id.bt_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback, so the listener is called with the dialog
                // already closed.
                dismissDialog();
                okCancelWithStringDialogListener.onCancel();
            }
        });
        View okButton=window.findViewById(R.id.bt_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                // Finds the checked button by id inside the dialog window and passes its label
                // text, not its id, to onOk.
                RadioButton radioButton=(RadioButton)window.findViewById(radioGroup.getCheckedRadioButtonId());
                okCancelWithStringDialogListener.onOk(radioButton.getText());
            }
        });


    }

    /**
     * Single confirmation callback with no arguments.
     */
    public interface OkDialogListener {
        public void onOk();
    }

    /**
     * Callback pair used by showLocationSelectDialog: onOk receives the chosen radio button's
     * text, and onCancel receives nothing.
     */
    public interface OkCancelWithStringDialogListener {
        public void onOk(CharSequence charSequence);
        public void onCancel();
    }
}

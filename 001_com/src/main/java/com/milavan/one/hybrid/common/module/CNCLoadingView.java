/*
 * Shows and hides one loading dialog for Weex and H5 pages, keeping the current dialog in
 * mLoadingDialog. show first dismisses any visible dialog, so calling it again replaces both the
 * dialog and its message.
 */
package com.milavan.one.hybrid.common.module;

import android.content.DialogInterface;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.view.LoadingProgressDialog;
import com.taobao.weex.annotation.JSMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * LoadingDialog
 */
@CNCHybridModule
public class CNCLoadingView extends BaseCNCHybridModule{

    public static final String TAG = "CNCLoadingView";

    private static final String ACTION_SHOW = "show";
    private static final String ACTION_DISMISS = "dismiss";

    /**
     * Null whenever no dialog is showing: dismiss clears it, and the dismiss listener clears it
     * when the user cancels with back.
     */
    private LoadingProgressDialog mLoadingDialog;


    @Override
    public List<String> geH5PluginActions() {
        List<String> actions = new ArrayList<>();
        actions.add(ACTION_SHOW);
        actions.add(ACTION_DISMISS);
        return actions;
    }

    /**
     * SDK and weex bridge method
     */
    @JSMethod
    public void show(String msg){
        try {
            dismiss();
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingProgressDialog(getActivity(),msg);
                mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The identity check stops a late onDismiss from an older dialog, closed
                        // by dismiss() just before show created a new one, from clearing the new
                        // dialog.
                        if (mLoadingDialog == dialog) mLoadingDialog = null;
                    }
                });
                // Back cancels the dialog, but a touch outside it does not.
                mLoadingDialog.setCanceledOnTouchOutside(false);
                mLoadingDialog.setCancelable(true);
            }
            // A non-null dialog that survived the earlier dismiss without showing is reused here
            // with its old message.
            if (mLoadingDialog.isShowing()) return;
            mLoadingDialog.show();
        }catch (Exception e){
            handleCommonException(e);
        }
    }

    @JSMethod
    public void dismiss() {
        try {
            if (mLoadingDialog == null || !mLoadingDialog.isShowing())
                return;
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }catch (Exception e){
            handleCommonException(e);
        }
    }

    @Override
    protected boolean onH5Event(H5Event event, H5BridgeContext bridgeContext) {
        switch (getH5Method(event)){
            case ACTION_SHOW:
                // The H5 action passes no message.
                show(null);
                break;
            case ACTION_DISMISS:
                dismiss();
                break;
        }
        return true;
    }

}

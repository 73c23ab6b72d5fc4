/*
 * Shows the signed-in courier's profile as label and value rows in a RecyclerView, and lets the
 * user change the phone number, bind or unbind an Alipay account, and start face authentication.
 * The rows are InfoItem objects in one Items list rendered by a MultiTypeAdapter. The BindAlipay
 * and FaceAuth contract callbacks change fields on the held phone, Alipay, identity and face rows,
 * then call notifyDataSetChanged. The lifecycle sets the order: onCreateView builds the rows,
 * onViewCreated fetches the face status, onStart starts the presenter, and onResume refreshes the
 * phone and Alipay rows.
 */
package com.milavan.sdk.user.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.milavan.base.widget.BaseFragment;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.common.base.ToolbarActivity;
import com.milavan.sdk.common.util.HideSensitiveInfoUtil;
import com.milavan.sdk.common.util.Log;
import com.milavan.sdk.common.widget.CustomDialog;
import com.milavan.sdk.top.model.TopDataWrap;
import com.milavan.sdk.user.ApiHandler;
import com.milavan.sdk.user.R;
import com.milavan.sdk.user.api.HighLightError;
import com.milavan.sdk.user.api.face.FaceAuthStatusRequest;
import com.milavan.sdk.user.api.face.FaceAuthStatusResponse;
import com.milavan.sdk.user.entity.AlipayAuthResult;
import com.milavan.sdk.user.face.FaceAuthContract;
import com.milavan.sdk.user.face.FaceAuthHelper;
import com.milavan.sdk.user.login.LoginManager;
import com.milavan.sdk.user.profile.multitype.InfoItem;
import com.milavan.sdk.user.profile.multitype.InfoItemViewProvider;
import com.milavan.sdk.user.profile.statement.BindAlipayContract;
import com.milavan.wireless.common.service.account.User;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import workflow.ErrorListener;
import workflow.Work;
import workflow.action.Action;
import workflow.action.EndAction;

/**
 * Acts as the view for both contracts and as the click listener given to the row view provider, so
 * row taps come back to onClick.
 */
public class PersonInfoFragment extends BaseFragment implements BindAlipayContract.View, View.OnClickListener, FaceAuthContract.View {
    private static final String TAG = "PersonInfoFragment";

    private Items items;
    private MultiTypeAdapter adapter;
    /**
     * Read once when the fragment is constructed. refreshAlipayStatus reads a fresh copy to decide
     * the bound state, but the row values still come from this field.
     */
    User user = CourierSDK.instance().accountService().userInfo();

    /**
     * These rows are kept in fields so callbacks can update them in place and onClick can match a
     * tapped row by identity.
     */
    InfoItem phoneItem;
    InfoItem alipayItem;
    InfoItem identityItem;
    /**
     * Stays null until onUpdateFaceAuthItemView adds the row, which happens only when face
     * verification is enabled.
     */
    InfoItem faceAuthItem;
    /**
     * Must be set through setPresenter before onStart, because onStart calls start on it without a
     * check.
     */
    BindAlipayContract.Presenter presenter;
    /**
     * Opaque red in ARGB, used for the not-verified and failed face states.
     */
    private static final int COLOR_RED = 0xFFFF001F;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        adapter.register(InfoItem.class, new InfoItemViewProvider(this));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cn_person_info_fragment_layout, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.cn_person_info_recyclerView);
        // Rows are filled before the adapter is attached, so the first layout already shows them.
        onCreateItems(items);
        recyclerView.setAdapter(adapter);
        return view;
    }

    private void onCreateItems(Items items) {
        // Falls back to an empty User when the account service returned none, so the getters below
        // are never called on null.
        if (user == null) { user = new User(); }
        // A re-created view builds the rows again, so the old ones go first.
        items.clear();
        items.add(new InfoItem("姓名", user.getName()));
        // The phone row shows the hideMobile result rather than the raw number and is given the
        // change-mobile action label.
        phoneItem = new InfoItem("手机号码", HideSensitiveInfoUtil.hideMobile(user.getPhone()), false, true, getString(R.string.account_mobile_change_action));
        phoneItem.type = 1;
        items.add(phoneItem);
        // The value starts empty; refreshAlipayStatus fills it on each onResume.
        alipayItem = new InfoItem("支付宝账号", "");
        items.add(alipayItem);
        items.add(new InfoItem("菜鸟账号", user.getOpenID()));
        identityItem = new InfoItem("身份证", user.getIdentityCard(), true);
        items.add(identityItem);
        items.add(new InfoItem("公司", user.getCompany()));
        items.add(new InfoItem("工号", user.getEmployeeNo()));
        items.add(new InfoItem("城市", user.getCity()));
        items.add(new InfoItem("网点", user.getWorkStation(), true));
    }

    /**
     * 更新人脸认证的view显示
     */
    private void onUpdateFaceAuthItemView() {
        // When disabled, no face row is ever added and faceAuthItem keeps its previous value.
        if (user.isFaceVerificationEnabled()) {
            // Removing the old row first keeps a single face row across refreshes. On the first
            // call the field is null, and since the list only holds non-null rows, nothing is
            // removed.
            items.remove(faceAuthItem);
            faceAuthItem = new InfoItem("人脸认证", "");
            faceAuthItem.setShowArrow(true);
            // Rows 0 to 2 are name, phone and Alipay, so index 3 places the face row right after
            // Alipay and before the account row.
            items.add(3, faceAuthItem);

            // Status -1 maps to not verified, 0 to reviewing, 1 to succeeded and 2 to failed.
            switch (user.getFaceVerificationStatus()) {
                case -1: {
                    onNotVerified();
                    break;
                }
                case 0: {
                    onAuthReviewing();
                    break;
                }
                case 1: {
                    onAuthSucceeded();
                    break;
                }
                case 2: {
                    onAuthFailed();
                    break;
                }
                // 未知认证结果按失败处理
                default: {
                    onAuthFailed();
                }
            }
        } else {
            Log.d(TAG, "isFaceVerificationEnabled == false");
        }
    }

    /**
     * 更新支付宝绑定状态的view显示，包括支付宝账号，身份证
     */
    private void refreshAlipayStatus() {
        // Bound state is decided from a fresh read of the account service, not from the held user
        // field.
        User current = CourierSDK.instance().accountService().userInfo();
        if (current != null && current.isAlipayBound()) {
            onAlipayBound();
        } else {
            onAlipayNoBound();
        }

        // Runs after either branch, so for the courier app it overrides the showAction true set by
        // onAlipayBound.
        if (CourierSDK.instance().isCourierAPP()) {
            onAlipayCannotChange();
        }
    }

    /**
     * Installed by each face state method and called from onClick. When null, tapping the face row
     * does nothing.
     */
    OnFaceAuthItemClickHandler onFaceAuthItemClickHandler;

    private void requestCheckingFaceAuth() {
        // The request result is unwrapped in the next step and applied in the ui step. Errors go
        // to the default handler, and the chain is cancelled through ApiHandler.defaultCancelable
        // for this fragment.
        Work.make().sub(new FaceAuthStatusRequest().startAction())
                .next(new Action<TopDataWrap<FaceAuthStatusResponse>, FaceAuthStatusResponse>() {
                    @Override
                    public FaceAuthStatusResponse call(TopDataWrap<FaceAuthStatusResponse> response) {
                        // The envelope's data may be null; updateFaceAuthStatus checks for that.
                        return response.data;
                    }
                })
                .ui(new EndAction<FaceAuthStatusResponse>() {
                    @Override
                    public void end(FaceAuthStatusResponse response) {
                        // The answered status goes into the held user, the row is built from it
                        // and user info is refreshed.
                        updateFaceAuthStatus(response);
                        onUpdateFaceAuthItemView();
                    }
                })
                .onError(new ErrorListener() {
                    @Override
                    public void onError(Throwable throwable) {
                        // On error no face row is built, so the row stays absent.
                        ApiHandler.defaultErrorListener().onError(throwable);
                    }
                })
                .cancelWhen(ApiHandler.defaultCancelable(this))
                .flow();
    }

    private void updateFaceAuthStatus(FaceAuthStatusResponse response) {
        if (response != null) {
            // Writing into the held user is what lets the switch in onUpdateFaceAuthItemView see
            // the new status.
            user.setFaceVerificationStatus(response.status);
        }
        // The user info refresh runs even when the response was null.
        LoginManager.refreshUserInfo(null);
    }

    public void onAlipayBound() {
        // Values come from the held user field, not the fresh copy that refreshAlipayStatus
        // checked.
        alipayItem.setValue(user.getAlipayAccount());
        identityItem.setValue(user.getIdentityCard());
        alipayItem.actionName = getString(R.string.unbind);
        alipayItem.setTips("");
        // Swaps the exclusive bind button for the unbind action; onAlipayNoBound does the reverse.
        alipayItem.showAction = true;
        alipayItem.showExclusiveAction = false;
        adapter.notifyDataSetChanged();
    }
    /**
     * 承运APP，不能改绑/解绑
     */
    public void onAlipayCannotChange() {
        alipayItem.showAction = false;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAlipayNoBound() {
        alipayItem.setValue("");
        identityItem.setValue("");
        // Both values are cleared and only the bind button with its tip is shown.
        alipayItem.exclusiveActionName = getString(R.string.bind_self_alipay);
        alipayItem.setTips(getString(R.string.tip_bind_alipay));
        alipayItem.showExclusiveAction = true;
        alipayItem.showAction = false;
        adapter.notifyDataSetChanged();

        // 未绑定支付宝时，人脸认证显示为未认证
        onNotVerified();
    }

    @Override
    public void onAuthFailed() {
        // A failed state keeps the arrow and lets a tap start authentication again.
        onFaceAuthItemClickHandler = new OnFaceAuthItemClickHandler() {
            @Override
            public void accept(InfoItem item) {
                faceAuthHelper.requestAuth();
            }
        };
        faceAuthItem.setShowArrow(true);
        faceAuthItem.setValue(getString(R.string.cn_face_auth_failed));
        faceAuthItem.setValueTextColor(COLOR_RED);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAuthReviewing() {
        onFaceAuthItemClickHandler = new OnFaceAuthItemClickHandler() {
            @Override
            public void accept(InfoItem item) {
                faceAuthHelper.requestAuth();
            }
        };
        faceAuthItem.setShowArrow(true);
        faceAuthItem.setValue(getString(R.string.cn_face_auth_reviewing));
        faceAuthItem.setValueTextColor(ContextCompat.getColor(getContext(), R.color.text_primary));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAuthSucceeded() {
        // Clearing the handler and hiding the arrow makes the succeeded row inert.
        onFaceAuthItemClickHandler = null;
        faceAuthItem.setShowArrow(false);
        faceAuthItem.setValue(getString(R.string.cn_face_auth_succeeded));
        faceAuthItem.setValueTextColor(getResources().getColor(R.color.text_primary));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAuthSuccess(AlipayAuthResult result) {

    }

    @Override
    public boolean onBoundFailed(HighLightError highLightError) {
        // Rows are only changed when isPresent is true. The method always returns false.
        if (isPresent()) {
            onAlipayNoBound();
        }
        return false;
    }

    @Override
    public void onBoundSuccess(String alipayID) {
        // After the status refresh, a new FaceAuthHelper is built for the follow-up check. It is
        // not stored in the faceAuthHelper field.
        refreshAlipayStatus();

        new FaceAuthHelper(getContext(), this)
                .requestAuthWhenAlipayChangedIfEnable();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. Action and value taps carry their InfoItem in the
        // view tag.
        int id = v.getId();
        if (id == R.id.action) {
            final InfoItem info = (InfoItem) v.getTag();
            // Changing the phone first asks for confirmation, and only the positive button calls
            // presenter.changeMobile.
            if (info == phoneItem) {
                new CustomDialog.Builder(getContext())
                        .setMessage(R.string.account_change_mobile_tips)
                        .setPositiveButton(R.string.account_go_to_alipay_auth, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.changeMobile();
                            }
                        })
                        .setNegativeButton(R.string.cn_cancel, null)
                        .create().show();
            } else if (info == alipayItem) {
                // Unbinding also needs confirmation before presenter.unbindAlipay runs.
                new CustomDialog.Builder(getContext())
                        .setMessage(R.string.account_unbind_alipay_tips)
                        .setPositiveButton(R.string.account_go_to_alipay_auth, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.unbindAlipay();
                            }
                        })
                        .setNegativeButton(R.string.cn_cancel, null)
                        .create().show();
            }
        } else if (id == R.id.exclusive_action) {
            // Binding starts at once without a dialog.
            presenter.bindAlipay();

        } else if (id == R.id.cn_person_info_fragment_item_value) {
            final InfoItem info = (InfoItem) v.getTag();
            if (info == phoneItem) {
                // Tapping the value replaces the hideMobile text with the full number until the
                // next onResume.
                info.setValue(user.getPhone());
                adapter.notifyDataSetChanged();
            }
            if (info == alipayItem) {
                // Same reveal for the Alipay value, taken from the held user.
                info.setValue(user.getAlipayAccount());
                adapter.notifyDataSetChanged();
            }
            // Nothing happens while the face state is succeeded or no state has been applied yet.
            if (info == faceAuthItem && onFaceAuthItemClickHandler != null) {
                onFaceAuthItemClickHandler.accept(info);
            }
        }
    }

    @Override
    public void onRequestError(@Nullable String error) {
        // A null error shows nothing.
        if(error != null) {
            Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (phoneItem != null) {
            // Re-applies hideMobile, so a number revealed by a tap is hidden again when the screen
            // returns.
            phoneItem.value = HideSensitiveInfoUtil.hideMobile(user.getPhone());
            adapter.notifyDataSetChanged();
        }
        // Runs on every resume, so a bind made elsewhere shows up on return.
        refreshAlipayStatus();
    }

    @Override
    public void setPresenter(BindAlipayContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setProgressDialogVisibility(boolean visibility) {
        // Guard for when the fragment is no longer present. Otherwise the host activity is cast to
        // ToolbarActivity, so it must be one.
        if (!isPresent()) {
            return;
        }
        if (visibility) {
            ((ToolbarActivity) getActivity()).showProgressDialog("请稍候...");
        } else {
            ((ToolbarActivity) getActivity()).dismissProgressDialog();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // presenter must already be set here.
        presenter.start();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The face status is requested once for each created view.
        requestCheckingFaceAuth();
    }

    @Override
    public void onNotVerified() {
        // onAlipayNoBound can call this before any face row exists, for example when verification
        // is disabled or the status request failed, so the method returns early.
        if (faceAuthItem == null) {
            Log.w(TAG, "faceAuthItem == null");
            return;
        }

        onFaceAuthItemClickHandler = new OnFaceAuthItemClickHandler() {
            @Override
            public void accept(InfoItem item) {
                faceAuthHelper.requestAuth();
            }
        };
        faceAuthItem.setShowArrow(true);
        faceAuthItem.setValue(getString(R.string.cn_face_auth_not_verified));
        faceAuthItem.setValueTextColor(COLOR_RED);
        adapter.notifyDataSetChanged();
    }

    @Override
    public Activity provideActivity() {
        return getActivity();
    }

    /**
     * Set from outside via setFaceAuthHelper. The click handlers read it at tap time, not when
     * they are installed.
     */
    FaceAuthContract.Helper faceAuthHelper;

    public void setFaceAuthHelper(FaceAuthHelper faceAuthHelper) {
        this.faceAuthHelper = faceAuthHelper;
    }

    /**
     * Holds the action for a tap on the face row; it receives the tapped row.
     */
    interface OnFaceAuthItemClickHandler {
        void accept(InfoItem item);
    }
}

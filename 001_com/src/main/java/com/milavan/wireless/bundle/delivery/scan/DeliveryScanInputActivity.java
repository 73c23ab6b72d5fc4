/*
 * Provides a full-screen text field so the user can type a waybill number instead of scanning it,
 * and delivers each entry through the route ticket on the launching intent. onCreate reads the
 * "sustained" flag, hides the header and makes the root transparent, then init() wires the
 * keyboard listener, the input field and the buttons. Every confirm sends the typed text as a
 * result. In sustained mode the field is cleared for the next number; otherwise the page finishes.
 * All exits pass through finish(), which always follows up with a ClosePageResult, and onDestroy
 * releases the ticket.
 */
package com.milavan.wireless.bundle.delivery.scan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.wireless.bundle.delivery.ClosePageResult;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.base.BaseDeliveryActivity;
import com.milavan.wireless.bundle.delivery.helper.KeyboardUtil;
import com.milavan.wireless.bundle.delivery.helper.SoftKeyboardStateHelper;
import com.milavan.wireless.bundle.delivery.statistic.CNStatisticHelper;
import com.milavan.wireless.sdk.router.extra.BundleWarp;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.milavan.wireless.sdk.router.ticket.TicketManager;

@Route(path = "/delivery/scan/input")
public class DeliveryScanInputActivity extends BaseDeliveryActivity {

    private View mConfirmView;
    private SoftKeyboardStateHelper mSoftKeyboardStateHelper;
    /**
     * Defaults to true, matching the default read from the intent extra, so several numbers can be
     * entered in one visit.
     */
    private boolean mSustained = true;

    private void init() {
        mSoftKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.root_view));
        // Closing the soft keyboard ends the page, so the page lasts only as long as the keyboard
        // is shown.
        mSoftKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

            @Override
            public void onSoftKeyboardClosed() {
                finish();
            }

            @Override
            public void onSoftKeyboardOpened(int i) {
            }
        });
        final EditText editText = (EditText) findViewById(R.id.input);
        // The keyboard is opened for the field at start-up; closing it later triggers finish()
        // through the listener above.
        KeyboardUtil.showKeyboard(editText, 100);
        editText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The confirm button shows only while the field holds text. mConfirmView is
                // assigned later in init(), which works because the watcher fires only on later
                // edits.
                if (s == null || s.length() <= 0) {
                    mConfirmView.setVisibility(View.GONE);
                    return;
                } else {
                    mConfirmView.setVisibility(View.VISIBLE);
                    return;
                }
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        mConfirmView = findViewById(R.id.confirm);
        mConfirmView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Each confirm sends a separate result, so in sustained mode a caller may get many
                // text results before the final ClosePageResult.
                TicketManager.doCallbackSticky(getIntent(), new RouteCallback.Result(editText.getText().toString()));
                CNStatisticHelper.click("confirm", null);
                if (mSustained) {
                    editText.setText("");
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // super.finish() runs first, then the close result is sent; the close button, the keyboard
        // listener and non-sustained confirms all end up here.
        TicketManager.doCallbackSticky(getIntent(), new RouteCallback.Result(new ClosePageResult()));
    }

    @Override
    public String getPageName() {
        return "delivery_edit_input";
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.delivery_scan_input_layout);
        mSustained = (new BundleWarp(getIntent())).getBoolean("sustained", true);
        getController().visibleHeader(false);
        getController().visibleDivider(false);
        transparentRootView();
        init();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Release comes after the ClosePageResult sent from finish(), so that last callback still
        // has a ticket to go through.
        TicketManager.release(this);
    }

    protected void onStop() {
        super.onStop();
    }
}

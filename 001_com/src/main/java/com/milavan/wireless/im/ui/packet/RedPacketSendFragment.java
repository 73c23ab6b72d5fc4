/*
 * Collects an amount and a message for one red packet and hands them to the host activity.
 * newInstance stores an optional starting amount and message as arguments; onCreate reads them;
 * onCreateView inflates the layout and calls initView to wire the views. Every edit of the amount
 * field passes through CashierInputFilter. A TextWatcher keeps a "￥" preview and the send button's
 * enabled state in step with the text. The click handler checks the range before calling
 * IRedPacketBehaviour.createRedPacket. The host is captured in onAttach and cleared in onDetach,
 * so a click after detach sends nothing.
 */
package com.milavan.wireless.im.ui.packet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.wireless.im.ui.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RedPacketSendFragment extends Fragment {
    private static final String TAG = "RedPacketSendFragment";
    public static final String RED_PACKET_AMOUNT = "red_packet_amount";
    public static final String RED_PACKET_COMMENTS = "red_packet_comments";
    /**
     * Starting values from the arguments; read in onCreate and used by initView to prefill the two
     * fields.
     */
    private String mAmount;
    private String mComments;
    private EditText redPacketAmountView;
    private EditText redPacketCommentView;
    /**
     * The host activity, which receives createRedPacket; null when the host does not implement the
     * interface, and the send button then does nothing.
     */
    private IRedPacketBehaviour mListener;
    private View mRootView;

    private Button sendButton;

    public RedPacketSendFragment() {
        // Required empty public constructor
    }

    /**
     * Must run after mRootView is inflated, because every lookup goes through it.
     */
    private void initView() {
        TextView redPacketSendResultView = (TextView)mRootView.findViewById(R.id.red_packet_amount_result);
        sendButton = (Button) mRootView.findViewById(R.id.red_packet_send_btn);

        redPacketAmountView = (EditText)mRootView.findViewById(R.id.red_packet_amount);
        // The input type only picks the soft keyboard; the filter set below decides which text is
        // accepted.
        redPacketAmountView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        redPacketAmountView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String amountStr = s.toString();
                if (!TextUtils.isEmpty(amountStr)) {
                    // A lone "0" counts as no amount: the preview reads ￥0.00 and the button is
                    // disabled, while "0.5" or "12" enables it.
                    if (amountStr.startsWith("0") && amountStr.length() == 1){//首位不能输入0
                        amountStr = "0.00";
                        sendButton.setEnabled(false);
                        sendButton.setBackgroundResource(R.drawable.red_packet_send_btn_bg);
                    } else {
                        sendButton.setEnabled(true);
                        sendButton.setBackgroundResource(R.drawable.red_packet_send_btn_foucs_bg);
                    }
                } else {
                    // Empty text also resets the preview to ￥0.00 and disables sending.
                    amountStr = "0.00";
                    sendButton.setEnabled(false);
                    sendButton.setBackgroundResource(R.drawable.red_packet_send_btn_bg);
                }
                // The preview shows the raw text without padding, so "12.5" appears as ￥12.5.
                redPacketSendResultView.setText("￥"+amountStr);
            }
        });
        InputFilter cashierInputFilter = new CashierInputFilter();
        // setFilters replaces the whole filter array, so any length filter from the layout no
        // longer applies to this field.
        redPacketAmountView.setFilters(new InputFilter[]{cashierInputFilter});

        // The watcher is already attached and setText runs the filters, so a prefilled amount also
        // sets the preview and the button state.
        if (!TextUtils.isEmpty(mAmount)) {
            redPacketAmountView.setText(mAmount);
        }

        redPacketCommentView = (EditText)mRootView.findViewById(R.id.red_packet_comments);
        redPacketCommentView.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Checks the length the text would have after the edit, so input that would take
                // it past 100 characters is refused.
                if (dest.length() - (dend - dstart) + (end - start) > 100) { // 限制字符长度
                    return "";
                }
                return null;
            }
        }});
        // Prefills the message from the arguments; the 100-character filter above also applies to
        // this text.
        if (!TextUtils.isEmpty(mComments)) {
            redPacketCommentView.setText(mComments);
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a host listener a click does nothing, not even the empty-amount toast.
                if (mListener != null) {
                    Editable redPacketAmount = redPacketAmountView.getText();
                    if (redPacketAmount != null && redPacketAmount.length() > 0) {
                        String amount = redPacketAmount.toString();
                        try {
                            // A value above 200, or zero and below (e.g. "0.00"), shows a toast
                            // and stops; text that cannot be parsed as a float goes to the catch
                            // and also stops.
                            float amountFloat = Float.parseFloat(amount);//捕捉无法解析的输入
                            if(amountFloat>200||amountFloat<=0){
                                Toast.makeText(getActivity(),"单个红包金额最多不可超过200元", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }catch (Exception e){
                            Toast.makeText(getActivity(), "最大金额上限200元",Toast.LENGTH_SHORT).show();
                            Log.e(TAG, e.getMessage());
                            return;
                        }

                        Editable comment = redPacketCommentView.getText();
                        // An empty message is replaced in the field itself with the default text,
                        // which is then read back and sent, so the user sees what was used.
                        if (comment == null || comment.length() <= 0) {//默认红包留言为：感谢帮忙！
                            redPacketCommentView.setText("感谢帮忙！");
                            comment = redPacketCommentView.getText();
                        }
                        // Sends the raw amount string rather than the parsed float, the INDIVIDUAL
                        // code 1 as type, and a quantity of one packet.
                        mListener.createRedPacket(RedPacketType.INDIVIDUAL.original(),
                                redPacketAmount.toString(), 1,
                                comment.toString());
                    } else {

                        // Only marks the field as focusable; this does not move focus to it.
                        redPacketAmountView.setFocusable(true);
                        Toast.makeText(getActivity(),"请输入红包金额！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Limits the amount field to digits and a single decimal point, with at most two decimals, no
     * leading "." or "0" followed by a digit, and a value of at most 99999. In filter, source is
     * the text being inserted (named oldAmount) and dest is the current text (named sourceAmount).
     */
    private class CashierInputFilter implements InputFilter {
        private static final float MAX_VALUE = 99999;
        private static final String POINTER = ".";
        private static final String ZERO = "0";
        private static final int POINTER_LENGTH = 2;

        Pattern mPattern;

        public CashierInputFilter() {
            // Matches any run of digits and dots, including the empty string; the one-dot rule is
            // checked separately.
            mPattern = Pattern.compile("([0-9]|\\.)*");
        }

        @Override
        public CharSequence filter(CharSequence source,
                                   int start,
                                   int end,
                                   Spanned dest,
                                   int dstart,
                                   int dend) {
            final String oldAmount = source.toString();
            final String sourceAmount = dest.toString();

            // Deletions arrive with an empty source, and returning "" lets them go through as
            // deletions.
            if (TextUtils.isEmpty(oldAmount))
                return "";

            Matcher matcher = mPattern.matcher(source);

            // When the text already has a dot, only digits may be added, and only while the
            // insertion point is at most two places after the dot.
            if (sourceAmount.contains(POINTER)) {
                if (!matcher.matches()) {
                    return "";
                } else {
                    if (oldAmount.contains(POINTER)) { //已经输入小数点的情况下，只能输入数字
                        return "";
                    }
                    //验证小数点精度，保证小数点后只能输入两位
                    int index = sourceAmount.indexOf(POINTER);
                    // Example: with "12.5" and the caret at the end, dend is 4 and the dot is at
                    // index 2, so length is 2 and "12.55" is allowed; at "12.55" dend is 5, length
                    // is 3, and the insertion is dropped by returning the replaced span unchanged.
                    int length = dend - index;
                    if (length > POINTER_LENGTH) { //已经小数点后两位原
                        return dest.subSequence(dstart, dend);
                    }
                }
            } else {
                if (!matcher.matches()) {
                    return "";
                } else {
                    // A dot cannot start the amount.
                    if (POINTER.equals(oldAmount) && TextUtils.isEmpty(sourceAmount)) { //第一位输入小数点
                        return "";
                    }
                    // When the text is exactly "0", only a dot may follow, so "0" can become "0."
                    // but never "05".
                    if (ZERO.equals(sourceAmount) && !POINTER.equals(oldAmount)) { //第一位输入0，只能输入小数点
                        return "";
                    }
                }
            }
            // Parses the current text with the insertion appended at the end: "9999" plus "9"
            // gives 99999 and is allowed, while "99999" plus "9" gives 999999 and is refused.
            double sumText = Double.parseDouble(sourceAmount+source);
            if (sumText > MAX_VALUE) {
                return dest.subSequence(dstart, dend);
            }

            // Accepts the insertion as is, so a selection is overwritten by it.
            return null;
        }
    }

    /**
     * 发红包创建
     * @param amount 红包包含的金额
     * @param remark 红包诉语
     */
    public static RedPacketSendFragment newInstance(String amount, String remark) {
        // Either argument may be null or empty, in which case initView leaves that field blank.
        RedPacketSendFragment fragment = new RedPacketSendFragment();
        Bundle args = new Bundle();
        args.putString(RED_PACKET_AMOUNT, amount);
        args.putString(RED_PACKET_COMMENTS, remark);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host lacks the interface, only an error is logged and the send button stays
        // inert.
        if (context instanceof IRedPacketBehaviour) {
            mListener = (IRedPacketBehaviour) context;
        } else {
            Log.e(TAG, "Cannot convert to IRedPacketBehaviour.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both starting values stay null, and nothing is prefilled.
        if (getArguments() != null) {
            mAmount = getArguments().getString(RED_PACKET_AMOUNT);
            mComments = getArguments().getString(RED_PACKET_COMMENTS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_send_red_packet, container, false);
        // Runs on every view creation, so each new view gets fresh lookups and fresh listeners.
        initView();
        return mRootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference means a late click cannot reach a detached activity.
        mListener = null;
    }

    /**
     * Implemented by the host activity; type is a RedPacketType code and quantity is the number of
     * packets.
     */
    public interface IRedPacketBehaviour {
        void createRedPacket(int type, String amount, int quantity, String slogan);
    }
}

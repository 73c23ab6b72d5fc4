/*
 * Adds a tappable problem summary to a screen's layout. A tap opens the problem picker, and the
 * returned type and description are shown in the summary. The last selection is kept for the host
 * screen to read through getmSelectedProblem.
 */
package com.milavan.wireless.bundle.delivery.problem;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.wireless.bundle.delivery.DeliveryIniter;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.router.RouterHelper;
import com.milavan.wireless.bundle.delivery.statistic.CNStatisticHelper;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;

/**
 * 扫描页面问题件布局管理工具
 */
public class ProblemLayoutManager {
    private TextView mProblemType;
    private TextView mProblemDescription;
    private ProblemBean mSelectedProblem;
    private RelativeLayout mLayout;
    /**
     * 传入Activity和ViewGROUP，将自定义布局附加到VIEWGROUP
     */
    public ProblemLayoutManager(Activity activity, ViewGroup viewGroup){
        // Inflated with the module context rather than the activity, then attached at full width
        // and content height.
        View view= LayoutInflater.from(DeliveryIniter.getContext()).inflate(R.layout.delivery_problem_scan_layout,null);
        viewGroup.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);//将问题件布局加入viewGroup
        // Looked up through the activity, so viewGroup must already belong to that activity's view
        // tree or these stay null.
        mProblemType=activity.findViewById(R.id.problem_scan_type_text);
        mProblemDescription=activity.findViewById(R.id.problem_scan_description_text);
        mLayout=activity.findViewById(R.id.problem_scan_layout);
        registerListener();
    }

    /**
     * 点击事件处理，跳到问题件提交界面
     */
    private void registerListener() {
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CNStatisticHelper.click("issue_choose",null);
                RouterHelper.goDeliveryProblemCommit(false, null, new RouteCallback() {
                    @Override
                    public void onResult(Result result) {
                        // An empty result leaves the previous selection and labels unchanged.
                        if(result != null && result.getObject() != null){
                            // The cast relies on the picker answering with a ProblemBean.
                            mSelectedProblem= (ProblemBean) result.getObject();
                            mProblemType.setText(mSelectedProblem.getProblemType());
                            mProblemDescription.setText(mSelectedProblem.getProblemDescription());
                        }
                    }
                });
            }
        });
    }
    /**
     * Null until the first selection comes back from the picker.
     */
    public ProblemBean getmSelectedProblem(){
        return mSelectedProblem;
    }
}

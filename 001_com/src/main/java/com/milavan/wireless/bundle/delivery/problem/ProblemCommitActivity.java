/*
 * Lets the user pick a problem type and then a description within that type, then either submits
 * the chosen reason for a list of waybills or returns the chosen bean to the caller. onCreate
 * loads the grouped data, init builds both pickers from it, and registerListener must run after
 * init because it reads mFlag. Choosing a type replaces the description list and keeps
 * mProblemBeans, mSelectedProblem, the description label and the description dialog in step.
 * Results go back through TicketManager on the launching intent, after which the activity
 * finishes.
 */
package com.milavan.wireless.bundle.delivery.problem;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.api.Waybill;
import com.milavan.wireless.bundle.delivery.base.BaseDeliveryActivity;
import com.milavan.wireless.bundle.delivery.component.bottomdialog.ItemClickCallback;
import com.milavan.wireless.bundle.delivery.helper.ThreadUtil;
import com.milavan.wireless.bundle.delivery.router.RouterHelper;
import com.milavan.wireless.bundle.delivery.scan.DeliverySubmitDialog;
import com.milavan.wireless.bundle.delivery.sign.util.DataInitializer;
import com.milavan.wireless.sdk.router.extra.BundleWarp;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.milavan.wireless.sdk.router.ticket.TicketManager;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/delivery/problem_commit")
public class ProblemCommitActivity extends BaseDeliveryActivity {
    /**
     * Descriptions of the currently chosen type, in the same order as the rows of the description
     * dialog.
     */
    private List<ProblemBean> mProblemBeans;//数据
    private DeliveryProblemActionSheetDialog mProblemTypeDialog;//问题件类型选择框
    private DeliveryProblemActionSheetDialog mProblemDescriptionDialog;//问题描述选择框
    /**
     * Problems grouped by type. Every group needs at least one bean, because labels and defaults
     * come from element 0; onCreate replaces this empty array.
     */
    private SparseArray<List<ProblemBean>> mProblems=new SparseArray<>();//所有问题
    private TextView mProblemType;//问题件类型
    private TextView mProblemDescription;//问题描述
    private TextView mBottom;//底部按钮
    /**
     * The bean whose descriptionCode is submitted or which is returned; after init it is never
     * null, since it defaults to the first description.
     */
    private ProblemBean mSelectedProblem;//选中的问题描述
    /**
     * True, also the default when the extra is absent, submits waybills; false only returns the
     * selection.
     */
    private boolean mFlag;

    /**
     * 初始化UI
     */
    private void init() {
        // Needs a group stored under key 0 holding at least one bean, or this line throws.
        mProblemBeans=mProblems.get(0);//首先获取第一类问题
        mSelectedProblem=mProblemBeans.get(0);

        getController().title(this.getResources().getString(R.string.problem_commit));//设置标题
        mBottom=findViewById(R.id.problem_btn);
        // Read here because registerListener, called after init, depends on it.
        mFlag=new BundleWarp(getIntent()).getBoolean("flag",true);
        mBottom.setText(mFlag ? this.getResources().getString(R.string.commit) : this.getResources().getString(R.string.confirm));

        List<String> problemDescripitons=new ArrayList<>();
        for (ProblemBean problemBean:mProblemBeans){
            problemDescripitons.add(problemBean.getProblemDescription());
        }
        // Row indexes map straight onto mProblemBeans, so tapping row 3 selects
        // mProblemBeans.get(3).
        mProblemDescriptionDialog=new DeliveryProblemActionSheetDialog(this, problemDescripitons, new ItemClickCallback() {
            @Override
            public void onClick(int index, String item) {
                mProblemDescription.setText(item);
                // mProblemBeans is read at tap time, so after a type change it refers to the new
                // group.
                mSelectedProblem=mProblemBeans.get(index);
            }
        });
        // With a null callback the close image only closes the sheet.
        mProblemDescriptionDialog.setCancelButton(null);
        mProblemDescription=findViewById(R.id.problem_description);
        // The label starts on the first description, matching the dialog's default highlight on
        // row 0.
        mProblemDescription.setText(problemDescripitons.get(0));
        mProblemDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProblemDescriptionDialog.show();
            }
        });

        List<String> problemTypes=new ArrayList<>(mProblems.size());
        for (int i=0;i<mProblems.size();++i){
            // One label per group, taken from the group's first bean; valueAt walks the sparse
            // array in ascending key order.
            problemTypes.add(mProblems.valueAt(i).get(0).getProblemType());
        }
        mProblemTypeDialog=new DeliveryProblemActionSheetDialog(this, problemTypes, new ItemClickCallback() {
            @Override
            public void onClick(int index,String item) {
                mProblemType.setText(item);
                // Swaps in the chosen group, then resets the description label, the selection, the
                // dialog's items and its highlight to the group's first entry so none of them
                // point into the previous group.
                mProblemBeans=mProblems.get(index);
                List<String> problemDescriptions=new ArrayList<>();
                for (ProblemBean problemBean:mProblemBeans){
                    problemDescriptions.add(problemBean.getProblemDescription());
                }
                mProblemDescription.setText(problemDescriptions.get(0));
                mSelectedProblem=mProblemBeans.get(0);

                mProblemDescriptionDialog.setmItems(problemDescriptions);
                // Without this, the highlight would stay on whatever row index was chosen in the
                // previous group.
                mProblemDescriptionDialog.setmSelectedIndex(0);//问题描述默认从第一个开始
            }
        });
        mProblemTypeDialog.setCancelButton(null);
        mProblemType=findViewById(R.id.problem_type);
        mProblemType.setText(problemTypes.get(0));
        mProblemType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProblemTypeDialog.show();
            }
        });
    }

    /**
     * 点击事件处理
     */
    private void registerListener() {
        // The button's behavior is fixed once, at startup, from mFlag.
        if(mFlag){
            mBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final BundleWarp intent=new BundleWarp(getIntent());
                    List<String> waybills=intent.getStringArrayList("waybills");
                    // Only the description code is sent, and every waybill gets the same reason;
                    // waybills ["A","B"] become two Waybill objects sharing this code.
                    String type=mSelectedProblem.getDescriptionCode();
                    List<Waybill> list=new ArrayList<>();
                    // The waybills extra must be present, because a missing list makes this loop
                    // throw.
                    for (String s:waybills){
                        Waybill waybill=new Waybill();
                        waybill.waybillNo=s;
                        waybill.reasonType=type;
                        list.add(waybill);
                    }
                    RouterHelper.goDeliveryScanSubmit(ProblemCommitActivity.this, 2, list, new RouteCallback<DeliverySubmitDialog.Result>() {
                        @Override
                        public void onResult(RouteCallback.Result<DeliverySubmitDialog.Result> result) {
                            // The dialog's closing result follows the real one; it is not an answer.
                            if (result != null && result.getObject() != null && result.getObject().isPageClose) {
                                return;
                            }
                            if(result != null && result.getObject() != null) {
                                DeliverySubmitDialog.Result submitResult = result.getObject();
                                if(submitResult.success){
                                    // Success and failure both forward the submit result to the
                                    // launcher, then finish after a one-second delay posted on the
                                    // main handler.
                                    TicketManager.doCallback(getIntent(),new RouteCallback.Result<DeliverySubmitDialog.Result>(submitResult));
                                    Log.d("RecipientActivity","问题件提交成功！");
                                    ThreadUtil.getMainHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 1000);
                                }else {
                                    TicketManager.doCallback(getIntent(),new RouteCallback.Result<DeliverySubmitDialog.Result>(submitResult));
                                    Log.d("RecipientActivity","问题件提交失败！");
                                    ThreadUtil.getMainHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 1000);
                                }
                            }else {
                                // A missing result is reported with a null object, so the launcher
                                // gets an answer in every case.
                                TicketManager.doCallback(getIntent(),new RouteCallback.Result(null));
                                Log.d("RecipientActivity","问题件提交异常，失败！");
                                ThreadUtil.getMainHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);
                            }

                        }
                    });
                }
            });
        }else {
            mBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands back the bean itself, from which ProblemLayoutManager reads the type
                    // and description; this path finishes at once.
                    TicketManager.doCallback(getIntent(),new RouteCallback.Result<ProblemBean>(mSelectedProblem));
                    Log.d("ProblemCommitActivity","问题件确认成功！");
                    finish();
                }
            });
        }
    }

    @Override
    public String getPageName() {
        return "delivery_issue_commit";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_problem_activity);

        // Must run before init, which reads every group from this data.
        mProblems= DataInitializer.getInstance().initData();//加载所有数据

        init();

        registerListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every teardown, including the delayed finish that follows a submit.
        TicketManager.release(this);
    }
}

/*
 * A popup that, as soon as it is constructed, requests the student's learn plan from the server
 * and fills its views with the plan title, content and three period counts. The constructor looks
 * up the views before starting the request, so the success callback can write straight into them.
 * Server errors and network failures are shown as short toasts. The cancel button only dismisses
 * the popup.
 */
package com.talsadex.student.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talsadex.student.R;
import com.talsadex.student.entity.BaseEntity;
import com.talsadex.student.entity.classtable.LearnPlanEntity;
import com.talsadex.student.net.RetrofitClient;
import com.talsadex.student.net.StringObserver;
import com.talsadex.student.utils.ParserTool;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.reflect.TypeToken;

import razerdp.basepopup.BasePopupWindow;

/**
 * 学时获取弹窗
 */
public class LearnLessonDialog extends BasePopupWindow {

    /**
     * Filled only when the plan request succeeds; until then they show whatever the layout
     * defines.
     */
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvFullCount;
    private TextView tvHalfCount;
    private TextView tvMainCount;

    /**
     * The base class builds the content view from onCreateContentView before initDialog looks up
     * views in it.
     */
    public LearnLessonDialog(Context context) {
        super(context);
        initDialog();
    }

    private void initDialog() {
        tvTitle = getContentView().findViewById(R.id.tv_title);
        tvContent = getContentView().findViewById(R.id.tv_title_content);
        tvFullCount = getContentView().findViewById(R.id.tv_full_count);
        tvHalfCount = getContentView().findViewById(R.id.tv_half_count);
        tvMainCount = getContentView().findViewById(R.id.tv_main_count);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        // Fires the request on every construction, so each new dialog fetches the plan again.
        getLearnPlan();
    }


    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.view_dialog_plan);
    }

    /**
     * 获取计划
     */
    private void getLearnPlan() {
        // The response arrives as a raw string and is parsed here rather than by the network
        // layer.
        RetrofitClient.getInstance().get("/simsLesson/queryPortalStudentLearnPlan", new StringObserver() {
            @Override
            protected void onSuccess(String response) throws Exception {
                BaseEntity baseEntity = GsonUtils.fromJson(response, BaseEntity.class);
                // Only when the shared result check passes does the dialog look at the success
                // flag; otherwise nothing is shown here.
                if (ParserTool.INSTANCE.checkBaseResult(getContext(), baseEntity)) {
                    if (baseEntity.isSuccessful()) {
                        // The generic result is serialized back to JSON and parsed again to turn
                        // it into a typed plan entity.
                        LearnPlanEntity planEntity = GsonUtils.fromJson(GsonUtils.toJson(baseEntity.getResult()), new TypeToken<LearnPlanEntity>() {
                        }.getType());
                        if (planEntity != null) {
                            // null2Length0 turns null into an empty string, so a null or empty
                            // title becomes "" and any other title is used as it is.
                            String title = StringUtils.null2Length0(planEntity.getPlanTitle()).isEmpty() ? "" : planEntity.getPlanTitle();
                            tvTitle.setText(title);
                            String content = StringUtils.null2Length0(planEntity.getPlanContent()).isEmpty() ? "" : planEntity.getPlanContent();
                            tvContent.setText(content);
                            tvFullCount.setText(planEntity.getPeriods0());
                            tvHalfCount.setText(planEntity.getPeriods1());
                            tvMainCount.setText(planEntity.getPeriods2());
                        }

                    } else {
                        // A failed result shows the server message instead of filling the views.
                        Toast.makeText(getContext(), baseEntity.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            protected void onFail(Throwable e) {
                // Network or parsing failures show the exception message.
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}

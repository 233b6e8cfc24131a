/*
 * Shows a sample of the printed ticket before printing. onCreate reads a PrintInfoEntity from the
 * launching intent and fills the bound text views from it, choosing the wording by
 * ConfigLoader.businessType. The entity's flags decide which lines appear, while the counts shown
 * are fixed sample values. The back row finishes the activity, and onDestroy releases the
 * bindings.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.entity.PrintInfoEntity;
import cn.valririo.www.android_phone_queue.foodSunmi.R;

import app.config.ConfigLoader;

/**
 * 打印预览
 */

public class PrintPreviewActivity extends BaseActivity {


    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.ll_back)
    LinearLayout llBack;
    @Bind(R.id.tv_shop)
    TextView tvShop;
    @Bind(R.id.tv_eating_number)
    TextView tvEatingNumber;
    @Bind(R.id.tv_pick_time)
    TextView tvPickTime;
    @Bind(R.id.tv_tel)
    TextView tvTel;
    @Bind(R.id.tv_remark)
    TextView tvRemark;
    @Bind(R.id.tv_welcome)
    TextView tvWelcome;
    @Bind(R.id.tv_project)
    TextView tvProject;


    /**
     * Read from the "print_entity" extra; onCreate dereferences it without a check, so the
     * launching intent has to carry that extra.
     */
    private PrintInfoEntity printInfo;

    /**
     * Built up in onCreate; for business type 1 with both flags set it ends as
     * "就餐人数：2人，还需等待10桌客人".
     */
    private StringBuilder previewText = new StringBuilder();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class reports a restored instance, nothing is inflated or bound, so every
        // bound field stays null for this instance.
        if (restored) {
            return;
        }
        setContentView(R.layout.activity_print_preview);
        ButterKnife.bind(this);

        printInfo = (PrintInfoEntity) getIntent().getSerializableExtra("print_entity");
        tvTitle.setText(R.string.title_print_preview);
        tvRight.setVisibility(View.INVISIBLE);
        tvShop.setText(printInfo.getShopName());
        tvTel.setText("商家电话：" + printInfo.getShopTel());

        if (printInfo.isShowPickTime()) {
            tvPickTime.setVisibility(View.VISIBLE);
        } else {
            tvPickTime.setVisibility(View.GONE);
        }

        if (printInfo.isShowEadingNumber()) {
            if (ConfigLoader.businessType == 1)
            {
                previewText.append("就餐人数：2人");
            }
            if (ConfigLoader.businessType == 4)//排队
            {
                previewText.append("排队人数：2人");
            }
        }

        if (printInfo.isShowWatingCount()) {
            // Adds the separator only when the party-size text was written, so a ticket that shows
            // only the waiting count has no leading comma.
            if (previewText.length() > 0) {
                previewText.append("，");
            }

            // For a business type other than 1 or 4 neither unit is appended, giving "还需等待10客人".
            previewText.append("还需等待10");
            if (ConfigLoader.businessType == 1)
            {
                previewText.append("桌");
            }
            if (ConfigLoader.businessType == 4)//排队
            {
                previewText.append("个");
            }

            previewText.append("客人");
        }

        // If only the party-size flag is set and the business type is neither 1 nor 4, nothing was
        // appended, so the view stays visible with empty text.
        if (!printInfo.isShowEadingNumber() && !printInfo.isShowWatingCount()) {
            tvEatingNumber.setVisibility(View.GONE);
        } else {
            tvEatingNumber.setText(previewText.toString());
        }

        // If businessType matches neither branch, tvWelcome and tvProject keep whatever text and
        // visibility the layout defines.
        if (ConfigLoader.businessType == 1)
        {
            tvWelcome.setText(getString(R.string.print_welcome));
            tvProject.setVisibility(View.INVISIBLE);
        }

        if (ConfigLoader.businessType == 4)//排队
        {
            tvWelcome.setText(getString(R.string.print_welcome_baby));
            tvProject.setVisibility(View.VISIBLE);
        }

        // TextUtils.isEmpty treats null and "" alike, so either one hides the remark line.
        if (TextUtils.isEmpty(printInfo.getRemark())) {
            tvRemark.setVisibility(View.GONE);
        } else {
            tvRemark.setText(printInfo.getRemark());
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound fields after the base teardown, so nothing may use those views once
        // this returns.
        ButterKnife.unbind(this);
    }


    @OnClick({R.id.ll_back})
    public void onViewClicked() {
        finish();
    }
}

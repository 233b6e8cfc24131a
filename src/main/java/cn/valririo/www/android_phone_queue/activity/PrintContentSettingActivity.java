/*
 * Edits the shop details and the options that appear on printed tickets. initViews fills the
 * inputs from AppSettings and then attaches listeners that set the shared changed flag on any
 * edit. The right-hand title button validates the shop name and phone, then opens
 * PrintPreviewActivity with a PrintInfoEntity built from the current inputs; it saves nothing.
 * Saving happens only through the exit dialog, which appears when back is pressed, by key or by
 * the back view, after a change. Confirming the dialog writes every input to AppSettings and
 * closes the screen; cancelling closes it without saving.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.entity.PrintInfoEntity;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.android_phone_queue.view.dialog.BaseDialogFragment;
import cn.valririo.www.android_phone_queue.view.dialog.CommonDialogFragment;

import app.operatelog.AppSettings;

import app.config.ConfigLoader;

public class PrintContentSettingActivity extends BaseActivity {


    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_right)
    TextView tvRight;

    @Bind(R.id.ed_shop)
    EditText edShop;
    @Bind(R.id.ed_tel)
    EditText edTel;
    @Bind(R.id.cb_pick_time)
    CheckBox cbPickTime;
    @Bind(R.id.cb_eating_number)
    CheckBox cbEatingNumber;
    @Bind(R.id.cb_wating)
    CheckBox cbWating;
    @Bind(R.id.ll_pick_time)
    LinearLayout llPickTime;
    @Bind(R.id.ll_eating_number)
    LinearLayout llEatingNumber;
    @Bind(R.id.ll_wating)
    LinearLayout llWating;
    @Bind(R.id.ed_remark)
    EditText edRemark;
    @Bind(R.id.cb_qrcode)
    CheckBox cbQrcode;
    @Bind(R.id.ll_qrcode)
    LinearLayout llQrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance skips all setup, so no views are bound and initViews never runs.
        if (restored) return;

        setContentView(R.layout.activity_print_content_setting);
        ButterKnife.bind(this);

        // Runs after bind because it reads and writes the bound fields.
        initViews();
    }

    private void initViews() {

        tvTitle.setText(R.string.title_print_content_setting);
        tvRight.setText(R.string.preview);
        edShop.setText(AppSettings.getShopName());
        edTel.setText(AppSettings.getShopTel());

        edRemark.setText(AppSettings.getShopRemark());


        cbEatingNumber.setChecked(AppSettings.isShowEatingNumber());
        cbWating.setChecked(AppSettings.isShowWaitingNumber());
        cbPickTime.setChecked(AppSettings.isShowPickTime());
        cbQrcode.setChecked(AppSettings.isPrintQrcode());

        // Listeners are attached only after the saved values are loaded, so filling the inputs
        // does not mark the screen as changed.
        edShop.addTextChangedListener(textWatcher);
        edTel.addTextChangedListener(textWatcher);
        edRemark.addTextChangedListener(textWatcher);
        cbPickTime.setOnCheckedChangeListener(checkedChangeListener);
        cbEatingNumber.setOnCheckedChangeListener(checkedChangeListener);
        cbWating.setOnCheckedChangeListener(checkedChangeListener);
        cbQrcode.setOnCheckedChangeListener(checkedChangeListener);

        // businessType 1 selects the print_table_number and print_wating_info labels; any other
        // value selects the _baby variants.
        cbEatingNumber.setText(getString(ConfigLoader.businessType == 1 ? R.string.print_table_number : R.string.print_table_number_baby));
        cbWating.setText(getString(ConfigLoader.businessType == 1 ? R.string.print_wating_info : R.string.print_wating_info_baby));
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit sets the flag, even one that restores the original text, and no code shown
            // here clears it.
            changed = true;
        }
    };

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            changed = true;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.ll_back, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                // Without changes the screen closes directly; with changes the dialog decides
                // between saving and discarding.
                if (changed) {
                    showExitDialog();
                } else {
                    finish();
                }

                break;
            case R.id.tv_right:
                // On a failed check the method returns before building the entity, and the empty
                // fields keep the red hint colour.
                if (!validateInputs()) {
                    return;
                }

                PrintInfoEntity printInfoEntity = new PrintInfoEntity();
                // Validation tests the untrimmed text, so a name made only of spaces passes it and
                // reaches the entity as an empty string.
                printInfoEntity.setShopName(edShop.getText().toString().trim());
                printInfoEntity.setShopTel(edTel.getText().toString().trim());
                printInfoEntity.setRemark(edRemark.getText().toString().trim());
                printInfoEntity.setShowEadingNumber(cbEatingNumber.isChecked());
                printInfoEntity.setShowPickTime(cbPickTime.isChecked());
                printInfoEntity.setShowWatingCount(cbWating.isChecked());
                printInfoEntity.setPrintQrcode(cbQrcode.isChecked());

                Intent previewIntent = new Intent(currentActivity, PrintPreviewActivity.class);
                // The entity goes in the print_entity extra, so PrintPreviewActivity gets the
                // inputs without anything being saved.
                previewIntent.putExtra("print_entity", printInfoEntity);
                startActivity(previewIntent);
                break;
        }
    }

    /**
     * Both fields are checked without stopping early, so two empty fields get red hints in one
     * pass. The hint colour shows only while a field is empty and is never set back.
     */
    private boolean validateInputs() {
        boolean isInputError = false;
        if (TextUtils.isEmpty(edShop.getText().toString())) {
            edShop.setHintTextColor(getResources().getColor(R.color.color_red));
            isInputError = true;
        }

        if (TextUtils.isEmpty(edTel.getText().toString())) {
            edTel.setHintTextColor(getResources().getColor(R.color.color_red));
            isInputError = true;
        }

        return !isInputError;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With changes, back is consumed and opens the save dialog. Without changes, the key goes
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && changed) {
            showExitDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set by the text and check listeners and read by both back paths.
     */
    boolean changed = false;

    private void showExitDialog() {
        BaseDialogFragment baseDialogFragment = CommonDialogFragment.createEmpty();
        baseDialogFragment.showInActivity(currentActivity);
        baseDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirmed(Intent data) {
                // An invalid input on confirm saves nothing and keeps the screen open with the red
                // hints.
                if (!validateInputs()) {
                    return;
                }

                AppSettings.setShopName(edShop.getText().toString().trim());
                AppSettings.setShopTel(edTel.getText().toString().trim());
                // The remark is stored untrimmed, unlike the shop name and phone above.
                AppSettings.setShopRemark(edRemark.getText().toString());

                AppSettings.setShowEatingNumber(cbEatingNumber.isChecked());
                AppSettings.setShowPickTime(cbPickTime.isChecked());
                AppSettings.setShowWaitingNumber(cbWating.isChecked());
                AppSettings.setPrintQrcode(cbQrcode.isChecked());


                showToastRes(R.string.save_success);
                currentActivity.finish();
            }

            @Override
            public void onCancelled() {
                // Cancel discards every edit and closes the screen.
                currentActivity.finish();
            }

            @Override
            public void onClosed() {

            }
        });
    }
}

/*
 * Takes an IMEI typed by hand and returns it to the screen that started this one as the activity
 * result. A text watcher keeps the confirm button enabled only while the trimmed text is exactly
 * IMEI_LENGTH characters long. confirm() checks the text again, including that every character is
 * a digit, before it puts the text in the "imei" extra with RESULT_OK and finishes.
 */
package com.veltato.motor.controller.ride;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.MotorTitleView;

/**
 * 手动输入IMEI：typed in instead of scanned. The number goes back to ScanQrCodeActivity as the
 * "imei" extra.
 */
public class ImeiInputActivity extends BaseButterKnifeActivity {

    /**
     * An IMEI is 15 digits.
     */
    private static final int IMEI_LENGTH = 15;

    private MotorTitleView activity_imei_input_title;
    private EditText imei_input_et;
    private TextView imei_input_confirm;

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_imei_input;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity_imei_input_title = findViewById(R.id.activity_imei_input_title);
        imei_input_et = findViewById(R.id.imei_input_et);
        imei_input_confirm = findViewById(R.id.imei_input_confirm);

        activity_imei_input_title.setOnTitleClickListener(this);
        activity_imei_input_title.setTextCenter("输入IMEI");
        // The button starts disabled because the watcher runs only when the text changes, so an
        // untouched empty field would otherwise leave it active.
        imei_input_confirm.setEnabled(false);
        imei_input_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is counted after trim, so 15 digits with spaces around them still enable
                // the button; letters also count here, which is why confirm() checks for digits
                // again.
                imei_input_confirm.setEnabled(s.toString().trim().length() == IMEI_LENGTH);
            }
        });
        imei_input_confirm.setOnClickListener(v -> confirm());
    }

    private void confirm() {
        String imei = imei_input_et.getText().toString().trim();
        // Fifteen letters get past the watcher but fail isDigitsOnly here; the toast path returns
        // without setting a result, so the screen stays open for another try.
        if (TextUtils.isEmpty(imei) || imei.length() != IMEI_LENGTH || !TextUtils.isDigitsOnly(imei)) {
            ToastUtils.showShortToast(this, "请输入15位数字的IMEI号");
            return;
        }
        hideSoftKeyboard();
        Intent data = new Intent();
        data.putExtra("imei", imei);
        setResult(RESULT_OK, data);
        finish();
    }
}

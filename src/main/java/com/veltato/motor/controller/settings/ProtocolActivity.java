/*
 * Shows the terms-consent screen: one sentence whose two bracketed titles open the user agreement
 * and the privacy policy in WebActivity, an agree button and a decline button. Agreeing starts
 * push setup, stores two consent flags in shared preferences and replaces this screen with
 * LoginActivity. Declining only shows a notice and leaves the user here. The Chinese text and the
 * span offsets in init depend on each other.
 */
package com.veltato.motor.controller.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.controller.WebActivity;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.model.entity.WebEntity;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.PushHelper;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.widget.dialog.PromptDialog;

public class ProtocolActivity extends BaseButterKnifeActivity {

    @BindView(R.id.link_tv)
    TextView link_tv;
    @BindView(R.id.not_agree_tv)
    TextView not_agree_tv;
    @BindView(R.id.agree_tv)
    TextView agree_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // The span offsets below count characters of this exact text. Index 10 is the first 《 and
        // 16 is 及, so [10,16) covers 《用户协议》. [17,23) covers 《隐私政策》. Any edit to the sentence means
        // recounting both ranges.
        SpannableString spannableString = new SpannableString("*您可通过阅读完整版《用户协议》及《隐私政策》了解详尽条款内容*");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebEntity webEntity = new WebEntity();
                webEntity.title = "用户协议";
                webEntity.url = GlobalConstants.PROTOCOL_H5;
                WebActivity.StartWebActivity(ProtocolActivity.this, webEntity);
            }
        }, 10, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebEntity webEntity = new WebEntity();
                webEntity.title = "隐私政策";
                webEntity.url = "https://custom.vendor.example/#/privacy_policy";
                WebActivity.StartWebActivity(ProtocolActivity.this, webEntity);
            }
        }, 17, 23, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The link colour applies to the two clickable spans. Without LinkMovementMethod the
        // TextView would not pass taps on to the spans.
        link_tv.setText(spannableString);
        link_tv.setLinkTextColor(Color.parseColor("#2A69F6"));
        link_tv.setMovementMethod(LinkMovementMethod.getInstance());

        agree_tv.setOnClickListener(v -> {
            // Push setup runs only once consent is given. SettingActivity.loginOut writes the same
            // two flag values again after wiping preferences, so they outlive a logout.
            PushHelper.init(this);
            SharedPrefsUtil.putValue(this, "protocol", true);
            SharedPrefsUtil.putValue(this, "firstEnter", false);
            goLoginActivity();
        });

        // The prompt's listener does nothing, so declining leaves the user on this screen with no
        // way forward except agreeing.
        not_agree_tv.setOnClickListener(view -> promptDialog.create("", "您尚未同意摩征的用户协议及隐私政策，摩征无法使用", "知道了", new PromptDialog.OnPromptListener() {
            @Override
            public void onPromptClick() {
            }
        }).show());
    }

    private void goLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("is2MainPage", true);
        startActivity(intent);
        // finish removes the consent screen, so Back from the login screen does not return here.
        finish();
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_protocol;
    }
}

/*
 * Shows the app name and a version label read from the package manager, and opens the user
 * agreement or the privacy policy in WebActivity when its row is tapped. Both rows go through
 * openWeb and differ only in the title and URL they pass.
 */
package com.veltato.motor.controller.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.controller.WebActivity;
import com.veltato.motor.model.entity.WebEntity;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.widget.MotorTitleView;

/**
 * 关于我们：app name and version, and the user agreement and privacy policy pages.
 */
public class AboutUsActivity extends BaseButterKnifeActivity {

    /**
     * The privacy policy page ProtocolActivity opens as well.
     */
    private static final String PRIVACY_H5 = "https://custom.vendor.example/#/privacy_policy";

    private MotorTitleView activity_about_us_title;
    private TextView about_us_name_tv;
    private TextView about_us_version_tv;

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity_about_us_title = findViewById(R.id.activity_about_us_title);
        about_us_name_tv = findViewById(R.id.about_us_name_tv);
        about_us_version_tv = findViewById(R.id.about_us_version_tv);
        View protocol = findViewById(R.id.about_us_protocol);
        View privacy = findViewById(R.id.about_us_privacy);

        activity_about_us_title.setOnTitleClickListener(this);
        activity_about_us_title.setTextCenter("关于我们");
        about_us_name_tv.setText(R.string.app_name);
        // The label is "V" plus the package version name, so "2.3.1" shows as "V2.3.1"; when no
        // name can be read it is just "V".
        about_us_version_tv.setText("V" + versionName());
        protocol.setOnClickListener(v -> openWeb("用户协议", GlobalConstants.PROTOCOL_H5));
        privacy.setOnClickListener(v -> openWeb("隐私政策", PRIVACY_H5));
    }

    private String versionName() {
        try {
            // Flags 0 asks for no extra package details; only versionName is used from the result.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionName is null when the package declares none; returning an empty string keeps
            // the label from reading "Vnull".
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private void openWeb(String title, String url) {
        // The title and URL reach WebActivity packed together in one WebEntity.
        WebEntity webEntity = new WebEntity();
        webEntity.title = title;
        webEntity.url = url;
        WebActivity.StartWebActivity(this, webEntity);
    }
}

// Stand-in for the BGA QR code scanner (cn.bingoogolapple.qrcode), whose served versions lack the calls the
// app makes: the scan box drawn over the camera picture, with its tip text.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ScanBoxView extends FrameLayout {

    private final TextView tip;

    public ScanBoxView(Context context) {
        super(context);
        tip = new TextView(context);
        addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public String getTipText() {
        return tip.getText().toString();
    }

    public void setTipText(String tipText) {
        tip.setText(tipText);
    }
}

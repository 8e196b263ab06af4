/*
 * Wraps a centered Dialog that is shown when there is no network; the constructor inflates the
 * layout and wires its single button to dismiss, and show, isShowing and dismiss all act on that
 * one Dialog.
 */
package com.veltato.motor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.veltato.motor.R;

/**
 * 无网络时使用
 */
public class NetworkDialog {
    private Context mContext;
    protected Dialog networkDialog;
    private View view;
    private TextView dialog_network_know;

    public NetworkDialog(Context context) {
        mContext = context;
        view = View.inflate(context, R.layout.dialog_network_error, null);
        networkDialog = new Dialog(mContext, R.style.Transport_Dialog);
        networkDialog.getWindow().setGravity(Gravity.CENTER);
        networkDialog.setContentView(view);
        // Touching outside the window does not close it, so the button is the layout's own way to
        // close it.
        networkDialog.setCanceledOnTouchOutside(false);

        dialog_network_know =  view.findViewById(R.id.dialog_network_know);

        dialog_network_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                networkDialog.dismiss();
            }
        });
    }

    public boolean isShowing() {
        return networkDialog.isShowing();
    }


    public void show() {
        // Any exception from showing is printed and swallowed, so callers get no signal when the
        // dialog fails to appear.
        try {
            networkDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        networkDialog.dismiss();
    }


}

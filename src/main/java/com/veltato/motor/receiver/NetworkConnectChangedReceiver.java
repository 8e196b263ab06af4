package com.veltato.motor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veltato.motor.MotorApplication;
import com.veltato.motor.widget.dialog.NetworkDialog;

/**
 * Registered by each screen for connectivity changes: when the phone loses its network the screen
 * shows the "no network" dialog (once across the app, see
 * {@link MotorApplication#isNetworkDialogShow}); when the network is back the dialog goes.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    private final Context mContext;
    private NetworkDialog mNetworkDialog;

    public NetworkConnectChangedReceiver(Context context) {
        mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isConnected(context)) {
            if (mNetworkDialog != null && mNetworkDialog.isShowing()) {
                mNetworkDialog.dismiss();
            }
            MotorApplication.isNetworkDialogShow = false;
        } else if (!MotorApplication.isNetworkDialogShow) {
            if (mNetworkDialog == null) {
                mNetworkDialog = new NetworkDialog(mContext);
            }
            MotorApplication.isNetworkDialogShow = true;
            mNetworkDialog.show();
        }
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

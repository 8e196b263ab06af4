/*
 * Reacts to the GPS warning dialog for a NormalMotorFragment: the right button asks LocationUtils
 * to open GPS settings from the fragment's activity, and the left button does nothing.
 */
package com.veltato.motor.controller.fragment;

import com.veltato.motor.utils.LocationUtils;
import com.veltato.motor.widget.dialog.WarningDialog;

/**
 * Gps提示对话框，点击事件监听
 */
class GpsDialogListener implements WarningDialog.OnSelectDialogListener {

  final NormalMotorFragment fragment;

  GpsDialogListener(NormalMotorFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onRightClick() {
    LocationUtils.getInstance().toOpenGPS(fragment.activity);
  }

  @Override public void onLeftClick() {
  }
}

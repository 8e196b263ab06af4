/*
 * Routes the end-or-continue journey dialog to a NormalMotorFragment: the left button ends the
 * journey through endJourney and the right button resumes riding through startGo.
 */
package com.veltato.motor.controller.fragment;

import com.veltato.motor.widget.dialog.WarningDialog;

/**
 * 结束或继续旅程对话框，点击事件监听
 */
class JourneyDialogListener implements WarningDialog.OnSelectDialogListener {

  final NormalMotorFragment fragment;

  JourneyDialogListener(NormalMotorFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onLeftClick() {
    fragment.endJourney();
  }

  @Override public void onRightClick() {
    fragment.startGo();
  }

}

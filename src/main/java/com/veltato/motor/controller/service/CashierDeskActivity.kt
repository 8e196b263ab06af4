package com.veltato.motor.controller.service

import android.widget.RadioButton

private fun RadioButton.setOnCheckedChangeListener() {
    throw NotImplementedError("An operation is not implemented: " + "Not yet implemented")
}

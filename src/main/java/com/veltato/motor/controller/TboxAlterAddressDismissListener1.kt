/*
 * Dismisses, on click, the PopupWindow stored in a shared Ref holder, and the element is read and
 * cast only when clicked.
 */
package com.veltato.motor.controller

import android.view.View
import android.widget.PopupWindow

import kotlin.jvm.internal.Ref

internal class TboxAlterAddressDismissListener1(private val alterAddressPopWnd: Ref.ObjectRef<out Any>) : View.OnClickListener {

    override fun onClick(v: View) {
        (alterAddressPopWnd.element as PopupWindow).dismiss()
    }
}

/*
 * Looks up five views of the device error screen by id, stores them in the activity's fields, and
 * releases them again on unbind. The one-argument constructor searches the window's decor view, so
 * it should run after the activity's content view is set. unbind may be called only once.
 */
package com.veltato.motor.controller;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;

public class DeviceErrorActivity_ViewBinding implements Unbinder {
    private DeviceErrorActivity target;

    public DeviceErrorActivity_ViewBinding(DeviceErrorActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DeviceErrorActivity_ViewBinding(DeviceErrorActivity target, View source) {
        this.target = target;

        // Each required lookup throws an exception naming the field if the id is absent from the
        // layout or the view is not of the given class.
        target.activity_device_error_title = Utils.findRequiredViewAsType(source, R.id.activity_device_error_title, "field 'activity_device_error_title'", MotorTitleView.class);
        target.activity_device_error_name = Utils.findRequiredViewAsType(source, R.id.activity_device_error_name, "field 'activity_device_error_name'", TextView.class);
        target.activity_device_error_code = Utils.findRequiredViewAsType(source, R.id.activity_device_error_code, "field 'activity_device_error_code'", TextView.class);
        target.activity_device_error_cause = Utils.findRequiredViewAsType(source, R.id.activity_device_error_cause, "field 'activity_device_error_cause'", TextView.class);
        target.activity_device_error_service = Utils.findRequiredViewAsType(source, R.id.activity_device_error_service, "field 'activity_device_error_service'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local and the field is nulled before the views are cleared, so
        // a second unbind finds null and throws instead of clearing twice.
        DeviceErrorActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.activity_device_error_title = null;
        target.activity_device_error_name = null;
        target.activity_device_error_code = null;
        target.activity_device_error_cause = null;
        target.activity_device_error_service = null;
    }
}

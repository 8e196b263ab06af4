/*
 * Binds the device examination screen's title, turn image, exam container, time label and scroll
 * view into the activity's fields by id, and clears them on unbind. Views are searched under the
 * given source view. The one-argument form searches the activity's decor view, so the content view
 * has to be in place first.
 */
package com.veltato.motor.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;

public class DeviceExaminationActivity_ViewBinding implements Unbinder {
    private DeviceExaminationActivity target;

    public DeviceExaminationActivity_ViewBinding(DeviceExaminationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DeviceExaminationActivity_ViewBinding(DeviceExaminationActivity target, View source) {
        this.target = target;

        // A missing id or a view of another class makes construction fail, so the layout ids and
        // these field types must stay in step.
        target.activity_device_examination_title = Utils.findRequiredViewAsType(source, R.id.activity_device_examination_title, "field 'activity_device_examination_title'", MotorTitleView.class);
        target.activity_device_examination_turn = Utils.findRequiredViewAsType(source, R.id.activity_device_examination_turn, "field 'activity_device_examination_turn'", ImageView.class);
        target.exam_layout = Utils.findRequiredViewAsType(source, R.id.exam_layout, "field 'exam_layout'", LinearLayout.class);
        target.activity_device_examination_time = Utils.findRequiredViewAsType(source, R.id.activity_device_examination_time, "field 'activity_device_examination_time'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    }

    @Override
    public void unbind() {
        DeviceExaminationActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the stored target before clearing the fields makes any later unbind call throw
        // instead of running twice.
        this.target = null;

        target.activity_device_examination_title = null;
        target.activity_device_examination_turn = null;
        target.exam_layout = null;
        target.activity_device_examination_time = null;
        target.scrollView = null;
    }
}

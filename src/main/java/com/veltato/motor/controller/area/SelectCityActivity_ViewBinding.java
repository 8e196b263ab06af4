/*
 * Finds five views of SelectCityActivity in a source view and assigns them to its annotated
 * fields; findRequiredViewAsType throws if a view is missing or has the wrong type. unbind sets
 * those fields back to null. The one-argument constructor uses the activity window's decor view as
 * the source, so the content view must already be set.
 */
package com.veltato.motor.controller.area;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.WordsNavigation;

public class SelectCityActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, so a second unbind call throws IllegalStateException.
     */
    private SelectCityActivity target;

    public SelectCityActivity_ViewBinding(SelectCityActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SelectCityActivity_ViewBinding(SelectCityActivity target, View source) {
        this.target = target;

        // Each description string names the field in the error raised when the view cannot be
        // found.
        target.activity_select_city_title = Utils.findRequiredViewAsType(source, R.id.activity_select_city_title, "field 'activity_select_city_title'", MotorTitleView.class);
        target.activity_select_city_list = Utils.findRequiredViewAsType(source, R.id.activity_select_city_list, "field 'activity_select_city_list'", RecyclerView.class);
        target.activity_select_city_swipe = Utils.findRequiredViewAsType(source, R.id.activity_select_city_swipe, "field 'activity_select_city_swipe'", SwipeRefreshLayout.class);
        target.activity_select_city_words = Utils.findRequiredViewAsType(source, R.id.activity_select_city_words, "field 'activity_select_city_words'", WordsNavigation.class);
        target.activity_select_city_show = Utils.findRequiredViewAsType(source, R.id.activity_select_city_show, "field 'activity_select_city_show'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectCityActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so this binding cannot be unbound twice.
        this.target = null;

        target.activity_select_city_title = null;
        target.activity_select_city_list = null;
        target.activity_select_city_swipe = null;
        target.activity_select_city_words = null;
        target.activity_select_city_show = null;
    }
}

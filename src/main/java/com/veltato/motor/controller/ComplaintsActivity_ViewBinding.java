/*
 * Wires ComplaintsActivity to its layout. Each bound field gets the view with the matching ID from
 * source, and a lookup fails if the view is missing or has the wrong type. The three string fields
 * are read from resources. The submit button gets a debounced click listener that forwards to
 * target.onClick, and unbind clears the view fields and that listener.
 */
package com.veltato.motor.controller;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;

public class ComplaintsActivity_ViewBinding implements Unbinder {
	/**
	 * Held until unbind; a null value afterwards marks the bindings as cleared.
	 */
	private ComplaintsActivity target;

	/**
	 * The submit button, kept so that unbind can detach its click listener.
	 */
	private View view7f090092;

	public ComplaintsActivity_ViewBinding(ComplaintsActivity target) {
		// For an Activity, the whole window decor view is searched for the IDs.
		this(target, target.getWindow().getDecorView());
	}

	public ComplaintsActivity_ViewBinding(final ComplaintsActivity target, View source) {
		this.target = target;

		View view;
		target.activity_complaints_title = Utils.findRequiredViewAsType(source, R.id.activity_complaints_title, "field 'activity_complaints_title'", MotorTitleView.class);
		target.activity_complaints_gm = Utils.findRequiredViewAsType(source, R.id.activity_complaints_gm, "field 'activity_complaints_gm'", EaseSwitchButton.class);
		target.activity_complaints_vp = Utils.findRequiredViewAsType(source, R.id.activity_complaints_vp, "field 'activity_complaints_vp'", EaseSwitchButton.class);
		target.activity_complaints_ii = Utils.findRequiredViewAsType(source, R.id.activity_complaints_ii, "field 'activity_complaints_ii'", EaseSwitchButton.class);
		target.activity_complaints_la = Utils.findRequiredViewAsType(source, R.id.activity_complaints_la, "field 'activity_complaints_la'", EaseSwitchButton.class);
		target.activity_complaints_img_count = Utils.findRequiredViewAsType(source, R.id.activity_complaints_img_count, "field 'activity_complaints_img_count'", TextView.class);
		target.activity_complaints_img_list = Utils.findRequiredViewAsType(source, R.id.activity_complaints_img_list, "field 'activity_complaints_img_list'", RecyclerView.class);
		// Looked up as a plain View first because the same view is both a field and a click
		// target; castView then checks that it is a Button.
		view = Utils.findRequiredView(source, R.id.activity_complaints_btn, "field 'activity_complaints_btn' and method 'onClick'");
		target.activity_complaints_btn = Utils.castView(view, R.id.activity_complaints_btn, "field 'activity_complaints_btn'", Button.class);
		view7f090092 = view;
		// DebouncingOnClickListener drops rapid repeat taps, so a quick double tap reaches onClick
		// only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});

		Context context = source.getContext();
		Resources res = context.getResources();
		// These fields come from resources, not views, so unbind leaves them set.
		target.strImageCount = res.getString(R.string.str_image_count);
		target.str_take_photo = res.getString(R.string.str_take_photo);
		target.str_select_album = res.getString(R.string.str_select_album);
	}

	@Override
	public void unbind() {
		ComplaintsActivity target = this.target;
		// A second unbind throws instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.activity_complaints_title = null;
		target.activity_complaints_gm = null;
		target.activity_complaints_vp = null;
		target.activity_complaints_ii = null;
		target.activity_complaints_la = null;
		target.activity_complaints_img_count = null;
		target.activity_complaints_img_list = null;
		target.activity_complaints_btn = null;


		// Detaches the forwarding listener so the button no longer refers back to the activity.
		view7f090092.setOnClickListener(null);
		view7f090092 = null;
	}
}

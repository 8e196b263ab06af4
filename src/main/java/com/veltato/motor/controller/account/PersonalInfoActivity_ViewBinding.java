/*
 * Links ten views of PersonalInfoActivity to its single onClick: the nickname, gender, area,
 * birthday, enter, about and bg views with the activity_personal_info_ prefix, plus
 * change_head_layout, about_layout and head_bg_imageView. No activity fields are assigned. Each
 * view is stored in a field here only so unbind can remove its listener. Binding happens once in
 * the constructor, and unbind undoes it once.
 */
package com.veltato.motor.controller.account;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.veltato.motor.R;

public class PersonalInfoActivity_ViewBinding implements Unbinder {
  private PersonalInfoActivity target;

  /**
   * These ten fields exist only for unbind, which uses them to detach the listeners.
   */
  private View viewactivity_personal_info_nickname;

  private View viewactivity_personal_info_gender;

  private View viewactivity_personal_info_area;

  private View viewactivity_personal_info_birthday;

  private View viewactivity_personal_info_enter;

  private View viewchange_head_layout;

  private View viewabout_layout;

  private View viewactivity_personal_info_about;

  private View viewactivity_personal_info_bg;

  private View viewhead_bg_imageView;

  @UiThread
  public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target) {
    // Searches the decor view, so the content view with all ten ids must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalInfoActivity_ViewBinding(final PersonalInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing from the source view, so the layout has to carry all
    // ten ids.
    view = Utils.findRequiredView(source, R.id.activity_personal_info_nickname, "method 'onClick'");
    viewactivity_personal_info_nickname = view;
    // All ten listeners forward to the same onClick, which receives the tapped view and decides
    // what to do.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_personal_info_gender, "method 'onClick'");
    viewactivity_personal_info_gender = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_personal_info_area, "method 'onClick'");
    viewactivity_personal_info_area = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_personal_info_birthday, "method 'onClick'");
    viewactivity_personal_info_birthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_personal_info_enter, "method 'onClick'");
    viewactivity_personal_info_enter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // change_head_layout has no activity_personal_info_ prefix but is bound the same way.
    view = Utils.findRequiredView(source, R.id.change_head_layout, "method 'onClick'");
    viewchange_head_layout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // about_layout and activity_personal_info_about are two separate views, each with its own
    // listener.
    view = Utils.findRequiredView(source, R.id.about_layout, "method 'onClick'");
    viewabout_layout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_personal_info_about, "method 'onClick'");
    viewactivity_personal_info_about = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // activity_personal_info_bg and head_bg_imageView are likewise two views, and either one
    // reaches onClick.
    view = Utils.findRequiredView(source, R.id.activity_personal_info_bg, "method 'onClick'");
    viewactivity_personal_info_bg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.head_bg_imageView, "method 'onClick'");
    viewhead_bg_imageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target already null, a second unbind throws at the guard above.
    this.target = null;


    // Listeners are removed in the order they were set, and each field is nulled right after so
    // the binding keeps no views.
    viewactivity_personal_info_nickname.setOnClickListener(null);
    viewactivity_personal_info_nickname = null;
    viewactivity_personal_info_gender.setOnClickListener(null);
    viewactivity_personal_info_gender = null;
    viewactivity_personal_info_area.setOnClickListener(null);
    viewactivity_personal_info_area = null;
    viewactivity_personal_info_birthday.setOnClickListener(null);
    viewactivity_personal_info_birthday = null;
    viewactivity_personal_info_enter.setOnClickListener(null);
    viewactivity_personal_info_enter = null;
    viewchange_head_layout.setOnClickListener(null);
    viewchange_head_layout = null;
    viewabout_layout.setOnClickListener(null);
    viewabout_layout = null;
    viewactivity_personal_info_about.setOnClickListener(null);
    viewactivity_personal_info_about = null;
    viewactivity_personal_info_bg.setOnClickListener(null);
    viewactivity_personal_info_bg = null;
    viewhead_bg_imageView.setOnClickListener(null);
    viewhead_bg_imageView = null;
  }
}

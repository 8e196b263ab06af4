/*
 * Connects TeamManageActivity to its layout by looking up the title and vice photo views into the
 * activity's fields and routing clicks on the four action views to its onClick. Each click
 * listener is a DebouncingOnClickListener, and the clicked views are kept in fields so unbind can
 * detach the listeners and drop every reference. unbind may run only once; a second call throws.
 */
package com.veltato.motor.controller.friend;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.image.CircleImageView;

public class TeamManageActivity_ViewBinding implements Unbinder {
  private TeamManageActivity target;

  private View view2131296673;

  private View view2131296675;

  private View view2131296676;

  private View view2131296672;

  public TeamManageActivity_ViewBinding(TeamManageActivity target) {
    // Uses the window's decor view as the root in which every id is looked up.
    this(target, target.getWindow().getDecorView());
  }

  public TeamManageActivity_ViewBinding(final TeamManageActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw when an id is missing from the layout, so binding fails at once
    // rather than leaving a null field.
    target.activity_team_manage_title = Utils.findRequiredViewAsType(source, R.id.activity_team_manage_title, "field 'activity_team_manage_title'", MotorTitleView.class);
    target.activity_team_manage_vice_photo = Utils.findRequiredViewAsType(source, R.id.activity_team_manage_vice_photo, "field 'activity_team_manage_vice_photo'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.activity_team_manage_turn, "method 'onClick'");
    view2131296673 = view;
    // The debouncing listener filters out repeat clicks fired in quick succession, so a double tap
    // does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_team_manage_vice, "method 'onClick'");
    view2131296675 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_team_manage_edit, "method 'onClick'");
    view2131296676 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_team_manage_banned, "method 'onClick'");
    view2131296672 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TeamManageActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of touching views already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_team_manage_title = null;
    target.activity_team_manage_vice_photo = null;

    // Listeners are removed before the view references are dropped, so the views no longer call
    // back into the activity.
    view2131296673.setOnClickListener(null);
    view2131296673 = null;
    view2131296675.setOnClickListener(null);
    view2131296675 = null;
    view2131296676.setOnClickListener(null);
    view2131296676 = null;
    view2131296672.setOnClickListener(null);
    view2131296672 = null;
  }
}

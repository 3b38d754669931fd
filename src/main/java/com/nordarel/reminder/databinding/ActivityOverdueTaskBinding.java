/*
 * Inflates or wraps the activity_overdue_task layout and exposes its list view and two Space views
 * under a LinearLayout root. inflate delegates to bind, which resolves the three ids in order and
 * throws a NullPointerException naming the first one it cannot find.
 */
package com.nordarel.reminder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordarel.reminder.R;

public final class ActivityOverdueTaskBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lvOverdue;

  @NonNull
  public final Space spS1;

  @NonNull
  public final Space spS2;

  private ActivityOverdueTaskBinding(@NonNull LinearLayout rootView, @NonNull ListView lvOverdue,
      @NonNull Space spS1, @NonNull Space spS2) {
    this.rootView = rootView;
    this.lvOverdue = lvOverdue;
    this.spS1 = spS1;
    this.spS2 = spS2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOverdueTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater cannot build LayoutParams for the root, so the root's
    // layout_ attributes from the XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOverdueTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_overdue_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOverdueTaskBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be reported by its resource name.
    int id;
    // The spacers are required as well: a layout without spS1 or spS2 fails here just as one
    // without the list would.
    missingId: {
      id = R.id.lvOverdue;
      ListView lvOverdue = ViewBindings.findChildViewById(rootView, id);
      if (lvOverdue == null) {
        break missingId;
      }

      id = R.id.spS1;
      Space spS1 = ViewBindings.findChildViewById(rootView, id);
      if (spS1 == null) {
        break missingId;
      }

      id = R.id.spS2;
      Space spS2 = ViewBindings.findChildViewById(rootView, id);
      if (spS2 == null) {
        break missingId;
      }

      // The cast holds only while the layout root is a LinearLayout.
      return new ActivityOverdueTaskBinding((LinearLayout) rootView, lvOverdue, spS1, spS2);
    }
    // Reached only by a break, with id naming the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

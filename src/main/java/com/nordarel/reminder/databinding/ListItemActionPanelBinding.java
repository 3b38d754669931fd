/*
 * Binds R.layout.list_item_action_panel. inflate builds the view tree, optionally attaches it to a
 * parent, and hands it to bind, which looks up five Buttons by id and throws as soon as one is
 * missing. The resulting object keeps references to those buttons and to the ConstraintLayout
 * root, so callers reach them without repeated findViewById calls.
 */
package com.nordarel.reminder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordarel.reminder.R;

public final class ListItemActionPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btODDelete;

  @NonNull
  public final Button btODDone;

  @NonNull
  public final Button btODEdit;

  @NonNull
  public final Button btODSkip;

  @NonNull
  public final Button btODSnooze;

  /**
   * Refers to the same ConstraintLayout as rootView; bind fills it by casting the root rather than
   * by an id lookup.
   */
  @NonNull
  public final ConstraintLayout loAction;

  private ListItemActionPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btODDelete, @NonNull Button btODDone, @NonNull Button btODEdit,
      @NonNull Button btODSkip, @NonNull Button btODSnooze, @NonNull ConstraintLayout loAction) {
    this.rootView = rootView;
    this.btODDelete = btODDelete;
    this.btODDone = btODDone;
    this.btODEdit = btODEdit;
    this.btODSkip = btODSkip;
    this.btODSnooze = btODSnooze;
    this.loAction = loAction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemActionPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemActionPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_action_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemActionPanelBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which is reported below.
    int id;
    // Lookups run in field order, so only the first missing id is reported: if btODDone and
    // btODSkip are both absent, the break happens at btODDone and the message names it.
    missingId: {
      id = R.id.btODDelete;
      // findChildViewById searches the root's descendants, not the root itself, so these ids must
      // belong to views below the root.
      Button btODDelete = ViewBindings.findChildViewById(rootView, id);
      if (btODDelete == null) {
        break missingId;
      }

      id = R.id.btODDone;
      Button btODDone = ViewBindings.findChildViewById(rootView, id);
      if (btODDone == null) {
        break missingId;
      }

      id = R.id.btODEdit;
      Button btODEdit = ViewBindings.findChildViewById(rootView, id);
      if (btODEdit == null) {
        break missingId;
      }

      id = R.id.btODSkip;
      Button btODSkip = ViewBindings.findChildViewById(rootView, id);
      if (btODSkip == null) {
        break missingId;
      }

      id = R.id.btODSnooze;
      Button btODSnooze = ViewBindings.findChildViewById(rootView, id);
      if (btODSnooze == null) {
        break missingId;
      }

      ConstraintLayout loAction = (ConstraintLayout) rootView;

      return new ListItemActionPanelBinding((ConstraintLayout) rootView, btODDelete, btODDone,
          btODEdit, btODSkip, btODSnooze, loAction);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

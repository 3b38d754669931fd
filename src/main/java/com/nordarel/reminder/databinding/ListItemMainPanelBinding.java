/*
 * Binds R.layout.list_item_main_panel, whose LinearLayout root holds a selection CheckBox, image
 * views, date and time TextViews and two AutoLinkTextViews. inflate creates the tree and passes it
 * to bind. bind looks up twelve child views by id in a fixed order and builds the binding only
 * when every one is present; otherwise it throws, naming the first id it could not find. Callers
 * then read the public fields instead of searching the tree.
 */
package com.nordarel.reminder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordarel.reminder.AutoLinkTextView;
import com.nordarel.reminder.R;

public final class ListItemMainPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbSelection;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivSoundImportant;

  @NonNull
  public final ImageView ivSoundSilent;

  @NonNull
  public final ConstraintLayout loDateDue;

  /**
   * Unlike loTask2, this is a child found by id, so the two LinearLayout fields are different
   * views.
   */
  @NonNull
  public final LinearLayout loTask1;

  /**
   * Same object as rootView; bind takes it from the root by a cast, because the child lookup never
   * matches the root's own id.
   */
  @NonNull
  public final LinearLayout loTask2;

  @NonNull
  public final ImageView spHighlight;

  /**
   * Typed as this app's AutoLinkTextView; the view carrying this id in the layout must be of that
   * class, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final AutoLinkTextView tvComment;

  @NonNull
  public final TextView tvDateDone;

  @NonNull
  public final TextView tvDateDue;

  @NonNull
  public final TextView tvTimeLeft;

  @NonNull
  public final AutoLinkTextView tvTitle;

  private ListItemMainPanelBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbSelection,
      @NonNull ImageView ivIcon, @NonNull ImageView ivSoundImportant,
      @NonNull ImageView ivSoundSilent, @NonNull ConstraintLayout loDateDue,
      @NonNull LinearLayout loTask1, @NonNull LinearLayout loTask2, @NonNull ImageView spHighlight,
      @NonNull AutoLinkTextView tvComment, @NonNull TextView tvDateDone,
      @NonNull TextView tvDateDue, @NonNull TextView tvTimeLeft, @NonNull AutoLinkTextView tvTitle) {
    this.rootView = rootView;
    this.cbSelection = cbSelection;
    this.ivIcon = ivIcon;
    this.ivSoundImportant = ivSoundImportant;
    this.ivSoundSilent = ivSoundSilent;
    this.loDateDue = loDateDue;
    this.loTask1 = loTask1;
    this.loTask2 = loTask2;
    this.spHighlight = spHighlight;
    this.tvComment = tvComment;
    this.tvDateDone = tvDateDone;
    this.tvDateDue = tvDateDue;
    this.tvTimeLeft = tvTimeLeft;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMainPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemMainPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params that suit parent;
    // attaching, if requested, goes through addView and needs parent to be non-null.
    View root = inflater.inflate(R.layout.list_item_main_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMainPanelBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which is reported below.
    int id;
    // With ivIcon and tvTitle both absent, the break happens at ivIcon and only that name is
    // reported; views after the failing one are never searched.
    missingId: {
      id = R.id.cbSelection;
      CheckBox cbSelection = ViewBindings.findChildViewById(rootView, id);
      if (cbSelection == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivSoundImportant;
      ImageView ivSoundImportant = ViewBindings.findChildViewById(rootView, id);
      if (ivSoundImportant == null) {
        break missingId;
      }

      id = R.id.ivSoundSilent;
      ImageView ivSoundSilent = ViewBindings.findChildViewById(rootView, id);
      if (ivSoundSilent == null) {
        break missingId;
      }

      id = R.id.loDateDue;
      ConstraintLayout loDateDue = ViewBindings.findChildViewById(rootView, id);
      if (loDateDue == null) {
        break missingId;
      }

      id = R.id.loTask1;
      LinearLayout loTask1 = ViewBindings.findChildViewById(rootView, id);
      if (loTask1 == null) {
        break missingId;
      }

      // No null check is needed because this is the root itself; a root that is not a LinearLayout
      // fails this cast with ClassCastException before the remaining lookups run.
      LinearLayout loTask2 = (LinearLayout) rootView;

      id = R.id.spHighlight;
      ImageView spHighlight = ViewBindings.findChildViewById(rootView, id);
      if (spHighlight == null) {
        break missingId;
      }

      id = R.id.tvComment;
      AutoLinkTextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tvDateDone;
      TextView tvDateDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDateDone == null) {
        break missingId;
      }

      id = R.id.tvDateDue;
      TextView tvDateDue = ViewBindings.findChildViewById(rootView, id);
      if (tvDateDue == null) {
        break missingId;
      }

      id = R.id.tvTimeLeft;
      TextView tvTimeLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeLeft == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AutoLinkTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed, so every @NonNull field holds a real view.
      return new ListItemMainPanelBinding((LinearLayout) rootView, cbSelection, ivIcon,
          ivSoundImportant, ivSoundSilent, loDateDue, loTask1, loTask2, spHighlight, tvComment,
          tvDateDone, tvDateDue, tvTimeLeft, tvTitle);
    }
    // Only a break reaches here; getResourceName turns id into a readable name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

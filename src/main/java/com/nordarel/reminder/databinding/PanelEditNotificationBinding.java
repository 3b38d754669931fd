/*
 * Binds R.layout.panel_edit_notification, a ConstraintLayout panel holding a RadioGroup and four
 * RadioButtons, two SeekBars with their TextViews and LinearLayout scales, image views, text
 * labels and a Barrier. inflate builds the tree and passes it to bind. bind finds twenty-seven
 * children by id in field order and constructs the binding only if every one exists. A missing
 * child ends the search at once and is reported by resource name, and the root is also exposed as
 * loNotification.
 */
package com.nordarel.reminder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordarel.reminder.R;

public final class PanelEditNotificationBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot and also stored in loNotification.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Barrier, a helper view that gives other views an edge based on the views it
   * references; bind looks it up and stores it like any other child.
   */
  @NonNull
  public final Barrier barrier;

  /**
   * Paired with ivNotificationExpandMore; both are required, so removing either from the layout
   * makes bind throw.
   */
  @NonNull
  public final ImageView ivNotificationExpandLess;

  @NonNull
  public final ImageView ivNotificationExpandMore;

  @NonNull
  public final ImageView ivSound;

  @NonNull
  public final LinearLayout loNPeriodScale;

  /**
   * A ConstraintLayout child, unlike the LinearLayout scale fields; the layout's element for this
   * id must match that type for the assignment in bind to succeed.
   */
  @NonNull
  public final ConstraintLayout loNRepeat;

  @NonNull
  public final LinearLayout loNRepeatScale;

  /**
   * Same object as rootView; bind assigns it by casting the root, since the child lookup does not
   * match the root's own id.
   */
  @NonNull
  public final ConstraintLayout loNotification;

  @NonNull
  public final ConstraintLayout loNotificationLess;

  @NonNull
  public final LinearLayout loNotificationMore;

  @NonNull
  public final ConstraintLayout loNotificationMoreTitle;

  /**
   * Each RadioButton is found by its own id anywhere under the root, not through rgSound.
   */
  @NonNull
  public final RadioButton rbSoundCustom;

  @NonNull
  public final RadioButton rbSoundImportant;

  @NonNull
  public final RadioButton rbSoundNormal;

  @NonNull
  public final RadioButton rbSoundSilent;

  @NonNull
  public final RadioGroup rgSound;

  /**
   * The SeekBar fields hold only the widgets; their range and progress come from the layout or
   * from callers, not from this class.
   */
  @NonNull
  public final SeekBar sbNPeriod;

  @NonNull
  public final SeekBar sbNRepeat;

  @NonNull
  public final TextView tvNPeriod;

  @NonNull
  public final TextView tvNRepeat;

  @NonNull
  public final TextView tvRepeatCount;

  @NonNull
  public final TextView tvRingtone;

  @NonNull
  public final TextView tvRingtoneSelected;

  @NonNull
  public final TextView tvSoundImportant;

  @NonNull
  public final TextView tvSoundNormal;

  @NonNull
  public final TextView tvSoundSelected;

  @NonNull
  public final TextView tvTitleSoundLess;

  @NonNull
  public final TextView tvTitleSoundMore;

  /**
   * Takes the root plus all twenty-eight views in field order; the constructor is private, so
   * instances come only from bind.
   */
  private PanelEditNotificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull ImageView ivNotificationExpandLess,
      @NonNull ImageView ivNotificationExpandMore, @NonNull ImageView ivSound,
      @NonNull LinearLayout loNPeriodScale, @NonNull ConstraintLayout loNRepeat,
      @NonNull LinearLayout loNRepeatScale, @NonNull ConstraintLayout loNotification,
      @NonNull ConstraintLayout loNotificationLess, @NonNull LinearLayout loNotificationMore,
      @NonNull ConstraintLayout loNotificationMoreTitle, @NonNull RadioButton rbSoundCustom,
      @NonNull RadioButton rbSoundImportant, @NonNull RadioButton rbSoundNormal,
      @NonNull RadioButton rbSoundSilent, @NonNull RadioGroup rgSound, @NonNull SeekBar sbNPeriod,
      @NonNull SeekBar sbNRepeat, @NonNull TextView tvNPeriod, @NonNull TextView tvNRepeat,
      @NonNull TextView tvRepeatCount, @NonNull TextView tvRingtone,
      @NonNull TextView tvRingtoneSelected, @NonNull TextView tvSoundImportant,
      @NonNull TextView tvSoundNormal, @NonNull TextView tvSoundSelected,
      @NonNull TextView tvTitleSoundLess, @NonNull TextView tvTitleSoundMore) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.ivNotificationExpandLess = ivNotificationExpandLess;
    this.ivNotificationExpandMore = ivNotificationExpandMore;
    this.ivSound = ivSound;
    this.loNPeriodScale = loNPeriodScale;
    this.loNRepeat = loNRepeat;
    this.loNRepeatScale = loNRepeatScale;
    this.loNotification = loNotification;
    this.loNotificationLess = loNotificationLess;
    this.loNotificationMore = loNotificationMore;
    this.loNotificationMoreTitle = loNotificationMoreTitle;
    this.rbSoundCustom = rbSoundCustom;
    this.rbSoundImportant = rbSoundImportant;
    this.rbSoundNormal = rbSoundNormal;
    this.rbSoundSilent = rbSoundSilent;
    this.rgSound = rgSound;
    this.sbNPeriod = sbNPeriod;
    this.sbNRepeat = sbNRepeat;
    this.tvNPeriod = tvNPeriod;
    this.tvNRepeat = tvNRepeat;
    this.tvRepeatCount = tvRepeatCount;
    this.tvRingtone = tvRingtone;
    this.tvRingtoneSelected = tvRingtoneSelected;
    this.tvSoundImportant = tvSoundImportant;
    this.tvSoundNormal = tvSoundNormal;
    this.tvSoundSelected = tvSoundSelected;
    this.tvTitleSoundLess = tvTitleSoundLess;
    this.tvTitleSoundMore = tvTitleSoundMore;
  }

  /**
   * Returns the ConstraintLayout itself, a narrower type than the View declared by ViewBinding.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no parent-derived layout params and is not
   * attached.
   */
  @NonNull
  public static PanelEditNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PanelEditNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create layout params from parent
    // while leaving the view detached; the optional addView then attaches it, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.panel_edit_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing child throws only after the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static PanelEditNotificationBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which is reported below.
    int id;
    // Twenty-seven lookups run in this block, and the only exit that skips the constructor is a
    // break, which always lands on the throw below.
    missingId: {
      id = R.id.barrier;
      // findChildViewById walks the root's children and their subtrees and returns null when
      // nothing matches; the result is assigned to the declared type, so a view of another class
      // under this id fails with ClassCastException.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.ivNotificationExpandLess;
      ImageView ivNotificationExpandLess = ViewBindings.findChildViewById(rootView, id);
      if (ivNotificationExpandLess == null) {
        break missingId;
      }

      id = R.id.ivNotificationExpandMore;
      ImageView ivNotificationExpandMore = ViewBindings.findChildViewById(rootView, id);
      if (ivNotificationExpandMore == null) {
        break missingId;
      }

      id = R.id.ivSound;
      ImageView ivSound = ViewBindings.findChildViewById(rootView, id);
      if (ivSound == null) {
        break missingId;
      }

      id = R.id.loNPeriodScale;
      LinearLayout loNPeriodScale = ViewBindings.findChildViewById(rootView, id);
      if (loNPeriodScale == null) {
        break missingId;
      }

      id = R.id.loNRepeat;
      ConstraintLayout loNRepeat = ViewBindings.findChildViewById(rootView, id);
      if (loNRepeat == null) {
        break missingId;
      }

      id = R.id.loNRepeatScale;
      LinearLayout loNRepeatScale = ViewBindings.findChildViewById(rootView, id);
      if (loNRepeatScale == null) {
        break missingId;
      }

      // The root needs no null check and no id; placing it here keeps the locals in field order,
      // and if the root is not a ConstraintLayout the cast throws before any later lookup runs.
      ConstraintLayout loNotification = (ConstraintLayout) rootView;

      // Lookups resume in field order, so when several views are absent the first one in this
      // order is reported: missing loNotificationMore and tvRingtone gives a message for
      // loNotificationMore.
      id = R.id.loNotificationLess;
      ConstraintLayout loNotificationLess = ViewBindings.findChildViewById(rootView, id);
      if (loNotificationLess == null) {
        break missingId;
      }

      id = R.id.loNotificationMore;
      LinearLayout loNotificationMore = ViewBindings.findChildViewById(rootView, id);
      if (loNotificationMore == null) {
        break missingId;
      }

      id = R.id.loNotificationMoreTitle;
      ConstraintLayout loNotificationMoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (loNotificationMoreTitle == null) {
        break missingId;
      }

      id = R.id.rbSoundCustom;
      RadioButton rbSoundCustom = ViewBindings.findChildViewById(rootView, id);
      if (rbSoundCustom == null) {
        break missingId;
      }

      id = R.id.rbSoundImportant;
      RadioButton rbSoundImportant = ViewBindings.findChildViewById(rootView, id);
      if (rbSoundImportant == null) {
        break missingId;
      }

      id = R.id.rbSoundNormal;
      RadioButton rbSoundNormal = ViewBindings.findChildViewById(rootView, id);
      if (rbSoundNormal == null) {
        break missingId;
      }

      id = R.id.rbSoundSilent;
      RadioButton rbSoundSilent = ViewBindings.findChildViewById(rootView, id);
      if (rbSoundSilent == null) {
        break missingId;
      }

      id = R.id.rgSound;
      // Found like any other child; the RadioButtons above were looked up from the root, not
      // through this group.
      RadioGroup rgSound = ViewBindings.findChildViewById(rootView, id);
      if (rgSound == null) {
        break missingId;
      }

      id = R.id.sbNPeriod;
      SeekBar sbNPeriod = ViewBindings.findChildViewById(rootView, id);
      if (sbNPeriod == null) {
        break missingId;
      }

      id = R.id.sbNRepeat;
      SeekBar sbNRepeat = ViewBindings.findChildViewById(rootView, id);
      if (sbNRepeat == null) {
        break missingId;
      }

      id = R.id.tvNPeriod;
      TextView tvNPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvNPeriod == null) {
        break missingId;
      }

      id = R.id.tvNRepeat;
      TextView tvNRepeat = ViewBindings.findChildViewById(rootView, id);
      if (tvNRepeat == null) {
        break missingId;
      }

      id = R.id.tvRepeatCount;
      TextView tvRepeatCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeatCount == null) {
        break missingId;
      }

      id = R.id.tvRingtone;
      TextView tvRingtone = ViewBindings.findChildViewById(rootView, id);
      if (tvRingtone == null) {
        break missingId;
      }

      id = R.id.tvRingtoneSelected;
      TextView tvRingtoneSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvRingtoneSelected == null) {
        break missingId;
      }

      id = R.id.tvSoundImportant;
      TextView tvSoundImportant = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundImportant == null) {
        break missingId;
      }

      id = R.id.tvSoundNormal;
      TextView tvSoundNormal = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundNormal == null) {
        break missingId;
      }

      id = R.id.tvSoundSelected;
      TextView tvSoundSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundSelected == null) {
        break missingId;
      }

      id = R.id.tvTitleSoundLess;
      TextView tvTitleSoundLess = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleSoundLess == null) {
        break missingId;
      }

      // Last lookup; getting past it means all twenty-seven child ids resolved.
      id = R.id.tvTitleSoundMore;
      TextView tvTitleSoundMore = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleSoundMore == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as loNotification, so both fields refer to one
      // view.
      return new PanelEditNotificationBinding((ConstraintLayout) rootView, barrier,
          ivNotificationExpandLess, ivNotificationExpandMore, ivSound, loNPeriodScale, loNRepeat,
          loNRepeatScale, loNotification, loNotificationLess, loNotificationMore,
          loNotificationMoreTitle, rbSoundCustom, rbSoundImportant, rbSoundNormal, rbSoundSilent,
          rgSound, sbNPeriod, sbNRepeat, tvNPeriod, tvNRepeat, tvRepeatCount, tvRingtone,
          tvRingtoneSelected, tvSoundImportant, tvSoundNormal, tvSoundSelected, tvTitleSoundLess,
          tvTitleSoundMore);
    }
    // Reached only through a break; getResourceName turns the numeric id still held in id into a
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the name rather than the number, so the failing view can be looked up in
    // the layout directly.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

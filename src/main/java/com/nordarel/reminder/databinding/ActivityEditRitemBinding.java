/*
 * Holds typed references to the views of the activity_edit_ritem layout, so callers can reach them
 * without their own findViewById calls. An instance is built in one of two ways: inflate creates
 * the layout from R.layout.activity_edit_ritem and passes its root to bind, or bind is called
 * directly on a view tree that already exists. bind looks up every required id under the root in a
 * fixed order and stops at the first one it cannot find, throwing a NullPointerException that
 * names that id. When every lookup succeeds, bind passes all the views to the private constructor,
 * which stores them in final fields, so a finished instance never holds a null view. The included
 * notification panel is not kept as a plain view; it is wrapped in its own
 * PanelEditNotificationBinding.
 */
package com.nordarel.reminder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.nordarel.reminder.R;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private.
 * That keeps the rule that every public field refers to a view found under the same root. The
 * class keeps no state apart from these final references and never changes them after
 * construction.
 */
public final class ActivityEditRitemBinding implements ViewBinding {
    /**
     * The layout root, which is private and reached through getRoot. bind casts the given root to
     * CoordinatorLayout, so the layout's top-level element has to be that class or bind fails with
     * a ClassCastException.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final Button bt10m;

    @NonNull
    public final Button bt1h;

    @NonNull
    public final Button bt30m;

    @NonNull
    public final ImageButton btAddTime;

    @NonNull
    public final ImageButton btClear;

    @NonNull
    public final ImageButton btClearNote;

    @NonNull
    public final ImageButton btDeleteTime2;

    @NonNull
    public final ImageButton btDeleteTime3;

    @NonNull
    public final ImageButton btTalk;

    @NonNull
    public final ImageButton btTalkNote;

    @NonNull
    public final CheckBox cbKeepTimeZone;

    @NonNull
    public final CheckBox cbNoDate;

    @NonNull
    public final CheckBox cbRepeat;

    @NonNull
    public final EditText etEDate;

    @NonNull
    public final EditText etETime;

    @NonNull
    public final EditText etETime2;

    @NonNull
    public final EditText etETime3;

    @NonNull
    public final EditText etETitle;

    @NonNull
    public final EditText etNote;

    @NonNull
    public final EditText etRCDate;

    @NonNull
    public final EditText etRCNumber;

    @NonNull
    public final EditText etRStep;

    @NonNull
    public final FloatingActionButton fabSave;

    @NonNull
    public final HorizontalScrollView hswHighlight;

    /**
     * This field holds a PanelEditNotificationBinding, not a View. bind finds the include's root
     * by R.id.iloNotification and wraps it, so views inside the panel are reached through this
     * object's own fields and not directly from this class.
     */
    @NonNull
    public final PanelEditNotificationBinding iloNotification;

    @NonNull
    public final ImageView imageView2;

    @NonNull
    public final ImageView imageViewComment;

    @NonNull
    public final ImageView ivCtgLeft;

    @NonNull
    public final ImageView ivCtgRight;

    @NonNull
    public final ImageView ivDate;

    @NonNull
    public final ImageView ivInfo;

    @NonNull
    public final ImageView ivRepeat;

    @NonNull
    public final ImageView ivTime;

    @NonNull
    public final ImageView ivTimeZone;

    @NonNull
    public final LinearLayout loETitleBtn;

    @NonNull
    public final LinearLayout loInfo;

    @NonNull
    public final LinearLayout loInfoDateLastDone;

    @NonNull
    public final LinearLayout loInfoDateLastSkip;

    @NonNull
    public final LinearLayout loInfoDateUpdated;

    @NonNull
    public final LinearLayout loInfoDoneCount;

    @NonNull
    public final LinearLayout loInfoSkipCount;

    @NonNull
    public final LinearLayout loKeepTimeZone;

    @NonNull
    public final LinearLayout loNoteBtn;

    @NonNull
    public final RelativeLayout loRC;

    @NonNull
    public final LinearLayout loRepeat;

    @NonNull
    public final LinearLayout loRepeatMode;

    @NonNull
    public final LinearLayout loTime;

    @NonNull
    public final RelativeLayout loTime2;

    @NonNull
    public final RelativeLayout loTime3;

    @NonNull
    public final RadioButton rbDaily;

    @NonNull
    public final RadioButton rbHLBlue;

    @NonNull
    public final RadioButton rbHLGreen;

    @NonNull
    public final RadioButton rbHLNo;

    @NonNull
    public final RadioButton rbHLOrange;

    @NonNull
    public final RadioButton rbHLPurple;

    @NonNull
    public final RadioButton rbHLRed;

    @NonNull
    public final RadioButton rbHLYellow;

    @NonNull
    public final RadioButton rbMonthly;

    @NonNull
    public final RadioButton rbOnDW;

    @NonNull
    public final RadioButton rbRCDate;

    @NonNull
    public final RadioButton rbRCForever;

    @NonNull
    public final RadioButton rbRCNumber;

    @NonNull
    public final RadioButton rbToday;

    @NonNull
    public final RadioButton rbTomorrow;

    @NonNull
    public final RadioButton rbWeekly;

    @NonNull
    public final RadioButton rbYearly;

    /**
     * This group is stored apart from the RadioButtons. bind only checks that each id exists
     * somewhere under the root, so whether a given button sits inside this group or another is
     * decided by the layout, not by this class.
     */
    @NonNull
    public final RadioGroup rgDates;

    /**
     * Same as rgDates: rgHighlight and the rbHL buttons are separate lookups, and nothing here
     * ties one to the other.
     */
    @NonNull
    public final RadioGroup rgHighlight;

    @NonNull
    public final RadioGroup rgRMode;

    @NonNull
    public final RadioGroup rgRMode2;

    @NonNull
    public final RadioGroup rgRMode3;

    @NonNull
    public final SeekBar sbTime;

    @NonNull
    public final ScrollView svOuterFrame;

    @NonNull
    public final SwitchMaterial swActive;

    @NonNull
    public final TextView textView;

    /**
     * Typed as the androidx.appcompat Toolbar, not android.widget.Toolbar. The view with
     * R.id.toolbar in the layout must be an instance of this class, or the typed lookup in bind
     * throws a ClassCastException.
     */
    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvDateCreated;

    @NonNull
    public final TextView tvDateCreatedTitle;

    @NonNull
    public final TextView tvDateLabel;

    @NonNull
    public final TextView tvDateLastDone;

    @NonNull
    public final TextView tvDateLastDoneTitle;

    @NonNull
    public final TextView tvDateLastSkip;

    @NonNull
    public final TextView tvDateLastSkipTitle;

    @NonNull
    public final TextView tvDateUpdated;

    @NonNull
    public final TextView tvDateUpdatedTitle;

    @NonNull
    public final TextView tvDoneCount;

    @NonNull
    public final TextView tvDoneCountTitle;

    @NonNull
    public final TextView tvETitleCharCount;

    @NonNull
    public final TextView tvNoteCharCount;

    @NonNull
    public final TextView tvRSTitle1;

    @NonNull
    public final TextView tvRSTitle2;

    @NonNull
    public final TextView tvSkipCount;

    @NonNull
    public final TextView tvSkipCountTitle;

    @NonNull
    public final TextView tvTimeLabel;

    @NonNull
    public final TextView tvTimeLabel00;

    @NonNull
    public final TextView tvTimeLabel1;

    @NonNull
    public final TextView tvTimeLabel23;

    @NonNull
    public final TextView tvTimeLeftN;

    private ActivityEditRitemBinding(@NonNull CoordinatorLayout rootView, @NonNull Button bt10m,
            @NonNull Button bt1h, @NonNull Button bt30m, @NonNull ImageButton btAddTime,
            @NonNull ImageButton btClear, @NonNull ImageButton btClearNote,
            @NonNull ImageButton btDeleteTime2, @NonNull ImageButton btDeleteTime3,
            @NonNull ImageButton btTalk, @NonNull ImageButton btTalkNote,
            @NonNull CheckBox cbKeepTimeZone, @NonNull CheckBox cbNoDate, @NonNull CheckBox cbRepeat,
            @NonNull EditText etEDate, @NonNull EditText etETime, @NonNull EditText etETime2,
            @NonNull EditText etETime3, @NonNull EditText etETitle, @NonNull EditText etNote,
            @NonNull EditText etRCDate, @NonNull EditText etRCNumber, @NonNull EditText etRStep,
            @NonNull FloatingActionButton fabSave, @NonNull HorizontalScrollView hswHighlight,
            @NonNull PanelEditNotificationBinding iloNotification, @NonNull ImageView imageView2,
            @NonNull ImageView imageViewComment, @NonNull ImageView ivCtgLeft,
            @NonNull ImageView ivCtgRight, @NonNull ImageView ivDate, @NonNull ImageView ivInfo,
            @NonNull ImageView ivRepeat, @NonNull ImageView ivTime, @NonNull ImageView ivTimeZone,
            @NonNull LinearLayout loETitleBtn, @NonNull LinearLayout loInfo,
            @NonNull LinearLayout loInfoDateLastDone, @NonNull LinearLayout loInfoDateLastSkip,
            @NonNull LinearLayout loInfoDateUpdated, @NonNull LinearLayout loInfoDoneCount,
            @NonNull LinearLayout loInfoSkipCount, @NonNull LinearLayout loKeepTimeZone,
            @NonNull LinearLayout loNoteBtn, @NonNull RelativeLayout loRC,
            @NonNull LinearLayout loRepeat, @NonNull LinearLayout loRepeatMode,
            @NonNull LinearLayout loTime, @NonNull RelativeLayout loTime2,
            @NonNull RelativeLayout loTime3, @NonNull RadioButton rbDaily,
            @NonNull RadioButton rbHLBlue, @NonNull RadioButton rbHLGreen,
            @NonNull RadioButton rbHLNo, @NonNull RadioButton rbHLOrange,
            @NonNull RadioButton rbHLPurple, @NonNull RadioButton rbHLRed,
            @NonNull RadioButton rbHLYellow, @NonNull RadioButton rbMonthly,
            @NonNull RadioButton rbOnDW, @NonNull RadioButton rbRCDate,
            @NonNull RadioButton rbRCForever, @NonNull RadioButton rbRCNumber,
            @NonNull RadioButton rbToday, @NonNull RadioButton rbTomorrow,
            @NonNull RadioButton rbWeekly, @NonNull RadioButton rbYearly,
            @NonNull RadioGroup rgDates, @NonNull RadioGroup rgHighlight,
            @NonNull RadioGroup rgRMode, @NonNull RadioGroup rgRMode2, @NonNull RadioGroup rgRMode3,
            @NonNull SeekBar sbTime, @NonNull ScrollView svOuterFrame,
            @NonNull SwitchMaterial swActive, @NonNull TextView textView,
            @NonNull Toolbar toolbar, @NonNull TextView tvDateCreated,
            @NonNull TextView tvDateCreatedTitle, @NonNull TextView tvDateLabel,
            @NonNull TextView tvDateLastDone, @NonNull TextView tvDateLastDoneTitle,
            @NonNull TextView tvDateLastSkip, @NonNull TextView tvDateLastSkipTitle,
            @NonNull TextView tvDateUpdated, @NonNull TextView tvDateUpdatedTitle,
            @NonNull TextView tvDoneCount, @NonNull TextView tvDoneCountTitle,
            @NonNull TextView tvETitleCharCount, @NonNull TextView tvNoteCharCount,
            @NonNull TextView tvRSTitle1, @NonNull TextView tvRSTitle2,
            @NonNull TextView tvSkipCount, @NonNull TextView tvSkipCountTitle,
            @NonNull TextView tvTimeLabel, @NonNull TextView tvTimeLabel00,
            @NonNull TextView tvTimeLabel1, @NonNull TextView tvTimeLabel23,
            @NonNull TextView tvTimeLeftN) {
        this.rootView = rootView;
        this.bt10m = bt10m;
        this.bt1h = bt1h;
        this.bt30m = bt30m;
        this.btAddTime = btAddTime;
        this.btClear = btClear;
        this.btClearNote = btClearNote;
        this.btDeleteTime2 = btDeleteTime2;
        this.btDeleteTime3 = btDeleteTime3;
        this.btTalk = btTalk;
        this.btTalkNote = btTalkNote;
        this.cbKeepTimeZone = cbKeepTimeZone;
        this.cbNoDate = cbNoDate;
        this.cbRepeat = cbRepeat;
        this.etEDate = etEDate;
        this.etETime = etETime;
        this.etETime2 = etETime2;
        this.etETime3 = etETime3;
        this.etETitle = etETitle;
        this.etNote = etNote;
        this.etRCDate = etRCDate;
        this.etRCNumber = etRCNumber;
        this.etRStep = etRStep;
        this.fabSave = fabSave;
        this.hswHighlight = hswHighlight;
        // The nested binding was built in bind before this point. Any failure inside it happens
        // before the constructor runs, so this assignment never receives a partly built panel.
        this.iloNotification = iloNotification;
        this.imageView2 = imageView2;
        this.imageViewComment = imageViewComment;
        this.ivCtgLeft = ivCtgLeft;
        this.ivCtgRight = ivCtgRight;
        this.ivDate = ivDate;
        this.ivInfo = ivInfo;
        this.ivRepeat = ivRepeat;
        this.ivTime = ivTime;
        this.ivTimeZone = ivTimeZone;
        this.loETitleBtn = loETitleBtn;
        this.loInfo = loInfo;
        this.loInfoDateLastDone = loInfoDateLastDone;
        this.loInfoDateLastSkip = loInfoDateLastSkip;
        this.loInfoDateUpdated = loInfoDateUpdated;
        this.loInfoDoneCount = loInfoDoneCount;
        this.loInfoSkipCount = loInfoSkipCount;
        this.loKeepTimeZone = loKeepTimeZone;
        this.loNoteBtn = loNoteBtn;
        this.loRC = loRC;
        this.loRepeat = loRepeat;
        this.loRepeatMode = loRepeatMode;
        this.loTime = loTime;
        this.loTime2 = loTime2;
        this.loTime3 = loTime3;
        this.rbDaily = rbDaily;
        this.rbHLBlue = rbHLBlue;
        this.rbHLGreen = rbHLGreen;
        this.rbHLNo = rbHLNo;
        this.rbHLOrange = rbHLOrange;
        this.rbHLPurple = rbHLPurple;
        this.rbHLRed = rbHLRed;
        this.rbHLYellow = rbHLYellow;
        this.rbMonthly = rbMonthly;
        this.rbOnDW = rbOnDW;
        this.rbRCDate = rbRCDate;
        this.rbRCForever = rbRCForever;
        this.rbRCNumber = rbRCNumber;
        this.rbToday = rbToday;
        this.rbTomorrow = rbTomorrow;
        this.rbWeekly = rbWeekly;
        this.rbYearly = rbYearly;
        this.rgDates = rgDates;
        this.rgHighlight = rgHighlight;
        this.rgRMode = rgRMode;
        this.rgRMode2 = rgRMode2;
        this.rgRMode3 = rgRMode3;
        this.sbTime = sbTime;
        this.svOuterFrame = svOuterFrame;
        this.swActive = swActive;
        this.textView = textView;
        this.toolbar = toolbar;
        this.tvDateCreated = tvDateCreated;
        this.tvDateCreatedTitle = tvDateCreatedTitle;
        this.tvDateLabel = tvDateLabel;
        this.tvDateLastDone = tvDateLastDone;
        this.tvDateLastDoneTitle = tvDateLastDoneTitle;
        this.tvDateLastSkip = tvDateLastSkip;
        this.tvDateLastSkipTitle = tvDateLastSkipTitle;
        this.tvDateUpdated = tvDateUpdated;
        this.tvDateUpdatedTitle = tvDateUpdatedTitle;
        this.tvDoneCount = tvDoneCount;
        this.tvDoneCountTitle = tvDoneCountTitle;
        this.tvETitleCharCount = tvETitleCharCount;
        this.tvNoteCharCount = tvNoteCharCount;
        this.tvRSTitle1 = tvRSTitle1;
        this.tvRSTitle2 = tvRSTitle2;
        this.tvSkipCount = tvSkipCount;
        this.tvSkipCountTitle = tvSkipCountTitle;
        this.tvTimeLabel = tvTimeLabel;
        this.tvTimeLabel00 = tvTimeLabel00;
        this.tvTimeLabel1 = tvTimeLabel1;
        this.tvTimeLabel23 = tvTimeLabel23;
        this.tvTimeLeftN = tvTimeLeftN;
    }

    /**
     * Fulfils the ViewBinding contract with a covariant return type, so callers get the
     * CoordinatorLayout without casting. The same instance that bind received is returned each
     * time.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and attachToParent false. The root is inflated without layout
     * params taken from a parent, and it is not attached anywhere, so the caller has to place
     * getRoot() into a hierarchy itself.
     */
    @NonNull
    public static ActivityEditRitemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true, parent must not be null: the code calls parent.addView with no
     * null check and would throw a NullPointerException before any view is bound.
     */
    @NonNull
    public static ActivityEditRitemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false, even when the caller asks for attachment.
        // LayoutInflater returns the parent rather than the new layout root when attachToRoot is
        // true, and bind needs the layout root. Passing parent still lets the inflater build
        // layout params from it, so the root is sized for that parent.
        View root = inflater.inflate(R.layout.activity_edit_ritem, parent, false);
        if (attachToParent) {
            // Attachment is done by hand after inflation. The returned root stays the layout's own
            // top view, and it is added as the parent's last child.
            parent.addView(root);
        }
        // bind runs on every inflate path, so a layout resource that lacks a required id fails
        // here with the named-id exception and never yields a partial binding.
        return bind(root);
    }

    /**
     * Works on any view tree, not only one made by inflate. The tree must have a CoordinatorLayout
     * at its root and contain a view for every id looked up below. Lookups run in the same order
     * as the fields are declared, and the first failure ends the method.
     */
    @NonNull
    public static ActivityEditRitemBinding bind(@NonNull View rootView) {
        // Any missing required view breaks out of the block with its id set for the error below.
        int id;
        // The labelled block serves as an early exit. The only way out other than the return at
        // its end is a break, so any code after the block runs solely when a lookup returned null.
        missingId: {
            // Each step sets id before its lookup. When a break happens, id still holds the value
            // that failed, and the code after the block uses it to build the message. If the order
            // of the assignment and the lookup were swapped, the message would name the wrong
            // view.
            id = R.id.bt10m;
            // ViewBindings.findChildViewById searches the views beneath rootView and returns its
            // result as the declared type through an unchecked generic cast. A view with the right
            // id but a different class therefore throws a ClassCastException here, not the
            // missing-view error.
            Button bt10m = ViewBindings.findChildViewById(rootView, id);
            if (bt10m == null) {
                break missingId;
            }

            id = R.id.bt1h;
            Button bt1h = ViewBindings.findChildViewById(rootView, id);
            if (bt1h == null) {
                break missingId;
            }

            id = R.id.bt30m;
            Button bt30m = ViewBindings.findChildViewById(rootView, id);
            if (bt30m == null) {
                break missingId;
            }

            // From here on, several lookups are typed as ImageButton, not Button. The layout must
            // use that class (or a subclass) for these ids.
            id = R.id.btAddTime;
            ImageButton btAddTime = ViewBindings.findChildViewById(rootView, id);
            if (btAddTime == null) {
                break missingId;
            }

            id = R.id.btClear;
            ImageButton btClear = ViewBindings.findChildViewById(rootView, id);
            if (btClear == null) {
                break missingId;
            }

            id = R.id.btClearNote;
            ImageButton btClearNote = ViewBindings.findChildViewById(rootView, id);
            if (btClearNote == null) {
                break missingId;
            }

            id = R.id.btDeleteTime2;
            ImageButton btDeleteTime2 = ViewBindings.findChildViewById(rootView, id);
            if (btDeleteTime2 == null) {
                break missingId;
            }

            id = R.id.btDeleteTime3;
            ImageButton btDeleteTime3 = ViewBindings.findChildViewById(rootView, id);
            if (btDeleteTime3 == null) {
                break missingId;
            }

            // Worked example: if the layout lacks R.id.btTalk, every lookup from bt10m through
            // btDeleteTime3 succeeds, id is set to R.id.btTalk, the result is null, and the break
            // jumps to the throw. The message then names btTalk. If btTalkNote were also missing,
            // it would not be reported, because only the first missing id in this order reaches
            // the exception.
            id = R.id.btTalk;
            ImageButton btTalk = ViewBindings.findChildViewById(rootView, id);
            if (btTalk == null) {
                break missingId;
            }

            id = R.id.btTalkNote;
            ImageButton btTalkNote = ViewBindings.findChildViewById(rootView, id);
            if (btTalkNote == null) {
                break missingId;
            }

            id = R.id.cbKeepTimeZone;
            CheckBox cbKeepTimeZone = ViewBindings.findChildViewById(rootView, id);
            if (cbKeepTimeZone == null) {
                break missingId;
            }

            id = R.id.cbNoDate;
            CheckBox cbNoDate = ViewBindings.findChildViewById(rootView, id);
            if (cbNoDate == null) {
                break missingId;
            }

            id = R.id.cbRepeat;
            CheckBox cbRepeat = ViewBindings.findChildViewById(rootView, id);
            if (cbRepeat == null) {
                break missingId;
            }

            id = R.id.etEDate;
            EditText etEDate = ViewBindings.findChildViewById(rootView, id);
            if (etEDate == null) {
                break missingId;
            }

            id = R.id.etETime;
            EditText etETime = ViewBindings.findChildViewById(rootView, id);
            if (etETime == null) {
                break missingId;
            }

            id = R.id.etETime2;
            EditText etETime2 = ViewBindings.findChildViewById(rootView, id);
            if (etETime2 == null) {
                break missingId;
            }

            id = R.id.etETime3;
            EditText etETime3 = ViewBindings.findChildViewById(rootView, id);
            if (etETime3 == null) {
                break missingId;
            }

            id = R.id.etETitle;
            EditText etETitle = ViewBindings.findChildViewById(rootView, id);
            if (etETitle == null) {
                break missingId;
            }

            id = R.id.etNote;
            EditText etNote = ViewBindings.findChildViewById(rootView, id);
            if (etNote == null) {
                break missingId;
            }

            id = R.id.etRCDate;
            EditText etRCDate = ViewBindings.findChildViewById(rootView, id);
            if (etRCDate == null) {
                break missingId;
            }

            id = R.id.etRCNumber;
            EditText etRCNumber = ViewBindings.findChildViewById(rootView, id);
            if (etRCNumber == null) {
                break missingId;
            }

            id = R.id.etRStep;
            EditText etRStep = ViewBindings.findChildViewById(rootView, id);
            if (etRStep == null) {
                break missingId;
            }

            // fabSave is typed as the Material FloatingActionButton, so the layout must declare
            // that class for R.id.fabSave.
            id = R.id.fabSave;
            FloatingActionButton fabSave = ViewBindings.findChildViewById(rootView, id);
            if (fabSave == null) {
                break missingId;
            }

            id = R.id.hswHighlight;
            HorizontalScrollView hswHighlight = ViewBindings.findChildViewById(rootView, id);
            if (hswHighlight == null) {
                break missingId;
            }

            id = R.id.iloNotification;
            // The include root is first fetched as a plain View, so any class satisfies this
            // lookup. Only its presence is checked at this step; checking what it contains is left
            // to the nested bind.
            View iloNotification = ViewBindings.findChildViewById(rootView, id);
            if (iloNotification == null) {
                break missingId;
            }
            // Binds the included panel immediately, within this method's lookup chain. This call
            // is not wrapped in any catch, so if the nested bind throws, the exception leaves this
            // method unchanged. The id it names may then belong to the panel's layout and not to
            // one of the ids in this method.
            PanelEditNotificationBinding binding_iloNotification = PanelEditNotificationBinding.bind(iloNotification);

            id = R.id.imageView2;
            ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
            if (imageView2 == null) {
                break missingId;
            }

            id = R.id.imageViewComment;
            ImageView imageViewComment = ViewBindings.findChildViewById(rootView, id);
            if (imageViewComment == null) {
                break missingId;
            }

            id = R.id.ivCtgLeft;
            ImageView ivCtgLeft = ViewBindings.findChildViewById(rootView, id);
            if (ivCtgLeft == null) {
                break missingId;
            }

            id = R.id.ivCtgRight;
            ImageView ivCtgRight = ViewBindings.findChildViewById(rootView, id);
            if (ivCtgRight == null) {
                break missingId;
            }

            id = R.id.ivDate;
            ImageView ivDate = ViewBindings.findChildViewById(rootView, id);
            if (ivDate == null) {
                break missingId;
            }

            id = R.id.ivInfo;
            ImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
            if (ivInfo == null) {
                break missingId;
            }

            id = R.id.ivRepeat;
            ImageView ivRepeat = ViewBindings.findChildViewById(rootView, id);
            if (ivRepeat == null) {
                break missingId;
            }

            id = R.id.ivTime;
            ImageView ivTime = ViewBindings.findChildViewById(rootView, id);
            if (ivTime == null) {
                break missingId;
            }

            id = R.id.ivTimeZone;
            ImageView ivTimeZone = ViewBindings.findChildViewById(rootView, id);
            if (ivTimeZone == null) {
                break missingId;
            }

            id = R.id.loETitleBtn;
            LinearLayout loETitleBtn = ViewBindings.findChildViewById(rootView, id);
            if (loETitleBtn == null) {
                break missingId;
            }

            id = R.id.loInfo;
            LinearLayout loInfo = ViewBindings.findChildViewById(rootView, id);
            if (loInfo == null) {
                break missingId;
            }

            id = R.id.loInfoDateLastDone;
            LinearLayout loInfoDateLastDone = ViewBindings.findChildViewById(rootView, id);
            if (loInfoDateLastDone == null) {
                break missingId;
            }

            id = R.id.loInfoDateLastSkip;
            LinearLayout loInfoDateLastSkip = ViewBindings.findChildViewById(rootView, id);
            if (loInfoDateLastSkip == null) {
                break missingId;
            }

            id = R.id.loInfoDateUpdated;
            LinearLayout loInfoDateUpdated = ViewBindings.findChildViewById(rootView, id);
            if (loInfoDateUpdated == null) {
                break missingId;
            }

            id = R.id.loInfoDoneCount;
            LinearLayout loInfoDoneCount = ViewBindings.findChildViewById(rootView, id);
            if (loInfoDoneCount == null) {
                break missingId;
            }

            id = R.id.loInfoSkipCount;
            LinearLayout loInfoSkipCount = ViewBindings.findChildViewById(rootView, id);
            if (loInfoSkipCount == null) {
                break missingId;
            }

            id = R.id.loKeepTimeZone;
            LinearLayout loKeepTimeZone = ViewBindings.findChildViewById(rootView, id);
            if (loKeepTimeZone == null) {
                break missingId;
            }

            id = R.id.loNoteBtn;
            LinearLayout loNoteBtn = ViewBindings.findChildViewById(rootView, id);
            if (loNoteBtn == null) {
                break missingId;
            }

            id = R.id.loRC;
            RelativeLayout loRC = ViewBindings.findChildViewById(rootView, id);
            if (loRC == null) {
                break missingId;
            }

            id = R.id.loRepeat;
            LinearLayout loRepeat = ViewBindings.findChildViewById(rootView, id);
            if (loRepeat == null) {
                break missingId;
            }

            id = R.id.loRepeatMode;
            LinearLayout loRepeatMode = ViewBindings.findChildViewById(rootView, id);
            if (loRepeatMode == null) {
                break missingId;
            }

            id = R.id.loTime;
            LinearLayout loTime = ViewBindings.findChildViewById(rootView, id);
            if (loTime == null) {
                break missingId;
            }

            id = R.id.loTime2;
            RelativeLayout loTime2 = ViewBindings.findChildViewById(rootView, id);
            if (loTime2 == null) {
                break missingId;
            }

            id = R.id.loTime3;
            RelativeLayout loTime3 = ViewBindings.findChildViewById(rootView, id);
            if (loTime3 == null) {
                break missingId;
            }

            id = R.id.rbDaily;
            RadioButton rbDaily = ViewBindings.findChildViewById(rootView, id);
            if (rbDaily == null) {
                break missingId;
            }

            // The resource ids for the highlight buttons contain underscores, for example
            // R.id.rbHL_Blue. They are stored in fields without the underscore, such as rbHLBlue.
            // A search by field name will therefore not match the id name in the layout, and the
            // reverse is true as well.
            id = R.id.rbHL_Blue;
            RadioButton rbHLBlue = ViewBindings.findChildViewById(rootView, id);
            if (rbHLBlue == null) {
                break missingId;
            }

            id = R.id.rbHL_Green;
            RadioButton rbHLGreen = ViewBindings.findChildViewById(rootView, id);
            if (rbHLGreen == null) {
                break missingId;
            }

            id = R.id.rbHL_No;
            RadioButton rbHLNo = ViewBindings.findChildViewById(rootView, id);
            if (rbHLNo == null) {
                break missingId;
            }

            id = R.id.rbHL_Orange;
            RadioButton rbHLOrange = ViewBindings.findChildViewById(rootView, id);
            if (rbHLOrange == null) {
                break missingId;
            }

            id = R.id.rbHL_Purple;
            RadioButton rbHLPurple = ViewBindings.findChildViewById(rootView, id);
            if (rbHLPurple == null) {
                break missingId;
            }

            id = R.id.rbHL_Red;
            RadioButton rbHLRed = ViewBindings.findChildViewById(rootView, id);
            if (rbHLRed == null) {
                break missingId;
            }

            id = R.id.rbHL_Yellow;
            RadioButton rbHLYellow = ViewBindings.findChildViewById(rootView, id);
            if (rbHLYellow == null) {
                break missingId;
            }

            id = R.id.rbMonthly;
            RadioButton rbMonthly = ViewBindings.findChildViewById(rootView, id);
            if (rbMonthly == null) {
                break missingId;
            }

            // Like every other RadioButton here, this is looked up on its own from the root, not
            // through the RadioGroup that may contain it. Moving it to another group in the layout
            // does not affect bind.
            id = R.id.rbOnDW;
            RadioButton rbOnDW = ViewBindings.findChildViewById(rootView, id);
            if (rbOnDW == null) {
                break missingId;
            }

            id = R.id.rbRCDate;
            RadioButton rbRCDate = ViewBindings.findChildViewById(rootView, id);
            if (rbRCDate == null) {
                break missingId;
            }

            id = R.id.rbRCForever;
            RadioButton rbRCForever = ViewBindings.findChildViewById(rootView, id);
            if (rbRCForever == null) {
                break missingId;
            }

            id = R.id.rbRCNumber;
            RadioButton rbRCNumber = ViewBindings.findChildViewById(rootView, id);
            if (rbRCNumber == null) {
                break missingId;
            }

            id = R.id.rbToday;
            RadioButton rbToday = ViewBindings.findChildViewById(rootView, id);
            if (rbToday == null) {
                break missingId;
            }

            id = R.id.rbTomorrow;
            RadioButton rbTomorrow = ViewBindings.findChildViewById(rootView, id);
            if (rbTomorrow == null) {
                break missingId;
            }

            id = R.id.rbWeekly;
            RadioButton rbWeekly = ViewBindings.findChildViewById(rootView, id);
            if (rbWeekly == null) {
                break missingId;
            }

            id = R.id.rbYearly;
            RadioButton rbYearly = ViewBindings.findChildViewById(rootView, id);
            if (rbYearly == null) {
                break missingId;
            }

            // The radio groups are looked up after all the RadioButtons. A layout missing both a
            // button and its group reports the button, since that lookup comes first.
            id = R.id.rgDates;
            RadioGroup rgDates = ViewBindings.findChildViewById(rootView, id);
            if (rgDates == null) {
                break missingId;
            }

            id = R.id.rgHighlight;
            RadioGroup rgHighlight = ViewBindings.findChildViewById(rootView, id);
            if (rgHighlight == null) {
                break missingId;
            }

            id = R.id.rgRMode;
            RadioGroup rgRMode = ViewBindings.findChildViewById(rootView, id);
            if (rgRMode == null) {
                break missingId;
            }

            id = R.id.rgRMode2;
            RadioGroup rgRMode2 = ViewBindings.findChildViewById(rootView, id);
            if (rgRMode2 == null) {
                break missingId;
            }

            id = R.id.rgRMode3;
            RadioGroup rgRMode3 = ViewBindings.findChildViewById(rootView, id);
            if (rgRMode3 == null) {
                break missingId;
            }

            id = R.id.sbTime;
            SeekBar sbTime = ViewBindings.findChildViewById(rootView, id);
            if (sbTime == null) {
                break missingId;
            }

            // svOuterFrame is just one more child lookup. findChildViewById looks beneath
            // rootView, so this lookup does not match the root itself even if the root carried the
            // same id.
            id = R.id.svOuterFrame;
            ScrollView svOuterFrame = ViewBindings.findChildViewById(rootView, id);
            if (svOuterFrame == null) {
                break missingId;
            }

            // swActive must be the Material SwitchMaterial class. A plain platform Switch with
            // this id would fail the typed lookup with a ClassCastException.
            id = R.id.swActive;
            SwitchMaterial swActive = ViewBindings.findChildViewById(rootView, id);
            if (swActive == null) {
                break missingId;
            }

            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // The typed lookup here enforces the androidx Toolbar class noted on the field.
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tvDateCreated;
            TextView tvDateCreated = ViewBindings.findChildViewById(rootView, id);
            if (tvDateCreated == null) {
                break missingId;
            }

            id = R.id.tvDateCreatedTitle;
            TextView tvDateCreatedTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDateCreatedTitle == null) {
                break missingId;
            }

            id = R.id.tvDateLabel;
            TextView tvDateLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvDateLabel == null) {
                break missingId;
            }

            id = R.id.tvDateLastDone;
            TextView tvDateLastDone = ViewBindings.findChildViewById(rootView, id);
            if (tvDateLastDone == null) {
                break missingId;
            }

            id = R.id.tvDateLastDoneTitle;
            TextView tvDateLastDoneTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDateLastDoneTitle == null) {
                break missingId;
            }

            id = R.id.tvDateLastSkip;
            TextView tvDateLastSkip = ViewBindings.findChildViewById(rootView, id);
            if (tvDateLastSkip == null) {
                break missingId;
            }

            id = R.id.tvDateLastSkipTitle;
            TextView tvDateLastSkipTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDateLastSkipTitle == null) {
                break missingId;
            }

            id = R.id.tvDateUpdated;
            TextView tvDateUpdated = ViewBindings.findChildViewById(rootView, id);
            if (tvDateUpdated == null) {
                break missingId;
            }

            id = R.id.tvDateUpdatedTitle;
            TextView tvDateUpdatedTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDateUpdatedTitle == null) {
                break missingId;
            }

            id = R.id.tvDoneCount;
            TextView tvDoneCount = ViewBindings.findChildViewById(rootView, id);
            if (tvDoneCount == null) {
                break missingId;
            }

            id = R.id.tvDoneCountTitle;
            TextView tvDoneCountTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDoneCountTitle == null) {
                break missingId;
            }

            id = R.id.tvETitleCharCount;
            TextView tvETitleCharCount = ViewBindings.findChildViewById(rootView, id);
            if (tvETitleCharCount == null) {
                break missingId;
            }

            id = R.id.tvNoteCharCount;
            TextView tvNoteCharCount = ViewBindings.findChildViewById(rootView, id);
            if (tvNoteCharCount == null) {
                break missingId;
            }

            id = R.id.tvRSTitle1;
            TextView tvRSTitle1 = ViewBindings.findChildViewById(rootView, id);
            if (tvRSTitle1 == null) {
                break missingId;
            }

            id = R.id.tvRSTitle2;
            TextView tvRSTitle2 = ViewBindings.findChildViewById(rootView, id);
            if (tvRSTitle2 == null) {
                break missingId;
            }

            id = R.id.tvSkipCount;
            TextView tvSkipCount = ViewBindings.findChildViewById(rootView, id);
            if (tvSkipCount == null) {
                break missingId;
            }

            id = R.id.tvSkipCountTitle;
            TextView tvSkipCountTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSkipCountTitle == null) {
                break missingId;
            }

            id = R.id.tvTimeLabel;
            TextView tvTimeLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeLabel == null) {
                break missingId;
            }

            id = R.id.tvTimeLabel00;
            TextView tvTimeLabel00 = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeLabel00 == null) {
                break missingId;
            }

            id = R.id.tvTimeLabel1;
            TextView tvTimeLabel1 = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeLabel1 == null) {
                break missingId;
            }

            id = R.id.tvTimeLabel23;
            TextView tvTimeLabel23 = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeLabel23 == null) {
                break missingId;
            }

            // This is the last lookup. Once it passes, every local holds a non-null view and
            // control falls through to the return. No break can follow after this point.
            id = R.id.tvTimeLeftN;
            TextView tvTimeLeftN = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeLeftN == null) {
                break missingId;
            }

            // The cast of rootView is unchecked until it runs. A non-CoordinatorLayout root gets
            // through every lookup above and then fails here with a ClassCastException, after all
            // of the lookup work.
            return new ActivityEditRitemBinding((CoordinatorLayout) rootView, bt10m, bt1h, bt30m,
                    btAddTime, btClear, btClearNote, btDeleteTime2, btDeleteTime3, btTalk,
                    btTalkNote, cbKeepTimeZone, cbNoDate, cbRepeat, etEDate, etETime, etETime2,
                    etETime3, etETitle, etNote, etRCDate, etRCNumber, etRStep, fabSave,
                    hswHighlight, binding_iloNotification, imageView2, imageViewComment, ivCtgLeft,
                    ivCtgRight, ivDate, ivInfo, ivRepeat, ivTime, ivTimeZone, loETitleBtn, loInfo,
                    loInfoDateLastDone, loInfoDateLastSkip, loInfoDateUpdated, loInfoDoneCount,
                    loInfoSkipCount, loKeepTimeZone, loNoteBtn, loRC, loRepeat, loRepeatMode,
                    loTime, loTime2, loTime3, rbDaily, rbHLBlue, rbHLGreen, rbHLNo, rbHLOrange,
                    rbHLPurple, rbHLRed, rbHLYellow, rbMonthly, rbOnDW, rbRCDate, rbRCForever,
                    rbRCNumber, rbToday, rbTomorrow, rbWeekly, rbYearly, rgDates, rgHighlight,
                    rgRMode, rgRMode2, rgRMode3, sbTime, svOuterFrame, swActive, textView, toolbar,
                    tvDateCreated, tvDateCreatedTitle, tvDateLabel, tvDateLastDone,
                    tvDateLastDoneTitle, tvDateLastSkip, tvDateLastSkipTitle, tvDateUpdated,
                    tvDateUpdatedTitle, tvDoneCount, tvDoneCountTitle, tvETitleCharCount,
                    tvNoteCharCount, tvRSTitle1, tvRSTitle2, tvSkipCount, tvSkipCountTitle,
                    tvTimeLabel, tvTimeLabel00, tvTimeLabel1, tvTimeLabel23, tvTimeLeftN);
        }
        // This line is reached only by a break out of the labelled block. getResourceName turns
        // the numeric id into the resource's full name, in the package:type/entry form. It throws
        // Resources.NotFoundException if the id cannot be resolved in the root's resources.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is reported as a NullPointerException naming only the first missing view.
        // The caller has no partly bound instance to fall back on, because the constructor was
        // never reached.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Lets the user create, copy or edit one reminder and stores it through ReminderListManager.
 * onCreate inflates the binding, wires listeners, applies defaults and reads the "TASK" bundle to
 * choose edit mode (TaskIndex), copy mode (CopyIndex) or a new item, then copies the loaded item
 * into the controls. While the screen is open, the due date lives in mDDate and the repeat end
 * date in mDDateEnd. Pickers, the hour seek bar, the quick-time buttons and speech input change
 * these fields and then redraw them with showDate and showTime. The save button (onClick) checks
 * the input, fills an RListItem from the controls, adds or updates it, reschedules the alarm and
 * returns the index and hash code as the activity result.
 */
package com.nordarel.reminder

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.AttrRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.nordarel.reminder.ReminderListManager.add
import com.nordarel.reminder.ReminderListManager.checkListLoaded
import com.nordarel.reminder.ReminderListManager.checkOverdue
import com.nordarel.reminder.ReminderListManager.formatDate
import com.nordarel.reminder.ReminderListManager.get
import com.nordarel.reminder.ReminderListManager.getItemHashCode
import com.nordarel.reminder.ReminderListManager.getTimeLeftStr
import com.nordarel.reminder.ReminderListManager.update
import com.nordarel.reminder.databinding.ActivityEditRitemBinding
import java.text.DateFormat
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask

/**
 * The activity is its own listener for clicks, date and time pickers, focus changes, the hour seek
 * bar and the Active switch, so each callback has to work out which view fired by comparing it
 * with binding fields.
 */
class EditRItemActivity : AppCompatActivity(), View.OnClickListener,
    DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
    View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    companion object {
        private const val INIT_REPEAT_COUNT = 10 // initial Repeat Count value
        /**
         * If the recognized title starts with one of these characters, onRecognizerActivityResult
         * inserts no space before it, so punctuation sticks to the preceding word.
         */
        private const val T_DELIMITERS = " .,:;?"
        /**
         * Maps each stored highlight color to its radio button id. setFields looks up a button
         * from the item's color, and onClick scans the keys for the checked button. A color
         * missing from the map leaves the rbHL_No choice that initFields made, and it is saved
         * back as TRANSPARENT.
         */
        private val mHLRBMap = hashMapOf(
            Color.TRANSPARENT to R.id.rbHL_No,
            0xffffcdd2.toInt() to R.id.rbHL_Red,
            0xff003300.toInt() to R.id.rbHL_Green,
            0xffbbdefb.toInt() to R.id.rbHL_Blue,
            0xfffff59d.toInt() to R.id.rbHL_Yellow,
            0xffffddc1.toInt() to R.id.rbHL_Orange,
            0xffe6ceff.toInt() to R.id.rbHL_Purple,
        )
        // custom notification sound can be chosen only before notification channels
        private val canChooseRingtone = Build.VERSION.SDK_INT < Build.VERSION_CODES.O

        /**
         * When the attribute resolves to a resource (resourceId non-zero), that id goes to
         * ContextCompat.getColor; otherwise the raw data value of the TypedValue is passed
         * instead.
         */
        fun resolveColorAttr(context: Context, @AttrRes colorAttr: Int): Int {
            val resolvedAttr = resolveThemeAttr(context, colorAttr)
            val colorRes = if (resolvedAttr.resourceId != 0) resolvedAttr.resourceId else resolvedAttr.data
            return ContextCompat.getColor(context, colorRes)
        }

        /**
         * resolveAttribute is called with resolveRefs true, so references are followed. If the
         * attribute is not found, the TypedValue keeps its defaults, including resourceId 0.
         */
        private fun resolveThemeAttr(context: Context, @AttrRes attrRes: Int): TypedValue {
            val theme = context.theme
            val typedValue = TypedValue()
            theme.resolveAttribute(attrRes, typedValue, true)
            return typedValue
        }
    }
    /**
     * Both launchers are registered in onCreate, before the activity starts, as
     * registerForActivityResult requires. Each one routes its result to a private handler further
     * down.
     */
    private var ringtoneManagerResultHandler : ActivityResultLauncher<Intent>? = null
    private var recognizerResultHandler : ActivityResultLauncher<Intent>? = null
    /**
     * Created in onCreate before any listener is attached; every handler below reads views through
     * it.
     */
    private lateinit var ff: ActivityEditRitemBinding
    /**
     * Null for a brand-new item. In edit mode it holds the item fetched by index; in copy mode it
     * holds the source item with its dates, counters and inactive flag cleared. onClick writes the
     * controls into this same object when it is non-null.
     */
    private var mItem: RListItem? = null
    /**
     * A value below 0 means add mode. It also chooses the keyboard state, the cancel result and
     * whether a category is guessed, and onClick replaces it with the index returned by add.
     */
    private var mTaskIndex = -1
    /**
     * Index of the item being copied, or -1. It makes setFields add a copy suffix to the title and
     * onCreate move a past date forward.
     */
    private var mCopyIndex = -1
    /**
     * Window background color read in onCreate; MyTimerTask paints it back onto the quick-time
     * buttons.
     */
    private var mBtnBkColor: Int = 0
    /**
     * True for 800 ms after a quick-time button click. While it is set, the next click adds to
     * mDDate instead of to the current time, so clicks stack up.
     */
    private var bTimeAddMode: Boolean = false
    private var mTimer: Timer? = null
    /**
     * The field that opened the time picker; onTimeSet writes mDDate only when it is etETime.
     */
    private var mTimePickerView: View? = null
    /**
     * Cleared around each requestFocus made by code, so that onFocusChange does not pop up a date
     * or time picker the user did not ask for.
     */
    private var mCanOpenPicker: Boolean = true
    /**
     * Working due date, written back to the item only when the user saves.
     */
    private lateinit var mDDate: Date
    /**
     * Working repeat end date; setTaskDateEnd keeps it after mDDate.
     */
    private lateinit var mDDateEnd: Date
    /**
     * Maximum lengths as text, read in onCreate before initFields and the text watchers use them.
     */
    private var titleLengthS = ""
    private var noteLengthS = ""
    private lateinit var loCategory: LinearLayout
    private lateinit var tgCategory: MaterialButtonToggleGroup
    /**
     * Id of the talk button that started speech recognition; it decides whether the result goes to
     * the note or to the title.
     */
    private var mTalkCallBtnId: Int = 0
    /**
     * URI string of the ringtone picked in the system picker, or null when none is chosen.
     */
    private var mCustomSound: String? = null

    /**
     * Shared by both notification seek bars. Any move re-enables the dependent bar and refreshes
     * the sound and repeat summary.
     */
    private val notificationSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            enableNotificationSeekBars()
            // update Selected Sound and Counters label
            setSoundSelected()
        }
        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    /**
     * Enables the clear button only for a non-empty title and shows the length against the limit:
     * with 12 characters typed, the label reads 12/ followed by titleLengthS.
     */
    private val etTitleTextChangedListener = object: TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            ff.btClear.isEnabled = s.isNotEmpty()
            ff.tvETitleCharCount.text = s.length.toString() + "/" +
                    titleLengthS
        }
        override fun afterTextChanged(s: Editable) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    }

    /**
     * Same as the title watcher, but for the note field, its clear button and noteLengthS.
     */
    private val etNoteTextChangedListener = object: TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            ff.btClearNote.isEnabled = s.isNotEmpty()
            ff.tvNoteCharCount.text = s.length.toString() + "/" +
                    noteLengthS
        }
        override fun afterTextChanged(s: Editable) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    }

    /**
     * Attaches focus and text listeners, looks up the weekday and category views and enables the
     * category scroll arrows. It must run before initFields, which depends on tgDW and the
     * listeners.
     */
    private fun discoverFields() {
        ff.etETitle.onFocusChangeListener = this
        ff.etETitle.addTextChangedListener(etTitleTextChangedListener)
        ff.etNote.onFocusChangeListener = this
        ff.etNote.addTextChangedListener(etNoteTextChangedListener)
        // While a finger is on the note, the parent is asked not to intercept touches, so the note
        // can scroll inside the outer scroll view. Releasing on ACTION_UP hands scrolling back,
        // and returning false lets the EditText handle the event as usual.
        ff.etNote.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP -> {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }
        ff.etEDate.onFocusChangeListener = this
        ff.etETime.onFocusChangeListener = this
        ff.etETime2.onFocusChangeListener = this
        ff.etETime3.onFocusChangeListener = this

        // Weekly Days
        tgDW = findViewById(R.id.tgDW)
        // Categories
        hswCategory = findViewById(R.id.hswCategory)
        // Every toggle group inside loCategory gets ctgButtonChecked, which clears the other
        // groups so that only one category is checked across all rows.
        loCategory = findViewById(R.id.loCategory)
        for(child in loCategory.children) {
            if (child is MaterialButtonToggleGroup) child.addOnButtonCheckedListener(::ctgButtonChecked)
        }
        tgCategory = findViewById(R.id.tgCategory)
        // View.setOnScrollChangeListener exists only from API 23. On older devices the arrows are
        // hidden instead of being kept in sync.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            ff.svOuterFrame.setOnScrollChangeListener { _, _, _, _, _ -> showCategoryScrollPointers() }
            hswCategory.setOnScrollChangeListener { _, _, _, _, _ -> showCategoryScrollPointers() }
        } else {
            ff.ivCtgLeft.visibility = View.INVISIBLE
            ff.ivCtgRight.visibility = View.INVISIBLE
        }
    }

    /**
     * Puts every control into its new-item state. Values from the bundle or from mItem later
     * overwrite these, so this call must come first.
     */
    private fun initFields() {
        ff.btClear.isEnabled = false
        ff.tvETitleCharCount.text = "0/" +
                titleLengthS
        ff.tvNoteCharCount.text = "0/" +
                noteLengthS
        // Default due date: ten minutes after nowTruncSec(). The default end date below is ten
        // days after it.
        mDDate = Calendar.getInstance().let { dt ->
            dt.timeInMillis =  nowTruncSec()
            dt.add(Calendar.MINUTE, 10)
            dt.time
        }
        mDDateEnd = Calendar.getInstance().let { dt ->
            dt.timeInMillis =  nowTruncSec()
            dt.add(Calendar.DAY_OF_MONTH, 10)
            dt.time
        }
        ff.etRCNumber.setText(INIT_REPEAT_COUNT.toString())
        ff.btAddTime.visibility = View.GONE
        // initial Sound for notifications
        ff.iloNotification.rgSound.setOnCheckedChangeListener(::onGroupCheckedChanged)
        // prepare control for custom Ringtone
        ff.iloNotification.rbSoundCustom.visibility = if (canChooseRingtone) View.VISIBLE else View.GONE
        ff.iloNotification.tvRingtone.visibility = if (canChooseRingtone) View.VISIBLE else View.GONE
        // From API 26 the sounds come from the notification channels mChannelId_D and
        // mChannelId_H, so their ringtone titles are shown next to the normal and important
        // choices.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            ff.iloNotification.tvSoundNormal.text = getRingtoneTitle(this, mChannelId_D)
            ff.iloNotification.tvSoundImportant.text = getRingtoneTitle(this, mChannelId_H)
            ff.iloNotification.rbSoundNormal.setText(R.string.rb_sound_normal)
            ff.iloNotification.rbSoundImportant.setText(R.string.rb_sound_important)
        }
        // The group listener is already attached, so this check fires onGroupCheckedChanged and
        // fills the sound summary labels.
        ff.iloNotification.rgSound.check(R.id.rbSoundNormal)
        // initial Notification Repeat and Period values
        if (ff.iloNotification.loNRepeat.let { v -> v.isLaidOut && !v.isLayoutRequested }) doOnViewLayout(ff.iloNotification.loNRepeat)
        else ff.iloNotification.loNRepeat.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            // Runs only once: the listener removes itself before aligning, so later relayouts do
            // not move the scale labels again. Alignment needs measured widths, which is why it
            // waits for layout.
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                v.removeOnLayoutChangeListener(this)
                doOnViewLayout(v)
            }
        })
        ff.iloNotification.sbNRepeat.setOnSeekBarChangeListener(notificationSeekBarChangeListener)
        // Starts notification repeat at the first scale position; enableNotificationSeekBars then
        // keeps the period bar disabled while repeat stays at 0.
        ff.iloNotification.sbNRepeat.progress = 0
        ff.iloNotification.sbNPeriod.setOnSeekBarChangeListener(notificationSeekBarChangeListener)
        // initial Highlight
        ff.rgHighlight.check(R.id.rbHL_No)
        // initial Info visibility
        ff.loInfo.visibility = View.GONE
        // Info rows stay hidden until setFields finds matching data on the item.
        ff.loInfoDateUpdated.visibility = View.GONE
        ff.loInfoDoneCount.visibility = View.GONE
        ff.loInfoDateLastDone.visibility = View.GONE
        ff.loInfoSkipCount.visibility = View.GONE
        ff.loInfoDateLastSkip.visibility = View.GONE
    }

    /**
     * Adds or bumps a trailing copy counter: "Call" becomes "Call (2)" and "Call (2)" becomes
     * "Call (3)". A bracket that does not hold a positive integer, as in "Call (x)" or "Call (0)",
     * gets " (2)" added after it.
     */
    private fun changeCopyTitle(title: String?): String {
        val sbTitle = StringBuilder(title ?: "")
        val iL = sbTitle.indexOfLast { ch -> ch == '(' }
        if (sbTitle.last() == ')' && 0 <= iL) sbTitle.substring(iL+1, sbTitle.length-1).toIntOrNull()?.let {
            if (0 < it) return sbTitle.replace(iL + 1, sbTitle.length - 1, (it + 1).toString()).toString()
        }
        return sbTitle.append(" (2)").toString()
    }

    /**
     * Labels and tags the weekday buttons in locale order. Tag bit n stands for day n counted from
     * Sunday (0), because Calendar.SUNDAY is 1 and shortWeekdays is indexed from 1.
     */
    private fun setFieldsDW(weekDays: Int) {
        val theWeekdays = DateFormatSymbols().shortWeekdays.map { w -> w.lowercase() }
        val theCalendar = Calendar.getInstance()
        // Position of today in the button row. If the week starts on Monday (2) and today is
        // Wednesday (4), (4+7-2)%7 = 2, which is the third button.
        val iFirstWDay = (theCalendar.get(Calendar.DAY_OF_WEEK) + 7 - theCalendar.firstDayOfWeek) % 7
        // Selection-required is turned off so buttons can be unchecked from code. It is turned
        // back on at the end, so the user cannot clear the last day.
        tgDW.isSelectionRequired = false
        for (dwi in 0 until tgDW.childCount) {
            // Day index shown on button dwi. With Monday first, button 0 gets (2-1+0)%7 = 1
            // (Monday) and button 6 gets (1+6)%7 = 0 (Sunday).
            val dw0 = (theCalendar.firstDayOfWeek - 1 + dwi) % 7
            // Labels are at most two characters, lowercased.
            val dw1 = if (theWeekdays[dw0 + 1].length <= 2) theWeekdays[dw0 + 1].lowercase() else theWeekdays[dw0 + 1].lowercase().substring(0, 2)
            val b = tgDW.getChildAt(dwi)
            if (b is MaterialButton) {
                b.text = dw1
                // Monday gets tag 1 shl 1 = 2. onClick adds the tags of the checked buttons, so
                // Monday plus Sunday is stored as WeekDays 3.
                val bit: Int = 1 shl dw0
                b.tag = bit
                // With no stored days (weekDays 0), only today's button is checked.
                b.isChecked = ((weekDays and bit) > 0) or ((weekDays == 0) and (iFirstWDay == dwi))
            }
        }
        tgDW.isSelectionRequired = true
    }

    /**
     * Copies mItem into the controls. In copy mode the title gets a copy counter through
     * changeCopyTitle.
     */
    private fun setFields() {
        // Use data from mItem
        mItem ?: return
        ff.etETitle.setText(if (mCopyIndex<0) mItem!!.Title else changeCopyTitle(mItem?.Title))
        ff.etNote.setText(mItem!!.note)

        // Mapping of stored values: null or SR_NORMAL means normal; SR_SILENT_OLD or SR_SILENT
        // means silent; the default notification URI or SR_IMPORTANT means important. Any other
        // value becomes custom when the custom choice is visible, and normal otherwise.
        var isSoundNormal = (mItem!!.SoundRingtone == null) || (mItem!!.SoundRingtone == RListItem.SR_NORMAL)
        ff.iloNotification.rbSoundNormal.isChecked = isSoundNormal
        if (!isSoundNormal && mItem!!.SoundRingtone != null) {
            // if RListItem was saved with previous version - set "silent" to UI item
            ff.iloNotification.rbSoundSilent.isChecked = (mItem!!.SoundRingtone == RListItem.SR_SILENT_OLD) || (mItem!!.SoundRingtone == RListItem.SR_SILENT)
            // if RListItem was saved with previous version - set "important" to UI item
            ff.iloNotification.rbSoundImportant.isChecked = (mItem!!.SoundRingtone == RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString())
                    || (mItem!!.SoundRingtone == RListItem.SR_IMPORTANT)
        }
        // if RListItem was saved with previous version OR not recognized sound - set custom sound to UI item
        if (ff.iloNotification.rbSoundCustom.visibility == View.VISIBLE) {
            // Custom choice visible (below API 26): an unrecognized stored value is treated as a
            // ringtone URI and its title is shown.
            if (!(ff.iloNotification.rbSoundSilent.isChecked
                        || ff.iloNotification.rbSoundNormal.isChecked
                        || ff.iloNotification.rbSoundImportant.isChecked)) {
                ff.iloNotification.rbSoundCustom.isChecked = true
                mCustomSound = mItem!!.SoundRingtone
                showCustomSound()
                setRingtoneSelected()
            }
        } else {
            // Custom choice hidden: an unrecognized value falls back to normal, so one sound
            // button is always checked.
            if (!(ff.iloNotification.rbSoundSilent.isChecked
                        || ff.iloNotification.rbSoundImportant.isChecked)) {
                ff.iloNotification.rbSoundNormal.isChecked = true
            }
        }
        // If a stored count or period matches no scale label, setSeekBarValue returns false and
        // the bar keeps its current position.
        setSeekBarValue(ff.iloNotification.sbNRepeat, ff.iloNotification.loNRepeatScale, mItem!!.nCount)
        setSeekBarValue(ff.iloNotification.sbNPeriod, ff.iloNotification.loNPeriodScale, mItem!!.nPeriod)

        // A color absent from mHLRBMap leaves the rbHL_No choice from initFields.
        if (mHLRBMap.containsKey(mItem!!.HighlightColor)) ff.rgHighlight.check(mHLRBMap[mItem!!.HighlightColor]!!)
        ff.cbKeepTimeZone.isChecked = mItem!!.KeepTime

        // Date Created & Date Updated
        mItem!!.dateCreated?.let {
            ff.loInfo.visibility = View.VISIBLE
            ff.tvDateCreated.text = formatDate(it)
        }
        mItem!!.dateUpdated?.let {
            ff.loInfoDateUpdated.visibility = View.VISIBLE
            ff.tvDateUpdated.text = formatDate(it)
        }
        // Done info is shown only when the count is positive and the item's version field is at
        // least 139. Skip info below uses the same pattern with 153.
        if (mItem!!.doneCount > 0 && mItem!!.version >= 139) {
            ff.loInfoDoneCount.visibility = View.VISIBLE
            ff.tvDoneCount.text = mItem!!.doneCount.toString()
            mItem!!.dateLastDone?.let {
                ff.loInfoDateLastDone.visibility = View.VISIBLE
                ff.tvDateLastDone.text = formatDate(it)
            }
        }
        if (mItem!!.skipCount > 0 && mItem!!.version >= 153) {
            ff.loInfoSkipCount.visibility = View.VISIBLE
            ff.tvSkipCount.text = mItem!!.skipCount.toString()
            mItem!!.dateLastSkip?.let {
                ff.loInfoDateLastSkip.visibility = View.VISIBLE
                ff.tvDateLastSkip.text = formatDate(it)
            }
        }
        // Category
        if (mItem!!.category != null) {
            // The category is set before onResume, which scrolls the category row to the checked
            // button.
            setCategory(mItem!!.category!!)
        }
        // No Date and Is Active or Inactive
        ff.cbNoDate.isChecked = mItem!!.noDate
        // The switch shows the opposite of the stored inactive flag.
        ff.swActive.isChecked = !mItem!!.inactive
    }

    /**
     * Brings the seek bar enabling in line with the loaded values and opens the notification
     * section in its collapsed view.
     */
    private fun validateFields() {
        enableNotificationSeekBars()

        // rise Notification options
        onClickExpand(ff.iloNotification.ivNotificationExpandLess)
    }

    /**
     * The order of steps matters. Lengths are read before initFields, launchers are registered
     * before the activity starts, defaults are set before bundle values overwrite them, setFields
     * runs after the repeat controls so the item wins, and title and note extras run last so they
     * override the item's text.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These strings feed the character counters in initFields and in the text watchers.
        titleLengthS = resources.getInteger(R.integer.title_length).toString()
        noteLengthS = resources.getInteger(R.integer.note_length).toString()

        ringtoneManagerResultHandler = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onRingtoneManagerActivityResult)
        recognizerResultHandler = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onRecognizerActivityResult)

        ff = ActivityEditRitemBinding.inflate(layoutInflater)
        setContentView(ff.root)
        setSupportActionBar(ff.toolbar)
        // Set Back button
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Saved so MyTimerTask can give the quick-time buttons back their normal background.
        mBtnBkColor = (window.decorView.background as ColorDrawable).color
        ff.fabSave.setOnClickListener(this)
        // Initialize all fields of interface
        discoverFields()
        // Event listeners for fields
        ff.etRStep.onFocusChangeListener = this
        ff.etRCNumber.onFocusChangeListener = this
        ff.etRCDate.onFocusChangeListener = this
        // Prohibit direct entry in some EDITs
        ff.etEDate.inputType = InputType.TYPE_NULL
        ff.etETime.inputType = InputType.TYPE_NULL
        ff.etETime2.inputType = InputType.TYPE_NULL
        ff.etETime3.inputType = InputType.TYPE_NULL
        ff.etRCDate.inputType = InputType.TYPE_NULL

        ff.swActive.setOnCheckedChangeListener(this)

        ff.loTime2.visibility = View.GONE
        ff.loTime3.visibility = View.GONE
        ff.tvTimeLabel1.visibility = View.INVISIBLE

        ff.sbTime.setOnSeekBarChangeListener(this)

        // intialisation of fields
        initFields()

        // Bundle keys used: TaskIndex, CopyIndex, TaskRMode, TaskDate, TaskRepeatCount,
        // TaskRepeatStep and TaskDateEnd. A missing key falls back to its default.
        val inData = intent.getBundleExtra("TASK")
        var iRepeat = 0
        var iRCount = 0
        var iRStep = 1
        var ildEnd: Long = 0
        if (inData != null) {
            // Task Params
            mTaskIndex = inData.getInt("TaskIndex", -1)
            // A non-negative TaskIndex means edit mode, and CopyIndex is then ignored.
            if (mTaskIndex >= 0) mItem = get(applicationContext, mTaskIndex)
            else {
                mCopyIndex = inData.getInt("CopyIndex", -1)
                if (mCopyIndex >= 0) {
                    // The fetched item has its dates, counters and inactive flag cleared, so it is
                    // saved through add as a new item with fresh history.
                    mItem = get(applicationContext, mCopyIndex)
                    // set Item attributes
                    mItem!!.dateCreated = null
                    mItem!!.dateUpdated = null
                    mItem!!.doneCount = 0
                    mItem!!.dateLastDone = null
                    mItem!!.skipCount = 0
                    mItem!!.dateLastSkip = null
                    mItem!!.inactive = false
                }
            }
            // Repeat params
            iRepeat = inData.getInt("TaskRMode", 0)
            // New Task Date
            val ildDate = inData.getLong("TaskDate", 0L)
            // A TaskDate of 0 keeps the default of about ten minutes from now.
            if (ildDate != 0L) mDDate.time = ildDate
            // Change Date for a Copy
            if (mCopyIndex >= 0 && mItem != null) {
                // A copied date that is already past is moved forward by getNextDate, using the
                // item's repeat mode, weekdays and step, so the copy does not fail the past-date
                // check on save.
                val nowDate = GregorianCalendar().time
                if (mDDate.before(nowDate)) mDDate = ReminderListManager.getNextDate(mDDate, mItem!!.RepeatMode, mItem!!.WeekDays, mItem!!.RepeatStep)
            }
            // Repeat End Params
            iRCount = inData.getInt("TaskRepeatCount", 0)
            // The step defaults to 1 and TaskDateEnd to 0; the end date is used only when it is
            // non-zero.
            iRStep = inData.getInt("TaskRepeatStep", 1)
            ildEnd = inData.getLong("TaskDateEnd", 0L)
            if (ildEnd != 0L) mDDateEnd = Date(ildEnd)
        }
        // RM_ONCE leaves Repeat unchecked but still selects Daily, so a mode is already chosen if
        // the user turns Repeat on.
        ff.cbRepeat.isChecked = (iRepeat != RListItem.RM_ONCE)
        ff.rbDaily.isChecked = (iRepeat == RListItem.RM_DAILY) || (iRepeat == RListItem.RM_ONCE)
        ff.rbWeekly.isChecked = (iRepeat == RListItem.RM_WEEKLY)
        ff.rbOnDW.isChecked = (iRepeat == RListItem.RM_WEEKDAYS)
        ff.rbMonthly.isChecked = (iRepeat == RListItem.RM_MONTHLY)
        ff.rbYearly.isChecked = (iRepeat == RListItem.RM_YEARLY)
        // Weekday buttons come from the item's WeekDays; with no item, only today is checked.
        setFieldsDW(mItem?.WeekDays ?: 0)
        ff.etRStep.setText(iRStep.toString())
        // Called with null so that no group is cleared; it only enables controls and sets the step
        // label.
        onClickRadioSelectRMode(null)
        // A positive repeat count wins over an end date when the bundle carries both.
        if (iRCount > 0) {
            ff.etRCNumber.setText(iRCount.toString())
            ff.rbRCNumber.isChecked = true
            validateRCountControls(ff.rbRCNumber)
        }    else if (ildEnd != 0L) {
            ff.rbRCDate.isChecked = true
            validateRCountControls(ff.rbRCDate)
        }

        // Makes mDDateEnd later than mDDate and writes it to the end date field.
        setTaskDateEnd()

        // Use data from mItem
        if (mItem != null) setFields()

        // Title & Note
        val iTitle = intent.getStringExtra("TaskTitle")
        val iNote = intent.getStringExtra("TaskNote")
        // Title and note extras override anything setFields put in.
        if (iTitle != null) ff.etETitle.setText(iTitle)
        if (iNote != null) ff.etNote.setText(iNote)

        validateFields()

        ff.etETitle.requestFocus()
        // Editing keeps the keyboard hidden, while adding opens it on the focused title.
        if (mTaskIndex >= 0) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        else window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        // true also selects Today or Tomorrow and moves the hour bar to match mDDate.
        showDate(true)
        showTime(true)
    }

    // OnFocusChangeListener
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Text fields show the keyboard on focus and hide it on blur. The title losing focus
        // triggers a category guess, and date and time fields open their pickers on focus unless
        // mCanOpenPicker was cleared.
        if ((v == ff.etETitle) || (v == ff.etNote) || (v == ff.etRCNumber) || (v == ff.etRStep)) {
            val mgr = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            if (hasFocus) mgr.showSoftInput(v, 0)
            else mgr.hideSoftInputFromWindow((v as EditText).windowToken, 0)
        }
        if (v == ff.etETitle) if (!hasFocus) pickCategory()
        // Because focus opens the picker, code that only wants to move focus must clear
        // mCanOpenPicker first.
        if ((v == ff.etEDate) && hasFocus && mCanOpenPicker) onClickEditTextDate(v)
        if (((v == ff.etETime) || (v == ff.etETime2) || (v == ff.etETime3)) && hasFocus && mCanOpenPicker) onClickEditTextTime(v)
    }

    /**
     * Re-derives the visibility that depends on checkbox states and scrolls the category row to
     * the checked button.
     */
    override fun onResume() {
        super.onResume()
        ff.loRepeatMode.visibility = if (ff.cbRepeat.isChecked) View.VISIBLE else View.GONE
        showSelectedCategory()
        onClickCheckboxNoDate(ff.cbNoDate)
    }

    override fun onDestroy() {
        // the quick-time buttons' timer thread ends with the screen
        mTimer?.cancel()
        // mTimer is cancelled before super.onDestroy, so a pending MyTimerTask does not run
        // against a finished activity.
        super.onDestroy()
    }

    /**
     * In edit mode, the cancel result carries the item's hash code so the caller can find the row
     * again; in add mode, no data is returned.
     */
    private fun setResultOnCancel() {
        if (mTaskIndex >= 0) {
            val outData = Intent()
            // send HashCode to identify item in the List
            outData.putExtra("HashCode", getItemHashCode(mTaskIndex))
            setResult(RESULT_CANCELED, outData)
        }
        else setResult(RESULT_CANCELED, null)
    }

    /**
     * Back sets the cancel result first, so it is in place when the activity finishes.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        setResultOnCancel()
        // execute standard method
        super.onBackPressed()
    }

    /**
     * Up behaves like Back: cancel result, then finish.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            // respond to the action bar's Up/Home button
            setResultOnCancel()
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    // Implementation of OnClick Event
    override fun onClick(v: View) {
        // check Editable Fields
        val isInactive = if (ff.cbRepeat.isChecked) (!ff.swActive.isChecked) else false
        // The inactive flag counts only for repeating items; a one-time item is always saved as
        // active.
        val isNoDate = ff.cbNoDate.isChecked
        // The trimmed title is checked and stored, so a title made only of spaces counts as empty.
        val iTitle = ff.etETitle.text.toString().trim()
        // Date not in the past
        if (!isInactive && !isNoDate) if (mDDate.before(Date())) {
            // A past due date is refused unless the item is inactive or has no date.
            toast(R.string.wrn_time_past)
            return
        }
        // Title not empty
        if (iTitle.isEmpty()) {
            // The early returns leave the activity open with nothing changed.
            toast(R.string.wrn_title_empty)
            return
        }
        // Pick up a Category
        pickCategory()

        // Create & Fill mItem
        val theItem = mItem ?: RListItem().also { l -> l.DateDue = mDDate; l.OrigDateDue = mDDate }
        // DateDue and OrigDateDue are reset only when the date really changed, so editing other
        // fields keeps the item's original due date.
        if (mDDate != theItem.DateDue) {
            theItem.DateDue = mDDate
            theItem.OrigDateDue = mDDate
        }
        // Saving clears DateDone, so the item is treated as not done again.
        theItem.DateDone = null
        theItem.inactive = isInactive
        theItem.noDate = isNoDate
        theItem.Title = iTitle
        theItem.note = ff.etNote.text.toString().trim()

        // TRANSPARENT is the fallback when no key matches the checked highlight button.
        theItem.HighlightColor = Color.TRANSPARENT
        val iRBChecked = ff.rgHighlight.checkedRadioButtonId
        for (key in mHLRBMap.keys) if (mHLRBMap[key] == iRBChecked) {
            theItem.HighlightColor = key
            break
        }

        // Set default Repeat mode (no repeat)
        theItem.WeekDays = 0
        // All repeat fields are reset first, so turning Repeat off saves a plain one-time item.
        theItem.RepeatMode = RListItem.RM_ONCE
        theItem.RepeatCount = 0
        theItem.RepeatStep = 1
        theItem.DateEnd = null

        // Apply Repeat Mode if it is checked
        if (ff.cbRepeat.isChecked) {
            // repeat mode
            if (ff.rbDaily.isChecked) theItem.RepeatMode = RListItem.RM_DAILY
            else if (ff.rbWeekly.isChecked) theItem.RepeatMode = RListItem.RM_WEEKLY
            else if (ff.rbMonthly.isChecked) theItem.RepeatMode = RListItem.RM_MONTHLY
            else if (ff.rbYearly.isChecked) theItem.RepeatMode = RListItem.RM_YEARLY
            else if (ff.rbOnDW.isChecked) {
                // week days Repeat Mode
                theItem.RepeatMode = RListItem.RM_WEEKDAYS
                // WeekDays is the sum of the tags of the checked buttons, which is a bit mask
                // because every tag is a different power of two.
                for (dw in tgDW.children) {
                    val t = dw as MaterialButton
                    if (t.isChecked) theItem.WeekDays += t.tag as Int
                }
                // move the Date to the First selected Day
                mDDate = ReminderListManager.shiftDateW(mDDate, theItem.WeekDays).also { theItem.DateDue = it; theItem.OrigDateDue = it }
            }
            // Repeat Count & Date
            if (ff.rbRCNumber.isChecked) {
                // Text that is not a number saves RepeatCount as 0.
                val rCountI = ff.etRCNumber.text.toString().toIntOrNull()
                theItem.RepeatCount = rCountI ?: 0
            }
            // The end date is stored only when its option is checked; otherwise it stays null from
            // the reset above.
            if (ff.rbRCDate.isChecked) theItem.DateEnd = mDDateEnd
            // Repeat Step
            val rStepI = ff.etRStep.text.toString().toIntOrNull()
            // A missing or non-numeric step becomes 1, and so does a step of 0.
            theItem.RepeatStep = rStepI ?: 1
            if (theItem.RepeatStep == 0) theItem.RepeatStep = 1
        }
        // Set Category
        theItem.category = getCategory()
        // Sound from Sound R Buttons
        when (ff.iloNotification.rgSound.checkedRadioButtonId) {
            // A custom choice with no picked sound stores null, which is the same as normal.
            R.id.rbSoundCustom -> theItem.SoundRingtone = mCustomSound
            R.id.rbSoundNormal -> theItem.SoundRingtone = null // null is Normal
            // Below API 26 the default notification URI string is stored; from API 26 the
            // SR_IMPORTANT marker is stored. setFields accepts either one when loading.
            R.id.rbSoundImportant -> theItem.SoundRingtone = if (canChooseRingtone) RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString() else RListItem.SR_IMPORTANT
            R.id.rbSoundSilent -> theItem.SoundRingtone = RListItem.SR_SILENT
        }
        // KeepTimeZone checkbox
        theItem.KeepTime = ff.cbKeepTimeZone.isChecked
        // notification repeating params
        theItem.nCount = getSeekBarValue(ff.iloNotification.sbNRepeat, ff.iloNotification.loNRepeatScale, 1)
        // The period is written only when notifications repeat; otherwise the item keeps its
        // earlier nPeriod.
        if (theItem.nCount > 1) theItem.nPeriod = getSeekBarValue(ff.iloNotification.sbNPeriod, ff.iloNotification.loNPeriodScale, 1)

        // Check if list is Loaded
        checkListLoaded(applicationContext)

        // Create new RListItem and Add into the RListManager (mTaskIndex = -1)
        val addMode = (mTaskIndex < 0)
        // add returns the new position, which replaces -1 so the result can report the index and
        // hash code.
        if (addMode) mTaskIndex = add(applicationContext, theItem)
        // OR Update Item in the RListManager
        else update(applicationContext, mTaskIndex, theItem)

        // check Overdue Items
        checkOverdue(applicationContext, false)
        // set Alarm
        ReminderReceiver.setAlarm(applicationContext)
        // Put Result
        val outData = Intent()
        // The caller receives the index, the hash code and whether the item was added.
        outData.putExtra("TaskIndex", mTaskIndex)
        outData.putExtra("HashCode", getItemHashCode(mTaskIndex))
        outData.putExtra("New", addMode)
        setResult(RESULT_OK, outData)
        finish()
    }

    // onClick Handler Clear
    fun onClickButtonClearTitle(v: View?) {
        // One handler serves both clear buttons: btClearNote empties the note and any other view
        // empties the title.
        val theEditT = if ((v == ff.btClearNote)) ff.etNote else ff.etETitle
        theEditT.setText("")
        theEditT.requestFocus()
        // Show Keyboard
        val mgr = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Focus and keyboard are given back to the cleared field so the user can type right away.
        mgr.showSoftInput(theEditT, 0)
    }

    // onClick Handler for Talk Buttons
    fun onClickButtonTalk(v: View?) {
        // The id is kept because the recognizer result comes back later, in
        // onRecognizerActivityResult.
        mTalkCallBtnId = v?.id ?: 0
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            // Configure the speech recognition service as needed.
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            // The default locale is passed as the recognition language.
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault() )
        }

        // launch throws ActivityNotFoundException when no app handles speech recognition; a long
        // toast reports it.
        try {
            recognizerResultHandler?.launch(intent)
        } catch (ae: ActivityNotFoundException) {
            // No app responds to this intent
            val text = resources.getString(R.string.msg_err_launch_speech_recognizer)
            val duration = Toast.LENGTH_LONG
            Toast.makeText(applicationContext, text, duration).show()
        }
    }

    // onClick Handler RadioSetDate Radio Buttons
    fun onClickRadioSelectDate(v: View) {
        // Today
        val curDate = GregorianCalendar()
        // Today and Tomorrow keep the current hour and minute, because setTaskDate replaces only
        // year, month and day.
        if (v.id == R.id.rbToday) setTaskDate(
            curDate.get(Calendar.YEAR),
            curDate.get(Calendar.MONTH),
            curDate[Calendar.DAY_OF_MONTH]
        )
        // Tomorrow
        if (v.id == R.id.rbTomorrow) {
            curDate.add(Calendar.DATE, 1)
            setTaskDate(
                curDate.get(Calendar.YEAR),
                curDate.get(Calendar.MONTH),
                curDate[Calendar.DAY_OF_MONTH]
            )
        }
        // Show Date Time
        showDate(false)
        // The date field is focused without opening its picker.
        mCanOpenPicker = false
        ff.etEDate.requestFocus()
        mCanOpenPicker = true
    }

    // Use click to open Pickers
    fun onClickEditTextDate(v: View) {
        // The picker opens on the date of whichever field was tapped, or on today for any other
        // view.
        val curDate = GregorianCalendar()
        if (v == ff.etEDate) curDate.time = mDDate
        if (v == ff.etRCDate) curDate.time = mDDateEnd
        val dpd = DatePickerDialog(
            this,
            this,
            curDate.get(Calendar.YEAR),
            curDate.get(Calendar.MONTH),
            curDate[Calendar.DAY_OF_MONTH]
        )
        // The tapped field is stored as the picker's tag, so onDateSet knows which date to change.
        dpd.datePicker.tag = v
        // DatePicker for RC Date
        val minDTC = Calendar.getInstance()
        // The end date must fall after both tomorrow and the due date. With the due date five days
        // ahead, the first allowed day is the day after the due date.
        if (v == ff.etRCDate) {
            minDTC.add(Calendar.DAY_OF_MONTH, 1)
            if (!minDTC.after(mDDate)) {
                minDTC.time = mDDate
                minDTC.add(Calendar.DAY_OF_MONTH, 1)
            }
        }
        // remove time and set MinDate
        minDTC.set(minDTC[Calendar.YEAR], minDTC[Calendar.MONTH], minDTC[Calendar.DAY_OF_MONTH], 0, 0, 0)
        // The minimum is cut to midnight, so the whole first allowed day can be picked.
        dpd.datePicker.minDate = minDTC.timeInMillis
        dpd.show()
    }

    // implementation of OnDateSetListener
    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        // The due date keeps its time of day; showDate(true) also updates Today and Tomorrow.
        if (view.tag == ff.etEDate) {
            setTaskDate(year, month, day)
            showDate(true)
        }
        if (view.tag == ff.etRCDate) {
            // The chosen end date is set to midnight of that day.
            mDDateEnd = GregorianCalendar(year, month, day).time
            setTaskDateEnd()
        }
    }

    // Set selected date to mDDate
    private fun setTaskDate(year: Int, month: Int, day: Int) {
        // Replaces year, month and day, keeps the hour and minute, and sets seconds to 0.
        val tDate = Calendar.getInstance()
        tDate.time = mDDate
        tDate.set(year, month, day, tDate[Calendar.HOUR_OF_DAY], tDate[Calendar.MINUTE], 0)
        mDDate = tDate.time
        // Validate Repeat End Date Control
        setTaskDateEnd()
    }

    // set mDDateEnd if it is before mDDate and show it in the Repeat Date edit control
    private fun setTaskDateEnd() {
        // Use +10 days as the minimum DateEnd value
        if (!mDDate.before(mDDateEnd)) {
            // An end date that is not after the due date moves to ten days after it: due on 1
            // March at 9:00 with an end on 28 February gives an end of 11 March at 9:00.
            val ediDT = GregorianCalendar()
            ediDT.time = mDDate
            ediDT.add(Calendar.DATE, 10)
            mDDateEnd = ediDT.time
        }
        // Same day-month-year and weekday format as the due date field.
        val fmt: DateFormat = SimpleDateFormat("dd.MM.yyyy EEE", Locale.getDefault())
        ff.etRCDate.setText(fmt.format(mDDateEnd))
    }

    /**
     * Only etETime starts at mDDate's time; the extra time fields start at the current time.
     */
    fun onClickEditTextTime(v: View) {
        val curDate = GregorianCalendar()
        if (v == ff.etETime) curDate.time = mDDate
        val tpd = TimePickerDialog(
            this,
            this,
            curDate[Calendar.HOUR_OF_DAY],
            curDate[Calendar.MINUTE],
            true
        )
        // Stored so onTimeSet knows which field opened the dialog.
        mTimePickerView = v
        tpd.show()
    }

    // onTimeSetListener
    override fun onTimeSet(timePicker: TimePicker, hour: Int, min: Int) {
        // Keeps the date, sets the picked hour and minute, and sets seconds to 0.
        val tDate = Calendar.getInstance()
        tDate.time = mDDate
        tDate.set(tDate[Calendar.YEAR], tDate[Calendar.MONTH], tDate[Calendar.DAY_OF_MONTH], hour, min, 0)
        // Only the main time field changes mDDate; the display is refreshed either way.
        if (mTimePickerView == ff.etETime) mDDate = tDate.time
        showTime(true)
    }

    // onClick Handler ButtonAddTime
    fun onClickButtonAddTime(v: View?) {
        // The first click shows the second time row and the next click shows the third. Deleting a
        // row moves focus to the row above.
        if (v == ff.btAddTime) {
            if (ff.loTime2.visibility == View.GONE) {
                ff.tvTimeLabel1.visibility = View.VISIBLE
                ff.loTime2.visibility = View.VISIBLE
                mCanOpenPicker = false
                ff.etETime2.requestFocus()
                mCanOpenPicker = true
            } else {
                ff.loTime3.visibility = View.VISIBLE
                mCanOpenPicker = false
                ff.etETime3.requestFocus()
                mCanOpenPicker = true
            }
        }
        if (v == ff.btDeleteTime2) {
            mCanOpenPicker = false
            ff.etETime.requestFocus()
            mCanOpenPicker = true
            ff.tvTimeLabel1.visibility = View.INVISIBLE
            ff.loTime2.visibility = View.GONE
        }
        if (v == ff.btDeleteTime3) {
            mCanOpenPicker = false
            ff.etETime2.requestFocus()
            mCanOpenPicker = true
            ff.loTime3.visibility = View.GONE
        }
        // Once the third row is visible, adding and deleting the second row are disabled.
        val iEnabled = ff.loTime3.visibility == View.GONE
        ff.btAddTime.isEnabled = iEnabled
        ff.btDeleteTime2.isEnabled = iEnabled
    }

    // SeekBar Handler: sets the hour of mDDate
    override fun onProgressChanged(s: SeekBar, position: Int, byUser: Boolean) {
        // Only user drags count, so setting progress from showTime does not loop back here.
        if (byUser) {
            val tDate = Calendar.getInstance()
            tDate.time = mDDate
            // The bar position becomes the hour, and minutes and seconds go to 0: position 15
            // gives 15:00 on the same day.
            tDate.set(tDate[Calendar.YEAR], tDate[Calendar.MONTH], tDate[Calendar.DAY_OF_MONTH], position, 0, 0)
            mDDate = tDate.time
            showTime(false)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}

    // onClick Handler Time Modify Buttons
    fun onClickButtonTime(v: View) {
        // Each click restarts the 800 ms window, so it is measured from the latest click.
        if (mTimer != null) {
            mTimer?.cancel()
            mTimer = null
        }
        // A fresh Timer is needed after cancel, because a cancelled java.util.Timer cannot
        // schedule again.
        mTimer = Timer()
        val myTask: TimerTask = MyTimerTask()
        mTimer!!.schedule(myTask, 800L)
        val iInterval = 10
        val curDate = GregorianCalendar()
        val b = (v as Button)
        // in Timer mode add to the current Task date, otherwise to now
        if (bTimeAddMode) curDate.time = mDDate
        if (v == ff.bt10m) curDate.add(Calendar.MINUTE, iInterval)
        if (v == ff.bt30m) curDate.add(Calendar.MINUTE, 30)
        if (v == ff.bt1h) curDate.add(Calendar.HOUR_OF_DAY, 1)
        mDDate = curDate.time
        // Activate Timer mode
        bTimeAddMode = true
        // Color the clicked Button
        val color = ContextCompat.getColorStateList(this, R.color.button_ripple_color_secondary)
        // The clicked button is painted with the pressed-state color of the ripple list until
        // MyTimerTask resets it.
        b.setBackgroundColor(color!!.getColorForState(intArrayOf(android.R.attr.state_pressed), 0))
        showDate(true)
        showTime(true)
        // Focus moves to the time field without opening its picker.
        mCanOpenPicker = false
        ff.etETime.requestFocus()
        mCanOpenPicker = true
    }

    // turn off the Time Mode
    private inner class MyTimerTask : TimerTask() {
        /**
         * Runs on the Timer's own thread, so view changes are posted to the UI thread.
         */
        override fun run() {
            // Ends stacking mode and gives all three quick-time buttons their normal look.
            runOnUiThread {
                bTimeAddMode = false
                ff.bt10m.isPressed = false
                ff.bt30m.isPressed = false
                ff.bt1h.isPressed = false
                ff.bt10m.setBackgroundColor(mBtnBkColor)
                ff.bt30m.setBackgroundColor(mBtnBkColor)
                ff.bt1h.setBackgroundColor(mBtnBkColor)
            }
        }
    }

    /**
     * Dates in the past are drawn in the secondary text color, and the time-left label is
     * refreshed on every date or time change.
     */
    private fun validateDateTime() {
        val uiColorPrimary = resolveColorAttr(this, android.R.attr.textColorPrimary)
        val uiColorSecondary = resolveColorAttr(this, android.R.attr.textColorSecondary)
        // Update Is Fields Valid Warning
        val curDate = Date()
        val validDate = !mDDate.before(curDate)
        ff.etETime.setTextColor(if (validDate) uiColorPrimary else uiColorSecondary)
        ff.etEDate.setTextColor(if (validDate) uiColorPrimary else uiColorSecondary)
        ff.tvTimeLeftN.text = getTimeLeftStr(this, mDDate)
    }

    // from mDDate to etEDate
    private fun showDate(pSetRB: Boolean) {
        // Uses the device locale for the weekday name in the date field.
        val fmt: DateFormat = SimpleDateFormat("dd.MM.yyyy EEE", Locale.getDefault())
        ff.etEDate.setText(fmt.format(mDDate))
        // Select RB Today, Tomorrow
        if (pSetRB) {
            val nowDate = Date()
            // Compares local whole-day counts since the epoch; a date that is neither today nor
            // tomorrow clears both buttons.
            val iDDate = (mDDate.time + TimeZone.getDefault().getOffset(mDDate.time)) / DAY_MSEC
            // Adding the zone offset before dividing counts local days, so 00:30 local time in a
            // zone at UTC+3 falls on that local day and not on the previous UTC day.
            val iToday = (nowDate.time + TimeZone.getDefault().getOffset(nowDate.time)) / DAY_MSEC
            if ((iDDate == iToday) || (iDDate == iToday + 1)) {
                ff.rbToday.isChecked = iDDate == iToday
                ff.rbTomorrow.isChecked = iDDate == iToday + 1
            } else ff.rgDates.clearCheck()
        }
        validateDateTime()
    }

    // from mDDate to etETime + SeekBar
    private fun showTime(pSetSB: Boolean) {
        // A fixed locale keeps the 24-hour H:mm form the same on every device, for example 9:05.
        val fmt = SimpleDateFormat("H:mm", Locale("ru"))
        ff.etETime.setText(fmt.format(mDDate))
        // Sync SeekBar
        if (pSetSB) {
            // Only with pSetSB is the hour bar moved; seek bar drags pass false so the bar is not
            // moved under the finger.
            val tDate = Calendar.getInstance()
            tDate.time = mDDate
            ff.sbTime.progress = tDate[Calendar.HOUR_OF_DAY]
        }
        validateDateTime()
    }

    //* Repeat params

    // Select Repeat Visibility
    fun onClickCheckboxSelectRepeat(v: View?) {
        // Shows or hides the repeat options with the checkbox. onResume applies the same rule.
        ff.loRepeatMode.visibility = if (ff.cbRepeat.isChecked) View.VISIBLE else View.GONE
    }

    /**
     * When a button is checked in one group, every other category group is cleared, so one
     * category is checked across all rows.
     */
    private fun ctgButtonChecked(groupChecked: MaterialButtonToggleGroup, checkedId: Int, isChecked: Boolean) {
        if (isChecked && checkedId != View.NO_ID) for(child in loCategory.children) {
            if(child is MaterialButtonToggleGroup && child != groupChecked) child.clearChecked()
        }
    }

    /**
     * Finds the button whose tag equals the category and checks it. An unknown category leaves
     * nothing checked.
     */
    private fun setCategory(category: String) {
        for(child in loCategory.children) {
            if (child !is MaterialButtonToggleGroup) continue
            val btn = child.findViewWithTag<Button>(category)
            if (btn != null) {
                child.check(btn.id)
                break
            }
        }
    }

    /**
     * Returns the checked button's tag string, or null when no category is checked.
     */
    private fun getCategory(): String? {
        val btnId = getCategoryBtnID()
        return if (btnId == -1) null else loCategory.findViewById<Button>(btnId).tag as String
    }

    /**
     * The first group with a checked button wins; -1 means none is checked.
     */
    private fun getCategoryBtnID(): Int {
        var res = -1
        for(child in loCategory.children) {
            if (child !is MaterialButtonToggleGroup) continue
            res = child.checkedButtonId
            if (res != -1) break
        }
        return res
    }

    private fun pickCategory() {
        // Only add and copy modes guess a category, and never over one the user already chose.
        if (mTaskIndex >= 0) return // not in edit mode
        if (getCategoryBtnID() != -1) return // already picked
        // The two-argument pickCategory gets the title text; a null answer returns without
        // selecting anything.
        val pickedCtg = pickCategory(this, ff.etETitle.text.toString())
        setCategory(pickedCtg ?: return)
    }

    private lateinit var hswCategory: HorizontalScrollView
    private lateinit var tgDW: MaterialButtonToggleGroup

    // scroll Category Buttons HSV to Selected Category
    private fun showSelectedCategory() {
        // Nothing to scroll to when no category is checked.
        val ctgBtnID = getCategoryBtnID()
        if (ctgBtnID == -1) return
        val ctgBtn = findViewById<Button>(ctgBtnID)
        ctgBtn ?: return
        // Posted so the scroll runs after layout, when the button's left edge is known.
        hswCategory.post { hswCategory.scrollTo(ctgBtn.left, 0) }
    }

    /**
     * The left arrow shows while the first category button is off screen, and the right arrow
     * while the last one is.
     */
    private fun showCategoryScrollPointers() {
        val childCount = tgCategory.childCount
        if (0 < childCount) {
            val ctgRect = Rect()
            tgCategory.getDrawingRect(ctgRect)
            val visibleFirst = tgCategory.getChildAt(0).getLocalVisibleRect(ctgRect)
            val visibleLast = tgCategory.getChildAt(childCount - 1).getLocalVisibleRect(ctgRect)
            ff.ivCtgLeft.visibility = if (visibleFirst) View.INVISIBLE else View.VISIBLE
            ff.ivCtgRight.visibility = if (visibleLast) View.INVISIBLE else View.VISIBLE
        }
    }

    // Select Repeat Mode RadioButton onClick handler
    fun onClickRadioSelectRMode(v: View?) {
        // clear independent group
        if ((v == ff.rbDaily) || (v == ff.rbWeekly)) {
            // The modes sit in three RadioGroups that act as one: a choice in one group clears the
            // other two.
            ff.rgRMode2.clearCheck()
            ff.rgRMode3.clearCheck()
        } else if ((v == ff.rbMonthly) || (v == ff.rbYearly)) {
            // Monthly and Yearly share the second group, so the Daily/Weekly and weekday groups
            // are cleared.
            ff.rgRMode.clearCheck()
            ff.rgRMode3.clearCheck()
        } else if (v == ff.rbOnDW) {
            ff.rgRMode.clearCheck()
            ff.rgRMode2.clearCheck()
        }

        // onDW enable weekDays
        for(d in tgDW.children) d.isEnabled = ff.rbOnDW.isChecked

        // disable Step if OnDW is checked
        ff.tvRSTitle1.isEnabled = !ff.rbOnDW.isChecked
        // The weekday mode uses the day mask and no step, so the step controls are disabled.
        ff.etRStep.isEnabled = !ff.rbOnDW.isChecked
        ff.tvRSTitle2.isEnabled = !ff.rbOnDW.isChecked
        // set StepDDD string
        if (ff.rbDaily.isChecked) ff.tvRSTitle2.setText(R.string.rs_title2_d)
        else if (ff.rbWeekly.isChecked) ff.tvRSTitle2.setText(R.string.rs_title2_w)
        else if (ff.rbMonthly.isChecked) ff.tvRSTitle2.setText(R.string.rs_title2_m)
        else if (ff.rbYearly.isChecked) ff.tvRSTitle2.setText(R.string.rs_title2_y)
        // set Number, Date
        ff.etRCNumber.isEnabled = ff.rbRCNumber.isEnabled && ff.rbRCNumber.isChecked
        // Each repeat-end field is editable only when its own radio button is enabled and checked.
        ff.etRCDate.isEnabled = ff.rbRCDate.isEnabled && ff.rbRCDate.isChecked
    }

    /**
     * The repeat-end radio buttons are kept exclusive by hand: only b stays checked, and null
     * clears them all.
     */
    private fun validateRCountControls(b: View?) {
        for(child in ff.loRC.children) if (child is RadioButton) child.isChecked = child == b
        ff.etRCNumber.isEnabled  = ff.rbRCNumber.isEnabled && ff.rbRCNumber.isChecked
        ff.etRCDate.isEnabled = ff.rbRCDate.isEnabled && ff.rbRCDate.isChecked
    }

    // Select Repeat Count RadioButton onClick handler
    fun onClickRadioSelectRCount(v: View) {
        // Choosing an option also focuses its field. For the count, the cursor goes to the end of
        // the text.
        validateRCountControls(v)
        if (v == ff.rbRCNumber) {
            ff.etRCNumber.requestFocus()
            ff.etRCNumber.setSelection(ff.etRCNumber.text.length)
        }
        // Focusing the end date field opens its date picker through onFocusChange.
        if (v == ff.rbRCDate) ff.etRCDate.requestFocus()
    }

    // action for selectButtonSound
    fun onClickSoundSelect(v: View?) {
        // Opens the system ringtone picker with the silent and default entries hidden, covering
        // all ringtone types.
        val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER).apply {
            val extrAudio = RingtoneManager.TYPE_ALL
            putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false)
            putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false)
            putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, extrAudio)
            // The current custom sound, if any, is preselected.
            mCustomSound?.let { Uri.parse(it) }.also { putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, it) }
        }
        // The result comes back in onRingtoneManagerActivityResult.
        ringtoneManagerResultHandler?.launch(intent)
    }

    private fun onRingtoneManagerActivityResult(result: ActivityResult) {
        // A cancelled picker, or one that returns no data, leaves the sound unchanged.
        if (result.resultCode != Activity.RESULT_OK) return
        result.data?:return
        // A null picked URI clears mCustomSound, and the choice falls back to normal.
        val uri = result.data?.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
        mCustomSound = uri?.toString()
        showCustomSound()
        // Checking a button fires onGroupCheckedChanged, which refreshes the summaries.
        ff.iloNotification.rgSound.check(if (mCustomSound==null) R.id.rbSoundNormal else R.id.rbSoundCustom)
        setRingtoneSelected()
    }

    private fun onRecognizerActivityResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        result.data?:return
        // Only the first recognition hypothesis is parsed.
        val results: ArrayList<String> = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) ?: return

        // Parse to Title and Date
        val speechParser = SpeechAnalyzer(this)
        // SpeechAnalyzer splits the phrase into title text and a date; getDate returns -1 when no
        // date was found.
        speechParser.parse(results[0])

        // Add Remark into EditText depend on cursor position and selection
        val targetEdit = if( (mTalkCallBtnId == ff.btTalkNote.id) ) ff.etNote else ff.etETitle
        // The text goes into the field that started recognition, at the cursor.
        var insertStr = targetEdit.text.toString()
        val cursorPos = targetEdit.selectionStart
        val newCursorPos: Int
        // When the field is empty or the cursor is at the start, the field's text is replaced by
        // the recognized title.
        if ((insertStr.isEmpty()) || (cursorPos<=0)) {
            insertStr = speechParser.getTitle()
            // Capitalize first character
            if (insertStr.isNotEmpty()){
                val chr = insertStr[0]
                // Only the first character is title-cased: "buy bread" becomes "Buy bread".
                insertStr =  (if (chr.isLowerCase()) { chr.titlecase() } else chr.toString()) + insertStr.substring(1)
            }
            newCursorPos = insertStr.length
        } else {
            val insertL = StringBuilder()
            // Spaces are added on both sides when needed. With "Buy milk", the cursor after "Buy"
            // and the title "bread", the result is "Buy bread milk", with the cursor after
            // "bread".
            insertL.append(insertStr.substring(0, cursorPos))
            // Use T_DELIMITERS to find first delimiter in speechParser.Title before insert into EditText
            val titleFirstChar = speechParser.getTitle().take(1)
            val preInsertS = insertStr.substring(0, cursorPos)
            // A space is added before the title unless the text already ends with one or the title
            // starts with a delimiter.
            if ((!preInsertS.endsWith(" ")) && (!T_DELIMITERS.contains(titleFirstChar))) insertL.append(" ")

            insertL.append(speechParser.getTitle())
            newCursorPos = insertL.length
            // add Space as delimiter after inserted Title
            if (!insertStr.startsWith(" ", cursorPos)) insertL.append(" ")
            // The rest of the original text after the cursor is appended.
            insertL.append(insertStr.substring(cursorPos))
            insertStr = insertL.toString()
        }
        targetEdit.setText(insertStr)
        targetEdit.setSelection(newCursorPos)

        // set Date of Current Item
        if (speechParser.getDate() != -1L) {
            // A recognized date replaces the due date, and both date and time views are refreshed.
            mDDate.time = speechParser.getDate()
            showDate(true)
            showTime(true)
        }
    }

    private fun showCustomSound() {
        // set Sound Ringtone
        if (mCustomSound == null) {
            // With no custom sound, the ringtone label is cleared.
            ff.iloNotification.tvRingtone.text = null
        } else {
            val uri = Uri.parse(mCustomSound)
            // If the URI has no playable ringtone or title, the label keeps its previous text.
            uri?.let { nonNullUri ->
                RingtoneManager.getRingtone(this, nonNullUri)?.getTitle(this)?.also {
                    ff.iloNotification.tvRingtone.text = it
                }
            }
        }
    }

    private fun setSoundSelected() {
        val checkedRbId = ff.iloNotification.rgSound.checkedRadioButtonId
        // Returns early when no sound button is checked.
        val checkedRb = ff.iloNotification.rgSound.findViewById<RadioButton>(checkedRbId) ?: return
        ff.iloNotification.tvSoundSelected.text = checkedRb.text
        val iNRepeat = getSeekBarValue(ff.iloNotification.sbNRepeat, ff.iloNotification.loNRepeatScale, 1)
        val iNPeriod = getSeekBarValue(ff.iloNotification.sbNPeriod, ff.iloNotification.loNPeriodScale, 1)
        // Shows repeat count and period as "count/period", for example 3/5.
        ff.iloNotification.tvRepeatCount.text =  "$iNRepeat/${iNPeriod}"
        // The counter is hidden for silent sounds or when notifications are not repeated (count 1
        // or less).
        ff.iloNotification.tvRepeatCount.visibility = if ((iNRepeat <= 1) || (checkedRbId == R.id.rbSoundSilent)) View.GONE else View.VISIBLE
    }

    // set Label of Custom Ringtone
    private fun setRingtoneSelected() {
        val checkedRbId = ff.iloNotification.rgSound.checkedRadioButtonId
        // Shows the ringtone title of the chosen sound; silent shows nothing.
        ff.iloNotification.tvRingtoneSelected.text =  when (checkedRbId) {
            R.id.rbSoundNormal -> ff.iloNotification.tvSoundNormal.text
            R.id.rbSoundImportant -> ff.iloNotification.tvSoundImportant.text
            R.id.rbSoundCustom -> ff.iloNotification.tvRingtone.text
            else -> null
        }
    }

    private fun onGroupCheckedChanged(group:RadioGroup, checkedId: Int) {
        // change Ringtone/Sound for notification
        if (group == ff.iloNotification.rgSound) {
            // Each change of sound refreshes both labels, then re-evaluates the seek bars, since
            // silent disables them.
            setSoundSelected()
            setRingtoneSelected()
            enableNotificationSeekBars()
        }
    }

    override fun onCheckedChanged(v: CompoundButton, isChecked: Boolean) {
        // Turning the item off shows a warning; turning it on shows nothing.
        if ((v == ff.swActive) && (!isChecked)) Toast.makeText(this, R.string.wrn_inactive, Toast.LENGTH_SHORT).show()
    }

    // onClick Validate Comments and Must-do dates
    fun onClickCheckboxNoDate(v: View) {
        // no date
        ff.etEDate.visibility = if (ff.cbNoDate.isChecked) View.GONE else View.VISIBLE
        // No Date hides everything tied to a date: the date field, the Today/Tomorrow choices,
        // time, repeat, notification options and the keep-time-zone option.
        ff.rgDates.visibility = ff.etEDate.visibility
        ff.loTime.visibility = ff.etEDate.visibility
        ff.loRepeat.visibility = ff.etEDate.visibility
        ff.iloNotification.loNotification.visibility = ff.etEDate.visibility
        ff.loKeepTimeZone.visibility = ff.etEDate.visibility
    }

    /**
     * Switches between the collapsed and expanded notification layouts according to the icon
     * tapped.
     */
    fun onClickExpand(v: View) {
        when (v.id) {
            R.id.ivNotificationExpandLess -> {
                ff.iloNotification.loNotificationLess.visibility = View.VISIBLE
                ff.iloNotification.loNotificationMore.visibility = View.GONE
            }
            R.id.ivNotificationExpandMore -> {
                ff.iloNotification.loNotificationLess.visibility = View.GONE
                ff.iloNotification.loNotificationMore.visibility = View.VISIBLE
            }
        }
    }

    private fun enableSeekBar(s: SeekBar, l: LinearLayout, t: TextView, b: Boolean) {
        s.isEnabled = b
        // mutate gives this bar its own thumb drawable, so the change in alpha does not spread to
        // other views sharing it. Alpha 0 hides the thumb while the bar is disabled.
        s.thumb.mutate().alpha = if (b) 255 else 0
        t.isEnabled = b
        // The scale labels under the bar are enabled or disabled along with it.
        for (ch in l.children) ch.isEnabled = b
    }

    private fun enableNotificationSeekBars() {
        // A silent sound disables both bars; the period bar also needs repeat above position 0.
        val b1 = (ff.iloNotification.sbNRepeat.progress > 0)
        val b2 = !ff.iloNotification.rbSoundSilent.isChecked

        // repeat
        enableSeekBar(ff.iloNotification.sbNRepeat, ff.iloNotification.loNRepeatScale, ff.iloNotification.tvNRepeat, b2)
        // period
        enableSeekBar(ff.iloNotification.sbNPeriod, ff.iloNotification.loNPeriodScale, ff.iloNotification.tvNPeriod, b1 && b2)
    }

    // place the scale labels under the SeekBar steps
    private fun alignSeekBarScale(s: SeekBar, l: LinearLayout) {

        // Each scale label is centered under its step. With a width of 600, padding of 20 on each
        // side and max 4, label 2 sits at 560*2/4+20 = 300, minus half the label's width.
        val totalWidth = s.width - s.paddingLeft - s.paddingRight
        val maxButtons = s.max
        // Children that are missing or are not TextViews are skipped.
        for (i in 0..maxButtons) {
            val childC = l.getChildAt(i)
            if (childC != null) {
                if (childC is TextView) {
                    val xPos = totalWidth * i / s.max + s.paddingLeft
                    childC.x = (xPos - childC.width / 2).toFloat()
                }
            }
        }
    }

    /**
     * Both scales are aligned once the loNRepeat row is laid out.
     */
    private fun doOnViewLayout(v: View) {
        if (v == ff.iloNotification.loNRepeat) {
            alignSeekBarScale(ff.iloNotification.sbNRepeat, ff.iloNotification.loNRepeatScale)
            alignSeekBarScale(ff.iloNotification.sbNPeriod, ff.iloNotification.loNPeriodScale)
        }
    }

    private fun getSeekBarValue(s: SeekBar, l: LinearLayout, def: Int) : Int {
        var result = def
        // The label under the current position holds the value: progress 2 over a label reading 5
        // gives 5. A missing or non-numeric label gives def.
        val childC = l.getChildAt(s.progress)
        if (childC != null) {
            if (childC is TextView) {
                val intVal = childC.text.toString().toIntOrNull()
                if (intVal != null) result = intVal
            }
        }
        return result
    }

    private fun setSeekBarValue(s: SeekBar, l: LinearLayout, v: Int) : Boolean {
        val maxButtons = s.max
        // Picks the first position whose label equals v and returns true.
        for (i in 0..maxButtons) {
            val childC = l.getChildAt(i)
            if (childC != null) {
                if (childC is TextView) {
                    val intVal = childC.text.toString().toIntOrNull()
                    if ((intVal!=null) && (intVal==v)) {
                        s.progress = i
                        return true
                    }
                }
            }
        }
        // With no matching label, the bar is left where it was.
        return false
    }
}

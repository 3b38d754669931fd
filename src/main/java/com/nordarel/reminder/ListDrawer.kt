/*
 * Binds one reminder row's view to a map of string fields. arrangeItemView derives overdue,
 * finished and inactive flags from the map and uses them to set the icon, the title style, which
 * views are visible, the colours, the selection look and an optional exit animation.
 * setHighLightedText marks search matches in the title. fieldsFrom and fieldsTo pair map keys with
 * view ids by index, so both arrays must stay the same length and in the same order.
 */
package com.nordarel.reminder

import android.content.Context
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import java.util.Locale

// highlight color value -> color resource used for the highlight stripe
private val mHLColorsMap = hashMapOf(
    0 to android.R.color.transparent,
    0xffffcdd2.toInt() to R.color.colorHighlightRed,
    0xff003300.toInt() to R.color.colorHighlightGreen,
    0xffbbdefb.toInt() to R.color.colorHighlightBlue,
    0xfffff59d.toInt() to R.color.colorHighlightYellow,
    0xffffddc1.toInt() to R.color.colorHighlightOrange,
    0xffe6ceff.toInt() to R.color.colorHighlightPurple
)

/**
 * Image and colour state set used to pick the overdue variant from R.color.reminder_state_colors
 * and the icon tint.
 */
private val STATE_OVERDUE = intArrayOf(R.attr.state_overdue)
private val STATE_DEFAULT = intArrayOf(0)

@JvmField
val fieldsFrom = arrayOf(
    "TaskName",
    "TaskDate",
    "TaskTimeLeft",
    "TaskDateDone",
    "Comment",
)

@JvmField
val fieldsTo = intArrayOf(
    R.id.tvTitle,
    R.id.tvDateDue,
    R.id.tvTimeLeft,
    R.id.tvDateDone,
    R.id.tvComment
)

fun arrangeItemView(context: Context,
                    v: View,
                    item: Map<String, String?>,
                    pSelected: Boolean,
                    pForceDone: Boolean,
                    searchString: String?) {
    val viewGroupType = item["ViewGroup"]!!.toInt()
    val isOverdue = (viewGroupType == 1)
    // pForceDone makes the row look finished even when TaskDateDone is still null.
    val isFinished = (item["TaskDateDone"] != null) || pForceDone
    val isInactive = item["Inactive"].toBoolean()

    // set time left color
    val colors = ContextCompat.getColorStateList(context, R.color.reminder_state_colors)
    // Falls back to 0 if the state list has no colour for the overdue state.
    val clrRed = colors!!.getColorForState(STATE_OVERDUE, 0)
    val clrDefault = colors.defaultColor

    val newColor = if (isOverdue)
        clrRed
    else
        clrDefault

    // icon
    val ivIcon = v.findViewById<ImageView>(R.id.ivIcon)
    val isRecurrent = (item["ImageIndex"]!!.toInt() == 1)
    ivIcon?.let {
        var imgres =
            if (isRecurrent)
                R.drawable.ic_repeat_black_24dp
            else
                R.drawable.ic_bookmark_border_black_24dp
        // Compares the item's Category with the string resource of each key in mCtgMap. The first
        // match replaces the recurrence-based icon; with no match, the repeat or bookmark icon
        // stays.
        if (item.containsKey("Category")) {
            val ictgName = item["Category"]
            for (i in mCtgMap.keys) {
                val res = context.resources
                val name = res.getString(i)
                if (name == ictgName) {
                    imgres = mCtgMap[i]!!
                    break
                }
            }
        }
        it.setImageResource(imgres)
        // The tint list together with the image state below makes the icon take the overdue colour
        // only when the task is overdue.
        ivIcon.imageTintList = colors
        it.setImageState(if (isOverdue) STATE_OVERDUE else STATE_DEFAULT, false)
    }

    // text
    val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
    tvTitle?.let {
        // Strike-through is both set and cleared, because paint flags stay on the view when it is
        // bound again.
        it.isEnabled = !isFinished && !isInactive // also changes color
        if (isFinished)
            it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        else
            it.paintFlags = it.paintFlags and (Paint.STRIKE_THRU_TEXT_FLAG.inv())

        setHighLightedText(it, searchString, ContextCompat.getColor(context, R.color.colorSearchHighlight))

    }

    // comment
    val tvComment = v.findViewById<TextView>(R.id.tvComment)
    tvComment?.let {
        val comment = item["Comment"]
        it.visibility =
            if (!item.containsKey("Comment") || (comment == null) || comment.isBlank())
                View.GONE
            else
                View.VISIBLE
    }

    // date due
    val loDateDue = v.findViewById<ConstraintLayout>(R.id.loDateDue)
    // Not null-safe, unlike the other lookups: the row layout must contain loDateDue, loTask2,
    // ivSoundImportant and ivSoundSilent.
    loDateDue.visibility =
        if (item["TaskDate"].isNullOrBlank())
            View.GONE
        else
            View.VISIBLE

    val tvDateDue = v.findViewById<TextView>(R.id.tvDateDue)
    tvDateDue?.let {
        // Left drawable shows the recurrence type; the right globe drawable appears only when
        // KeepTime parses as "true".
        it.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(
                context,
                if (isRecurrent)
                    R.drawable.ic_autorenew_black_18dp
                else
                    R.drawable.ic_schedule_black_18dp
            ),
            null,
            if (item.containsKey("KeepTime") && item["KeepTime"].toBoolean())
                ContextCompat.getDrawable(context, R.drawable.ic_language_black_18dp)
            else
                null,
            null
        )
    }

    // importance img
    var soundRingtone: String? = RListItem.SR_NORMAL
    // A missing key or a null value both count as SR_NORMAL.
    if (item.containsKey("SoundRingtone"))
        soundRingtone = item["SoundRingtone"] ?: RListItem.SR_NORMAL
    val ivImportant = v.findViewById<ImageView>(R.id.ivSoundImportant)
    val ivSilent = v.findViewById<ImageView>(R.id.ivSoundSilent)
    ivImportant.visibility =
        if (soundRingtone == RListItem.SR_IMPORTANT)
            View.VISIBLE
        else
            View.GONE
    ivSilent.visibility =
        if ((soundRingtone == RListItem.SR_SILENT) || (soundRingtone == RListItem.SR_SILENT_OLD))
            View.VISIBLE
        else
            View.GONE

    // time left
    val tvTimeLeft = v.findViewById<TextView>(R.id.tvTimeLeft)
    tvTimeLeft?.let {
        it.visibility = if (isFinished) View.GONE else View.VISIBLE
        it.setTextColor(newColor)
    }

    // date done
    val tvDateDone = v.findViewById<TextView>(R.id.tvDateDone)
    tvDateDone?.let {
        // A force-done row hides the done date, because it has no real completion date yet.
        it.visibility =
            if (isFinished and !(pForceDone))
                View.VISIBLE
            else
                View.GONE
    }

    // highlighting
    val highLightColor: String? = item["HighlightColor"]
    val spHighLight = v.findViewById<View>(R.id.spHighlight)
    spHighLight?.let {
        // HighlightColor is parsed as a decimal int, so "0" gives transparent. A value missing
        // from mHLColorsMap leaves the stripe background as it was.
        if (highLightColor != null) {
            val hc = mHLColorsMap[highLightColor.toInt()]
            hc?.let {
                spHighLight.setBackgroundColor(ContextCompat.getColor(context, hc))
            }
        }
    }

    // multiple
    val cbSelection = v.findViewById<CheckBox>(R.id.cbSelection)
    cbSelection?.let {
        it.visibility =
            if (!pSelected)
                // INVISIBLE rather than GONE keeps the checkbox's space, so the row layout does
                // not shift.
                View.INVISIBLE
            else
                View.VISIBLE
    }
    val loTask = v.findViewById<View>(R.id.loTask2)
    if (pSelected)
        loTask.background = ContextCompat.getDrawable(context, R.drawable.list_selection)
    else
        loTask.setBackgroundColor(ContextCompat.getColor(context, R.color.colorItemBackground))

    // Finish animation
    if (pForceDone) {
        // Slides the row out over 1200 ms to show that it was just completed.
        val animation = AnimationUtils.makeOutAnimation(context, true)
        animation.duration = 1200
        v.startAnimation(animation)
    }
}

/**
 * Highlights every case-insensitive match, including overlapping ones. For example, text "aaa"
 * with search "aa": ofs 0 finds 0 and spans 0..2, ofs 1 finds 1 and spans 1..3, and ofs 2 finds
 * none and stops. A null or empty search leaves the text unchanged.
 */
private fun setHighLightedText(tv: TextView, textToHighlight: String?, color: Int) {
    if (textToHighlight == null)
        return
    if (textToHighlight.isEmpty())
        return

    // Both strings are lowercased with Locale.ROOT so the result does not depend on the device
    // locale.
    val tvt = tv.text.toString().lowercase(Locale.ROOT)
    val search = textToHighlight.lowercase(Locale.ROOT)
    var ofe = tvt.indexOf(search, 0)
    val wordToSpan: Spannable = SpannableString(tv.text)
    var ofs = 0
    while (ofs < tvt.length && ofe != -1) {
        ofe = tvt.indexOf(search, ofs)
        if (ofe == -1) {
            break
        } else {
            wordToSpan.setSpan(BackgroundColorSpan(color), ofe, ofe + textToHighlight.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv.setText(wordToSpan, TextView.BufferType.SPANNABLE)
        }
        ofs = ofe + 1
    }
}

/*
 * Drives the reminder editor under Robolectric. Each test builds the editor, either directly or by
 * tapping through the main list, sets its widgets by id and presses the save button. It then reads
 * the saved item back from ReminderListManager by index. A refused save is checked through the
 * latest toast and the editor not finishing. Speech input is simulated by answering the recognizer
 * request the editor starts with a prepared result intent.
 */
package com.nordarel.reminder

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** The editor: add, edit, speech. */
@RunWith(RobolectricTestRunner::class)
class EditRItemActivityTest {
    /**
     * Each test expects to start with no stored items, as the emptiness check after refused saves
     * shows, so index 0 is the first item saved in that test.
     */
    @Before
    fun setUp() = resetList()

    /** The editor as the add button opens it; MainActivity has made the notification channels. */
    private fun newEditor(): EditRItemActivity {
        createNotificationChannels(app)
        // Robolectric's setup() runs create, start and resume, so the returned editor is ready for
        // clicks.
        return Robolectric.buildActivity(EditRItemActivity::class.java, Intent(app, EditRItemActivity::class.java)).setup().get()
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun saveRefusesAnEmptyTitleAndATimeInThePast() {
        val editor = newEditor()
        // The first save has no title, so the editor must reject it with the empty-title warning
        // before any date is looked at.
        editor.click(R.id.fabSave)
        assertEquals(app.getString(R.string.wrn_title_empty), ShadowToast.getTextOfLatestToast())
        editor.findViewById<EditText>(R.id.etETitle).setText("Late")
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        // Sets the date to yesterday by calling the activity's date callback directly, with a
        // picker whose tag is the date field.
        val picker = DatePicker(editor).apply { tag = editor.findViewById(R.id.etEDate) }
        editor.onDateSet(picker, yesterday[Calendar.YEAR], yesterday[Calendar.MONTH], yesterday[Calendar.DAY_OF_MONTH])
        editor.click(R.id.fabSave)
        assertEquals(app.getString(R.string.wrn_time_past), ShadowToast.getTextOfLatestToast())
        // A refused save leaves the editor open.
        assertFalse(editor.isFinishing)
        ReminderListManager.checkListLoaded(app)
        // All seven groups, 0 to 6, must be empty after loading, so neither refused save wrote an
        // item.
        assertTrue((0..6).all { ReminderListManager.asCollection(app, it).isEmpty() })
    }

    @Test
    fun saveKeepsRepeatHighlightSoundAndNotificationChoices() {
        val editor = newEditor()
        editor.findViewById<EditText>(R.id.etETitle).setText("Gym")
        // Repeat is switched on and the weekday mode chosen before any day button is touched.
        editor.findViewById<android.widget.CheckBox>(R.id.cbRepeat).isChecked = true
        editor.click(R.id.rbOnDW)
        // only the day after tomorrow: the date moves to it
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 2) }
        // Weekday bits count from Sunday: DAY_OF_WEEK 1..7 maps to 1 shl 0..6, so a Tuesday (3)
        // gives 4. Each toggle button carries its bit as its tag.
        val bit = 1 shl (day[Calendar.DAY_OF_WEEK] - 1)
        val days = editor.findViewById<MaterialButtonToggleGroup>(R.id.tgDW)
        val buttons = (0 until days.childCount).map { days.getChildAt(it) as MaterialButton }
        // The target day is clicked on, then each other checked day is clicked off, so the day
        // after tomorrow is the selection the save has to store.
        buttons.first { it.tag == bit }.performClick()
        buttons.filter { it.isChecked && it.tag != bit }.forEach { it.performClick() }
        editor.click(R.id.rbRCNumber)
        // The count option is chosen before the number is typed; the 3 comes back as RepeatCount.
        editor.findViewById<EditText>(R.id.etRCNumber).setText("3")
        editor.click(R.id.rbHL_Blue)
        editor.click(R.id.rbSoundImportant)
        // Progress 2 selects the third step of the notification-repeat scale; the label of that
        // step later gives the expected nCount.
        editor.findViewById<SeekBar>(R.id.sbNRepeat).progress = 2
        editor.click(R.id.fabSave)
        val gym = ReminderListManager.get(app, 0)
        assertEquals(RListItem.RM_WEEKDAYS, gym.RepeatMode)
        assertEquals(bit, gym.WeekDays)
        // Only the day of year is compared, so the time of day the editor chose is not checked.
        assertEquals(day[Calendar.DAY_OF_YEAR], Calendar.getInstance().apply { time = gym.DateDue }[Calendar.DAY_OF_YEAR])
        assertEquals(3, gym.RepeatCount)
        assertEquals(0xffbbdefb.toInt(), gym.HighlightColor)
        assertEquals(RListItem.SR_IMPORTANT, gym.SoundRingtone)
        // The label at child 2 of the scale layout is parsed as an integer, which ties the seek
        // bar position to the stored nCount.
        val scale = editor.findViewById<android.view.ViewGroup>(R.id.loNRepeatScale).getChildAt(2) as TextView
        assertEquals(scale.text.toString().toInt(), gym.nCount)
    }

    @Test
    fun tapOnARowEditsTheItem() {
        addItems(item("Dentist", System.currentTimeMillis() + 3600_000L))
        val main = startMain()
        val list = main.findViewById<ExpandableListView>(R.id.elvMain)
        // Flat position 1 is the first child row, under its group header at position 0.
        list.performItemClick(list.getChildAt(1), 1, 0)
        val editor = startNext(main, EditRItemActivity::class.java)
        val title = editor.findViewById<EditText>(R.id.etETitle)
        assertEquals("Dentist", title.text.toString())
        // The info panel is expected to be visible when an existing item is opened.
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.loInfo).visibility)
        title.setText("Dentist at 5")
        editor.click(R.id.fabSave)
        // The editor's result is handed back to MainActivity before the list is read, so the edit
        // is checked after the main screen has processed it.
        returnResult(editor, main)
        val dentist = ReminderListManager.get(app, 0)
        assertEquals("Dentist at 5", dentist.Title)
        // Saving an existing item sets dateUpdated.
        assertNotNull(dentist.dateUpdated)
    }

    @Test
    fun speechFillsTheTitleAndTheTime() {
        val editor = newEditor()
        editor.click(R.id.btTalk)
        val asked = shadowOf(editor).nextStartedActivityForResult
        // The talk button must start the standard speech recognizer for a result.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.action)
        // The answer arrives as RESULT_OK with the spoken phrase as the single EXTRA_RESULTS
        // entry.
        val said = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
            arrayListOf("позвонить маме когда завтра 10:30"))
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, said)
        // The first two words become the title, with the first letter capitalized.
        assertEquals("Позвонить маме", editor.findViewById<EditText>(R.id.etETitle).text.toString())
        editor.click(R.id.fabSave)
        // 10:30 tomorrow is 10 × 60 + 30 = 630 minutes past tomorrow's midnight, so the due time
        // is tomorrowZeroTime() plus 630 × 60 000 ms.
        assertEquals(tomorrowZeroTime() + 630 * 60_000L, ReminderListManager.get(app, 0).DateDue.time)
    }
}

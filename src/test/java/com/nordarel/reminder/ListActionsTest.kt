/*
 * Exercises the actions of the main list's selection mode. act() checks rows by title on the first
 * pager fragment and reads the fragment's private action mode through reflection. It then passes
 * the chosen menu item to the fragment's action handler, just as a tap on the action bar would.
 * Results are read back as groups from ReminderListManager. As ReminderListManagerTest shows,
 * group 0 holds done items, group 1 overdue ones, and groups 2 to 4 items due today, tomorrow and
 * later.
 */
package com.nordarel.reminder

import android.view.ActionMode
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** The actions on selected rows of the main list. */
@RunWith(RobolectricTestRunner::class)
class ListActionsTest {
    private val hour = 3600_000L

    @Before
    fun setUp() = resetList()

    /**
     * Fragment 0 is the active tab; the !! fails the test if the adapter has not created it yet.
     */
    private fun page(main: MainActivity) =
        (main.findViewById<ViewPager>(R.id.pager).adapter as MainActivity.ReminderFragmentPagerAdapter).getFragment(0)!!

    /** Selects the rows with the given titles on the active tab, unselects [uncheck] again and
     *  picks the action bar's item. */
    private fun act(main: MainActivity, actionId: Int, vararg titles: String, uncheck: String? = null): ReminderListViewFragment {
        val fragment = page(main)
        val list = fragment.requireView().findViewById<ExpandableListView>(R.id.elvMain)
        // Maps each row's TaskName to its flat position. Header rows give a null key, and titles
        // must be unique, because a later row with the same title would replace the earlier one.
        val rows = (0 until list.count).associateBy { (list.getItemAtPosition(it) as Map<*, *>)["TaskName"] }
        // Checking rows starts the action mode. Unchecking one afterwards proves that the action
        // uses the selection that is left, not every row that was touched.
        titles.forEach { list.setItemChecked(rows[it]!!, true) }
        uncheck?.let { list.setItemChecked(rows[it]!!, false) }
        // mActionMode is private, so reflection reads it; the cast fails if no selection started
        // an action mode.
        val mode = ReminderListViewFragment::class.java.getDeclaredField("mActionMode")
            .apply { isAccessible = true }.get(fragment) as ActionMode
        val item = mode.menu.findItem(actionId)
        // The action must be offered for this selection before it is triggered.
        assertTrue(item.isVisible)
        fragment.onActionItemClicked(mode, item)
        idle()
        return fragment
    }

    /**
     * Titles of one group, in the order asCollection returns them.
     */
    private fun titles(group: Int) = ReminderListManager.asCollection(app, group).map { it["TaskName"] }

    @Test
    fun copyOpensTheEditorOnANumberedTitle() {
        addItems(item("Walk", System.currentTimeMillis() + hour))
        val main = startMain()
        act(main, R.id.action_copy, "Walk")
        val editor = startNext(main, EditRItemActivity::class.java)
        // Copy opens the editor with the title numbered (2).
        assertEquals("Walk (2)", editor.findViewById<EditText>(R.id.etETitle).text.toString())
        editor.findViewById<android.view.View>(R.id.fabSave).performClick()
        // Groups 2 to 4 are joined so the check holds whichever day group the copy's due time
        // falls in.
        assertEquals(listOf("Walk", "Walk (2)"), titles(2) + titles(3) + titles(4))
    }

    @Test
    fun doneMovesAOneOffItemToDoneAndARepeatingOneOn() {
        val due = System.currentTimeMillis() - hour
        addItems(item("Once", due), item("Daily", due, RListItem.RM_DAILY))
        val main = startMain()
        act(main, R.id.action_done, "Once", "Daily")
        // The one-off item moves to done group 0.
        assertEquals(listOf("Once"), titles(0))
        // The daily item stays active at index 1, with its due date moved past now and doneCount
        // at 1.
        val daily = ReminderListManager.get(app, 1)
        assertTrue(daily.DateDue.time > System.currentTimeMillis())
        assertEquals(1, daily.doneCount)
    }

    @Test
    fun skipMovesARepeatingItemToItsNextDate() {
        val due = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, 2) }
        addItems(item("Pills", due.timeInMillis, RListItem.RM_DAILY))
        act(startMain(), R.id.action_skip, "Pills")
        val pills = ReminderListManager.get(app, 0)
        due.add(Calendar.DAY_OF_MONTH, 1)
        // Skipping a daily item adds exactly one calendar day and keeps the time of day: due at
        // 14:00 today becomes 14:00 tomorrow.
        assertEquals(due.timeInMillis, pills.DateDue.time)
        assertEquals(1, pills.skipCount)
    }

    @Test
    fun postponeMovesTheItemsByTheChosenMinutes() {
        val due = System.currentTimeMillis() + hour
        addItems(item("Later", due), item("Overdue", due - 2 * hour))
        val main = startMain()
        val fragment = act(main, R.id.action_postpone, "Later", "Overdue")
        // The snooze menu is inflated separately to get its 30-minute entry, found by order value
        // 30, which the fragment's context menu handler then receives.
        val menu = PopupMenu(main, null).menu.also { main.menuInflater.inflate(R.menu.menu_snooze, it) }
        val thirty = (0 until menu.size()).map { menu.getItem(it) }.first { it.order == 30 }
        fragment.onContextItemSelected(thirty)
        // A future item moves by 30 minutes from its own due time.
        assertEquals(due + 30 * 60_000L, ReminderListManager.get(app, 0).DateDue.time)
        val overdue = ReminderListManager.get(app, 1).DateDue.time - System.currentTimeMillis()
        // The overdue item is moved to 30 minutes from now instead. The window from 28 to 30
        // minutes allows for time that passes before the check.
        assertTrue(overdue in 28 * 60_000L..30 * 60_000L)
    }

    @Test
    fun deleteAsksThenRemovesTheItems() {
        val due = System.currentTimeMillis() + hour
        addItems(item("One", due), item("Two", due), item("Three", due), item("Four", due))
        // Three rows are checked and Three is unchecked again, so the delete covers Two and Four.
        act(startMain(), R.id.action_delete, "Two", "Three", "Four", uncheck = "Three")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The question is qry_delete_n formatted with the count 2.
        assertEquals(String.format(app.getString(R.string.qry_delete_n), 2), dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Only One and Three remain.
        assertEquals(listOf("One", "Three"), titles(2) + titles(3))
    }
}

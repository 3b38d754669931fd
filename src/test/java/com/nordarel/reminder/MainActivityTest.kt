/*
 * Drives MainActivity under Robolectric as a user would, by clicking views and toolbar menu items.
 * It then reads back either the rows on screen or the stored groups from ReminderListManager.
 * visibleTitles() turns the list's on-screen range into item titles, so scrolling, search and
 * filter can be checked by what is shown. idle() with a millisecond argument is used where search,
 * refresh or scrolling needs time before the check. Dialogs and toasts are observed through
 * Robolectric shadows, and the editor's result is passed back to the main activity before its list
 * is inspected.
 */
package com.nordarel.reminder

import android.content.Intent
import android.provider.Settings
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.appcompat.app.AlertDialog
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() = resetList()

    @Test
    fun startShowsActiveAndDoneTabs() {
        val tabs = startMain().findViewById<TabLayout>(R.id.tablayout)
        assertEquals(2, tabs.tabCount)
        // Tab labels are compared with startsWith, so any text after the title does not matter.
        assertTrue(tabs.getTabAt(0)!!.text!!.startsWith(app.getString(R.string.tab_title_active)))
        assertTrue(tabs.getTabAt(1)!!.text!!.startsWith(app.getString(R.string.tab_title_done)))
    }

    @Test
    fun addSavesTheItemIntoItsGroup() {
        val main = startMain()
        main.findViewById<ImageButton>(R.id.fabAddF).performClick()
        val editor = startNext(main, EditRItemActivity::class.java)
        editor.findViewById<EditText>(R.id.etETitle).setText("Call mom")
        editor.findViewById<Button>(R.id.bt1h).performClick()
        editor.findViewById<View>(R.id.fabSave).performClick()
        // A successful save finishes the editor.
        assertTrue(editor.isFinishing)
        returnResult(editor, main)
        // Groups 2 and 3 are read together, so the check holds whichever of these day groups the
        // due time falls in.
        val rows = ReminderListManager.asCollection(app, 2) + ReminderListManager.asCollection(app, 3)
        assertEquals("Call mom", rows.single()["TaskName"])
        // With the title "Call mom", the item gets the ctg_call category.
        assertEquals(app.getString(R.string.ctg_call), rows.single()["Category"])
    }

    @Test
    fun anUnreadableListShowsTheErrorDialog() {
        // A list file with content that cannot be read makes loading fail when the activity
        // starts.
        File(app.filesDir, "reminder_data.json").writeText("not a list")
        startMain()
        val shown = ShadowDialog.getShownDialogs().map { it.findViewById<TextView>(android.R.id.message)?.text.toString() }
        // Only the part of msg_err_load before its colon is compared, so the error detail that
        // follows does not affect the match.
        assertTrue(shown.any { it.startsWith(app.getString(R.string.msg_err_load, "").substringBefore(":")) })
    }

    @Test
    fun batteryDialogOpensTheSettingsAndCanBeTurnedOff() {
        val main = startMain()
        // On this first start, the latest dialog is the battery-optimization prompt.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Ticking cbNotShow before accepting must stop the prompt on later starts.
        dialog.findViewById<CheckBox>(R.id.cbNotShow)!!.isChecked = true
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Accepting opens the system screen for battery-optimization settings.
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(main).nextStartedActivity.action)
        // The dialog record is cleared, so the second start can be checked for showing no dialog.
        ShadowDialog.reset()
        startMain()
        assertNull(ShadowDialog.getLatestDialog())
    }

    private fun visibleTitles(main: MainActivity): List<String> {
        val list = main.findViewById<ExpandableListView>(R.id.elvMain)
        // Covers only the positions on screen; header rows have no TaskName and are dropped by
        // mapNotNull.
        return (list.firstVisiblePosition..list.lastVisiblePosition)
            .mapNotNull { (list.getItemAtPosition(it) as Map<*, *>)["TaskName"] as String? }
    }

    @Test
    fun searchHighlightsMatchesAndFindNextGoesOn() {
        val now = System.currentTimeMillis()
        // 40 tasks an hour apart, of which numbers 15 and 30 contain "milk", so the search has to
        // scroll to reach them.
        addItems(*(1..40).map { item(if (it % 15 == 0) "Buy milk $it" else "Task $it", now + it * 3600_000L) }.toTypedArray())
        val main = startMain()
        val search = main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView
        search.findViewById<View>(androidx.appcompat.R.id.search_button).performClick()
        // Opening the search view hides the add button.
        assertEquals(View.GONE, main.findViewById<View>(R.id.fabAddF).visibility)
        // The query is in upper case, so matching "Buy milk" shows that the search ignores case.
        search.setQuery("MILK", false)
        idle(3000)
        assertTrue("Buy milk 15" in visibleTitles(main))
        val list = main.findViewById<ExpandableListView>(R.id.elvMain)
        val row = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvTitle) }
            .first { it?.text.toString() == "Buy milk 15" }
        // The matched title must carry a BackgroundColorSpan highlight.
        assertTrue((row.text as Spanned).getSpans(0, row.text.length, BackgroundColorSpan::class.java).isNotEmpty())
        // Find next moves on to the second match, Buy milk 30.
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_find_next, 0)
        idle(3000)
        assertTrue("Buy milk 30" in visibleTitles(main))
        // The close button is clicked twice: the first click clears the query, and the second
        // closes the search view.
        search.findViewById<View>(androidx.appcompat.R.id.search_close_btn).performClick()
        search.findViewById<View>(androidx.appcompat.R.id.search_close_btn).performClick()
        idle(2000)
        // Closing the search brings the add button back.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.fabAddF).visibility)
    }

    @Test
    fun filterShowsOnlyMatchingItems() {
        val now = System.currentTimeMillis()
        addItems(item("Sport", now + 3600_000L), item("Cook", now + 7200_000L))
        val main = startMain()
        val menu = main.findViewById<Toolbar>(R.id.toolbar).menu
        // The first toggle checks the filter item and leaves only Sport visible; the second toggle
        // restores both rows.
        menu.performIdentifierAction(R.id.action_filter, 0)
        idle()
        assertTrue(menu.findItem(R.id.action_filter).isChecked)
        assertEquals(listOf("Sport"), visibleTitles(main))
        menu.performIdentifierAction(R.id.action_filter, 0)
        idle()
        assertEquals(listOf("Sport", "Cook"), visibleTitles(main))
    }

    @Test
    fun quickScrollButtonsShowOnlyWhenTheListDoesNotFit() {
        val now = System.currentTimeMillis()
        addItems(item("Only", now + 3600_000L))
        // The controller is kept, so the activity can be paused and resumed after the preference
        // change.
        val controller = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        val main = controller.get()
        idle()
        // A single item fits on screen, so the go-to-top button stays hidden.
        assertEquals(View.GONE, main.findViewById<View>(R.id.fabGoTopF).visibility)
        addItems(*(1..30).map { item("Task $it", now + it * 3600_000L) }.toTypedArray())
        // Thirty more items are stored, and the refresh listener reloads the list with them.
        swipeDown(main.findViewById(R.id.loMainList))
        idle(2000)
        val list = main.findViewById<ExpandableListView>(R.id.elvMain)
        // 31 rows have a TaskName: the first item plus the 30 new ones, with header rows excluded.
        assertEquals(31, (0 until list.count).count { (list.getItemAtPosition(it) as Map<*, *>).containsKey("TaskName") })
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.fabGoTopF).visibility)
        // Go-to-bottom must bring the last item, Task 30, into view.
        main.findViewById<View>(R.id.fabGoBottomF).performClick()
        idle(2000)
        assertTrue("Task 30" in visibleTitles(main))
        // Turning show_quick_scroll_btns off takes effect on resume and hides the buttons.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_quick_scroll_btns", false).apply()
        controller.pause().resume()
        assertEquals(View.GONE, main.findViewById<View>(R.id.fabGoBottomF).visibility)
    }

    /** A swipe down ends in the layout's refresh listener (its end animation does not run here). */
    private fun swipeDown(layout: SwipeRefreshLayout) =
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    @Test
    fun sharedTextOpensTheEditorAndIsSaved() {
        // A plain-text ACTION_SEND aimed at MainActivity, as another app's share delivers it.
        val share = Intent(Intent.ACTION_SEND).setClass(app, MainActivity::class.java).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, "Read this").putExtra(Intent.EXTRA_TEXT, "https://example.org/page")
        val main = startMain(share)
        val editor = startNext(main, EditRItemActivity::class.java)
        // The subject becomes the title and the text becomes the note.
        assertEquals("Read this", editor.findViewById<EditText>(R.id.etETitle).text.toString())
        assertEquals("https://example.org/page", editor.findViewById<EditText>(R.id.etNote).text.toString())
        editor.findViewById<View>(R.id.fabSave).performClick()
        // The note is stored with the saved item.
        assertEquals("https://example.org/page", ReminderListManager.get(app, 0).note)
    }
}

package com.nordarel.reminder

import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
        assertTrue(tabs.getTabAt(0)!!.text!!.startsWith(app.getString(R.string.tab_title_active)))
        assertTrue(tabs.getTabAt(1)!!.text!!.startsWith(app.getString(R.string.tab_title_done)))
    }

    @Test
    fun addSavesTheItemIntoItsGroup() {
        val main = startMain()
        main.findViewById<ImageButton>(R.id.fabAddF).performClick()
        val editor = startNext(main, EditRItemActivity::class.java)
        editor.findViewById<android.widget.EditText>(R.id.etETitle).setText("Call mom")
        editor.findViewById<Button>(R.id.bt1h).performClick()
        editor.findViewById<android.view.View>(R.id.fabSave).performClick()
        assertTrue(editor.isFinishing)
        returnResult(editor, main)
        val rows = ReminderListManager.asCollection(app, 2) + ReminderListManager.asCollection(app, 3)
        assertEquals("Call mom", rows.single()["TaskName"])
        assertEquals(app.getString(R.string.ctg_call), rows.single()["Category"])
    }
}

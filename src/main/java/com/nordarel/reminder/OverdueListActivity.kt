/*
 * Shows the overdue reminders from ReminderListManager in a list whose rows carry Done, Skip,
 * Snooze, Edit and Delete buttons, or, when started with an intent action, applies that action to
 * the first overdue item with the list hidden and then closes. Each button click records the row
 * position, its scroll offset and the item's ItemIndex. Before a change, the HashCode of the
 * clicked row or a neighbouring row is remembered so that buildList can scroll back to it. Changes
 * to items are followed by checkOverdue and ReminderReceiver.setAlarm. The snooze choices come
 * from a context menu that opens only while mShowMenu is set.
 */
package com.nordarel.reminder

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.SimpleAdapter
import android.widget.Space
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Locale

class OverdueListActivity : AppCompatActivity() {
    private var mSelectedPos: Int = 0
    private var mSelectedOffset: Int = 0
    private var mAction: String? = null
    private var mShowMenu: Boolean = false
    private lateinit var lvOverdue: ListView
    private lateinit var spS1: Space
    private lateinit var spS2: Space
    private var editResultHandler: ActivityResultLauncher<Intent>? = null
    private var mPosItemHashCode: Int = 0
    private var mItemIndex: Int = 0

    /**
     * Searches the adapter rows for the HashCode saved by setPosItemHashCode and restores that row
     * at the saved top offset. Zero means nothing is saved. If no row matches, the scroll position
     * is left as it is.
     */
    private fun locateItemByHash() {
        if (mPosItemHashCode == 0) return
        var index = -1
        val listAdapter = lvOverdue.adapter
        for (i in 0 until listAdapter.count) {
            val itemHashCode = (listAdapter.getItem(i) as Map<String, String>)["HashCode"]
            if (itemHashCode != null && itemHashCode.isNotEmpty()
                && itemHashCode.toInt() == mPosItemHashCode
            ) {
                index = i
                break
            }
        }

        if (index < 0) return

        lvOverdue.setSelectionFromTop(index, mSelectedOffset)
    }

    private fun buildList() {
        val listOfMaps = ReminderListManager.asCollection(this, 1)
        val adapter = OverdueTaskListAdapter(this, listOfMaps)
        lvOverdue.adapter = adapter
        // The spacers are removed when there is more than one row, and otherwise only hidden, so
        // they still take up their space.
        val visibility = if (adapter.count > 1) View.GONE else View.INVISIBLE
        spS1.visibility = visibility
        spS2.visibility = visibility
        locateItemByHash()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_overdue_task)
        mAction = intent.action
        mShowMenu = false
        lvOverdue = findViewById(R.id.lvOverdue)
        registerForContextMenu(lvOverdue)
        spS1 = findViewById(R.id.spS1)
        spS2 = findViewById(R.id.spS2)

        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With an action, the list stays invisible; onResume then applies the action to the first
        // overdue item.
        lvOverdue.visibility = if (mAction == null) View.VISIBLE else View.INVISIBLE
        editResultHandler = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(), this::onEditRItemActivityResult
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        buildList()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // onResume sets mShowMenu for the Snooze action, so the menu opens once the window has
        // focus; onCreateContextMenu clears the flag, so the menu opens only once.
        if (hasFocus && mShowMenu) {
            openContextMenu(lvOverdue)
        }
    }

    override fun onResume() {
        super.onResume()
        ReminderListManager.checkListLoaded(applicationContext)
        buildList()
        if (mAction != null) {
            val list = ReminderListManager.asCollection(applicationContext, 1)
            // With no overdue items there is nothing to act on, so the activity closes.
            if (list.size == 0) {
                finish()
                return
            }
            mItemIndex = (list[0] as Map<String, String>)["ItemIndex"]!!.toInt()
            if (mAction == "Snooze") {
                mShowMenu = true
            }
            // Done passes skip=false, the same as the row's Done button.
            if (mAction == "Done") {
                ReminderListManager.setItemDoneInfo(applicationContext, mItemIndex, false)
                ReminderListManager.checkOverdue(applicationContext, false)
                ReminderReceiver.setAlarm(applicationContext)
                finish()
            }
            if (mAction == "Edit") {
                onActionEdit()
            }
        }
        // An empty list after the rebuild closes the activity, so it never stays open with no
        // rows.
        if (lvOverdue.count == 0) finish()
    }

    private fun refreshList() {
        // The rebuild runs 400 ms later rather than at once, and the activity closes if the list
        // is then empty.
        lvOverdue.postDelayed({
            buildList()
            if (lvOverdue.count == 0) finish()
        }, 400)
    }

    private fun onActionEdit() {
        val intent = Intent(this, EditRItemActivity::class.java)
        intent.putExtra("TASK", ReminderListManager.getItemAsBundle(mItemIndex))
        editResultHandler?.launch(intent)
    }

    private fun onEditRItemActivityResult(result: ActivityResult) {
        // In action mode the activity closes after the edit. Otherwise a saved edit moves the
        // remembered position to the next row.
        if (mAction != null) finish()
        if (result.resultCode == RESULT_OK) {
            setPosItemHashCode(true)
        }
    }

    private fun onActionDelete() {
        val builder = MaterialAlertDialogBuilder(this)
        var message = getString(R.string.qry_delete)
        // The delete question is formatted with a count of 1, because only one item is deleted
        // here.
        message = String.format(Locale.getDefault(), message, 1)
        builder.setMessage(message).setPositiveButton(
            getString(R.string.btn_yes), this::dlgDeleteButtonClickListener
        ).setNegativeButton(
            getString(R.string.btn_no), this::dlgDeleteButtonClickListener
        ).show()
    }

    private fun dlgDeleteButtonClickListener(dialog: DialogInterface?, which: Int) {
        // Only the Yes button deletes; No just closes the dialog.
        if (which != DialogInterface.BUTTON_POSITIVE) return
        ReminderListManager.deleteItemsInfo(applicationContext, intArrayOf(mItemIndex))
        // The neighbour is chosen before the rebuild, while positions still include the row being
        // deleted.
        setPosItemHashCode(true)
        refreshList()

        ReminderListManager.checkOverdue(applicationContext, false)
        ReminderReceiver.setAlarm(applicationContext)
    }

    fun onClickButtonODAction(view: View) {
        // The tag holds the row position, set in getView.
        mSelectedPos = view.tag as Int
        // getChildAt takes an index relative to the first visible row. It gives null when the row
        // is off screen, and then the previous offset is kept.
        val childAt = lvOverdue.getChildAt(mSelectedPos - lvOverdue.firstVisiblePosition)
        if (childAt != null) {
            mSelectedOffset = childAt.top
        }
        val item = lvOverdue.getItemAtPosition(mSelectedPos) as Map<String, String?>
        mItemIndex = item["ItemIndex"]!!.toInt()
        // The clicked row itself is remembered, so a cancelled Delete, Snooze or Edit returns to
        // it.
        setPosItemHashCode(false)
        when (view.id) {
            R.id.btODSkip, R.id.btODDone -> {
                val skip = view.id == R.id.btODSkip
                val listChanged =
                    ReminderListManager.setItemDoneInfo(applicationContext, mItemIndex, skip)
                ReminderListManager.checkOverdue(applicationContext, false)
                ReminderReceiver.setAlarm(applicationContext)
                setPosItemHashCode(true)
                refreshList()
                // When setItemDoneInfo reports a change, the visible row is redrawn at once,
                // before the delayed rebuild.
                if (childAt != null && listChanged) {
                    arrangeItemView(this, childAt, item, false, true, null)
                }
            }

            R.id.btODDelete -> {
                onActionDelete()

            }

            R.id.btODSnooze -> {
                mShowMenu = true
                openContextMenu(lvOverdue)

            }

            R.id.btODEdit -> {
                onActionEdit()
            }

            else -> {}
        }
    }

    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        // The menu is registered on the whole list, so long presses also reach this method; it
        // adds items only when mShowMenu is set.
        if (!mShowMenu) return
        super.onCreateContextMenu(menu, v, menuInfo)
        menuInflater.inflate(R.menu.menu_snooze, menu)
        mShowMenu = false
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // The position of the chosen menu entry is passed as the snooze option.
        ReminderListManager.snoozeItemInfo(applicationContext, mItemIndex, item.order)
        ReminderListManager.checkOverdue(applicationContext, false)
        ReminderReceiver.setAlarm(applicationContext)
        if (mAction != null) finish()
        setPosItemHashCode(true)
        buildList()
        if (lvOverdue.count == 0) finish()
        return true
    }

    override fun onContextMenuClosed(menu: Menu) {
        // In action mode, closing the menu without a choice also closes the activity.
        if (mAction != null) finish()
    }

    /**
     * Saves the HashCode of the selected row, or with getNext the row after it, falling back to
     * the row before when the selected row is the last one. Example: with 5 rows and selection 4,
     * the next position 5 is out of range, so row 3 is used. With a single row the choice falls
     * back to row 0 itself. The list must not be empty.
     */
    private fun setPosItemHashCode(getNext: Boolean) {
        mPosItemHashCode = 0
        var pos = mSelectedPos
        if (getNext) {
            pos++
            if (pos >= lvOverdue.count) pos = if (mSelectedPos != 0) mSelectedPos - 1 else 0
        }
        val item = lvOverdue.getItemAtPosition(pos) as Map<String, String>
        mPosItemHashCode = item["HashCode"]!!.toInt()
    }

    inner class OverdueTaskListAdapter(
        context: Context, objects: ArrayList<Map<String, String>>
    ) : SimpleAdapter(
        context, objects, R.layout.overdue_list_item2, fieldsFrom, fieldsTo

    ) {

        override fun getView(position: Int, convertView: View?, container: ViewGroup): View {
            val view = super.getView(position, convertView, container)

            val item = getItem(position) as Map<String, String?>
            arrangeItemView(this@OverdueListActivity, view, item, false, false, null)

            // The button tags give onClickButtonODAction the row position.
            view.findViewById<View>(R.id.btODDone).tag = position
            view.findViewById<View>(R.id.btODSnooze).tag = position
            view.findViewById<View>(R.id.btODEdit).tag = position
            view.findViewById<View>(R.id.btODDelete).tag = position
            view.findViewById<View>(R.id.btODSkip).also {
                it.tag = position
                // Skip is enabled only for items whose ImageIndex is 1.
                it.isEnabled = item["ImageIndex"]!!.toInt() == 1
            }
            return view
        }
    }
}

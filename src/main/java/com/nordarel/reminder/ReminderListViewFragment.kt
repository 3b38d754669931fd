package com.nordarel.reminder

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.SparseBooleanArray
import android.view.ActionMode
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AbsListView
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.SimpleExpandableListAdapter
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.nordarel.reminder.MainActivity.ReminderFragmentPagerAdapter
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max

class ReminderListViewFragment : Fragment(), View.OnClickListener, View.OnTouchListener,
    AbsListView.MultiChoiceModeListener, ExpandableListView.OnChildClickListener,
    AbsListView.OnScrollListener, View.OnLayoutChangeListener {
    private var pageNumber          = 0
    private var mViewPager          : ViewPager? = null
    private var elvMain             : ExpandableListView? = null
    private var mListAdapter        : MainListAdapter? = null
    private var mActionMode         : ActionMode? = null
    private var mCheckedPos         : IntArray = intArrayOf()
    private var mCheckedItems       : IntArray = intArrayOf()
    private var mPosItemHashCode    = 0
    private var mPosItemNew         = false
    private var mSelectedOffset     = OFFSET_UNDEFINED
    private var delayedScrollRunnable: Runnable? = null
    private var mSearchString: String? = null
    private var mSearchCount = 0                // items skipped searching
    private var mAdapter: ReminderFragmentPagerAdapter? = null

    /** touch handling */
    private var mDownX = 0
    private var mDownY = 0

    /** calculates item height (for use in setSelectionFromTop()) */
    private fun getItemHeight(adapter: ExpandableListAdapter, groupPosition: Int, childPosition: Int): Int {
        val hostActivity = activity ?: return 0
        val display = DisplayMetrics() // NOT Point(x, y) !
        hostActivity.windowManager.defaultDisplay.getMetrics(display)
        val dWidth = display.widthPixels
        val v = adapter.getChildView(groupPosition, childPosition, false, null, elvMain)
        if (v != null) {
            // Width is capped at the screen width and height is left unbounded, so measuredHeight
            // is the natural height of the wrapped row.
            v.measure(View.MeasureSpec.makeMeasureSpec(dWidth, View.MeasureSpec.AT_MOST), UNBOUNDED)
            return v.measuredHeight
        }
        return 0
    }

    /** scroll list and highlight item by hash code */
    private fun showItemByHash() {
        // The done page never scrolls to an item, and hash 0 means there is nothing to show.
        if (pageNumber == PAGE_DONE || mPosItemHashCode == 0) return
        // search for position; set highlight if new
        var posPacked: Long = 0; var itemHeight = 0
        val adapter = mListAdapter ?: return
        loop@ for (gr in 0 until adapter.groupCount) {
            for (ch in 0 until adapter.getChildrenCount(gr)) {
                val dta = adapter.getChild(gr, ch) as MutableMap<String?, String?>
                val s = dta["HashCode"]
                // The hash is stored as text; a non-numeric value makes toInt throw.
                if (!s.isNullOrEmpty() && s.toInt() == mPosItemHashCode) {
                    posPacked = ExpandableListView.getPackedPositionForChild(gr, ch)
                    itemHeight = getItemHeight(mListAdapter!!, gr, ch)
                    // remove highlight if new
                    if (mPosItemNew) {
                        dta["New"] = null
                        mPosItemNew = false
                    }
                    break@loop
                }
            }
        }
        // A found child never packs to 0 because the child type bit is set, so 0 here can only
        // mean no item with this hash was found.
        if (posPacked == 0L) return
        // retrieve group number and check if it's not expanded
        val groupNum = ExpandableListView.getPackedPositionGroup(posPacked)
        if (!elvMain!!.isGroupExpanded(groupNum)) {
            return
        }
        // retrieve flat position and scroll
        val flatPos = elvMain!!.getFlatListPosition(posPacked)
        if (mSelectedOffset != OFFSET_UNDEFINED) {
            // mSelectedOffset!=OFFSET_UNDEFINED means restore from last instance
            elvMain!!.setSelectionFromTop(flatPos, mSelectedOffset - itemHeight)
            // Reset so later calls take the delayed smooth-scroll path.
            mSelectedOffset = OFFSET_UNDEFINED
        } else {
            // Only the most recent scroll request survives; an earlier pending one is cancelled.
            if (delayedScrollRunnable != null) elvMain!!.removeCallbacks(delayedScrollRunnable)
            delayedScrollRunnable = Runnable {
                // jump to visible if necessary - smooth scrolling may lead to a long travels
                val posFirstVisible = elvMain!!.firstVisiblePosition + 1
                val posLastVisible = elvMain!!.lastVisiblePosition - 1
                if (posFirstVisible > flatPos || flatPos > posLastVisible) {
                    elvMain!!.setSelectionFromTop(flatPos, 0)
                }
                // center item in list
                elvMain!!.smoothScrollToPositionFromTop(flatPos, max(0, (elvMain!!.height - itemHeight) / 2), 1000)
            }
            elvMain!!.postDelayed(delayedScrollRunnable, 250)
        }
    }

    /** search item by search string; while search string and list does not change (!), scroll through found items */
    private fun locateItemBySearchString() {
        // if there is no search string -> disallow
        if (mSearchString.isNullOrEmpty() || mListAdapter == null) return
        // loop through all children and find text
        val searchStringLower = mSearchString!!.lowercase(Locale.ROOT)
        var posPacked: Long = 0; var itemHeight = 0
        var matchesSkipped = 0
        loop@ for (gr in 0 until mListAdapter!!.groupCount) {
            for (ch in 0 until mListAdapter!!.getChildrenCount(gr)) {
                // Every child map must have TaskName, or the !! throws.
                val sTaskName = (mListAdapter!!.getChild(gr, ch)
                        as MutableMap<String?, String?>)["TaskName"]!!.lowercase(Locale.ROOT)
                // text has been found?
                if (sTaskName.contains(searchStringLower)) {
                    posPacked = ExpandableListView.getPackedPositionForChild(gr, ch)
                    itemHeight = getItemHeight(mListAdapter!!, gr, ch)
                    // mSearchCount is the number of matches to skip. With matches in three
                    // children and mSearchCount 1, the loop stops on the second. With mSearchCount
                    // 5, posPacked keeps the last match found, because it is assigned before the
                    // check.
                    if (matchesSkipped >= mSearchCount) break@loop else matchesSkipped++
                }
            }
        }
        if (posPacked == 0L) return
        // does parent group expanded?
        val groupNum = ExpandableListView.getPackedPositionGroup(posPacked)
        if (!elvMain!!.isGroupExpanded(groupNum)) return
        // retrieve flat position and scroll
        val flatPos = elvMain!!.getFlatListPosition(posPacked)
        elvMain!!.smoothScrollToPositionFromTop(flatPos, max(0, (elvMain!!.height - itemHeight) / 2), 500)
    }


    /** builds expandable list with groups */
   private fun buildList() {
        if (elvMain == null) return
        val context = context ?: return

        /** group fields (visible and internal) */
        val groupData = ArrayList<Map<String, String>>()
        val groupFrom = arrayOf("GroupName")
        val groupTo = intArrayOf(R.id.tvGroupTitle)
        /** child fields (visible and internal) */
        val childData = ArrayList<List<Map<String, String>>>()
        val childFrom = fieldsFrom
        val childTo = fieldsTo
        // 1.1 set groups data
        val groups = ReminderListManager.groupsList(context)
        var totalItemsInAllGroups = 0
        for (i in groups.indices) {
            // skip groups for different tabs
            val flagRelevant = !(i == 0 || i == 6)
            if (pageNumber == PAGE_ACTIVE && !flagRelevant ||
                pageNumber == PAGE_DONE && flagRelevant ) continue
            // groups: create children
            val childCollection = ReminderListManager.asCollection(requireContext(),
                i, true)
            // Counts the items of every relevant group, including empty ones that are left out of
            // the list.
            totalItemsInAllGroups += childCollection.size
            // groups: add non-empty groups
            if (childCollection.size > 0) {
                groupData.add(hashMapOf(
                    "GroupName" to String.format(Locale.getDefault(),
                                 "%s: %d", groups[i], childCollection.size),
                    "GroupCode" to i.toString()))
                childData.add(childCollection)
            }
        }
        // 1.2 list view
        mListAdapter = MainListAdapter(activity, groupData,
            R.layout.group_list_item, groupFrom, groupTo,
            childData, R.layout.child_list_item, childFrom, childTo)
        elvMain!!.setAdapter(mListAdapter)
        val groupCount = mListAdapter!!.groupCount
        // Every rebuild starts with all groups expanded.
        for (i in 0 until groupCount) elvMain!!.expandGroup(i)
        // 1.3 tab title (number of items)
        mAdapter?.setTabBadgeCount(pageNumber, totalItemsInAllGroups)
        // 1.4 Tab layout tabs badge and real title
        val hostActivity = activity
        if (mAdapter != null && hostActivity != null) {
            val tabLayout = hostActivity.findViewById<TabLayout>(R.id.tablayout)
            val tab = tabLayout.getTabAt(pageNumber)
            if (tab != null) {
                tab.text = mAdapter!!.getPageTitle(pageNumber)
            }
            mAdapter!!.updateTabBadges(pageNumber)
        }
    }

    inner class MainListAdapter(context: Context?,
                      groupData: List<Map<String, String>>, groupLayout: Int,
                      groupFrom: Array<String>, groupTo: IntArray,
                      childData: List<List<Map<String, String>>>, childLayout: Int,
                      childFrom: Array<String>, childTo: IntArray) :
        SimpleExpandableListAdapter(context, groupData, groupLayout,
            groupFrom, groupTo, childData, childLayout,
            childFrom, childTo) {
        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean,
                                  convertView: View?, parent: ViewGroup): View {
            val view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent)
            // fill the view with data
            val posPacked = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition)
            // A child of a collapsed group has no flat position, so the base view is returned
            // without arranging.
            if (!elvMain!!.isGroupExpanded(ExpandableListView.getPackedPositionGroup(posPacked))) {
                return view
            }
            val selectedFlatPos = elvMain!!.getFlatListPosition(posPacked)
            val isChecked = elvMain!!.isItemChecked(selectedFlatPos)
            val dta = getChild(groupPosition, childPosition) as MutableMap<String, String?>
            // text to highlight: the search string, or the filter string when there is no search
            val highlightString = if (mSearchString.isNullOrEmpty()) ReminderListManager.filterString
                    else mSearchString
            arrangeItemView(requireContext(), view, dta, isChecked, false, highlightString)
            // setSelected item (for new items)
            if (dta.containsKey("New")) {
                val anim = AnimationUtils.makeInAnimation(context, true)
                anim.duration = 800
                view.startAnimation(anim)
                dta.remove("New")
            }
            return view
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = arguments
        if (b != null) pageNumber = b.getInt(ARGUMENT_PAGE_NUMBER)
    }
    /**
     * Inflates the page layout and sets up the list
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment, container, false)

        // mAdapter is found only when the container is a ViewPager; otherwise tab titles and
        // badges are not updated.
        if (container is ViewPager) mViewPager = container
        if (mViewPager != null) mAdapter = mViewPager!!.adapter as ReminderFragmentPagerAdapter?
        // 1. swipe-to-refresh
        val rlRefresh = rootView.findViewById<SwipeRefreshLayout>(R.id.loMainList)
        rlRefresh.setOnRefreshListener {
            // The spinner is cleared at once, and the refresh runs 600 ms later.
            elvMain!!.postDelayed({ refreshAllFragments() }, 600)
            rlRefresh.isRefreshing = false
        }
        // 2. list
        elvMain = rootView.findViewById(R.id.elvMain)
        if (elvMain != null) {
            // 2.1 listener for CAB
            elvMain!!.choiceMode = ListView.CHOICE_MODE_MULTIPLE_MODAL
            elvMain!!.setMultiChoiceModeListener(this)
            // 2.2 list empty view
            val tvEmptyActive = rootView.findViewById<TextView>(R.id.tvEmptyActive)
            val tvEmptyDone = rootView.findViewById<TextView>(R.id.tvEmptyDone)
            elvMain!!.emptyView = if (pageNumber == PAGE_ACTIVE) tvEmptyActive else tvEmptyDone
            // 2.3 misc list parameters
            elvMain!!.setOnGroupCollapseListener(::onGroupEC)
            elvMain!!.setOnGroupExpandListener(::onGroupEC)
            elvMain!!.setOnChildClickListener(this)
            elvMain!!.setOnCreateContextMenuListener(this)
            elvMain!!.setOnScrollListener(this)
            elvMain!!.addOnLayoutChangeListener(this)
            buildList()
            // 2.4 touch listener
            elvMain!!.setOnTouchListener(this)
        }
        return rootView
    }
    /** group expand/collapse handler */
    private fun onGroupEC(i: Int) {
        // Expanding or collapsing shifts flat positions, while checked choices are kept by flat
        // position, so the action mode is ended.
        mActionMode?.finish()
        setGoBtnAsync()
    }
    override fun onResume() {
        super.onResume()
        // restore ActionMode on configuration changed
        if (mActionMode != null) mActionMode!!.title = elvMain!!.checkedItemCount.toString()
        // show item highlight etc
        elvMain!!.postDelayed({ showItemByHash() }, 250L)
        setGoBtnAsync()
    }

    fun finishActionMode() {
        if (mActionMode != null) mActionMode!!.finish()
    }

    /** search text while viewing both pages */
    fun setSearchString(s: String?, delayed: Boolean) {
        // Ignored until buildList has created the adapter.
        if (mListAdapter == null) return
        elvMain!!.postDelayed({
            // A null string means "go to the next match" for the same search. A new string
            // restarts at the first match.
            if (s == null) mSearchCount++ else {
                mSearchString = s
                mSearchCount = 0
            }
            // Redraws rows so the highlight follows the current search string.
            mListAdapter!!.notifyDataSetChanged()
            // just update items - don't fill or change
            locateItemBySearchString()
        }, if (delayed) 3000L else 0)
    }

    /** set position of a new or changed item */
    fun setPosItemHashCode(hashCode: Int) {
        mPosItemHashCode = hashCode
    }

    /** refresh list */
    private fun refreshAllFragments() {
        // update on adapter parent
        mAdapter?.refreshFragments()
    }

    /** looking for touch events for ExpListView */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Passing true to requestDisallowInterceptTouchEvent stops the parent from intercepting.
        // It is set on DOWN and on mostly vertical moves over 5 px. dX 3 and dY 12 gives true. dX
        // 20 and dY 10 leaves false, so the parent may take a horizontal swipe.
        var handleTouchByParent = false
        if (v == elvMain) {
            // get simple touchmove event (x,y)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mDownX = event.rawX.toInt()
                    mDownY = event.rawY.toInt()
                    handleTouchByParent = true
                }
                MotionEvent.ACTION_MOVE -> {
                    val dX = abs(event.rawX.toInt() - mDownX)
                    val dY = abs(event.rawY.toInt() - mDownY)
                    if (dY > dX && dY > 5) handleTouchByParent = true
                }
                MotionEvent.ACTION_UP -> {
                    // Reports the click for accessibility; returning false below still lets the
                    // list handle it.
                    v.performClick()
                }
            }
        } else {
            // Events for any other view are forwarded to it and consumed here.
            v.dispatchTouchEvent(event)
            return true
        }
        // tell parent whether to intercept touches
        v.parent.requestDisallowInterceptTouchEvent(handleTouchByParent)
        // Returning false lets the list process the event itself, including scrolling and clicks.
        return false
    }
    /////////// CAB /////////////////////////////////////////////////////////////////////////
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        configureActionMenu(menu, elvMain!!.checkedItemCount)
        return false
    }
    override fun onDestroyActionMode(mode: ActionMode) {
        mActionMode = null
    }
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        requireActivity().menuInflater.inflate(R.menu.menu_cab, menu)
        mActionMode = mode
        return true
    }
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        // An unchecked row stays in the list's positions with false: keep only the checked ones
        val checkedItemPositions = elvMain!!.checkedItemPositions.let { all ->
            SparseBooleanArray().apply { for (ii in 0 until all.size()) if (all.valueAt(ii)) put(all.keyAt(ii), true) } }
        val size = checkedItemPositions.size()
        mCheckedItems = IntArray(size)
        mCheckedPos = IntArray(size)
        // Slot ii of mCheckedPos and mCheckedItems describe the same row. actionDone and the
        // delete handler rely on this alignment.
        for (ii in 0 until size) {
            if (checkedItemPositions.valueAt(ii)) {
                mCheckedPos[ii] = checkedItemPositions.keyAt(ii)
                // getting data from item
                val dta = elvMain!!.getItemAtPosition(mCheckedPos[ii])
                        as Map<String, String?>
                // assign ItemIndex
                mCheckedItems[ii] = dta["ItemIndex"]!!.toInt()
            }
        }
        // Finishing a modal action mode clears the list's checked choices, so the checked
        // positions and item indexes must be copied before this call.
        mode.finish()
        when (item.itemId) {
            R.id.action_copy -> actionCopy()
            R.id.action_done -> actionDone(false)
            R.id.action_skip -> actionDone(true)
            R.id.action_postpone -> actionPostpone()
            R.id.action_delete -> {
                val builder = MaterialAlertDialogBuilder(requireContext())
                val dialogText = String.format(Locale.getDefault(), getString(R.string.qry_delete_n),
                            mCheckedItems.size)
                builder.setMessage(dialogText)
                    .setPositiveButton(getString(R.string.btn_yes), dlgDeleteButtonClickListener)
                    .setNegativeButton(getString(R.string.btn_no), dlgDeleteButtonClickListener)
                    .show()
            }
        }
        return false
    }
    /** calculates nearest item position in case of items' deletion */
    private fun setPosItemHashCode(getNext: Boolean) {
        if (mCheckedItems.isEmpty() || mCheckedPos.isEmpty()) return
        mPosItemHashCode = 0
        // take the first, not last item for both deletion and marking "done"
        var i = mCheckedPos[0]
        // replace to next
        if (getNext) {
            // the only or the last but not the only
            if (elvMain!!.count <= 1)
                return
            if (i > 0) do {
                // step back if != group
                i--
                if (ExpandableListView.getPackedPositionType(elvMain!!.getExpandableListPosition(i)) !=
                    ExpandableListView.PACKED_POSITION_TYPE_GROUP)
                    break
                if (i == 0) return
            } while (i >= 0)
        }
        val dta = elvMain!!.getItemAtPosition(i)
                as Map<String, String?>
        val sHashCode = dta["HashCode"]
        if (sHashCode != null) mPosItemHashCode = sHashCode.toInt()
    }
    /** check if all checked items are repeatable -> true
     * null = nothing checked */
    private fun isCheckedRepeatable(): Boolean? {
        val checkedItemPositions = elvMain!!.checkedItemPositions
        val size = checkedItemPositions.size()
        if (size == 0) return null
        for (i in 0 until size) {
            if (checkedItemPositions.valueAt(i)) {
                val dta = elvMain!!.getItemAtPosition(checkedItemPositions.keyAt(i))
                        as? Map<String, String?> ?: continue
                // should contain imgIndex
                val imgIdx = dta["ImageIndex"]
                if (imgIdx != null && imgIdx.toInt() == 0) return false //non-repeatable found
            }
        }
        return true
    }
    /** "Mark as done" action mode processor */
    private fun actionDone(skipNRepeat: Boolean) {
        // get repeatable flags
        val resRepeatable = ReminderListManager.setItemsDoneInfo(requireContext(),
            mCheckedItems, skipNRepeat)
        if (resRepeatable.isEmpty()) return
        // The first item's flag decides whether to select the next item: true steps back to the
        // preceding child row; false keeps the first checked item itself.
        setPosItemHashCode(resRepeatable[0])
        // redraw visible repeatable items
        if (!skipNRepeat) for (i in resRepeatable.indices) {
            if (!resRepeatable[i]) continue
            // get view
            val selectedFlatPos = mCheckedPos[i]
            // getChildAt takes an index relative to the first visible row. Flat position 12 with
            // first visible 9 gives child 3. The range check keeps off-screen rows out.
            val v = elvMain!!.getChildAt(selectedFlatPos - elvMain!!.firstVisiblePosition)
            if (v != null && selectedFlatPos >= elvMain!!.firstVisiblePosition &&
                selectedFlatPos <= elvMain!!.lastVisiblePosition) {
                // The first row's top is kept so showItemByHash can restore the scroll position
                // after the rebuild.
                if (i == 0) mSelectedOffset = v.top
                // filling with data
                            val dta = elvMain!!.getItemAtPosition(selectedFlatPos) as Map<String, String>
                arrangeItemView(requireContext(), v, dta, false, true,
                    mSearchString)
            } // flat pos in visible
        } // checked items
        // scroll to next (mPosItemHashCode field should be set earlier)
        elvMain!!.postDelayed({ refreshAllFragments() }, 600L)
        // reset alarm
        ReminderListManager.checkOverdue(requireContext(), false)
        ReminderReceiver.setAlarm(requireContext())
    }   //actionDone

    /** "Copy" action mode processor */
    private fun actionCopy() {
        val i = Intent(activity, EditRItemActivity::class.java)
        // single item to ReminderItem is parceled and sent to EditRItemActivity
        val infoBundle = ReminderListManager.getItemAsBundle(mCheckedItems[0])
        // convert to "new" item
        infoBundle.putInt("TaskIndex", -1)
        infoBundle.putInt("CopyIndex", mCheckedItems[0])
        i.putExtra("TASK", infoBundle)
        startActivityForResult(i, RA_EDITITEM)
    }
    /** "Postpone" action mode processor. Call context menu.*/
    private fun actionPostpone() {
        val hostActivity = activity ?: return
        // Opens the context menu created in onCreateContextMenu; the choice is handled in
        // onContextItemSelected.
        hostActivity.openContextMenu(elvMain)
    }

    /////////// Context Menu (from CAB menu) //////////////////////////////////////////
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        val hostActivity = activity ?: return
        hostActivity.menuInflater?.inflate(R.menu.menu_snooze, menu)
    }
    override fun onContextItemSelected(item: MenuItem): Boolean {
        // The chosen menu item's order value is used as the postpone offset in minutes.
        val ctxOffsetMinutes = item.order
        ReminderListManager.postponeItemsInfo(requireContext(), mCheckedItems, ctxOffsetMinutes)
        // false keeps the first checked item itself as the one to show.
        setPosItemHashCode(false)
        elvMain!!.postDelayed(::refreshAllFragments, 600L)
        ReminderListManager.checkOverdue(requireContext(), false)
        ReminderReceiver.setAlarm(requireContext())
        return true
    } //onContextItemSelected
    /////////////////////////////////////////////////////////////////////////////////////
    override fun onItemCheckedStateChanged(mode: ActionMode, position: Int, id: Long, checked: Boolean) {
        if (position >= elvMain!!.count) return
        // disallow groups selection
        if (ExpandableListView.getPackedPositionType(
                        elvMain!!.getExpandableListPosition(position)) ==
                ExpandableListView.PACKED_POSITION_TYPE_GROUP && checked) {
            elvMain!!.setItemChecked(position, false)
            return
        }
        // deselect all search marks
        mAdapter!!.resetSearchMode()
        val count = elvMain!!.checkedItemCount
        mode.title = count.toString()
        configureActionMenu(mode.menu, count)
    }

    /** cab menu states */
    private fun configureActionMenu(m: Menu, count: Int) {
        m.findItem(R.id.action_done).isVisible = pageNumber == PAGE_ACTIVE
        m.findItem(R.id.action_postpone).isVisible = pageNumber == PAGE_ACTIVE
        m.findItem(R.id.action_copy).isVisible = count == 1
        val b = isCheckedRepeatable()
        m.findItem(R.id.action_skip).isVisible = b != null && b
    }

    override fun onChildClick(parent: ExpandableListView, v: View, groupPosition: Int, childPosition: Int, id: Long): Boolean {
        // deselect all search marks
        mAdapter!!.resetSearchMode()
        val posPacked = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition)
        val flatPos = parent.getFlatListPosition(posPacked)
        // if action mode then save in array
        if (mActionMode != null) {
            // In action mode a tap toggles the check instead of opening the editor.
            parent.setItemChecked(flatPos, !parent.isItemChecked(flatPos))
        } else {
            // if action mode is off then edit on single tap
            val dta = elvMain!!.getItemAtPosition(flatPos)
            val itemIndexStr = (dta as Map<String, String?>)["ItemIndex"]
            if (itemIndexStr != null) {
                val itemIndex = itemIndexStr.toInt()
                val i = Intent(activity, EditRItemActivity::class.java)
                i.putExtra("TASK", ReminderListManager.getItemAsBundle(itemIndex))
                startActivityForResult(i, RA_EDITITEM)
            }
        } // if action mode then..else...
        return true
    } // onChildClick

    ///////////////////////////////////////////////////////////////////////////////////
    /** hide "go" buttons when the whole list fits on the screen */
    private fun setGoBtnAsync() {
        elvMain!!.post{ this.setGoBtnVisible() }
    }
    private fun setGoBtnVisible() {
        // check current page
        if (mViewPager!!.currentItem == pageNumber) {
            // The whole list fits only when both the first and the last row are visible; then the
            // go buttons are hidden.
            val wholeListVisible = if (elvMain!!.firstVisiblePosition == 0)
                elvMain!!.lastVisiblePosition == (elvMain!!.adapter.count - 1) else false
            (activity as MainActivity?)?.setGoBtnVisible(!wholeListVisible)
        }
    }
    /** FAB click handler */
    fun fabClick(fabID: Int) {
        if (fabID == R.id.fabAddF) {
            // if search mode is on, turn it off
            mAdapter!!.resetSearchMode()
            startActivityForResult(Intent(requireContext(), EditRItemActivity::class.java), RA_EDITITEM)
        }
        if (fabID == R.id.fabGoTopF)
            // Posted so the scroll runs after any pending layout.
            elvMain?.post { elvMain!!.smoothScrollToPositionFromTop(0,0, 400) }
        if (fabID == R.id.fabGoBottomF)
            elvMain?.post { elvMain!!.smoothScrollToPositionFromTop(elvMain!!.adapter.count - 1,0, 400) }
    }
    /** new/modify alarm empty request (from external application) */
    fun shareRequest(outerIntent: Intent) {
        // resend intent do editItem activity, expand data
        val i = Intent(requireContext(), EditRItemActivity::class.java)
        i.putExtra("TaskTitle", outerIntent.getStringExtra(Intent.EXTRA_SUBJECT))
        i.putExtra("TaskNote", outerIntent.getStringExtra(Intent.EXTRA_TEXT))
        startActivityForResult(i, RA_EDITITEM)
    }


    /**
     * After editing an item, remember its position; pass it to the active page if done here
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // data from editItem
        if (data == null) return
        if (requestCode == RA_EDITITEM) {
            // Without a HashCode extra the hash becomes 0, and nothing is scrolled to.
            mPosItemHashCode = data.getIntExtra("HashCode", 0)
            mPosItemNew = data.getBooleanExtra("New", false)
            // When an edit on the done page succeeds, the active page receives the hash so it can
            // show the item.
            if (resultCode == Activity.RESULT_OK && pageNumber == PAGE_DONE) {
                mAdapter?.setItemHashCode(PAGE_ACTIVE, mPosItemHashCode)
            }
        } // activity request
    }   //activityResult

    /** from previous lifecycle */
    override fun onSaveInstanceState(outState: Bundle) {
        // eject collapsed groups' indexes
        val arCollapsedGroups = ArrayList<String>()
        if (mListAdapter != null) {
            for (i in 0 until mListAdapter!!.groupCount)
                if (!elvMain!!.isGroupExpanded(i)) {
                    val dta = mListAdapter!!.getGroup(i) as Map<String, String?>
                    val sGrCode = dta["GroupCode"]
                    if (sGrCode != null) arCollapsedGroups.add(sGrCode)
                } // for all groups
        } // if there is listAdapter
        outState.putStringArrayList("CollapsedGroupsArray", arCollapsedGroups)
        outState.putInt("PosItemHashCode", mPosItemHashCode)
        outState.putInt("SelectedOffset", mSelectedOffset)
        outState.putBoolean("PosItemNew", mPosItemNew)
        super.onSaveInstanceState(outState)
    }
    /** to new lifecycle */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState == null) return
        // restore groups expand/collapse
        if (elvMain != null) {
            val arCollapsedGroups = savedInstanceState.getStringArrayList("CollapsedGroupsArray")
            if (arCollapsedGroups != null && mListAdapter != null)
                for (i in 0 until mListAdapter!!.groupCount) {
                    val dta = mListAdapter!!.getGroup(i) as Map<String?, String?>
                    // Only expands groups that are absent from the saved list; this never
                    // collapses a group.
                    if (!arCollapsedGroups.contains(dta["GroupCode"])) elvMain!!.expandGroup(i)
                } // for all groups
        } // if there is a list
        mPosItemHashCode = savedInstanceState.getInt("PosItemHashCode")
        mSelectedOffset = savedInstanceState.getInt("SelectedOffset")
        mPosItemNew = savedInstanceState.getBoolean("PosItemNew", false)
    }

    override fun onClick(v: View) {}

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}
    override fun onScroll(view: AbsListView, firstVisibleItem: Int,
                          visibleItemCount: Int, totalItemCount: Int) {
    }

    /** secondary methods */
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
          oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Only changes of top or bottom re-evaluate the go buttons.
        if (v == elvMain && (top != oldTop || bottom != oldBottom))
            setGoBtnAsync()
    }

    /** dialog */
    /** Delete confirmation handler */
    private val dlgDeleteButtonClickListener = DialogInterface.OnClickListener { _, i ->
        when (i) {
            DialogInterface.BUTTON_POSITIVE -> {
                ReminderListManager.deleteItemsInfo(requireContext(), mCheckedItems)
                // Runs before the list is rebuilt. The rebuild happens in the refresh 600 ms
                // later, so the saved flat positions still match the rows on screen.
                setPosItemHashCode(true)
                // note, mCheckedPos should be same sized mCheckedItems before delete!
                for (ii in mCheckedPos.indices) {
                    // get view
                    val selectedFlatPos = mCheckedPos[ii]
                    val v = elvMain!!.getChildAt(selectedFlatPos - elvMain!!.firstVisiblePosition)
                    if (v != null && selectedFlatPos >= elvMain!!.firstVisiblePosition &&
                        selectedFlatPos <= elvMain!!.lastVisiblePosition) {
                        if (ii == 0) mSelectedOffset = v.top
                        val dta = elvMain!!.getItemAtPosition(selectedFlatPos)
                                as Map<String, String?>
                        arrangeItemView(requireContext(), v, dta, false, true,
                            mSearchString)
                    } // flat pos in visible
                } // checked items
                // scroll to next position - later
                elvMain!!.postDelayed({ refreshAllFragments() }, 600L)
                // reset alarm
                ReminderListManager.checkOverdue(requireContext(), false)
                ReminderReceiver.setAlarm(requireContext())
            }
        }
    }

    companion object {
        /** The fragment argument representing the page number for a fragment. */
        private const val ARGUMENT_PAGE_NUMBER = "arg_page_number"
        /** lists panes */
        const val PAGE_ACTIVE = 0
        const val PAGE_DONE   = 1
        /** return activities */
        const val RA_EDITITEM = 10
        /** helpers */
        private const val OFFSET_UNDEFINED = -1024
        /**
         * Unspecified height spec, so measuring is not limited by the list height.
         */
        private val UNBOUNDED = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        fun newInstance(page: Int): ReminderListViewFragment {
            val fragment = ReminderListViewFragment()
            val args = Bundle()
            args.putInt(ARGUMENT_PAGE_NUMBER, page)
            fragment.arguments = args
            return fragment
        }
    }
}   //fragment

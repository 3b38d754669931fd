/*
 * Hosts a two-page pager of reminder lists (active and done tabs) with floating buttons, a toolbar
 * search and a filter toggle. The inner pager adapter tracks the live fragments by position, so
 * the activity can route button clicks, search text, share intents and action-mode finishing to
 * the page on screen. Named boolean conditions for each floating button are recorded in a
 * ViewState as search opens or closes, pages change, scrolling becomes possible or the
 * quick-scroll preference is read. A broadcast receiver registered between onResume and onPause
 * refreshes the lists, which rebuilds every page because getItemPosition returns POSITION_NONE.
 */
package com.nordarel.reminder

import android.Manifest
import android.animation.LayoutTransition
import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.database.DataSetObserver
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout

class MainActivity : AppCompatActivity(),
        View.OnClickListener,
        ViewPager.OnPageChangeListener,
        SearchView.OnQueryTextListener {

    /**
     * Created in onCreate; the many non-null assertions in later callbacks rely on onCreate having
     * run first.
     */
    private var mPagerAdapter: ReminderFragmentPagerAdapter? = null
    private var mViewPager: ViewPager? = null
    /**
     * Set only in onCreateOptionsMenu, so resetSearchMode, which asserts it non-null, needs the
     * options menu to exist.
     */
    var mSearchView: SearchView? = null
    private var mViewState: ViewState? = null
    private var mFABAdd: FloatingActionButton? = null
    private var mFABGoTop: FloatingActionButton? = null
    private var mFABGoBottom: FloatingActionButton? = null
    var mTabLayout: TabLayout? = null
    private var mAppBarLayout: AppBarLayout? = null
    private var mReceiver: BroadcastReceiver? = null
    /**
     * True only while onQueryTextSubmit collapses the search view, and passed as the delayed flag,
     * so query changes fired by that collapse are marked as such.
     */
    private var mSearchResetting: Boolean = false
    /**
     * Keeps registerReceiver and unregisterReceiver paired across repeated resume and pause calls.
     */
    private var mReceiverIsRegistered: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)

        mViewPager = findViewById(R.id.pager)
        mPagerAdapter = ReminderFragmentPagerAdapter(supportFragmentManager)
        mViewPager?.adapter = mPagerAdapter
        // Every notifyDataSetChanged, including each refreshFragments call, recolours and recounts
        // both tab badges.
        mPagerAdapter!!.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                super.onChanged()
                mPagerAdapter!!.updateTabBadges(0)
                mPagerAdapter!!.updateTabBadges(1)
            }
        })
        mTabLayout = findViewById(R.id.tablayout)
        mTabLayout?.setupWithViewPager(mViewPager)
        mViewPager?.addOnPageChangeListener(this)

        mAppBarLayout = findViewById(R.id.app_bar)

        mViewState = ViewState()
        mFABAdd = findViewById(R.id.fabAddF)
        if (mFABAdd != null) {
            mFABAdd!!.setOnClickListener(this)
            // The add button starts with search closed and page 0 active, matching the pager's
            // first page.
            mViewState!!.set(mFABAdd!!, "no_search", true)
            mViewState!!.set(mFABAdd!!, "active_page", true)
        }
        mFABGoTop = findViewById(R.id.fabGoTopF)
        if (mFABGoTop != null) {
            mFABGoTop!!.setOnClickListener(this)
            mViewState!!.set(mFABGoTop!!, "no_search", true)
            // Scrolling is assumed impossible until a fragment reports otherwise through
            // setGoBtnVisible.
            mViewState!!.set(mFABGoTop!!, "can_scroll", false)
        }
        mFABGoBottom = findViewById(R.id.fabGoBottomF)
        if (mFABGoTop != null) {
            mFABGoBottom!!.setOnClickListener(this)
            mViewState!!.set(mFABGoBottom!!, "no_search", true)
            mViewState!!.set(mFABGoBottom!!, "can_scroll", false)
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Create the NotificationChannel
            createNotificationChannels(this)
        }

        checkBatteryOptimization()

        ReminderListManager.checkListLoaded(applicationContext)
        // A load error is shown by a posted dialog, so it runs after onCreate returns rather than
        // while the activity is still being built.
        ReminderListManager.checkError(applicationContext)?.let {
            mViewPager?.post {
                this@MainActivity.errorDlg(it)
            }
        }

        ReminderListManager.checkOverdue(applicationContext, true)

        startService(Intent(this, ReminderService::class.java))

        // Only refreshes the pages; it receives nothing until onResume registers it for the
        // package's UPDATE_LIST action.
        mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                this@MainActivity.refreshList()
            }
        }

        ReminderReceiver.setAlarm(this)

        // The share is posted so it runs after the pager has had a chance to create its pages;
        // shareRequest then finds the fragment for page 0.
        if (intent.action == Intent.ACTION_SEND && intent.type.equals("text/plain", ignoreCase = false)) {
            mTabLayout?.post {
                mPagerAdapter?.shareRequest(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // On Android 13 and later, each resume opens the system screen for exact alarms again as
        // long as the permission is still missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            if (!alarmManager.canScheduleExactAlarms()) {
                startActivity(Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:$packageName")))
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
            }
        }

        // Android 13 and later take the not-exported flag, which keeps the update broadcast from
        // being received from other apps.
        if (!mReceiverIsRegistered) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(
                        mReceiver,
                        IntentFilter("$packageName.UPDATE_LIST"),
                        Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                registerReceiver(mReceiver, IntentFilter("$packageName.UPDATE_LIST"))
            }
        }
        // Set after either branch, so a second resume without a pause does not register the
        // receiver twice.
        mReceiverIsRegistered = true

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        // Defaults to showing the quick-scroll buttons when the preference was never saved.
        val showGoBtn = sharedPref.getBoolean("show_quick_scroll_btns", true)
        mViewState!!.set(mFABGoTop!!, "pref_show", showGoBtn)
        mViewState!!.set(mFABGoBottom!!, "pref_show", showGoBtn)

        // Each resume rebuilds the pages, so changes made while the activity was hidden appear.
        refreshList()
    }

    override fun onPause() {
        super.onPause()
        if (mReceiverIsRegistered) {
            unregisterReceiver(mReceiver)
            mReceiverIsRegistered = false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        val searchMenuItem = menu.findItem(R.id.action_search)
        mSearchView = searchMenuItem.actionView as SearchView
        val parent = mSearchView!!.findViewById<LinearLayout>(R.id.search_bar)
        // Animates the search bar's children as it expands, and the unlimited width lets the field
        // fill the toolbar.
        parent.layoutTransition = LayoutTransition()
        mSearchView!!.maxWidth = Integer.MAX_VALUE
        mSearchView!!.setOnQueryTextListener(this)
        // The close handler returns false, so SearchView still performs its own collapse.
        mSearchView!!.setOnCloseListener { onCloseSearchView(menu) }
        mSearchView!!.setOnSearchClickListener { onOpenSearchView(menu) }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The sample and test items are always hidden here, so their handlers below run only if
        // something else makes them visible.
        menu.findItem(R.id.action_sample).isVisible = false
        menu.findItem(R.id.action_test).isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == R.id.action_settings) {
            val i = Intent(this, SettingsActivity::class.java)
            startActivity(i)
        }

        if (id == R.id.action_find_next) {
            // Passing null as the search string asks the current page for the next match; without
            // an adapter the menu event is reported as unhandled.
            mPagerAdapter?.setSearchString(null, mSearchResetting)
                    ?: return false
        }

        if (id == R.id.action_filter) {
            // Toggles the shared filter between empty and "s", swaps the icon and check state to
            // match, then rebuilds the pages.
            if (ReminderListManager.filterString.isEmpty()) {
                ReminderListManager.filterString = "s"
                item.isChecked = true
                item.setIcon(R.drawable.ic_heart_black_24dp)
            } else {
                ReminderListManager.filterString = ""
                item.isChecked = false
                item.setIcon(R.drawable.ic_filter_list_24dp)
            }
            refreshList()
        }

        if (id == R.id.action_sample) {
            // After creating sample data, overdue items are checked and the alarm is set again, as
            // onCreate does on start.
            ReminderListManager.createSampleList(this)
            refreshList()
            ReminderListManager.checkOverdue(this, true)

            ReminderReceiver.setAlarm(this)
        }

        if (id == R.id.action_test) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showDialogBatteryOptimization()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View) {

        if (v.id == R.id.fabGoBottomF) {
            // The go-bottom button also collapses the app bar before the click is passed on like
            // any other floating button.
            mAppBarLayout!!.setExpanded(false)
        }

        // Every floating-button click goes to the fragment of the current page by view id; it
        // throws if that page has no live fragment.
        when (v) {
            is FloatingActionButton -> {
                val pos = mViewPager!!.currentItem
                val fragment = mPagerAdapter!!.getFragment(pos)
                fragment!!.fabClick(v.id)
            }
        }
    }

    /**
     * Called with whether the list can scroll; both go buttons get the same condition.
     */
    fun setGoBtnVisible(visible: Boolean) {
        mViewState!!.set(mFABGoTop!!, "can_scroll", visible)
        mViewState!!.set(mFABGoBottom!!, "can_scroll", visible)
    }

    private fun refreshList() {
        mPagerAdapter!!.refreshFragments()
    }

    override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        if (mPagerAdapter != null) {
            // Ends any action mode on all pages, marks the add button active only on page 0 and
            // recolours both badges for the new selection.
            mPagerAdapter!!.finishActionMode()
            mViewState!!.set(mFABAdd!!, "active_page", position == 0)
            mPagerAdapter!!.updateTabBadges(0)
            mPagerAdapter!!.updateTabBadges(1)
        }
        // Expands the app bar so the tabs are visible again after a page change.
        mAppBarLayout!!.setExpanded(true)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        mPagerAdapter ?: return false
        // The flag brackets the collapse so any query change it fires reaches setSearchString with
        // delayed set to true.
        mSearchResetting = true
        mPagerAdapter!!.resetSearchMode()
        mSearchResetting = false
        return true
    }

    /**
     * Returns false only when no adapter exists yet; otherwise the text is handed to the current
     * page.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        mPagerAdapter?.setSearchString(newText, mSearchResetting)
                ?: return false
        return true
    }

    private fun onOpenSearchView(menu: Menu) {
        val itemFindNext = menu.findItem(R.id.action_find_next)
        itemFindNext?.isVisible = true
        mViewState!!.set(mFABAdd!!, "no_search", false)
        mViewState!!.set(mFABGoTop!!, "no_search", false)
        mViewState!!.set(mFABGoBottom!!, "no_search", false)
    }

    private fun onCloseSearchView(menu: Menu): Boolean {
        val itemFindNext = menu.findItem(R.id.action_find_next)
        itemFindNext?.isVisible = false
        // The find-next item hides at once, but the buttons get their no-search condition back
        // only after 1000 ms.
        mViewPager!!.postDelayed({
            mViewState!!.set(mFABAdd!!, "no_search", true)
            mViewState!!.set(mFABGoTop!!, "no_search", true)
            mViewState!!.set(mFABGoBottom!!, "no_search", true)
        }, 1000)
        return false
    }

    private fun checkBatteryOptimization() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isAppWhitelisted(this)) {
                // Only on Android 6 and later and only when the app is not exempt; the dialog is
                // posted so it opens after onCreate.
                if (mTabLayout != null) mTabLayout!!.post(this::showDialogBatteryOptimization)
            }

        }
    }

    private fun showDialogBatteryOptimization() {
        val sp = PreferenceManager.getDefaultSharedPreferences(this)
                ?: return
        // Skipped for good once the user ticked the checkbox, whose value is stored under
        // pk_not_show_bo_dlg.
        if (sp.getBoolean(getString(R.string.pk_not_show_bo_dlg), false)) return
        // assigned once the dialog is shown, read when a button is clicked
        var cbNotShow: CheckBox? = null
        // Both buttons save the checkbox state, treating a missing checkbox as unticked; only OK
        // opens the battery settings.
        val defaultButtonListener = DialogInterface.OnClickListener { dialog, whichButton ->
            sp.edit().putBoolean(
                    getString(R.string.pk_not_show_bo_dlg),
                    cbNotShow?.isChecked ?: false
            ).apply()
            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                openBatteryOptimizationSettings(this)
            }
        }
        val msg = String.format(getString(R.string.msg_battery_settings), getString(R.string.app_name))
        val alertDialog = MaterialAlertDialogBuilder(this)
                .setView(R.layout.dlg_dont_show)
                .setTitle(R.string.dlg_title_important)
                .setMessage(msg)
                .setNegativeButton(android.R.string.cancel, defaultButtonListener)
                .setPositiveButton(android.R.string.ok, defaultButtonListener)
                .show()
        // The checkbox can be found only after show(), because the custom view is inflated when
        // the dialog is shown.
        cbNotShow = alertDialog.findViewById<CheckBox>(R.id.cbNotShow)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent ?: return
        // Text shared to an existing instance goes the same deferred way as in onCreate.
        if (intent.action == Intent.ACTION_SEND && intent.type.equals("text/plain", ignoreCase = false)) {
            mTabLayout?.post {
                mPagerAdapter?.shareRequest(intent)
            }
        }
    }

    /**
     * With this behaviour only the fragment of the current page reaches the resumed state.
     */
    inner class ReminderFragmentPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Indexed by page position; filled in instantiateItem, cleared in destroyItem, so an entry
         * is null for a page without a live fragment.
         */
        private val items = arrayOfNulls<ReminderListViewFragment?>(PAGE_COUNT)
        /**
         * Written by setTabBadgeCount and read by updateTabBadges; both start at zero, so badges
         * start hidden.
         */
        private val tabBadgeCounts = IntArray(PAGE_COUNT)

        fun getFragment(position: Int): ReminderListViewFragment? {
            return items[position]
        }

        override fun getItem(position: Int): Fragment {
            // Called only when the state adapter has no fragment to restore; instantiateItem
            // records whichever fragment it returns.
            return ReminderListViewFragment.newInstance(position)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as ReminderListViewFragment
            items[position] = fragment

            return fragment
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            super.destroyItem(container, position, obj)
            items[position] = null
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Position 1 is the done tab; any other position gets the active title.
            val resId: Int = if (position == 1) {
                R.string.tab_title_done
            } else {
                R.string.tab_title_active
            }
            var title = applicationContext.getString(resId)
            // The trailing space keeps the badge from touching the title text.
            title += " "    // add blank some before badge
            return title
        }

        fun setTabBadgeCount(position: Int, value: Int) {
            tabBadgeCounts[position] = value
        }

        fun setItemHashCode(page: Int, hashCode: Int) {
            val fragment = getFragment(page)
            // Throws if the page has no live fragment.
            fragment!!.setPosItemHashCode(hashCode)
        }

        fun finishActionMode() {
            for (fragment in items) {
                fragment?.finishActionMode()
            }
        }

        fun refreshFragments() {
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return PAGE_COUNT
        }

        override fun getItemPosition(`object`: Any): Int {
            // Reporting every page as changed makes notifyDataSetChanged destroy and recreate all
            // fragments, which is how refreshFragments reloads the lists.
            return POSITION_NONE
        }

        fun updateTabBadges(position: Int) {
            val tab = mTabLayout!!.getTabAt(position)
            val badge = tab?.getOrCreateBadge() ?: return
            val stateList = mTabLayout!!.tabTextColors
            if (stateList != null) {
                val defaultColor = stateList.defaultColor // TODO: - get RGB from Theme attr - accentColor
                // The badge on the selected tab takes the selected text colour, the others the
                // default one: with tab 1 selected, badge 1 uses the selected colour and badge 0
                // the default.
                badge.backgroundColor = if (position == mTabLayout!!.selectedTabPosition) {
                    stateList.getColorForState(SELECTED_STATE_SET, defaultColor)
                } else {
                    defaultColor
                }
            }
            // The badge shows only a positive count set through setTabBadgeCount(). Zero or a
            // negative value hides it.
            if (tabBadgeCounts[position] > 0) {
                badge.isVisible = true
                badge.number = tabBadgeCounts[position]
            } else {
                badge.isVisible = false
            }
        }

        fun setSearchString(s: String?, delayed: Boolean) {
            // Only the page on screen gets the search string; nothing happens if it has no live
            // fragment.
            val pos = mViewPager!!.currentItem
            val fragment = getFragment(pos)
            fragment?.setSearchString(s, delayed)
        }

        fun resetSearchMode() {
            val searchView = mSearchView!!
            // Collapses and iconifies only when the search view is expanded.
            if (!searchView.isIconified) {
                searchView.onActionViewCollapsed()
                searchView.isIconified = true
            }
        }

        fun shareRequest(outerIntent: Intent) {
            // Switching to page 0 first means the share always goes to the active list; the lookup
            // yields null if that fragment does not exist yet, and then the share is dropped.
            mViewPager?.currentItem = 0
            resetSearchMode()
            val pos = mViewPager!!.currentItem
            val fragment = getFragment(pos)
            fragment?.shareRequest(outerIntent)
        }
    }

    companion object {
        /**
         * The state set used to look up the selected tab text colour for badges.
         */
        private val SELECTED_STATE_SET = intArrayOf(android.R.attr.state_selected)

        private const val PAGE_COUNT = 2
    }
}

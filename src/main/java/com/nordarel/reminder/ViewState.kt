/*
 * Shows a view only while every named condition stored for it is true, and sets it GONE otherwise.
 */
package com.nordarel.reminder

import android.view.View
import java.util.HashMap

class ViewState {
    private val mList = HashMap<View, HashMap<String, Boolean>>()
    fun set(view: View, condition: String, value: Boolean) {
        val dict = mList[view]
        if (dict == null) {
            val newDict = HashMap<String, Boolean>()
            newDict[condition] = value
            mList[view] = newDict
        }
        else
            dict[condition] = value
        update(view)
    }
    private fun update(view: View) {
        val dict = mList[view] ?: return
        var visible = true
        // One false condition hides the view until it is set true again.
        for (f in dict.values) visible = visible and f
        view.apply { visibility = if (visible) View.VISIBLE else View.GONE }
    }
}

/*
 * Context extensions that show a short toast or a one-button alert dialog. Every error and
 * resource-id overload ends in msgInfo(String, String?), and errorDlg adds the standard error
 * title.
 */
package com.nordarel.reminder

import android.content.Context
import android.widget.Toast

import com.google.android.material.dialog.MaterialAlertDialogBuilder

fun Context.toast(resId: Int) {
    Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
}

fun Context.errorDlg(msgId: Int) {
    errorDlg(getString(msgId))
}

fun Context.errorDlg(errorMsg: String) {
    msgInfo(errorMsg, getString(R.string.dlg_title_error))
}

fun Context.msgInfo(msgId: Int, title: String? = null) {
    msgInfo(getString(msgId), title)
}
fun Context.msgInfo(msg: String, title: String? = null) {
    // The OK button has a null listener, so pressing it only dismisses the dialog.
    MaterialAlertDialogBuilder(this )
        .setTitle(title)
        .setMessage(msg)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}

/*
 * Function object that reports true for items whose Title is null.
 */
package com.nordarel.reminder

internal object UntitledItemFilter : Function1<RListItem, Boolean> {
    override fun invoke(item: RListItem): Boolean = item.Title == null
}

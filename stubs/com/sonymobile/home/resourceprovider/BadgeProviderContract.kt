// Stand-in for Sony's BadgeProviderContract (the Sony home launcher's badge provider): only the
// provider's CONTENT_URI, which the app inserts badge counts into.
package com.sonymobile.home.resourceprovider

import android.net.Uri

object BadgeProviderContract {
    @JvmField
    val CONTENT_URI: Uri = Uri.parse("content://com.sonymobile.home.resourceprovider/badge")
}

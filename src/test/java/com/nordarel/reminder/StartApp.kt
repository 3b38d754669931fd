/*
 * Launches MainActivity the way the launcher does, from the package's launch intent. It runs on a
 * 360x640 dp xhdpi screen with native graphics, so real drawing takes place. After the main looper
 * runs, it prints each visible non-blank text of the window, and of the latest dialog if there is
 * one. It then draws the decor view into a bitmap and saves it as a PNG. It asserts nothing.
 */
package com.nordarel.reminder

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * Starts the app as Android does from the launcher: `mvn -B test -Dtest=StartApp`. Prints the
 * texts on the screen and saves its picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        ShadowLooper.idleMainLooper()
        val root = activity.window.decorView
        println("Screen:")
        printTexts(root)
        ShadowDialog.getLatestDialog()?.let { println("Dialog:"); printTexts(it.window!!.decorView) }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/screen.png")
    }

    /**
     * Depth-first walk. Returning on a hidden view skips its whole subtree, and isShown is false
     * for any view under a hidden parent.
     */
    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}

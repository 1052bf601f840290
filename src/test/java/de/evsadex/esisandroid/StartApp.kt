package de.evsadex.esisandroid

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The app's host here (see README): starts the school server's stand-in with its data, optionally
 * opens an esis:// link (-Dlink=...), starts SchoolsActivity and writes what the screen shows to
 * <-Dout>.png and <-Dout>.txt. Run it by name: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = startServer()
        val context = RuntimeEnvironment.getApplication()
        System.getProperty("link")?.let { link ->
            Robolectric.buildActivity(AddUserActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
            // the account is stored, or refused, when the dialog that says so shows
            waitUntil { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.isShowing == true }
        }
        val activity = startApp().get()
        val root = activity.window.decorView
        val out = System.getProperty("out") ?: "target/screen"
        // createBitmap fails on a zero width or height, so a screen that was never laid out still
        // gives a 1×1 image.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality 100 has no effect.
        File("$out.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Ends with a newline, so the file ends in one.
        File("$out.txt").writeText(texts(root).joinToString("\n") + "\n")
        println("The screen: $out.png and $out.txt")
        server.stop()
    }

    private fun texts(view: View): List<String> = when {
        // A hidden view's texts and those of all its children are left out. Blank texts are
        // dropped too.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

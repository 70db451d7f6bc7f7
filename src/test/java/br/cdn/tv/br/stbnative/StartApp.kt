/*
 * A single Robolectric test that runs one screen of the app, prints its texts and saves a PNG
 * screenshot, driven by system properties. start() seeds the preferences, finds the activity class
 * by its simple name in one of two packages, and copies key=value extras into the intent. It then
 * lets the main looper and the background threads run for 3 seconds, walks the views printing
 * their texts, and draws 20 frames before writing target/screen-NAME.png. The landscape 960x540 dp
 * mdpi configuration and native graphics mode give a bitmap rendered at that size.
 */
package br.cdn.tv.br.stbnative

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The README's start command: -Dactivity (MainActivity), -Dextras (key=value;...), -Dprovider. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StartApp {
    @Test
    fun start() {
        Stub.seed(provider = System.getProperty("provider"))
        val name = System.getProperty("activity") ?: "MainActivity"
        val cls = listOf("presentation.", "presentation.auth.searchProviders.")
            .firstNotNullOf { runCatching { Class.forName("br.cdn.tv.br.stbnative.$it$name").asSubclass(Activity::class.java) }.getOrNull() }
        val intent = Intent(Stub.app, cls)
        System.getProperty("extras")?.split(";")?.filter { it.isNotBlank() }?.forEach {
            // limit = 2 keeps any later '=' in the value, so "q=a=b" gives key q and value "a=b";
            // an entry without '=' fails the destructuring with IndexOutOfBoundsException.
            val (key, value) = it.split("=", limit = 2)
            intent.putExtra(key, value)
        }
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        val end = System.currentTimeMillis() + 3000
        // Advances the main-looper clock in 20 ms steps while also really sleeping, so network
        // threads get wall time and their posted results run, for 3 seconds of wall time.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        val root = activity.window.decorView
        printTexts(root)
        // The bitmap takes the decor view's laid-out size, so it has to be made after setup and
        // the idle loop.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Frames for a second, so animations started by the screen run to their end.
        val attachInfo = View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }.get(root)
        val drawingTime = attachInfo.javaClass.getDeclaredField("mDrawingTime").apply { isAccessible = true }
        // A direct draw() outside a frame leaves mDrawingTime stale, and views read their drawing
        // time from that field, so it is set to the current uptime before each of the 20 draws.
        repeat(20) {
            drawingTime.setLong(attachInfo, android.os.SystemClock.uptimeMillis())
            root.draw(Canvas(bitmap))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        // One last draw after the final 50 ms idle, so the saved image shows the settled state.
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the folder must already exist.
        File("target/screen-$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screen-$name.png")
    }

    private fun printTexts(view: View) {
        // Views that are not visible are skipped together with their whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("text: ${view.text}")
        // Compose hosts hold no TextViews, so their text is read from the semantics tree instead.
        if (view is ViewRootForTest) printNode(view.semanticsOwner.rootSemanticsNode)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }

    private fun printNode(node: SemanticsNode) {
        // Text holds a list of strings, each printed on its own line; EditableText is a single
        // value printed as a field.
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("text: $it") }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("field: $it") }
        node.children.forEach(::printNode)
    }
}

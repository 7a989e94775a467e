package com.talsadex.student

import android.app.Activity
import android.app.ActivityManager
import android.app.Service
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.hardware.Camera
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.WindowManagerGlobal
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.Checkable
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.talsadex.student.widget.wheel.RecyclerWheelView
import com.talsadex.stubserver.StubServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowCamera
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.time.Duration

/**
 * Plays the host's part for the start and the tests: keeps the stack of activities the app starts
 * and finishes, lets the network replies and the main looper run, finds views by id name in every
 * window (activities, dialogs, popups), taps and types, and prints or draws the screen.
 */
class AppDriver(private val inFlight: () -> Int) {
    constructor(server: StubServer) : this({ server.inFlight() })

    private val stack = mutableListOf<Pair<ActivityController<out Activity>, Intent>>()

    /** The services the app started and has not stopped, by class name. */
    private val services = mutableMapOf<String, ServiceController<out Service>>()
    init {
        // The device's back and front cameras.
        for (facing in 0..1) ShadowCamera.addCameraInfo(facing, Camera.CameraInfo().also { it.facing = facing })
        // Native graphics set up their JNI constants once, on first use, through one shared JNIEnv: two
        // threads doing it at once (the app's and Glide's decoders) abort the process. It happens here first.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
    }

    /** Intents the app started that no activity of its own answers (web links, calls, ...). */
    val external = mutableListOf<Intent>()

    val top: Activity get() = stack.last().first.get()

    /** Starts the manifest's launcher activity, or the given intent. */
    fun launch(intent: Intent? = null): AppDriver {
        val app = RuntimeEnvironment.getApplication()
        start(intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return settle()
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) {
        val app = RuntimeEnvironment.getApplication()
        val component = intent.component ?: intent.resolveActivity(app.packageManager)
        val cls = component?.className?.let { runCatching { Class.forName(it) }.getOrNull() }
        if (cls == null || !Activity::class.java.isAssignableFrom(cls)) {
            external.add(intent)
            return
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            stack.reversed().forEach { it.first.pause().stop().destroy() }
            stack.clear()
        } else if (stack.isNotEmpty()) {
            stack.last().first.pause().stop()
        }
        val controller = Robolectric.buildActivity(cls as Class<Activity>, intent)
        stack.add(controller to intent)
        controller.setup()
    }

    /**
     * Runs the main looper (the clock moves with the wall clock) until the stub server has nothing
     * in flight and nothing new arrives for a while; starts what the app started and drops what it
     * finished.
     */
    fun settle(quietMs: Long = 150, maxMs: Long = 10000): AppDriver {
        val end = System.currentTimeMillis() + maxMs
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < end) {
            val looper = shadowOf(Looper.getMainLooper())
            val busy = !looper.isIdle || inFlight() > 0
            looper.idleFor(Duration.ofMillis(10))
            if (moveActivities() || busy) quietSince = System.currentTimeMillis()
            if (System.currentTimeMillis() - quietSince > quietMs) break
            Thread.sleep(10)
        }
        return this
    }

    /** Lets the app's clock run on, for timers and delayed work. */
    fun advance(ms: Long): AppDriver {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        return settle()
    }

    private fun moveActivities(): Boolean {
        var moved = false
        while (true) {
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            start(next)
            moved = true
        }
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val next = shadowOf(app).nextStartedService ?: break
            val name = next.component!!.className
            @Suppress("UNCHECKED_CAST")
            services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, next).create() }.startCommand(0, 1)
            moved = true
        }
        while (true) {
            val stopped = shadowOf(app).nextStoppedService ?: break
            services.remove(stopped.component!!.className)?.destroy()
            moved = true
        }
        // the host lists them as running
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(services.keys.map {
            ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, it) }
        })
        while (stack.isNotEmpty() && stack.last().first.get().isFinishing) {
            val (controller, intent) = stack.removeAt(stack.size - 1)
            val finished = shadowOf(controller.get())
            controller.pause().stop().destroy()
            if (stack.isNotEmpty()) {
                val below = stack.last().first
                if (finished.resultCode != Activity.RESULT_CANCELED || finished.resultIntent != null) {
                    // handed back only to an activity that started it for a result; Android drops the others
                    runCatching { shadowOf(below.get()).receiveResult(intent, finished.resultCode, finished.resultIntent) }
                        .onFailure { if (it.message?.startsWith("No intent matches") != true) throw it }
                }
                below.restart().resume()
            }
            moved = true
        }
        return moved
    }

    /** Every window's root view, the top-most last: the top activity's, its popups' and its dialogs'. */
    fun roots(): List<View> {
        val token = top.window.decorView.applicationWindowToken
        return WindowManagerGlobal.getInstance().windowViews.filter { it.isShown && (it.applicationWindowToken == token || activityOf(it) === top) }
    }

    /** The activity a dialog's window was made for (a dialog has a window and token of its own). */
    private fun activityOf(view: View): Activity? {
        var context = view.context
        while (context is ContextWrapper && context !is Activity) context = context.baseContext
        return context as? Activity
    }

    /** The n-th shown view with this id name (or, failing that, this text), top-most window first. */
    fun find(idName: String, n: Int = 0): View {
        val views = shown(roots().reversed())
        val found = views.filter { name(it) == idName }
            .ifEmpty { views.filter { (it as? TextView)?.text?.toString() == idName || link(it, idName) != null } }
        check(found.size > n) { "no view '$idName' #$n on screen:\n${screen()}" }
        return found[n]
    }

    fun has(idName: String): Boolean = runCatching { find(idName) }.isSuccess

    /** Shown, and not laid out off the screen (the other pages of a ViewPager); what a scroll view holds can be scrolled to. */
    private fun visible(view: View): Boolean =
        view.isShown && (view.width == 0 || view.getGlobalVisibleRect(Rect()) || scrollable(view))

    private fun scrollable(view: View): Boolean {
        var parent = view.parent
        while (parent is View) {
            if (parent is ScrollView || parent is NestedScrollView) return parent.getGlobalVisibleRect(Rect())
            parent = parent.getParent()
        }
        return false
    }

    /** The shown views of these windows, window by window, each view before its children. */
    private fun shown(windows: List<View> = roots()): List<View> {
        val all = mutableListOf<View>()
        fun walk(v: View) {
            if (!visible(v)) return
            all.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        windows.forEach { walk(it) }
        return all
    }

    fun tap(idName: String, n: Int = 0): AppDriver {
        val view = find(idName, n)
        if (!view.isEnabled) return settle() // a disabled view takes the tap and does nothing
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        link(view, idName)?.let { it.onClick(view); return settle() }
        check(clickItem(view) || view.performClick() || view.hasOnClickListeners() || view is Checkable || clickParent(view)) { "'$idName' takes no tap" }
        return settle()
    }

    /** The link (a ClickableSpan) of a text that covers these words. */
    private fun link(view: View, words: String): ClickableSpan? {
        val text = (view as? TextView)?.text as? Spanned ?: return null
        return text.getSpans(0, text.length, ClickableSpan::class.java).firstOrNull { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) == words }
    }

    /** An item of a list (an AdapterView, such as a list dialog's) is clicked through its list, unless it takes clicks itself. */
    private fun clickItem(view: View): Boolean {
        if (view.isClickable) return false
        var item = view
        while (item.parent is View && item.parent !is AdapterView<*>) item = item.parent as View
        val list = item.parent as? AdapterView<*> ?: return false
        val position = list.getPositionForView(item)
        return list.performItemClick(item, position, list.getItemIdAtPosition(position))
    }

    /** A view that only its parent handles (an item of a list) is tapped through the parent. */
    private fun clickParent(view: View): Boolean {
        var parent: ViewParent? = view.parent
        while (parent is View) {
            if ((parent as View).performClick()) return true
            parent = parent.getParent()
        }
        return false
    }

    /** A long press on the view, or on the item of a list that holds it. */
    fun hold(idName: String, n: Int = 0): AppDriver {
        var view: View? = find(idName, n)
        while (view != null && !view.performLongClick()) view = view.parent as? View
        check(view != null) { "'$idName' takes no long press" }
        return settle()
    }

    /** The keyboard's action key on a field: sends the field's editor action (its imeOptions', such as search). */
    fun enter(idName: String): AppDriver {
        val field = find(idName) as TextView
        field.onEditorAction(field.imeOptions and EditorInfo.IME_MASK_ACTION)
        return settle()
    }

    /** Sets the shown date picker (a DatePickerDialog's) to this date; its OK button then confirms it. */
    fun date(year: Int, month: Int, day: Int): AppDriver {
        val picker = checkNotNull(shown().filterIsInstance<DatePicker>().lastOrNull()) { "no date picker on screen" }
        picker.updateDate(year, month - 1, day)
        return settle()
    }

    /** Turns a wheel until the row showing this text stops in its middle. */
    fun wheel(idName: String, text: String): AppDriver {
        val wheel = find(idName) as RecyclerWheelView
        val row = wheel.data.indexOf(text)
        check(row >= 0) { "'$idName' has no row '$text': ${wheel.data}" }
        wheel.smoothScrollBy(0, row * wheel.getChildAt(0).height - wheel.computeVerticalScrollOffset())
        return advance(1000)
    }

    /** Drags a list to its end; past the end, the refresh layout holding it loads more. */
    fun scroll(idName: String): AppDriver {
        val list = find(idName) as RecyclerView
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        settle()
        var parent = list.parent
        while (parent is View && parent !is SmartRefreshLayout) parent = parent.getParent()
        (parent as? SmartRefreshLayout)?.autoLoadMore()
        return advance(1000)
    }

    /** Swipes a pager to its next page (or, with a negative step, its previous one). */
    fun swipe(idName: String, step: Int): AppDriver {
        val pager = find(idName) as ViewPager
        pager.setCurrentItem(pager.currentItem + step, true)
        return advance(1000)
    }

    /** Plays the picker's part once the app opened it: hands the chosen files to the app's listener and closes. */
    fun pick(vararg files: File): AppDriver {
        check(top is PictureSelectorActivity) { "the picker is not open" }
        PictureSelectionConfig.listener.onResult(files.map { LocalMedia().apply { path = it.path; realPath = it.path } }.toMutableList())
        top.finish()
        return settle()
    }

    fun type(idName: String, text: String): AppDriver {
        (find(idName) as EditText).setText(text)
        return settle()
    }

    /** The back key, down and up, to the top-most window (a popup's, a dialog's or the activity's), as the device sends it. */
    fun back(): AppDriver {
        val window = roots().last()
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        return settle()
    }

    fun text(idName: String, n: Int = 0): String = (find(idName, n) as TextView).text.toString()

    /** The shown views, one a line: class, id name, text. */
    fun screen(): String {
        val out = StringBuilder("== ${top.javaClass.simpleName}\n")
        for (root in roots()) dump(root, 0, out)
        return out.toString()
    }

    /** Every shown text, for checks that only ask whether something is on screen. */
    fun texts(): List<String> = shown().mapNotNull { (it as? TextView)?.text?.toString()?.ifEmpty { null } }

    private fun dump(view: View, depth: Int, out: StringBuilder) {
        if (!visible(view)) return
        val text = (view as? TextView)?.text?.toString().orEmpty()
        val id = name(view)
        if (id != null || text.isNotEmpty()) {
            out.append("  ".repeat(depth)).append(view.javaClass.simpleName).append('#').append(id ?: "-")
            if (text.isNotEmpty()) out.append(": ").append(text.replace('\n', ' '))
            out.append('\n')
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1, out)
    }

    /** The id's name, for the app's own ids only. */
    private fun name(view: View): String? =
        if (view.id == View.NO_ID) null else runCatching {
            if (view.resources.getResourcePackageName(view.id) == view.context.packageName) view.resources.getResourceEntryName(view.id) else null
        }.getOrNull()

    /** Draws the windows, bottom-most first, into one PNG. */
    fun screenshot(file: File) {
        val base = top.window.decorView
        if (base.width == 0 || base.height == 0) return
        val bitmap = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (root in roots()) {
            val location = IntArray(2)
            root.getLocationOnScreen(location)
            canvas.save()
            canvas.translate(location[0].toFloat(), location[1].toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

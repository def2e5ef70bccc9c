/*
 * Packs many callback roles into one class: kind picks the role and target holds the object that
 * role works on, such as a swipe behavior, a side sheet, an array pool, a navigation bar or
 * another ActionHolder. Constructors set kind and target together, and each overridden method
 * casts target to the type its role expects. Together the roles decode image data URLs, copy
 * streams into files, build model loaders, create SHA-256 digest containers, apply window insets
 * as padding and move swiped views off screen. A method called on an instance built for another
 * role gets a target of the wrong type, and its cast throws ClassCastException.
 */
package app.ui.util

import android.graphics.drawable.Drawable
import android.util.Base64
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.CapturingLambda
import androidx.navigation.fragment.NavHostFragment
import com.bumptech.glide.load.Encoder
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.model.DataUrlLoader
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.manager.RequestManagerTreeNode
import com.bumptech.glide.util.pool.FactoryPools
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.internal.ViewUtils
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.sidesheet.SideSheetBehavior
import com.evnevo.saferweb.R
import com.evnevo.saferweb.ui.host.HostFragment
import commands.ViewCommand
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Field
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlin.math.max
import loaders.HolderModelLoader
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.connection.RealConnectionPool
import org.json.JSONObject

class ActionHolder : ViewCommand, DataUrlLoader.DataDecoder<Any>, ModelLoaderFactory<Any, Any>, Encoder<Any>,
    RequestManagerTreeNode, FactoryPools.Factory<Any>, ViewUtils.OnApplyWindowInsetsListener,
    MaterialButton.OnPressedChangeListener, MenuBuilder.Callback {

    // Selects which role this instance plays; target is the object that role works on.
    var kind: Int = 0
    var target: Any? = null

    /**
     * Builds kind 5 with a HolderCallback that holds a back reference to this instance.
     */
    constructor(unused: Int) {
        kind = 5
        target = HolderCallback(this)
    }

    /**
     * Any kind not listed below gets a new kind 3 ActionHolder whose target is this instance; kind
     * 21 leaves target null.
     */
    constructor(kind: Int, unused: Int) {
        this.kind = kind
        when (kind) {
            7 -> target = ActionHolder(0)
            10 -> target = null
            21 -> {}
            23 -> target = JSONObject()
            25 -> target = RealConnectionPool(TaskRunner.INSTANCE, TimeUnit.MINUTES)
            26 -> target = LinkedHashSet<Any?>()
            else -> target = ActionHolder(this, 3)
        }
    }

    /**
     * Sets up the given behavior's fade range and start-to-end swipe direction, but leaves target
     * null and does not keep the behavior.
     */
    constructor(swipeDismissBehavior: SwipeDismissBehavior<*>) {
        kind = 19
        swipeDismissBehavior.apply {
            setStartAlphaSwipeDistance(0.1f)
            setEndAlphaSwipeDistance(0.6f)
            setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END)
        }
    }

    /**
     * Delegates to the (target, kind) constructor, so the toggle group becomes the target with
     * kind 13.
     */
    constructor(materialButtonToggleGroup: MaterialButtonToggleGroup) : this(materialButtonToggleGroup, 13)

    constructor(sideSheetBehavior: SideSheetBehavior<*>) {
        kind = 18
        target = sideSheetBehavior
    }

    constructor(unused: Any?) {
        kind = 24
        target = ArrayList<Any?>(2)
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    constructor(field: Field) {
        kind = 20
        target = field
    }

    /**
     * Wraps a new connection pool built on the shared task runner with the given time unit.
     */
    constructor(timeUnit: TimeUnit) : this(RealConnectionPool(TaskRunner.INSTANCE, timeUnit))

    constructor(connectionPool: RealConnectionPool) {
        kind = 25
        target = connectionPool
    }

    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        val listener = (target as NavigationBarView).selectedListener
        if (listener != null) {
            val lambda = listener as CapturingLambda
            val hostFragment = lambda.first as HostFragment
            @Suppress("UNCHECKED_CAST")
            val navHostFragment = lambda.second as Ref.ObjectRef<Any?>
            // The rest of this listener (the tabs) is HostFragment's bottomNav listener, where it is compiled.
        }
        return false
    }

    override fun onMenuModeChange(menu: MenuBuilder) = Unit

    /**
     * When the view can be dismissed, shifts it one full width off screen and hides it. For
     * example, a view 300 px wide in a left-to-right layout with start-to-end swiping moves right
     * by 300; in right-to-left, or end-to-start in left-to-right, it moves left.
     */
    override fun swipeView(child: View): Boolean {
        return if ((target as SwipeDismissBehavior<*>).canSwipeDismissView(child)) {
            val isRtl = ViewCompat.getLayoutDirection(child) == ViewCompat.LAYOUT_DIRECTION_RTL
            val swipeDirection = (target as SwipeDismissBehavior<*>).swipeDirection
            val targetSide = swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END && isRtl
                    || swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START && !isRtl
            child.offsetLeftAndRight(
                if (targetSide) -child.width
                else child.width
            )
            child.alpha = 0f
            true
        } else false
    }

    /**
     * Kind 4 builds a data URL loader over target; every other kind wraps target in a
     * HolderModelLoader.
     */
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Any, Any> {
        return when (kind) {
            4 -> DataUrlLoader(target as ActionHolder, 1)
            else -> HolderModelLoader(target as ActionHolder)
        }
    }

    /**
     * Copies the whole InputStream into the file through a pooled buffer of at least 65536 bytes,
     * and returns true only if the copy and the close both finish without an IOException.
     */
    override fun encode(
        data: Any,
        file: File,
        options: Options
    ): Boolean {
        val stream = data as InputStream
        val array = (target as ArrayPool).get(65536, ByteArray::class.java)
        var success = false
        var out: OutputStream? = null
        try {
            out = FileOutputStream(file)
            var read: Int
            while (stream.read(array).also { read = it } != -1) {
                out.write(array, 0, read)
            }
            out.close()
            success = true
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            // This close also runs after an IOException, so the file stream is released on
            // failure; the second close on success is ignored.
            if (out != null) {
                try {
                    out.close()
                } catch (ignored: IOException) {
                }
            }
            (target as ArrayPool).put(array)
        }
        return success
    }

    override fun onApplyWindowInsets(
        view: View,
        insets: WindowInsetsCompat,
        initialPadding: ViewUtils.RelativePadding
    ): WindowInsetsCompat {
        // Mutates the caller's padding object, so each call adds the insets on top of the values
        // already stored there.
        initialPadding.bottom += insets.systemWindowInsetBottom
        val isLayoutRtl = ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL
        val startPadding = insets.systemWindowInsetLeft
        val endPadding = insets.systemWindowInsetRight
        // Maps physical insets to relative sides: in a left-to-right layout with a left inset of
        // 20 and a right inset of 0, start grows by 20; in right-to-left, end grows by 20.
        initialPadding.start += if (isLayoutRtl) endPadding else startPadding
        initialPadding.end += if (isLayoutRtl) startPadding else endPadding
        ViewCompat.setPaddingRelative(
            view,
            initialPadding.start,
            initialPadding.top,
            initialPadding.end,
            initialPadding.bottom
        )
        return insets
    }

    override fun create(): Any {
        return try {
            // A missing SHA-256 provider surfaces as an unchecked RuntimeException.
            DigestContainer(MessageDigest.getInstance("SHA-256"))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }

    /**
     * Space left beside the sheet, clamped at zero; for example a parent width of 1080, a child
     * width of 400 and a margin of 16 give 664, while a child width of 1200 gives 0.
     */
    fun getAvailableSpace(): Int =
        max(0, getSheetOffset() - (target as SideSheetBehavior<*>).childWidth - (target as SideSheetBehavior<*>).innerMargin)

    fun getSheetOffset(): Int = (target as SideSheetBehavior<*>).parentWidth

    fun setIcon(drawable: Drawable?) {
        // A null drawable leaves the button background unchanged.
        if (drawable != null) {
            FloatingActionButton.superSetBackgroundDrawable(target as FloatingActionButton, drawable)
        }
    }

    override fun toString(): String {
        return when (kind) {
            // Kinds 8 and 9 append target as the fragment; every other kind prints only the
            // default object text.
            8 -> "${super.toString()}{fragment=$target}"
            9 -> "${super.toString()}{fragment=$target}"
            else -> super.toString()
        }
    }

    companion object {

        /**
         * Accepts only base64 image data URLs and returns their decoded bytes as a stream; any
         * failed check throws IllegalArgumentException with the given message.
         */
        @JvmStatic
        fun toImageStream(dataUrl: String): ByteArrayInputStream {

            require(dataUrl.startsWith("data:image")) { "Not a valid image data URL." }

            val commaIndex = dataUrl.indexOf(',')
            require(commaIndex != -1) { "Missing comma in data URL." }

            // Only the header before the first comma is checked, so "data:image/png;base64,..."
            // passes while "data:image/png,..." fails here.
            require(dataUrl.substring(0, commaIndex).endsWith(";base64")) {
                "Not a base64 image data URL."
            }

            // Everything after the first comma is treated as the base64 payload.
            val base64Data = dataUrl.substring(commaIndex + 1)
            return ByteArrayInputStream(Base64.decode(base64Data, Base64.DEFAULT))
        }
    }

}

/*
 * Checks CustomSwitch's click cycle on Robolectric's paused main looper. A tap on the inner switch
 * disables it and shows the spinner at once, and the listener runs once queued tasks are handled.
 * After one more second of looper time the spinner hides and the switch takes clicks again.
 */
package com.evnevo.saferweb.ui.custom

import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.evnevo.saferweb.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomSwitchTest {

    @Test
    fun clickShowsTheSpinnerCallsTheListenerAndRestoresTheSwitchAfterOneSecond() {
        // The ContextThemeWrapper gives the view the app's theme, as inside an activity, rather
        // than the bare application context.
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_SaferWeb)
        val customSwitch = CustomSwitch(context, null)
        val clicked = mutableListOf<Pair<View, Boolean>>()
        customSwitch.setOnClickListener { clicked.add(it to customSwitch.isChecked) }

        customSwitch.binding.switchCompat.performClick()
        assertFalse(customSwitch.binding.switchCompat.isClickable)
        assertEquals(View.VISIBLE, customSwitch.binding.progressBar.visibility)

        shadowOf(Looper.getMainLooper()).idle()
        // The listener gets the CustomSwitch, already showing the new state; the switch stays
        // blocked for the second that follows.
        assertEquals(listOf<Pair<View, Boolean>>(customSwitch to true), clicked)
        assertFalse(customSwitch.binding.switchCompat.isClickable)

        // idleFor advances the looper clock by one second and runs the delayed task that falls due
        // by then; a plain idle() would not reach it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.INVISIBLE, customSwitch.binding.progressBar.visibility)
        assertTrue(customSwitch.binding.switchCompat.isClickable)
    }
}

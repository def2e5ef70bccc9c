package extensions

import androidx.fragment.app.Fragment
import com.evnevo.saferweb.utils.SingleLiveEvent

/** Runs onEvent on each value of event while this fragment's view lives. */
fun Fragment.observeEvent(event: SingleLiveEvent<*>, onEvent: () -> Unit) =
    event.observe(viewLifecycleOwner) { onEvent() }

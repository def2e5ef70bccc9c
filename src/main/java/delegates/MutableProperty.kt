package delegates

import com.evnevo.saferweb.utils.ObservableViewModel
import stateutil.stateOf

/** A property of this view model whose every set notifies the view model's observers. */
fun <T> ObservableViewModel.mutableProperty(initial: T) = stateOf(initial)

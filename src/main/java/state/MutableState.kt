package state

import com.evnevo.saferweb.utils.ObservableViewModel
import kotlin.reflect.KProperty

/**
 * A view model's observable value: a property delegated to it notifies the owner's observers
 * (ObservableViewModel.observe) on every set.
 */
class MutableState<T>(initial: T, private val owner: ObservableViewModel) {
    var value: T = initial
        set(newValue) {
            field = newValue
            owner.liveEvent.postValue(Unit)
        }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    operator fun setValue(thisRef: Any?, property: KProperty<*>, newValue: T) {
        value = newValue
    }
}

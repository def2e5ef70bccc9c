package delegates

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A property that holds a (nullable) value, starting from initial. */
fun <T> nullableDelegate(initial: T): ReadWriteProperty<Any?, T> = object : ReadWriteProperty<Any?, T> {
    private var value = initial

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}

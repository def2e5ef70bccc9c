package model

import androidx.annotation.DrawableRes

/** One switchable row of the filter lists (apps, categories, native trackers) the filters view model builds. */
data class BlockedCategoryItem(
    @JvmField @DrawableRes val iconRes: Int,
    @JvmField val id: String,
    @JvmField val title: String,
    @JvmField var checked: Boolean,
) {
    /** The names under which ClickActionListener (key, isChecked) and FamilyCategoryListFragment (enabled) use the row. */
    val key: String get() = id
    var isChecked: Boolean
        get() = checked
        set(value) { checked = value }
    var enabled: Boolean
        get() = checked
        set(value) { checked = value }
}

package model

import androidx.annotation.DrawableRes

/** One switchable row of the filter lists (apps, categories, native trackers) the filters view model builds. */
data class BlockedCategoryItem(
    @JvmField @DrawableRes val iconRes: Int,
    @JvmField val id: String,
    @JvmField val title: String,
    @JvmField var checked: Boolean,
) {
    /** checked under the name FamilyCategoryListFragment uses. */
    var enabled: Boolean
        get() = checked
        set(value) { checked = value }
}

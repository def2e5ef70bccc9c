package extensions

import model.BlockedCategoryItem

/** How many rows of a filter list are switched on (the "X" of the screens' "X out of Y"). */
fun List<BlockedCategoryItem>.countEnabled(): Int = count { it.checked }

@JvmName("countEnabledOf")
fun countEnabled(items: List<BlockedCategoryItem>): Int = items.countEnabled()

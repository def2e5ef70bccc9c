package callbacks

import androidx.recyclerview.widget.DiffUtil
import model.BlockedCategoryItem

/** ManageItemAdapter's diff: rows are the same item by id, and unchanged while every field is equal. */
class ItemDiffCallback : DiffUtil.ItemCallback<BlockedCategoryItem>() {
    override fun areItemsTheSame(oldItem: BlockedCategoryItem, newItem: BlockedCategoryItem) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: BlockedCategoryItem, newItem: BlockedCategoryItem) = oldItem == newItem
}

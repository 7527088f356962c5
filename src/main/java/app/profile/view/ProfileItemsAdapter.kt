/*
 * Shows profile rows in a RecyclerView, one layout per kind of row. The layout resource id also
 * serves as the view type, so onCreateViewHolder inflates it directly into a plain holder. Binding
 * looks up the child views by id each time. Assigning items replaces the whole list and redraws
 * every row.
 */
package app.profile.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.shared.common.presentation.util.ViewVisibility
import com.audiencemedia.app428.R

/**
 * The rows of a profile screen: actions, section titles and switches.
 */
class ProfileItemsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<ProfileItem> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    /**
     * The when has no else, so adding a ProfileItem type won't compile until it is given a layout
     * here.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is ProfileActionItem -> R.layout.profile_action_item
        is SectionTitle -> R.layout.profile_section_item
        is SwitchItem -> R.layout.profile_switch_item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (val item = items[position]) {
            is ProfileActionItem -> {
                view.findViewById<TextView>(R.id.profile_item_title).text = item.title
                // The text and flag views are hidden when their value is null. The flag view shows
                // text only for Flag icons and the image view only for Drawable icons, so at most
                // one of the two is visible.
                view.findViewById<TextView>(R.id.profile_item_text).showText(item.text)
                view.findViewById<TextView>(R.id.profile_item_flag).showText((item.icon as? ProfileIcon.Flag)?.flag)
                view.findViewById<ImageView>(R.id.profile_item_icon).apply {
                    val icon = item.icon as? ProfileIcon.Drawable
                    if (icon == null) ViewVisibility.hide(this) else setImageResource(icon.id).also { ViewVisibility.show(this) }
                }
                // Holders are reused, so both the listener and the clickable state are reset on
                // every bind. Setting a listener makes the view clickable, and a null listener
                // doesn't undo that, which is why isClickable is set right afterwards.
                view.setOnClickListener(item.click?.let { click -> View.OnClickListener { click() } })
                view.isClickable = item.click != null
            }
            is SectionTitle -> (view as TextView).text = item.title
            is SwitchItem -> {
                view.findViewById<TextView>(R.id.profile_item_text).text = item.description
                view.findViewById<SwitchCompat>(R.id.profile_switch).apply {
                    // The old listener is removed before isChecked is set. Otherwise, binding a
                    // recycled holder would report a toggle to the previous row's callback.
                    setOnCheckedChangeListener(null)
                    text = item.title
                    isChecked = item.checked
                    // The item's checked value is updated before the callback runs, so a later
                    // rebind shows the switch where the user left it.
                    setOnCheckedChangeListener { _, checked ->
                        item.checked = checked
                        item.onCheckedChange(checked)
                    }
                }
            }
        }
    }

    private fun TextView.showText(value: String?) {
        text = value
        if (value == null) ViewVisibility.hide(this) else ViewVisibility.show(this)
    }
}

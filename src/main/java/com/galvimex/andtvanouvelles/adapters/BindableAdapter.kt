/*
 * Provides a base RecyclerView adapter for data-binding layouts. Subclasses pick a layout per view
 * type and fill each holder in bindItem, while the base inflates the holders and, when
 * hasClickListener is true, sends item clicks to clickAction. Each holder is stored in its item
 * view's tag, so one shared listener can find the holder and its current position at click time.
 */
package com.galvimex.andtvanouvelles.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

abstract class BindableAdapter : RecyclerView.Adapter<BindingViewHolder<*>>() {

    private val clickListener = View.OnClickListener { view ->
        if (clickAction != null && view != null && view.tag != null) {
            val holder = view.tag as BindingViewHolder<*>
            val position = holder.adapterPosition
            // Skips clicks on a holder with no adapter position, which is -1 while its item is
            // being removed or not yet laid out.
            if (position >= 0) {
                clickAction?.invoke(holder.itemView.context, holder, position)
            }
        }
    }

    abstract fun hasClickListener(): Boolean

    var clickAction: ((context: Context, holder: BindingViewHolder<*>, position: Int) -> Unit)? = null

    protected abstract fun getLayoutRes(position: Int): Int

    abstract fun bindItem(holder: BindingViewHolder<*>, position: Int)

    override fun onBindViewHolder(holder: BindingViewHolder<*>, position: Int) {
        bindItem(holder, position)
        // Applies the pending binding values at once so the row shows the new item before it is
        // drawn.
        holder.binding.executePendingBindings()
        if (hasClickListener()) {
            holder.itemView.setOnClickListener(clickListener)
        }
        holder.itemView.tag = holder
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): BindingViewHolder<*> {
        val inflater = LayoutInflater.from(parent.context)
        return BindingViewHolder.Companion(null).inflate<ViewDataBinding>(inflater, getLayoutRes(viewType), parent)
    }
}

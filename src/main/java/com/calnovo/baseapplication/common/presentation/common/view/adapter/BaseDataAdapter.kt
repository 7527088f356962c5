/*
 * Keeps its own copy of the data and decides from state which rows exist: while isLoading is set
 * and the subclass implements ShimmerLoadingAdapter, every row is a ghost row of the shimmer
 * layout, otherwise there is one data row per item. Subclasses only create and bind data rows;
 * ghost rows are inflated here and left unbound.
 */
package com.calnovo.baseapplication.common.presentation.common.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calnovo.common.presentation.view.ShimmerLoadingAdapter

/**
 * A list adapter over its data; one that is a ShimmerLoadingAdapter shows ghost rows while
 * isLoading is set.
 */
abstract class BaseDataAdapter<T, VH : RecyclerView.ViewHolder>(context: Context?, data: List<T>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected val context: Context = context!!

    /**
     * toMutableList copies, so later changes to the caller's list don't reach the adapter.
     */
    private val items = data.toMutableList()

    var isLoading = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private val shimmer: ShimmerLoadingAdapter?
        get() = (this as? ShimmerLoadingAdapter)?.takeIf { isLoading }

    abstract fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun onBindDataViewHolder(viewHolder: VH, position: Int)

    fun getItem(position: Int): T = items[position]

    fun setItems(data: List<T>) {
        items.clear()
        addItems(data)
    }

    fun addItems(data: List<T>) {
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * With shimmerItemAmount 6 and 20 items, loading shows 6 ghost rows, and clearing isLoading
     * shows the 20 items.
     */
    override fun getItemCount(): Int = shimmer?.shimmerItemAmount ?: items.size

    override fun getItemViewType(position: Int): Int = if (shimmer != null) GHOST else DATA

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == GHOST) {
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                .inflate(shimmer!!.shimmerLayoutId, parent, false)) {}
        } else {
            onCreateDataViewHolder(parent, viewType)
        }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Ghost rows are never bound; the unchecked cast holds because data rows come only from
        // onCreateDataViewHolder.
        if (holder.itemViewType == DATA) onBindDataViewHolder(holder as VH, position)
    }

    private companion object {
        const val DATA = 0
        const val GHOST = 1
    }
}

/*
 * Lists strings in a RecyclerView, one plain padded TextView per item.
 */
package app.aldetra.cn.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView

/**
 * The list is read live, so the adapter needs notifying after the list changes.
 */
class LocalTouristAdapter(private val list: List<String>) : RecyclerView.Adapter<LocalTouristAdapter.Holder>() {

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * The padding is in pixels, not dp.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(TextView(parent.context).apply { setPadding(48, 24, 48, 24) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.textView.text = list[position]
    }

    override fun getItemCount() = list.size
}

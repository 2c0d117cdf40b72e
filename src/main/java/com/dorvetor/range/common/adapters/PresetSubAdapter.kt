/*
 * Lists the presets of one group, showing each preset's subname and passing the tapped preset to
 * onTap. Calling update replaces the list and redraws every row.
 */
package com.dorvetor.range.common.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorvetor.range.R
import com.dorvetor.range.common.models.Preset

/**
 * Adapts the presets inside each group.
 */
class PresetSubAdapter: RecyclerView.Adapter<PresetSubAdapter.PresetViewHolder>(){
  var list: List<Preset> = arrayListOf()

  /**
   * Must be assigned before the first onCreateViewHolder call. Each holder keeps the callback it
   * got when it was created, so a later change reaches only holders created after it.
   */
  lateinit var onTap: (Preset) -> Unit

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresetViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    val view = inflater.inflate(R.layout.item_preset, parent, false)

    return PresetViewHolder(view, onTap)
  }

  override fun getItemCount(): Int {
    return list.size
  }

  override fun onBindViewHolder(viewHolder: PresetViewHolder, position: Int) {
    viewHolder.bind(list[position])
  }

  class PresetViewHolder(view: View, private val onTap: (Preset) -> Unit): RecyclerView.ViewHolder(view) {
    fun bind(preset: Preset) {
      val textView = itemView.findViewById<TextView>(R.id.preset_text)
      textView.text = preset.subname

      itemView.setOnClickListener {
        onTap(preset)
      }
    }
  }

  /**
   * notifyDataSetChanged rebinds every visible row without working out which items changed.
   */
  fun update(list: List<Preset>){
    this.list = list
    notifyDataSetChanged()
  }
}

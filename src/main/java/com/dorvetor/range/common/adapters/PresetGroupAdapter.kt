/*
 * Shows preset groups in a RecyclerView using two view types: groups whose sound is "candy" get
 * type 2, and all others get type 1. The type is turned into the isCandy flag when a holder is
 * created, so each holder sets its icon scaling and its text and background visibility only once.
 * On every reuse, bind sets the icon, the click handler and, for candy groups, a short text label.
 * Taps pass the bound group to the onTap callback given to the constructor.
 */
package com.dorvetor.range.common.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorvetor.range.R
import com.dorvetor.range.common.models.PresetGroup
import com.github.ajalt.timberkt.Timber

/**
 * Adapter for the preset groups.
 */
class PresetGroupAdapter(
  var list: List<PresetGroup>,
  private val onTap: (PresetGroup) -> Unit
) : RecyclerView.Adapter<PresetGroupAdapter.PresetGroupViewHolder>() {
  init {
    // The stable ids come from getItemId, which returns the position, so an id follows the row's
    // position and not the group in it.
    setHasStableIds(true)
  }

  override fun onBindViewHolder(viewHolder: PresetGroupViewHolder, position: Int) {
    viewHolder.bind(list[position])
  }

  override fun getItemId(position: Int): Long {
    return position.toLong()
  }

  override fun getItemCount(): Int {
    return list.size
  }

  override fun getItemViewType(position: Int): Int {
    // The value 2 becomes the isCandy flag in onCreateViewHolder, and any other group is drawn as
    // type 1.
    return if (list[position].sound == "candy") 2 else 1
  }

  override fun onCreateViewHolder(parent: ViewGroup, type: Int): PresetGroupViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_preset_group, null)
    return PresetGroupViewHolder(view, onTap, type == 2)
  }

  class PresetGroupViewHolder(val v: View, private val onTap: (PresetGroup) -> Unit, private val isCandy: Boolean) : RecyclerView.ViewHolder(v) {

    init {
      Timber.d { "isCandy: ${isCandy}" }

      if (isCandy) {
        v.findViewById<TextView>(R.id.text).visibility = View.VISIBLE
        v.findViewById<ImageView>(R.id.bg).visibility = View.GONE
        v.findViewById<ImageView>(R.id.icon).scaleType = ImageView.ScaleType.CENTER_INSIDE
      } else {
        v.findViewById<ImageView>(R.id.icon).scaleType = ImageView.ScaleType.CENTER_CROP
        v.findViewById<TextView>(R.id.text).visibility = View.GONE
        v.findViewById<ImageView>(R.id.bg).visibility = View.VISIBLE

      }
    }

    fun bind(preset: PresetGroup) {
      val context = v.context
      // The icon file name, with ".png" removed, is looked up as a drawable in the app package, so
      // "drum.png" looks up drawable "drum". getIdentifier returns 0 when nothing matches, and !!
      // throws if icon is null.
      val resId = context.resources.getIdentifier(preset.icon!!.replace(".png", ""),
        "drawable",
        context.packageName)


      // The listener is replaced on each bind, so a recycled view reports the group it currently
      // shows.
      v.setOnClickListener {
        Timber.w { "tapped preset" }

        onTap(preset)
      }

      v.findViewById<ImageView>(R.id.icon).setImageResource(resId)

      if (preset.sound == "candy") {

        var label: String = ""
        val name: String? = preset.name

        // With a space, the label is the first letters of the first two words, so "Red Hot Candy"
        // gives "RH". Otherwise the inclusive range 0..2 takes three characters, so "berry" gives
        // "BER".
        if (name!!.contains(" ")) {
          val splits = name.split(" ")
          label = splits[0][0] + "" + splits[1][0]
        } else {
          label = name.substring(0..2)
        }

        v.findViewById<TextView>(R.id.text).text = label.toUpperCase()
      }
    }
  }
}

/*
 * Lists license packages in a recycler with one fixed header row at position 0, followed by one
 * row per package. Positions are shifted by the header count when items are read. Tapping a row
 * passes its package to whatever eventHandler is set at tap time.
 */
package de.elnovel.mobitick.view.softwarelicenses

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import de.elnovel.mobitick.R
import de.elnovel.mobitick.databinding.SoftwareLicensesListItemBinding
import de.elnovel.mobitick.model.SoftwareLicensePackage

class SoftwareLicensesAdapter() : RecyclerView.h_2<SoftwareLicensesAdapter.ViewHolder>() {

  var eventHandler: ((SoftwareLicensePackage) -> Unit)? = null
  private val viewTypeHeader = 0
  private val headerItemCount = 1
  private val viewTypeItem = 1
  var items: List<SoftwareLicensePackage> = listOf()

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    when (holder) {
      is HeaderViewHolder -> Unit
      is ItemViewHolder -> {
        // Position 3 maps to items[2]; an out-of-range index binds nothing instead of throwing.
        val item = items.getOrNull(position - headerItemCount) ?: return
        // The lambda reads eventHandler on each tap, so a handler assigned after binding still
        // receives clicks.
        holder.bind(item) { eventHandler?.invoke(it) }
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    return when (viewType) {
      viewTypeHeader -> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.software_licenses_list_header, parent, false)
        HeaderViewHolder(view)
      }
      else -> {
        val binding = SoftwareLicensesListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        ItemViewHolder(binding)
      }
    }
  }

  override fun getItemCount(): Int {
    return headerItemCount + items.size
  }

  override fun getItemViewType(position: Int): Int {
    // Only position 0 is the header, since headerItemCount is 1.
    return if (headerItemCount <= position) viewTypeItem else viewTypeHeader
  }

  abstract class ViewHolder(itemView: View) : RecyclerView.e0_2(itemView)
  class ItemViewHolder(val binding: SoftwareLicensesListItemBinding) : ViewHolder(binding.root_2) {

    fun bind(item: SoftwareLicensePackage, eventHandler: (SoftwareLicensePackage) -> Unit) {
      binding.project.text = item.project
      binding.root_2.setOnClickListener {
        eventHandler(item)
      }
    }
  }

  class HeaderViewHolder(itemView: View) : ViewHolder(itemView)
}

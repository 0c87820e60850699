package com.torberio.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import app.locator.SimpleLocatorData
import com.torberio.ReaderViewModel
import com.torberio.eperpuswl.id.epusimigrasi.R

/**
 * Search result rows; titles and locators are index-aligned, and a tap on a row goes to its locator.
 */
class SearchResultAdapter(
    context: Context,
    titles: MutableList<String>,
    private val locators: MutableList<SimpleLocatorData>,
    private val viewModel: ReaderViewModel
) : ArrayAdapter<String>(context, R.layout.activity_listview, R.id.textView, titles) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        // The listener is set again on each bind, since a recycled view would otherwise keep the
        // listener of the row it showed before.
        view.setOnClickListener { viewModel.navigateTo(locators[position]) }
        return view
    }
}

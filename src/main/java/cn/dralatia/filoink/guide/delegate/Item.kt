/*
 * Renders each Item.State in a ViewPager2 item list as one inflated guide page. isForViewType
 * claims only State entries. Binding fills the title image, caption and illustration, shows the
 * confirm button only when enter is true, and passes that page's State to the callback given at
 * construction.
 */
package cn.dralatia.filoink.guide.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DrawableRes

import cn.dralatia.android.quuikit.viewpager2.BaseDelegate
import cn.dralatia.android.quuikit.viewpager2.ItemVO
import cn.dralatia.android.quuikit.viewpager2.ViewPager2Holder
import cn.dralatia.filoink.R

internal class Item(
    private val onItemClick: (State) -> Unit,
) : BaseDelegate() {

    override fun isForViewType(items: List<ItemVO>, position: Int): Boolean =
        items[position] is State

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup): View =
        inflater.inflate(R.layout.delegate_guide_item, parent, false)

    /**
     * The cast inside bind relies on isForViewType having chosen this delegate only for State
     * items; payloads are not read, so every bind refills all fields.
     */
    override fun onBindHolder(
        items: List<ItemVO>,
        holder: ViewPager2Holder,
        position: Int,
        payloads: List<Any>,
    ) = holder.bind({ items[position] as State }) { data ->
        setImageResource(R.id.iv_title, data.title)
        setText(R.id.tv_content, data.content)
        setImageResource(R.id.iv_guide, data.img)
        ifShow(R.id.btn_confirm) { data.enter }
        // The listener is reset on every bind, so a reused view reports the State of the page it
        // now shows.
        getView<View>(R.id.btn_confirm)
            .setOnClickListener { onItemClick.invoke(data) }
    }

    data class State(
        @DrawableRes val title: Int,
        val content: String,
        @DrawableRes val img: Int,
        val enter: Boolean = false,
    ) : ItemVO
}

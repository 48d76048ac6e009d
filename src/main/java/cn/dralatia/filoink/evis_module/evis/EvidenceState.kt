/*
 * Holds the page state and the fixed category order that the tab labels, pager fragment creators
 * and mapper rely on. Each getter builds a fresh list on every read. Each creator passes its
 * category to a CategoryFragment through the fragment arguments.
 */
package cn.dralatia.filoink.evis_module.evis

import android.os.Bundle
import androidx.fragment.app.Fragment
import cn.dralatia.android.mvvmlite.IState
import cn.dralatia.android.quuikit.tablayout.TabVO
import cn.dralatia.filoink.evis_module.category.CategoryFragment
import cn.dralatia.filoink.evis_module.category.CategoryType
import cn.dralatia.filoink.widget.viewpager2.FragmentCreator

data class EvidenceState(
    val pageNum: Int = 0
) : IState

/**
 * This order fixes tab and page positions. mapper below repeats these indices by hand, so a
 * reorder or an added type must be made in both places.
 */
val category: List<CategoryType>
    get() = listOf<CategoryType>(
        CategoryType.Audio,
        CategoryType.Video,
        CategoryType.Photo,
        CategoryType.Screen,
        CategoryType.Web,
        CategoryType.File,
        CategoryType.Content
    )

val tabs: List<TabVO>
    get() = category.map { TabDelegate.State(it.title) }

val fragCreators: List<FragmentCreator<*>>
    get() = category.map {
        object : FragmentCreator<CategoryType>(
            it,
            CategoryFragment::class.java
        ) {
            override fun initArgument(t: CategoryType, fragment: Fragment) {
                fragment.arguments = Bundle().apply{
                    // putSerializable only accepts a Serializable, so CategoryType must implement
                    // it for this line to compile.
                    putSerializable("category", t)
                }
            }
        }
    }

// Position of a category in the tab list.
@Suppress("NOTHING_TO_INLINE")
inline fun Any.mapper(): Int
= when (this) {
    is CategoryType.Audio -> 0
    is CategoryType.Video -> 1
    is CategoryType.Photo -> 2
    is CategoryType.Screen -> 3
    is CategoryType.Web -> 4
    is CategoryType.File -> 5
    is CategoryType.Content -> 6
    else -> throw IllegalStateException()
}

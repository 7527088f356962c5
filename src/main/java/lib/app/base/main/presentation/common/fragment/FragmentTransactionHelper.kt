/*
 * Single fragment transactions that ignore a null fragment; all of them allow state loss, and all
 * of them except back-stack adds commit synchronously.
 */
package lib.app.base.main.presentation.common.fragment

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Fragment transactions done at once, so the next call sees their result.
 */
object FragmentTransactionHelper {
    fun add(manager: FragmentManager, @IdRes containerId: Int, fragment: Fragment?, tag: String, addToBackStack: Boolean) {
        fragment ?: return
        manager.beginTransaction().add(containerId, fragment, tag).apply {
            // commitNow cannot be combined with addToBackStack, so back-stack adds are committed
            // asynchronously and are not yet visible to the next call.
            if (addToBackStack) addToBackStack(tag).commitAllowingStateLoss() else commitNowAllowingStateLoss()
        }
    }

    fun remove(manager: FragmentManager, fragment: Fragment?) {
        fragment?.let { manager.beginTransaction().remove(it).commitNowAllowingStateLoss() }
    }

    fun show(manager: FragmentManager, fragment: Fragment?) {
        fragment?.let { manager.beginTransaction().show(it).commitNowAllowingStateLoss() }
    }

    /**
     * The fragment is looked up by tag; an unknown tag does nothing.
     */
    fun hide(manager: FragmentManager, tag: String) {
        manager.findFragmentByTag(tag)?.let { manager.beginTransaction().hide(it).commitNowAllowingStateLoss() }
    }
}

/*
 * Replaces the fragment in a container with one commit, without adding anything to the back stack.
 */
package app.shared.base.presentation.common.core.extension

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

fun FragmentManager.replace(@IdRes containerId: Int, fragment: Fragment) {
    beginTransaction().replace(containerId, fragment).commit()
}

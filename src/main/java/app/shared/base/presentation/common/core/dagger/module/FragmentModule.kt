/*
 * Holds one fragment and returns it whenever the component asks.
 */
package app.shared.base.presentation.common.core.dagger.module

import androidx.fragment.app.Fragment

class FragmentModule(private val fragment: Fragment) {
    fun provideFragment(): Fragment = fragment
}

/*
 * Collects a flow for a fragment's view: collection stops at STOPPED, restarts at STARTED and is
 * cancelled when the view is destroyed.
 */
package com.google.android.gms.internal.measurement

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * App code the shrinker moved into this package: hands each state of a view model's flow to a
 * page while the page's view is started.
 */
object j_2 {
    @JvmStatic
    fun <T> a(fragment: Fragment, flow: Flow<T>, block: (T) -> Unit) {
        // viewLifecycleOwner throws while the fragment has no view, so call this from
        // onViewCreated or later, before onDestroyView.
        val owner = fragment.viewLifecycleOwner
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) { flow.collect { block(it) } }
        }
    }
}

package mainscreen

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider

abstract class ComponentHostActivity : h.d_2(), H8.b_2 {

    var viewModelHolder: E8.f_2? = null

    @Volatile
    var generatedComponentManager: E8.a_2? = null

    val componentLock = Any()
    var injected = false

    init {
        addOnContextAvailableListener(ComponentContextListener(this))
    }

    final override fun a(): Any = componentManager().a()

    final override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        val factory = super.getDefaultViewModelProviderFactory()
        val entryPoint = V7.I_2.b(D8.a_2::class.java, this)
        val component = entryPoint.a()
        return D8.d_2(
            component.r as I8.b_2,
            factory,
            component.z as k1.h_2,
        )
    }

    /**
     * Lazily creates the component manager once; the lock keeps two threads from each building
     * one, and the volatile field lets later reads see the stored instance.
     */
    fun componentManager(): E8.a_2 = synchronized(componentLock) {
        generatedComponentManager ?: E8.a_2(this).also { generatedComponentManager = it }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (application is H8.b_2) {
            val retainedManager = componentManager().B
            val owner = retainedManager.r
            val factory = E8.b_2(retainedManager.z)
            val viewModel = ViewModelProvider(owner, factory)[E8.c_2.b_2::class.java]
            viewModelHolder = viewModel.b

            // Creation extras are stored only when the retained holder has none yet, so the first
            // activity's extras survive configuration changes.
            if (viewModel.b.a == null) {
                viewModel.b.a = defaultViewModelCreationExtras
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears the extras reference on destroy so the retained holder does not keep this
        // activity's extras alive.
        viewModelHolder?.a = null
    }


}

/*
 * An abstract base whose subclass supplies config and the ViewModelFactory; everything else is
 * built here. Hilt's managers ask it for a retained builder and get a new RetainedPart, which
 * hands out new ActivityPart objects, which hand out new FragmentPart objects. Each part is its
 * own builder: its setters drop their argument and return this, and build() returns the same
 * object.
 */
package app.injection

import android.app.Activity
import androidx.fragment.app.Fragment
import app.cards.FireFragmentInjector
import app.chest.ChestFragmentInjector
import app.chest2.FragmentInjector
import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponent
import viewmodel.ViewModelFactory

/**
 * The application part of the DI graph as the Hilt managers reach it: it builds the part kept for
 * an activity across configuration changes, that one the activity part, and that one the fragment
 * part; activities and fragments get their view-model factories from the last two.
 */
abstract class ModuleBase : GeneratedComponent,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {

    abstract val config: Set<Boolean>

    abstract fun createViewModelFactory(): ViewModelFactory

    /**
     * Hilt reads config through this override, unchanged.
     */
    override fun getDisableFragmentGetContextFix(): Set<Boolean> = config

    /**
     * A new RetainedPart on each call, so each retained component gets its own
     * RetainedLifecycleImpl.
     */
    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder = RetainedPart(this)

    fun factories(): DefaultViewModelFactories.InternalFactoryFactory {
        // Calls createViewModelFactory once per factories() call and takes the keys from that same
        // factory, so keys and factory always belong together.
        val factory = createViewModelFactory()
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(factory.keys, factory)
    }

    private class RetainedPart(private val module: ModuleBase) : ActivityRetainedComponent, GeneratedComponent,
        ActivityRetainedComponentBuilder,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
        private val lifecycle = RetainedLifecycleImpl()

        /**
         * The SavedStateHandleHolder is dropped; nothing below reads it.
         */
        override fun savedStateHandleHolder(holder: SavedStateHandleHolder): ActivityRetainedComponentBuilder = this

        override fun build(): ActivityRetainedComponent = this

        /**
         * Returns the one lifecycle made with this part, every time.
         */
        override fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle = lifecycle

        /**
         * Each activity gets a fresh ActivityPart holding only the module, so nothing of this
         * retained part reaches it.
         */
        override fun activityComponentBuilder(): ActivityComponentBuilder = ActivityPart(module)
    }

    private class ActivityPart(private val module: ModuleBase) : ActivityComponent, GeneratedComponent,
        ActivityComponentBuilder,
        DefaultViewModelFactories.ActivityEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint {
        override fun activity(activity: Activity): ActivityComponentBuilder = this

        override fun build(): ActivityComponent = this

        /**
         * Goes back to module.factories() on every call, so activity view models come from the
         * subclass's factory.
         */
        override fun getHiltInternalFactoryFactory() = module.factories()

        override fun fragmentComponentBuilder(): FragmentComponentBuilder = FragmentPart(module)
    }

    /**
     * Also stands as FragmentInjector, ChestFragmentInjector and FireFragmentInjector, adding no
     * methods for them here.
     */
    private class FragmentPart(private val module: ModuleBase) : FragmentComponent, GeneratedComponent,
        FragmentComponentBuilder,
        DefaultViewModelFactories.FragmentEntryPoint,
        FragmentInjector, ChestFragmentInjector, FireFragmentInjector {
        override fun fragment(fragment: Fragment): FragmentComponentBuilder = this

        override fun build(): FragmentComponent = this

        /**
         * The same factories() as the activity part, so fragments and activities share one source
         * of view-model factories.
         */
        override fun getHiltInternalFactoryFactory() = module.factories()
    }
}

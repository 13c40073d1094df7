/*
 * Serves as both Hilt's view-model component builder and the component it builds, so every builder
 * step returns the same instance. The map of view-model providers it hands to HiltViewModelFactory
 * is fixed when the object is made. Each provider takes its use cases from AppModule only when its
 * view model is asked for.
 */
package viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.chest.ChestViewModel
import app.chestmodel.ServiceUseCases
import app.injection.AppModule
import app.voice.VoiceViewModel
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.internal.GeneratedComponent
import javax.inject.Provider

/**
 * The view-model part of the DI graph: the view models built from AppModule's use cases, by class.
 * Activities and fragments on the graph create these through their default view-model factory.
 */
class ViewModelFactory(private val module: AppModule) : ViewModelComponent, GeneratedComponent,
    ViewModelComponentBuilder, HiltViewModelFactory.ViewModelFactoriesEntryPoint {

    // One entry per view model the graph builds: its class, and how it is made from the module's
    // use cases (for example `X::class.java to Provider { X(module.useCaseProvider.get()) }`).
    private val providers: Map<Class<*>, Provider<ViewModel>> = mapOf(
        ChestViewModel::class.java to Provider { ChestViewModel(module.commentUseCaseProvider.get()) },
        VoiceViewModel::class.java to Provider { VoiceViewModel(module.reportUseCaseProvider.get()) },
        ServiceUseCases::class.java to Provider { ServiceUseCases(module.useCaseProvider.get(), module.chatUseCaseProvider.get()) },
    )

    /**
     * Marks every class in providers as present. It is rebuilt from providers on each read, so the
     * two key sets always match.
     */
    val keys: Map<Class<*>, Boolean>
        get() = providers.mapValues { true }

    /**
     * Both builder steps ignore their argument and return this instance, and build returns it too,
     * so builder and component are one object.
     */
    override fun savedStateHandle(handle: SavedStateHandle): ViewModelComponentBuilder = this

    override fun viewModelLifecycle(lifecycle: ViewModelLifecycle): ViewModelComponentBuilder = this

    override fun build(): ViewModelComponent = this

    /**
     * The map is the one made at construction, and each get() on one of its providers constructs a
     * new view model.
     */
    override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> = providers

    /**
     * No view model here takes assisted arguments.
     */
    override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()
}

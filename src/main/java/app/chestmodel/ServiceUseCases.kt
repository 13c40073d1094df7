/*
 * View model that loads the top profiles when it is created and again on each refresh or submit,
 * folding every UiState into a ChestUiState. uiState and states expose the same read-only flow,
 * while stateHolder is public and writable. serviceUseCase is only held for getServiceUseCase.
 */
package app.chestmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import profile.model.ProfileList
import usecase.GetServiceUseCase
import usecase.MainUseCase

/**
 * The top profiles page: the ranked profiles from the server, and the "get to the top" service
 * its card sells.
 */
class ServiceUseCases(private val useCase: MainUseCase, private val serviceUseCase: GetServiceUseCase) : ViewModel() {
    @JvmField
    val stateHolder = MutableStateFlow(ChestUiState<ProfileList>())

    @JvmField
    val uiState: StateFlow<ChestUiState<ProfileList>> = stateHolder.asStateFlow()

    val states: StateFlow<ChestUiState<ProfileList>>
        get() = uiState

    private var job: Job? = null

    init {
        submit()
    }

    fun getServiceUseCase() = serviceUseCase

    fun refresh() = submit()

    /** Loads the top again; a load still running is dropped. */
    fun submit() {
        // Cancelling first means only the latest load writes the state. Collection runs in
        // viewModelScope, so it stops when the view model is cleared.
        job?.cancel()
        job = viewModelScope.launch {
            // The repository flow is collected anew on each call; every emission goes through
            // next, so Loading keeps the profiles already shown.
            useCase.repository.getTopProfiles().collect { stateHolder.value = stateHolder.value.next(it) }
        }
    }
}

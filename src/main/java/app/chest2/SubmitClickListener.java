package app.chest2;

import android.view.View;

import app.chestmodel.ChestUiState;
import app.chestmodel.ServiceUseCases;
import app.flow.StateHolder;

/**
 * On submit, first pushes a copy of the current UI state into the state holder, then starts the
 * submit.
 */
public final class SubmitClickListener implements View.OnClickListener {
    public final ChestFragment viewModelHolder;

    public SubmitClickListener(ChestFragment viewModelHolder) {
        this.viewModelHolder = viewModelHolder;
    }

    @Override
    public final void onClick(View v) {
        ServiceUseCases uc = (ServiceUseCases) this.viewModelHolder.viewModel.getValue();
        // Copy of the current state with the flag true and the text cleared; 14 is passed through
        // unchanged to copyWith.
        ChestUiState requestXDecoding = ChestUiState.copyWith((ChestUiState) uc.uiState.source.getValue(), true, null, "", 14);
        StateHolder dispatcher = uc.stateHolder;
        dispatcher.getClass();
        // The state is updated before submit() runs, so the submit starts from the new state.
        dispatcher.update(null, requestXDecoding);
        uc.submit();
    }
}

/*
 * On click, marks the chest screen's UI state as loading and then asks the ServiceUseCases from
 * the fragment's view model to submit.
 */
package app.chest2;

import android.view.View;

import app.chestmodel.ChestUiState;
import app.chestmodel.ServiceUseCases;
import profile.model.ProfileList;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class SubmitClickListener implements View.OnClickListener {
    public final ChestFragment viewModelHolder;

    public SubmitClickListener(ChestFragment viewModelHolder) {
        this.viewModelHolder = viewModelHolder;
    }

    @Override
    public final void onClick(View v) {
        ServiceUseCases uc = this.viewModelHolder.getViewModel();
        // Copy of the current state with the loading flag set; mask 14 keeps its other fields.
        ChestUiState<ProfileList> requestXDecoding = ChestUiState.copyWith(uc.uiState.getValue(), true, null, "", 14);
        MutableStateFlow<ChestUiState<ProfileList>> dispatcher = uc.stateHolder;
        // Null check on the state holder before it is written.
        dispatcher.getClass();
        // Publishing the loading state before submit() means observers see loading before any
        // submit result can arrive.
        dispatcher.setValue(requestXDecoding);
        uc.submit();
    }
}

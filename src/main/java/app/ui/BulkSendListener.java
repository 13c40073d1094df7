/*
 * Handles the send button of a multi-choice report sheet. If at least one of the five named boxes
 * is checked, it starts one background send task per checked box in the list, shows a success
 * toast and closes the sheet. Otherwise it only shows the bulk_report toast and leaves the sheet
 * open.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvirio.vikiroom.R;

import java.util.ArrayList;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import app.encoding.CoroutineLauncher;

public final class BulkSendListener implements View.OnClickListener {

    public final Context context;
    public final BottomSheetDialog bottomSheet;
    /**
     * A raw list whose elements are cast to CheckBox in the loop, so any other element type throws
     * ClassCastException on click.
     */
    public final ArrayList checkBoxes;

    public final CheckBox checkAll;
    public final CheckBox checkFirst;
    public final CheckBox checkSecond;
    public final CheckBox checkThird;
    public final CheckBox checkFourth;
    public final String idText;

    public BulkSendListener(CheckBox checkAll, CheckBox checkFirst, CheckBox checkSecond, CheckBox checkThird, CheckBox checkFourth, Context context, String idText, ArrayList checkBoxes, BottomSheetDialog bottomSheet) {
        this.checkAll = checkAll;
        this.checkFirst = checkFirst;
        this.checkSecond = checkSecond;
        this.checkThird = checkThird;
        this.checkFourth = checkFourth;
        this.context = context;
        this.idText = idText;
        this.checkBoxes = checkBoxes;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View view) {
        // The gate reads the five named boxes, not the list. A box that is only in the list does
        // not by itself let the send go ahead.
        if (checkAll.isChecked() || checkFirst.isChecked() || checkSecond.isChecked() || checkThird.isChecked() || checkFourth.isChecked()) {
            // Both idText and the stored id must parse as integers. A non-numeric value throws
            // NumberFormatException before any task is launched.
            int userId = Integer.parseInt(idText);
            String fromId = UserPrefs.getId(context);
            int loggedId = Integer.parseInt(fromId);

            // one task per checked box, keyed by its index in the list
            for (int i = 0, j = checkBoxes.size(); i < j; i++) {
                // The loop index is what the task receives, so list order decides which value each
                // box sends. For example, a checked box at position 2 sends index 2, whatever the
                // position of other checked boxes.
                CheckBox checkBox = (CheckBox) checkBoxes.get(i);
                if (checkBox.isChecked()) {
                    CoroutineDispatcher scheduler = Dispatchers.getDefault();
                    CoroutineLauncher.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), null, new SendReportTask(
                            loggedId, userId, i, context, null), 3);
                }
            }
            // The toast and dismiss run right after the launches, without waiting for any task to
            // finish or succeed.
            AlertToasts.ToastMaker.showToastWithVibration(context, R.string.report_sent);
            bottomSheet.dismiss();
        } else {
            AlertToasts.ToastMaker.showToastWithVibration(context, R.string.bulk_report);
        }
    }
}

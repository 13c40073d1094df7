/*
 * Click handler that opens a dialog viewer over a snapshot of the slider adapter's items, starting
 * at the clicked image's index.
 */
package app.ui.listeners;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import app.location.ImageLoader;
import collections.ListHolder;
import app.photo.viewer.ImageViewerDialog;
import widget.PhotoViewer;

public final class ImageViewerOpener implements View.OnClickListener {
    public final SliderAdapter adapter;
    public final Context context;
    public final int startIndex;

    public ImageViewerOpener(SliderAdapter shareClickListener, Context context, int i) {
        this.adapter = shareClickListener;
        this.context = context;
        this.startIndex = i;
    }

    @Override
    public final void onClick(View view) {
        SliderAdapter shareClickListener = this.adapter;
        shareClickListener.getClass();
        // Copying the items into a new list means later adapter changes do not alter the list the
        // open viewer shows.
        ArrayList arrayList = new ArrayList(shareClickListener.getItems());
        Context context = this.context;
        ImageViewerDialog imageViewer = new ImageViewerDialog(context, new ListHolder(arrayList, new ImageLoader(context)));
        // An empty list is not shown; a warning is logged instead, and the start position is still
        // set below.
        if (!arrayList.isEmpty()) {
            imageViewer.setShowing(true);
            imageViewer.getAlertDialog().show();
        } else {
            Log.w("ImageViewer", "Images list cannot be empty! Viewer ignored.");
        }
        PhotoViewer viewerView = imageViewer.getViewer();
        // startIndex is applied after the dialog has been shown.
        viewerView.setCurrentPosition(this.startIndex);
        viewerView.getCurrentPosition();
    }
}

package app.ui.listeners;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import app.location.ImageLoader;
import collections.ListHolder;
import viewer.ImageViewer;
import viewerui.ImageViewerView;

public final class ImageViewerOpener implements View.OnClickListener {
    public final ShareClickListener adapter;
    public final Context context;
    public final int startIndex;

    public ImageViewerOpener(ShareClickListener shareClickListener, Context context, int i) {
        this.adapter = shareClickListener;
        this.context = context;
        this.startIndex = i;
    }

    @Override
    public final void onClick(View view) {
        ShareClickListener shareClickListener = this.adapter;
        shareClickListener.getClass();
        // Copies the images so later changes to the adapter's list do not alter the open viewer.
        ArrayList arrayList = new ArrayList(shareClickListener.images);
        Context context = this.context;
        ImageViewer imageViewer = new ImageViewer(context, new ListHolder(arrayList, new ImageLoader(context)));
        // With an empty list the dialog is never shown, but the viewer is still built and
        // positioned below.
        if (!arrayList.isEmpty()) {
            imageViewer.shown = true;
            imageViewer.dialog.show();
        } else {
            Log.w("ImageViewer", "Images list cannot be empty! Viewer ignored.");
        }
        ImageViewerView viewerView = imageViewer.viewerView;
        // The start index is set after the dialog is shown and is not checked against the list
        // size.
        viewerView.setCurrentPosition$app_release(this.startIndex);
        viewerView.getCurrentPosition$app_release();
    }
}

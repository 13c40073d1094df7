/*
 * Draws an article's title and body as centred, white, bold text over a bundled background image
 * and shares the result as a JPEG. The total character count picks the text size and the wrap
 * width. ArticleAdapter.splitToSentences breaks the strings into lines, and the heading is drawn
 * above the body with one blank line between them. The finished bitmap is inserted into
 * MediaStore, and the returned URI goes out through a share chooser.
 */
package app.article;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import app.ui.AlertToasts;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.evvirio.vikiroom.R;

import java.io.ByteArrayOutputStream;
import java.util.List;

public final class ShareImageListener implements View.OnClickListener {

    public final ArticleAdapter adapter;
    public final String text;
    public final String title;
    public final Context context;
    public final BottomSheetDialog dialog;

    public ShareImageListener(ArticleAdapter adapter,
                              String title,
                              String text,
                              Context context,
                              BottomSheetDialog dialog)
    {
        this.adapter = adapter;
        this.text = text;
        this.title = title;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ArticleAdapter adapter = this.adapter;
        Context context = this.context;

        int stringSize;
        int scale;

        var bitmap = BitmapFactory
                .decodeResource(context.getResources(), R.drawable.sample_image);

        // Mutable copy so the text can be drawn onto it.
        var config = Bitmap.Config.ARGB_8888;
        bitmap = bitmap.copy(config, true);

        int titleCharacters = title.length();
        int bodyCharacters = text.length();

        int bodyTextNum;
        int maxCharactersPerLine;
        int totalCharacters = bodyCharacters + titleCharacters;

        // Longer text gets smaller type and wider lines. A 50-character title with a 400-character
        // body totals 450, so the base size is 32 and lines wrap at 34 characters.
        if (totalCharacters < 300) {
            bodyTextNum = 40;
            maxCharactersPerLine = 27;
        } else if (totalCharacters < 600) {
            bodyTextNum = 32;
            maxCharactersPerLine = 34;
        } else if (totalCharacters < 1000) {
            bodyTextNum = 26;
            maxCharactersPerLine = 42;
        } else if (totalCharacters < 1800) {
            bodyTextNum = 19;
            maxCharactersPerLine = 59;
        } else {
            bodyTextNum = 16;
            maxCharactersPerLine = 70;
        }

        // Line spacing is three times the base size, which is 96 in the 450-character example.
        double lineDimension = bodyTextNum * 3;

        List<String> sbbody = adapter
                .splitToSentences(text, maxCharactersPerLine);
        // The heading wraps two characters narrower than the body because it is drawn 4 units
        // larger.
        List<String> sbhead = adapter
                .splitToSentences(title, (maxCharactersPerLine - 2));

        int number = 1; // line offset of the body below the heading.
        var Bold = Typeface.BOLD;

        // Bold Roboto for the overlay text.
        var typeface = Typeface.create("Roboto", Typeface.BOLD);

        var paintText = new Paint();

        paintText.setStyle(Paint.Style.FILL);
        paintText.setColor(adapter.inflatedView.getContext()
                .getColor(R.color.white)
        );

        paintText.setTypeface(typeface);
        paintText.setTextAlign(Paint.Align.CENTER);

        new Rect();

        var canvas = new Canvas(bitmap);

        // compute the required xPosition for the text's baseline to be
        // centered horizontally.
        int xPosition = canvas.getWidth() / 2 - 2;

        // compute the new yPosition for the text's baseline to be centered
        // vertically.
        var baseline = paintText.descent() + paintText.ascent();

        int yPosition = (int) (
                 canvas.getHeight() / 2 - baseline / 2);

        // Top of the text block, shifted up by the height of the body lines.
        int yPositionBody = (int) (yPosition
                - ((sbbody.size() + 1) * lineDimension / 2.0 + lineDimension));

        stringSize = bodyTextNum + 4;
        // Converts the size to pixels with rounding: a heading size of 36 at density 2 gives 72.5,
        // which is stored as 72.
        scale = (int) (stringSize * context.getResources().getDisplayMetrics().density + 0.5f);
        paintText.setTextSize(scale);

        // Heading lines are drawn one spacing apart, starting at yPositionBody and going down.
        for (int i = 0; i < sbhead.size(); i++) {
            canvas.drawText(sbhead.get(i),
                    xPosition, ((float)(((double)(i) * lineDimension) + yPositionBody)),
                    paintText);
            // After two heading lines number is 3, so the body starts three spacings below the
            // top, leaving one empty line under the heading.
            number++;
        }

        stringSize = bodyTextNum;
        // The body is drawn at the base size, 4 smaller than the heading.
        scale = (int) (stringSize * context.getResources().getDisplayMetrics().density + 0.5f);
        paintText.setTextSize(scale);

        for (int i = 0; i < sbbody.size(); i++) {
            canvas.drawText(sbbody.get(i),
                    xPosition, ((float)(((double)(i) * lineDimension) + (number * lineDimension + yPositionBody))),
                    paintText);
        }

        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        var bitmapFor = drawable.getBitmap();
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("image/jpeg");
        var bytes = new ByteArrayOutputStream();

        bitmapFor.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // insertImage writes the bitmap to the shared image store and returns its content URI as a
        // string, or null when the insert fails.
        String path =
                MediaStore.Images.Media
                        .insertImage(context.getContentResolver(),
                                bitmapFor, "share_image", null);

        if (path == null) {
            AlertToasts.ToastMaker
                    .showToastWithVibration(context, R.string.error_message);
        } else {
            Uri imageUri = Uri.parse(path);

            // EXTRA_STREAM hands the stored image's URI to whichever app the user picks.
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);

            context.startActivity(Intent.createChooser(intent, null));
        }

        // Runs on both paths, so the sheet also closes after the error toast.
        dialog.dismiss();
    }
}

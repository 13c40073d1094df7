package app.gif;

import app.load.Option;

import app.load.DecodeFormat;

public final class GifOptions {

    /**
     * A format option to control what image quality Glide should try to use when
     * decoding GIF images.
     */
    public static final Option<DecodeFormat> decodeFormat =
            Option.create(DecodeFormat.DEFAULT,
                    "com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat");

    /**
     * When true, StreamGifDecoder.handles returns false for every source, so streams are not
     * decoded as GIFs. Defaults to false.
     */
    public static final Option<Boolean> disableAnimation =
            Option.create(false,
                    "com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation");

}

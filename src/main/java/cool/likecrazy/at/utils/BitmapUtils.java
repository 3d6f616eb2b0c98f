package cool.likecrazy.at.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.objects.story_photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Photo and map sizes for the current screen width, bitmap decoding and saving, and the story
 * photo loader.
 */
public class BitmapUtils {

    /**
     * Longest side, in pixels, that SafeDecodeBitmapFile decodes a picked photo to.
     */
    private static final int MAX_DECODE_SIZE = 2048;

    /**
     * Height of the world map drawn as wide as the screen. The map is a 1024x512 grid.
     */
    public static int getWorldHeight() {
        return Appc.screenWidth * 512 / 1024;
    }

    /**
     * Height of a w x h photo shown as wide as the screen. A photo without a width is shown
     * square.
     */
    public static int getPhotoHeight(int w, int h) {
        if (w <= 0) return Appc.screenWidth;
        return Appc.screenWidth * h / w;
    }

    /**
     * Height of a w x h photo shown as wide as the screen less margin.
     */
    public static int getPhotoDialogHeight(int w, int h, int margin) {
        int width = Appc.screenWidth - margin;
        if (w <= 0) return width;
        return width * h / w;
    }

    /**
     * Decodes a bitmap from the assets folder; null when the file is missing or not an image.
     */
    public static Bitmap getBitmapFromAsset(Context mContext, String filePath) {
        Bitmap bitmap = null;
        try {
            InputStream is = mContext.getAssets().open(filePath);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return bitmap;
    }

    /**
     * Icon of trip style 0..7 from assets: style/trip_style{n}_on.png when selected, else
     * style/trip_style{n}_off.png.
     */
    public static Bitmap getStyleBitmapFromAsset(Context mContext, int style, boolean selected) {
        return getBitmapFromAsset(mContext, "style/trip_style" + (style + 1) + (selected ? "_on" : "_off") + ".png");
    }

    /**
     * File path of a gallery image. A file Uri gives its own path.
     */
    public static String getAbsolutePathFromUri(Context mContext, Uri uri) {
        String path = uri.getPath();
        if ("file".equals(uri.getScheme())) return path;
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            cursor.close();
        }
        return path;
    }

    /**
     * Decodes an image file scaled down by a power of two until its longest side is at most
     * MAX_DECODE_SIZE, so large photos fit in memory.
     */
    public static Bitmap SafeDecodeBitmapFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_DECODE_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Saves the bitmap as a JPEG named fileName in the app's cache folder and returns the file.
     */
    public static File persistImage(Context mContext, Bitmap bitmap, String fileName) {
        File imageFile = new File(mContext.getCacheDir(), fileName);
        try {
            FileOutputStream os = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return imageFile;
    }

    /**
     * Loads a story photo into imgView; the progress bar shows until the bitmap arrives.
     */
    public static void getUserStoryImage(Context mContext, story_photo photo, final ImageView imgView, final ProgressBar progress_bar) {
        Glide.with(mContext)
                .load("http://files.example/story_photo/" + photo.getStory_photo_url())
                .asBitmap()
                .into(new ViewTarget<ImageView, Bitmap>(imgView) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        progress_bar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        progress_bar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        progress_bar.setVisibility(View.GONE);
                        imgView.setImageBitmap(resource);
                    }
                });
    }
}

/*
 * Creates JPEG thumbnails. saveThumbnailFromUri reads the image bounds, decodes a subsampled
 * bitmap, crops it to size and hands it to saveBitmapAsJpeg. That method lowers the quality until
 * the output is small enough, recycles the bitmap and writes the bytes. decodeScaledBitmap decodes
 * a file at full size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ThumbnailUtil {

    public static boolean saveThumbnailFromUri(Context context, Uri uri, String outPath, float maxThumbnailWidth, float thumbnailQuality) {
        try {
            Bitmap bitmap;
            float originWidth, originHeight;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so the URI is opened twice: once for
            // bounds and once for pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inJustDecodeBounds = false;
            originWidth = options.outWidth;
            originHeight = options.outHeight;

            // Unknown dimensions fall back to the maximum width and to a default height from
            // DimensionUtils.
            if (originWidth <= 0) {
                originWidth = maxThumbnailWidth;
            }
            if (originHeight <= 0) {
                originHeight = DimensionUtils.getDefaultHeight(context);
            }

            float sampleSize = 1;
            // Example: a width of 1920 with a max of 480 gives sampleSize 4. A width of 1000 gives
            // 2.083, which is truncated to inSampleSize 2, while the target size below still
            // divides by 2.083.
            if (originWidth > maxThumbnailWidth) {
                sampleSize = originWidth / maxThumbnailWidth;
            }
            options.inSampleSize = (int) sampleSize;

            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }

            if (bitmap != null) {
                // extractThumbnail center-crops and scales to the original size divided by the
                // float sampleSize, so the width lands near maxThumbnailWidth.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, (int) (originWidth / sampleSize), (int) (originHeight / sampleSize));
            }
            // A null bitmap still reaches saveBitmapAsJpeg, which returns false for it.
            return ThumbnailUtil.saveBitmapAsJpeg(bitmap, outPath, (int) thumbnailQuality);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String filename, int quality) {
        if (bitmap == null || TextUtils.isEmpty(filename)) {
            return false;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first encode is at quality 100 whatever the quality argument is; if it is small
        // enough, that version is written.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int compressQuality = 100;
        // Recompresses while the encoded size exceeds 1024 whole kilobytes, that is from 1,049,600
        // bytes up: first at the given quality, then 10 lower each pass, down to 0 at most.
        while (baos.toByteArray().length / 1024 > 1024 && compressQuality > 0) {
            baos.reset();
            compressQuality = Math.max(0, Math.min(quality, compressQuality - 10));
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, baos);
        }
        // The bitmap is recycled here, so callers must not draw or reuse it after this call.
        recycleBitmap(bitmap);
        return FileUtils.writeBytesToFile(baos.toByteArray(), filename, false);
    }


    public static Bitmap decodeScaledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds true, decodeFile returns null, so the recycle call that follows
        // has nothing to free.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        recycleBitmap(bitmap);

        options.inJustDecodeBounds = false;
        // inSampleSize 1 decodes at full resolution; the bounds read above don't change it.
        options.inSampleSize = 1;
        bitmap = BitmapFactory.decodeFile(path, options);

        return bitmap;
    }

    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

}

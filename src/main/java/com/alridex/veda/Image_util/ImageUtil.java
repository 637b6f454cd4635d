/*
 * Shrinks a picture file to fit within 720 by 1280 pixels, turns it upright from its EXIF
 * orientation and saves it as a new randomly named JPEG in the app's temp folder on external
 * storage. compressImage reads only the bounds first, then works out a target size and a sample
 * size through calculateInSampleSize. It decodes the subsampled bitmap, draws it scaled onto a
 * canvas of the target size, rotates it and writes it out. It returns the input file unchanged
 * when decoding or allocation fails, and null when the temp folder can't be created.
 */
package com.alridex.veda.Image_util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Environment;

import com.alridex.veda.Constants.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class ImageUtil {

    public static File compressImage(File file, String extension){

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode returns no bitmap and just fills outWidth and outHeight, so the
        // size is known before any pixels are loaded.
        options.inJustDecodeBounds = true;

        Bitmap scaledBitmap = null;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

        // A zero height becomes 1 so the aspect ratio below is a finite number.
        if(actualHeight==0){actualHeight = 1;}
        float imgRatio = (float) actualWidth/actualHeight;
        float maxHeight = 1280.0f;
        float maxWidth = 720.0f;


        // Only larger images shrink, pinning whichever side overflows relative to 9:16. For
        // 3000x4000 the ratio 0.75 exceeds 0.5625, so the width becomes 720 and the height
        // (720/3000)*4000 = 960; a 1000x4000 image (ratio 0.25) becomes 320x1280.
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < (9.0f/16.0f)) {
                actualWidth = (int) ((maxHeight / actualHeight) * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > (9.0f/16.0f)) {
                actualHeight = (int) ((maxWidth / actualWidth) * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;
            }
        }

        // The sample size is computed while options still hold the original bounds;
        // inJustDecodeBounds is cleared afterwards for the real decode.
        options.inSampleSize = calculateInSampleSize(options, 720, 1280);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try{
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }catch(OutOfMemoryError exception){
            exception.printStackTrace();
        }
        // A file that does not decode as an image, or runs out of memory, goes on uncompressed.
        if (bitmap == null) return file;
        try{
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        }catch(OutOfMemoryError exception){
            exception.printStackTrace();
        }
        if (scaledBitmap == null) return file;

        // After the second decode, options hold the subsampled size, so these ratios map the
        // decoded bitmap onto the target size.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // Drawing the bitmap centred on the canvas and scaling about the centre makes it fill the
        // target bitmap.
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        /*
            check the rotation of the image and display it properly
        */
        ExifInterface exif;
        try{
            exif = new ExifInterface(file.getAbsolutePath());

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            }
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            }
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // A 90 or 270 degree turn swaps width and height; when EXIF can't be read, the
            // unrotated bitmap is saved.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        }catch (IOException e) {
            e.printStackTrace();
        }

        //save the resized bitmap
        File tempDirectory = new File(Environment.getExternalStorageDirectory()+AppConstants.TEMP_FILES_PATH);

        if (!tempDirectory.exists()){
            if (!tempDirectory.mkdirs()){
                return null;
            }
        }

        File compressedImage = new File(Environment.getExternalStorageDirectory()+ AppConstants.TEMP_FILES_PATH +
                UUID.randomUUID().toString() + extension);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(compressedImage);
            // The bytes are always JPEG at quality 80, whatever extension names the file.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The file is returned even when writing threw IOException, so it may then be empty or
        // absent.
        return compressedImage;

    }

    //code to set the inSampleSize
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // The smaller of the two rounded ratios is taken. For 3000x4000 against 720x1280,
        // round(3.125)=3 and round(4.17)=4 give 3.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height/(float) reqHeight);
            final int widthRatio = Math.round((float) width/(float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        // Raise the sample size until the decoded pixel count is at most twice the requested area:
        // 12,000,000/9 = 1,333,333 is under 1,843,200, so 3 stands.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap){
            inSampleSize++;
        }

        return inSampleSize;
    }
}

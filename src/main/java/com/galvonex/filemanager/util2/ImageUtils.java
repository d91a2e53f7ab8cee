/*
 * Downsizes photos toward a short side of 1080 or 720 pixels, turns their pixels upright by the
 * EXIF rotation, and writes JPEG copies, returning the path of the file to use. compressByNetwork
 * picks the size from the network type and calls compressImageWithSuffix. That method reads only
 * the bounds first, builds a target name, and reuses a non-empty existing target. Otherwise it
 * decodes with a sample size, scales down further if needed and hands the bitmap to rotateAndSave.
 * rotateAndCompress and decodeSampledBitmap size the decode to the screen instead. Decode and
 * write failures are caught and become null, an empty string or the source path.
 */
package com.galvonex.filemanager.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.PictureUtils;
import com.melvenix.android.util.StringUtils2;
import com.galvonex.logsdk.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.IOUtils;

/**
 * 图片压缩工具类
 */
public class ImageUtils {

    public static String compressByNetwork(String filePath, String targetDir) {
        String networkState = CollectionUtils2.getNetworkType(CollectionUtils2.getAppContext());
        // A "3G" or "WIFI" network type selects the 1080-pixel target; any other value, including
        // null, selects 720.
        boolean isWifi = "3G".equals(networkState) || "WIFI".equals(networkState);
        // Passes isRawFileName as true, so the output keeps the source file name with the prefix
        // added by buildFileName.
        return compressImage(isWifi, filePath, targetDir, true);
    }

    public static String rotateAndCompress(String sourcePath, String targetPath) {
        int degree = PictureUtils.readPictureDegree(sourcePath);
        // degree % 360 treats 0, 360 and -360 alike as upright; in that case nothing is decoded
        // and the source path comes back untouched.
        if (degree % 360 != 0) {
            // Decoded at a sample size chosen from the screen size, so the rewritten file can have
            // fewer pixels than the source.
            Bitmap bitmap = decodeSampledBitmap(CollectionUtils2.getAppContext(), sourcePath);
            Bitmap newBitmap = PictureUtils.rotateBitmap(degree, bitmap);
            // A null rotated bitmap leaves every file unwritten and returns the source path.
            if (newBitmap == null) {
                return sourcePath;
            }
            // An empty target path makes the rotated image overwrite the source file itself.
            String outputPath = TextUtils.isEmpty(targetPath) ? sourcePath : targetPath;
            try {
                FileOutputStream fos = new FileOutputStream(outputPath);
                if (newBitmap != null && newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    // The pixels are now upright, so the EXIF orientation is reset, only after a
                    // successful compress, to keep viewers from rotating the image a second time.
                    PictureUtils.setExifOrientation(outputPath, 0);
                }
                fos.flush();
                fos.close();
            } catch (OutOfMemoryError | IOException e) {
                e.printStackTrace();
            } finally {
                if (newBitmap != null && !newBitmap.isRecycled()) {
                    newBitmap.recycle();
                }
            }
            return outputPath;
        }
        return sourcePath;
    }

    /**
     * Sample size for the compress path: target dimensions from calculateTargetSize, then
     * calculateInSampleSize. The options must already hold nonzero bounds from a bounds-only
     * decode.
     */
    private static int getSampleSize(boolean isWifi, BitmapFactory.Options options) {
        int[] sizes = calculateTargetSize(options, isWifi);
        return calculateInSampleSize(options, sizes[0], sizes[1]);
    }

    /**
     * Returns the bitmap rotated clockwise about its centre; a degree of 0 or a null bitmap comes
     * back as is. The input is recycled whenever a new bitmap replaces it, so callers must use
     * only the returned one.
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Bitmap finalBitmap = bitmap;
        Matrix matrix = new Matrix();
        if (degree == 180) {
            // 180 degrees is done as two 90-degree turns, each creating a new bitmap from the
            // previous one and recycling the previous one.
            for (int i = 0; i < 2; ++i) {
                matrix.setRotate(90, (float) finalBitmap.getWidth() / 2, (float) finalBitmap.getHeight() / 2);
                try {
                    Bitmap tmpBitmap = Bitmap.createBitmap(finalBitmap, 0, 0, finalBitmap.getWidth(), finalBitmap.getHeight(), matrix, true);
                    if (finalBitmap != tmpBitmap) {
                        finalBitmap.recycle();
                        finalBitmap = tmpBitmap;
                    }
                } catch (OutOfMemoryError e) {
                    // On running out of memory the bitmap rotated so far is returned; for 180 that
                    // may be turned only 90 degrees.
                    return finalBitmap;
                }
            }
        } else {
            // Any other angle, such as 90 or 270, is a single rotation; createBitmap sizes the
            // result to the rotated bounds, so width and height swap for 90 and 270.
            matrix.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            try {
                Bitmap tmpBitmap = Bitmap.createBitmap(finalBitmap, 0, 0, finalBitmap.getWidth(), finalBitmap.getHeight(), matrix, true);
                if (finalBitmap != tmpBitmap) {
                    finalBitmap.recycle();
                    finalBitmap = tmpBitmap;
                }
            } catch (OutOfMemoryError e) {
                return finalBitmap;
            }
        }
        return finalBitmap;
    }

    @Nullable
    private static File saveBitmapToFile(Bitmap bitmap, String targetPath) {
        // Compressed output always uses JPEG quality 90.
        return saveBitmap(bitmap, targetPath, 90);
    }

    @Nullable
    private static File saveBitmap(Bitmap bitmap, String targetPath, int quality) {
        FileOutputStream fos = null;
        File newFile = new File(targetPath);
        try {
            fos = new FileOutputStream(newFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.closeQuietly(fos);
        }
        return newFile;
    }

    /**
     * 保存图片并写入EXIF方向信息
     *
     * @param targetPath 指定路径
     */
    private static String saveRotatedBitmap(Bitmap bitmap, int degree, String sourcePath, String targetPath) {
        // An empty targetPath overwrites the source. After the EXIF orientation is written, the
        // file is checked again and written once more if it no longer exists. An empty string
        // means no file was produced.
        File newFile = saveBitmapToFile(bitmap, TextUtils.isEmpty(targetPath) ? sourcePath : targetPath);
        if (newFile != null && newFile.exists()) {
            setExifOrientation(newFile.getPath(), degree);
            if (!newFile.exists()) {
                newFile = saveBitmapToFile(bitmap, TextUtils.isEmpty(targetPath) ? sourcePath : targetPath);
            }
            return (newFile == null ? "" : newFile.getPath());
        }
        return "";
    }

    /**
     * Keeps the source file name and prefixes it with "yzj_webview_" unless it already starts with
     * that; for example /sdcard/a.jpg gives yzj_webview_a.jpg. A path with no name part, such as
     * "/", gets a hashed name built from the path, bounds and modification time, plus .jpg.
     */
    private static String buildFileName(String srcFile, BitmapFactory.Options options) {
        File file = new File(srcFile);
        String fileName = file.getName();
        if (TextUtils.isEmpty(fileName)) {
            StringBuilder sb = new StringBuilder();
            sb.append(srcFile)
                    .append("_")
                    .append(options.outWidth)
                    .append("X")
                    .append(options.outHeight)
                    .append("_")
                    .append(file.lastModified());
            fileName = "yzj_webview_" + toMd5Base36(sb.toString()) + ".jpg";
        } else if (!fileName.startsWith("yzj_webview_")) {
            fileName = "yzj_webview_" + fileName;
        }
        return fileName;
    }

    private static String compressImage(boolean isWifi, String sourceImageFile, String targetDir, boolean isRawFileName) {
        return compressImageWithSuffix(isWifi, sourceImageFile, targetDir, isRawFileName, "");
    }

    private static String compressImageWithSuffix(boolean isWifi, String sourceImageFile, String targetDir,
            boolean isRawFileName, String targetFileExtSuffix) {
        // Blank paths, undecodable files and images whose bounds decode to zero all return null.
        if (StringUtils2.isBlank(sourceImageFile)) {
            return null;
        }
        //先压缩，再旋转角度
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//只拿到width，height
        BitmapFactory.decodeFile(sourceImageFile, options);
        // decodeFile leaves outWidth and outHeight at 0 when the file cannot be decoded; this
        // check also keeps calculateTargetSize from dividing by zero.
        if (options.outHeight == 0 || options.outWidth == 0) {
            return null;
        }
        int[] imageSize = calculateTargetSize(options, isWifi);
        int targetWidth = imageSize[0];
        int targetHeight = imageSize[1];
        //拼接压缩后的文件名
        File sourceFile = new File(sourceImageFile);
        // targetDir is joined without a separator, so it must end with one for the file to land
        // inside it.
        StringBuilder sb = new StringBuilder().append(targetDir);
        // With raw names the target name does not change with the source's size or modification
        // time, so an earlier output of the same name is reused below.
        if (isRawFileName) {
            sb.append(buildFileName(sourceImageFile, options));
        } else {
            // The key covers path, original size and modification time, and the target size is
            // appended after the hash. A 4000x3000 source on the fast network gives
            // hash_1440X1080, and a changed source yields a new name.
            StringBuilder keyBuilder = new StringBuilder();
            keyBuilder.append(sourceImageFile)
                    .append("_")
                    .append(options.outWidth)
                    .append("X")
                    .append(options.outHeight)
                    .append("_")
                    .append(sourceFile.lastModified());
            sb.append(toMd5Base36(keyBuilder.toString()));
            sb.append("_")
                    .append(targetWidth)
                    .append("X")
                    .append(targetHeight);
        }
        // An empty suffix adds no extension to the name.
        if (!TextUtils.isEmpty(targetFileExtSuffix)) {
            sb.append(".")
                    .append(targetFileExtSuffix);
        }
        //采用MD5生成文件名，目标文件已存在时直接复用
        String targetMd5 = sb.toString();
        File target = new File(targetMd5);
        // A zero-length leftover file is not reused; it is overwritten by the save below.
        if (target.exists() && target.length() > 0) {
            return targetMd5;
        }
        // The sample size only divides the dimensions, so the exact target size is reached by the
        // scaling step below.
        options.inSampleSize = getSampleSize(isWifi, options);
        options.inJustDecodeBounds = false;
        Bitmap bm = decodeBitmapFile(sourceImageFile, options);
        if (bm == null) {
            return null;
        }
        //像素点为长宽乘积，在做缩放的时候可以再做一次判断。
        int pixelCount = bm.getHeight() * bm.getWidth();
        // Scales to the target only when the decoded bitmap has more pixels than the target;
        // smaller images are never enlarged. If scaling runs out of memory, the sampled bitmap is
        // kept.
        if (pixelCount > targetHeight * targetWidth) {
            try {
                Bitmap tmp = bm;
                bm = Bitmap.createScaledBitmap(bm, targetWidth, targetHeight, true);
                tmp.recycle();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        // rotateAndSave writes to targetMd5 and returns the path to use, or an empty string when
        // saving failed; it may rotate into a new bitmap.
        String result = rotateAndSave(bm, sourceImageFile, targetMd5);
        bm.recycle();
        return result;
    }

    /**
     * Landscape images fix the height at 1080 (fast) or 720 and scale the width; portrait and
     * square images fix the width. Integer division truncates: 4000x3000 on fast gives {1440,
     * 1080}, and 3000x4000 otherwise gives {720, 960}. Both bounds must be nonzero.
     */
    private static int[] calculateTargetSize(BitmapFactory.Options options, boolean isWifi) {
        int targetPicSize;
        if (options.outWidth > options.outHeight) {
            //横屏时，高为目标尺寸，宽等比缩放
            targetPicSize = isWifi ? 1080 : 720;
            return new int[]{(options.outWidth * targetPicSize) / options.outHeight, targetPicSize};
        }
        targetPicSize = isWifi ? 1080 : 720;
        return new int[]{targetPicSize, (options.outHeight * targetPicSize) / options.outWidth};
    }

    /**
     * Decodes through the descriptor of a stream opened here and closed afterwards. Returns null
     * when the file cannot be opened or read, or memory runs out, and logs whether a bitmap came
     * back.
     */
    private static Bitmap decodeBitmapFile(String sourceImageFile, BitmapFactory.Options options) {
        FileInputStream fis1 = null;
        try {
            fis1 = new FileInputStream(sourceImageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bm = null;
        if (fis1 != null) {
            try {
                bm = BitmapFactory.decodeFileDescriptor(fis1.getFD(), null, options);
            } catch (IOException | OutOfMemoryError e) {
                e.printStackTrace();
            } finally {
                try {
                    fis1.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        AppLog.logDebug("ImageUtils", bm != null ? "bm not null" : "bm null");
        return bm;
    }

    /**
     * 需要时旋转图片，再保存到目标路径
     *
     * @param bitmap          原始图片
     * @param sourceImageFile 压缩的FilePath
     * @param targetFilePath  目标压缩路径
     */
    private static String rotateAndSave(Bitmap bitmap, String sourceImageFile, String targetFilePath) {
        // Starts from the source path, which is returned unchanged when there is no rotation and
        // no target.
        String newFilePath = sourceImageFile;
        int degree = PictureUtils.readPictureDegree(sourceImageFile);
        if (degree % 360 != 0) {
            // The pixels themselves are rotated, so degree is set to 0, which setExifOrientation
            // stores as normal orientation.
            bitmap = rotateBitmap(degree, bitmap);
            degree = 0;
            newFilePath = saveRotatedBitmap(bitmap, degree, sourceImageFile, targetFilePath);
        } else if (TextUtils.isEmpty(targetFilePath)) {
            //不需要旋转，直接返回
        } else {
            // An upright image with a target is still re-encoded there at quality 90 with normal
            // orientation.
            newFilePath = saveRotatedBitmap(bitmap, degree, sourceImageFile, targetFilePath);
        }
        return newFilePath;
    }


    /**
     * 为了降低内存的使用，根据原始图片判断进行压缩sampleSize来降低像素。
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
        // Returns 1 when the target holds more than 1.1 times the original's pixels, since that
        // would need enlarging, not sampling. For a 1000x800 original and a 1080x864 target,
        // 9,331,200 > 8,800,000, so the result is 1.
        int pixelCount = width * height;
        int originPixelCount = options.outHeight * options.outWidth;
        if (pixelCount * 10 > originPixelCount * 11) {//判断放大的情况
            return 1;
        }
        return BitmapSampleUtils.calculateInSampleSize(options, width, height);
    }

    /**
     * Returns null if the MD5 algorithm is unavailable.
     */
    private static byte[] md5Bytes(byte[] data) {
        MessageDigest algorithm = null;
        try {
            algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(data);
            return algorithm.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void setExifOrientation(String filepath, int degree) {
        // 90, 180 and 270 map to their EXIF rotation values; any other degree, including 0, writes
        // normal orientation. Failures opening or saving the file's attributes are only printed.
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;
        try {
            switch (degree) {
                case 90:
                    orientation = ExifInterface.ORIENTATION_ROTATE_90;
                    break;
                case 180:
                    orientation = ExifInterface.ORIENTATION_ROTATE_180;
                    break;
                case 270:
                    orientation = ExifInterface.ORIENTATION_ROTATE_270;
                    break;
                default:
                    orientation = ExifInterface.ORIENTATION_NORMAL;
                    break;
            }
            ExifInterface exifInterface = new ExifInterface(filepath);
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exifInterface.saveAttributes();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 根据md5生成文件名
     *
     * @return md5的base36的字符串
     */
    private static String toMd5Base36(String data) {
        // The digest is read as a signed number and its absolute value is written in base 36,
        // giving a short name of digits and lowercase letters.
        final BigInteger value = new BigInteger(md5Bytes(data.getBytes()));
        return value.abs().toString(36);
    }


    /**
     * 解码Bitmap，工具方法，根据图片路径decode成bitmap
     *
     * @param ctx       context
     * @param photoPath 图片路径
     * @return 缩放后的图片
     */
    public static Bitmap decodeSampledBitmap(Context ctx, String photoPath) {
        // Null paths, missing files and directories return null before any decoding.
        if (StringUtils2.isNull(photoPath) || (!new File(photoPath).exists()) || new File(photoPath).isDirectory()) {
            return null;
        }
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);
        // Sampled against the screen's pixel size, so a photo is not decoded far larger than the
        // display; the same 1.1 rule keeps small images at full size.
        options.inSampleSize = calculateInSampleSize(options, dm.widthPixels, dm.heightPixels);
        options.inJustDecodeBounds = false;
        try {
            return decodeBitmapFile(photoPath, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }


}

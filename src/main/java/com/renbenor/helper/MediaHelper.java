package com.renbenor.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.renbenor.common.MyLogger;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image picker, camera, uCrop and gallery saving for the activity. Results come back to the
 * activity's onActivityResult under the request code given here.
 */
public class MediaHelper {
    Activity mActivity;

    public MediaHelper(Activity activity) {
        mActivity = activity;
    }

    // 打开系统图库选择图片
    public void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the camera on a new file under files/photos and returns the file's FileProvider Uri,
     * which the activity keeps until the camera returns.
     */
    public Uri takePhoto(int requestCode) {
        File dir = new File(mActivity.getFilesDir(), "photos");
        dir.mkdirs();
        File photo = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        // The authority is the one declared in the manifest; the folder matches file_paths.xml.
        Uri uri = FileProvider.getUriForFile(mActivity, "com.renbenor.fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, requestCode);
        MyLogger.i("-----takePhoto----uri=" + uri);
        return uri;
    }

    public String saveBitmapToFilesDir(Uri uri) {
        return copyToFilesDir(uri);
    }

    public String copyTakePhotoToAppFiles(Uri uri) {
        return copyToFilesDir(uri);
    }

    // 裁剪图片，输出到缓存目录的 cropped.jpg
    public void startCrop(Uri sourceUri) {
        File out = new File(mActivity.getCacheDir(), "cropped.jpg");
        UCrop.of(sourceUri, Uri.fromFile(out)).start(mActivity);
    }

    // 保存图片到系统相册
    public void savePicToAlbum(String path) {
        File file = new File(path.replace("file://", ""));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver resolver = mActivity.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            copy(in, out);
        } catch (IOException e) {
            MyLogger.e("-----savePicToAlbum----err=" + e.getMessage());
        }
    }

    /**
     * Copies the image behind uri into the files folder and returns the copy's absolute path, or
     * null when it cannot be read or written.
     */
    private String copyToFilesDir(Uri uri) {
        File dest = new File(mActivity.getFilesDir(), "img_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
        } catch (IOException e) {
            MyLogger.e("-----copyToFilesDir----err=" + e.getMessage());
            return null;
        }
        return dest.getAbsolutePath();
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
    }
}

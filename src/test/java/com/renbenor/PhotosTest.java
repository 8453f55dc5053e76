package com.renbenor;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.provider.MediaStore.Images.Media.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class PhotosTest extends BridgeTestBase {
    static final String ACC = "onRequestAccessResult_ToArkui";

    IntentForResult access(int code, String perm) throws Exception {
        grant(perm);
        call("requestAccess", code, new JSONObject());
        IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(code, r.requestCode);
        return r;
    }

    /**
     * Writes the file name itself as its content, so a later copy can be matched by its bytes.
     */
    Uri file(String name) throws Exception {
        File f = new File(activity.getCacheDir(), name);
        Files.write(f.toPath(), name.getBytes());
        return Uri.fromFile(f);
    }

    void assertCopy(int code, String content) throws Exception {
        List<Object> r = replies(ACC).get(0);
        assertEquals(code, r.get(0));
        String path = ((String) r.get(1)).substring(7);
        assertTrue(path.startsWith(activity.getFilesDir().getPath()));
        assertEquals(content, new String(Files.readAllBytes(new File(path).toPath())));
    }

    @Test
    public void gallery() throws Exception {
        access(3, READ_MEDIA_IMAGES);
        // A cancelled pick sends no reply at all.
        activity.onActivityResult(3, RESULT_CANCELED, null);
        assertTrue(replies(ACC).isEmpty());
        access(3, READ_MEDIA_IMAGES);
        activity.onActivityResult(3, RESULT_OK, new Intent().setData(file("g.jpg")));
        assertCopy(3, "g.jpg");
    }

    @Test
    public void photo() throws Exception {
        Intent cam = access(5, CAMERA).intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture output URI's path is resolved under the files folder, where the shot is
        // written. A RESULT_OK with null data is then enough for the copy.
        Files.write(new File(activity.getFilesDir(), out.getPath()).toPath(), "shot".getBytes());
        activity.onActivityResult(5, RESULT_OK, null);
        assertCopy(5, "shot");
    }

    @Test
    public void avatarCrop() throws Exception {
        access(4, READ_MEDIA_IMAGES);
        Uri src = file("a.jpg");
        // Code 4 sends no reply on pick; it starts UCrop on the picked URI.
        activity.onActivityResult(4, RESULT_OK, new Intent().setData(src));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(src, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        assertFalse(Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get().isFinishing());
        // The crop result arrives under 69, UCrop's crop request code. The reply carries 69 and
        // the output URI, a file in the cache folder.
        activity.onActivityResult(69, RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        String cropped = "file://" + new File(activity.getCacheDir(), "cropped.jpg");
        assertEquals(cropped, out.toString());
        assertEquals(asList(69, cropped), replies(ACC).get(0));
    }

    @Test
    public void cameraPermissionOnly() throws Exception {
        grant(CAMERA);
        // With the camera already granted, code 7 replies (7, true) at once and starts no
        // activity.
        call("requestAccess", 7, new JSONObject());
        assertEquals(asList(asList(7, true)), replies("onRequestPermissionResult_ToArkui"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void saveToAlbum() throws Exception {
        call("sendCommand", "Save_to_album", new JSONObject().put("path", file("s.jpg").toString()).toString());
        ContentResolver cr = activity.getContentResolver();
        // The saved row is found by its display name and holds the same bytes as the source file.
        try (Cursor c = cr.query(EXTERNAL_CONTENT_URI, null, DISPLAY_NAME + "='s.jpg'", null, null)) {
            assertTrue(c.moveToFirst());
            Uri row = ContentUris.withAppendedId(EXTERNAL_CONTENT_URI, c.getLong(c.getColumnIndexOrThrow(_ID)));
            assertEquals("s.jpg", new String(cr.openInputStream(row).readAllBytes()));
        }
    }
}

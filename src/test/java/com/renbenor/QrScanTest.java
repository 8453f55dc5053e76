/*
 * Checks that code 10 opens QRCodeScannerActivity for result and that the scanned text comes back
 * to ArkUI.
 */
package com.renbenor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.zxing.*;
import com.journeyapps.barcodescanner.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class QrScanTest extends BridgeTestBase {
    @Test
    public void scan() throws Exception {
        grant("android.permission.CAMERA");
        call("requestAccess", 10, new JSONObject());
        var started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(List.of(10, QRCodeScannerActivity.class.getName()),
                List.of(started.requestCode, started.intent.getComponent().getClassName()));
        var qr = Robolectric.buildActivity(QRCodeScannerActivity.class, started.intent).setup().get();
        // BarcodeView keeps its callback in a private field, so reflection reaches it and hands it
        // a decoded result directly, with no camera frame.
        var f = BarcodeView.class.getDeclaredField("callback");
        f.setAccessible(true);
        ((BarcodeCallback) f.get(qr.findViewById(R.id.barcode_view)))
                .barcodeResult(new BarcodeResult(new Result("qr-1", null, null, BarcodeFormat.QR_CODE), null));
        // The scanner finishes with RESULT_OK (-1) and the text in scanned_data. Passing that to
        // the main activity yields the reply (10, "qr-1").
        var data = shadowOf(qr).getResultIntent();
        assertEquals(List.of(true, -1, "qr-1"),
                List.of(qr.isFinishing(), shadowOf(qr).getResultCode(), data.getStringExtra("scanned_data")));
        activity.onActivityResult(10, -1, data);
        assertEquals(List.of(List.of(10, "qr-1")), replies("onRequestAccessResult_ToArkui"));
    }
}

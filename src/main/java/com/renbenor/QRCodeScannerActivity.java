/*
 * Shows the camera preview and decodes one barcode. Its text goes back to the caller as the
 * result, and the activity then closes. The scanner view's camera follows the activity's resume
 * and pause.
 */
package com.renbenor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.renbenor.common.MyLogger;
import com.renbenor.databinding.ActivityQrCodeScannerBinding;

/**
 * Scans one code from the camera preview and returns its text as the "scanned_data" extra.
 */
public class QRCodeScannerActivity extends Activity {
    private ActivityQrCodeScannerBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The generated binding inflates the layout and holds the barcodeView used by the
        // lifecycle methods below.
        binding = ActivityQrCodeScannerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Decodes a single code, then hands its text back to the caller.
        binding.barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                MyLogger.i("-----QRCodeScanner--result=" + result.getText());
                Intent data = new Intent();
                // The caller reads the text under this key in its onActivityResult.
                data.putExtra("scanned_data", result.getText());
                setResult(RESULT_OK, data);
                // Finishing right after setResult delivers RESULT_OK with the text to the caller.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera runs only while the activity is in the foreground, and pause releases it.
        binding.barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.barcodeView.pause();
    }
}

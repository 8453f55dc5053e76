package com.renbenor.start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renbenor.EntryEntryAbilityActivity;

import org.json.JSONArray;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

import ohos.ace.adapter.capability.bridge.BridgePlugin;

/**
 * The start: launches the app under Robolectric as Android does (MyApplication, then
 * EntryEntryAbilityActivity) and plays ArkUI's part. Each line of standard input is a bridge call,
 * a BridgeManager method name and its arguments as a JSON array (`requestAccess [9, {}]`), or
 * `sendMessage <json>`; it prints what the call returns and every callMethod that comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ArkUiStart {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(ArkUiStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AtomicLong lastReply = new AtomicLong();
        BridgePlugin.setArkUiListener(data -> {
            System.out.println("callMethod " + data.getMethodName() + " " + new JSONArray(Arrays.asList(data.getMethodParameter())));
            lastReply.set(System.currentTimeMillis());
        });
        Robolectric.buildActivity(EntryEntryAbilityActivity.class).setup();
        BridgePlugin bridge = BridgePlugin.find("ArkUI_Bridge");
        System.out.println("bridge ArkUI_Bridge ready; type calls, e.g. requestAccess [9, {}]");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] call = line.trim().split("\\s+", 2);
            if (call[0].isEmpty()) {
                continue;
            }
            String args = call.length > 1 ? call[1] : "[]";
            try {
                Object returned = call[0].equals("sendMessage")
                        ? bridge.sendMessage(new JSONTokener(args).nextValue())
                        : bridge.call(call[0], new JSONArray(args));
                System.out.println("returned " + returned);
            } catch (Exception e) {
                System.out.println("error " + e);
            }
            // Lets the main looper run until background replies stop coming (5 s at most).
            long start = System.currentTimeMillis();
            lastReply.set(start);
            while (System.currentTimeMillis() - lastReply.get() < 1000 && System.currentTimeMillis() - start < 5000) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        }
    }
}

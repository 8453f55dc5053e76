package com.renbenor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ohos.ace.adapter.capability.bridge.BridgePlugin;
import ohos.ace.adapter.capability.bridge.MethodData;

/** Starts the app as Android does and talks to its bridge as ArkUI does. */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestBase {
    protected final List<MethodData> calls = new ArrayList<>();
    protected ActivityController<EntryEntryAbilityActivity> controller;
    protected EntryEntryAbilityActivity activity;
    protected BridgePlugin bridge;

    @Before
    public void launch() {
        // FileProvider caches the first test's folders in a static map; each test has its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        BridgePlugin.setArkUiListener(data -> calls.add(new MethodData(data.getMethodName(), data.getMethodParameter().clone())));
        controller = Robolectric.buildActivity(EntryEntryAbilityActivity.class).setup();
        activity = controller.get();
        bridge = BridgePlugin.find("ArkUI_Bridge");
    }

    /** Calls a bridge method with JSON-typed arguments, then runs the main looper. */
    protected Object call(String method, Object... args) throws Exception {
        Object result = bridge.call(method, new JSONArray(Arrays.asList(args)));
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** The parameters of every callMethod of that name so far, in order. */
    protected List<List<Object>> replies(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        List<List<Object>> found = new ArrayList<>();
        for (MethodData data : new ArrayList<>(calls)) {
            if (data.getMethodName().equals(name)) {
                found.add(Arrays.asList(data.getMethodParameter()));
            }
        }
        return found;
    }

    /** Runs the main looper until count replies of that name are in (5 s at most). */
    protected List<List<Object>> awaitReplies(String name, int count) throws InterruptedException {
        for (int i = 0; i < 100 && replies(name).size() < count; i++) {
            Thread.sleep(50);
        }
        return replies(name);
    }

    protected void grant(String... permissions) {
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }
}

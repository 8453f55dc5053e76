package ohos.stage.ability.adapter;

import android.app.Activity;

/**
 * Stand-in for ArkUI-X's StageActivity, the host of an ArkUI page: a plain Activity with an
 * instance id and the page's instance name.
 */
public class StageActivity extends Activity {
    private static int nextInstanceId = 1;
    private final int instanceId = nextInstanceId++;
    private String instanceName;

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }
}

package ohos.stage.ability.adapter;

import android.app.Application;

/**
 * Stand-in for ArkUI-X's StageApplication, the host that loads this app: a plain Application.
 */
public class StageApplication extends Application {
}

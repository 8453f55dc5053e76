/*
 * A lazily created, process-wide singleton that holds shared handles: an IWXAPI, the BridgeManager
 * and a TextToSpeech engine. Code that can't receive them directly fetches them through
 * getInstance(). Each getter returns null until its setter has run, so setup code must call the
 * setters first.
 */
package com.renbenor.common;

import android.speech.tts.TextToSpeech;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.renbenor.BridgeManager;

public class GlobalContext {
    private static GlobalContext instance;

    // 定义需要保存的变量
    private IWXAPI wxApi;
    private BridgeManager bridge;
    private TextToSpeech tts;
    // 私有构造函数，确保外部无法直接实例化
    private GlobalContext() {
    }
    private int myVariable;

    // 获取单例实例的静态方法
    public static synchronized GlobalContext getInstance() {
        if (instance == null) {
            instance = new GlobalContext();
        }
        return instance;
    }

    public void setWxApi(IWXAPI api) {
        this.wxApi = api;
    }

    public IWXAPI getWxApi() {
        return this.wxApi;
    }

    public void setBridge(BridgeManager bridge) {
        this.bridge = bridge;
    }

    public BridgeManager getBridge() {
        return this.bridge;
    }

    public void setTTs(TextToSpeech tts) {
        this.tts = tts;
    }

    public TextToSpeech getTTs() {
        return this.tts;
    }
}

/*
 * Starts the app process: MMKV storage is set up first, then the pay SDK's application agent gets
 * its base context attached before its own onCreate runs.
 */
package com.example.mediation_mimonew;

import android.app.Application;

import com.lanreLio.PayAgents.MiApplicationAgent;
import com.tencent.mmkv.MMKV;

public class App extends Application {
    public MiApplicationAgent mPayApplicationAgent = new MiApplicationAgent();

    @Override
    public void onCreate() {
        super.onCreate();
        MMKV.initialize(this);
        mPayApplicationAgent.attachBaseContext(this, getBaseContext());
        mPayApplicationAgent.onCreate(this);
    }
}

/*
 * Runs the game's only screen. On creation it records itself as the shared current Activity, loads
 * the config, asks the network for the agreement, starts the ad adapter with the app id and key
 * from the manifest, and hands itself to the pay manager. Later lifecycle calls go on to the pay
 * agent and the ad adapter, and Back opens the exit flow instead of leaving at once.
 */
package com.example.mediation_mimonew;

import android.app.Activity;
import android.os.Bundle;

import com.google.extra.config.Agreement;
import com.google.extra.config.ConfigVigame;
import com.google.extra.platform.Utils;
import com.lanreLio.PayAgents.MiAgent;
import com.lanreLio.PayManager;
import com.libVigame.VigameLoader;
import com.libVigame.VigameLog;
import com.norneVio.ADSourceParam;
import com.norneVio.adapter.MMAdapter;

public class MainActivity extends Activity {
    public static final String TAG = "MainActivity";
    public MMAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Utils' getters and ADManager read this static Activity, so it is set before any of the
        // setup calls below.
        VigameLoader.mActivity = this;
        ConfigVigame.getInstance().initConfig(this);
        Agreement.getInstance().loadConfigFromNet(new Agreement.OnResultListener() {
            @Override
            public void onResult(int flag) {
                VigameLog.i(TAG, "agreement flag " + flag);
            }
        });
        mAdapter = new MMAdapter();
        mAdapter.init(this);
        mAdapter.setActivity(this);
        // Both keys must be in the manifest, since getMateDate gives null for an absent one;
        // replace drops every "wb_", e.g. "wb_123" becomes "123".
        mAdapter.loadAdSource(new ADSourceParam(Utils.getMateDate(this, "wb_mi_appid").replace("wb_", ""),
                Utils.getMateDate(this, "wb_mi_appkey").replace("wb_", "")));
        PayManager.getInstance().init(this, new MiAgent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PayManager.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The pay agent and ad adapter are released before super.onDestroy ends the Activity.
        PayManager.getInstance().onDestroy(this);
        mAdapter.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish: PayManager shows the channel's exit dialog if one is set,
        // else it finishes the Activity.
        PayManager.getInstance().openExitGame();
    }
}

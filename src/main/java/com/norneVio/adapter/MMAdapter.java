/*
 * Forwards the ad lifecycle calls of the BaseAdapter contract to the MMAdManager singleton. init
 * reports completion at once, while ad-source loading and ad load, open and close calls pass
 * through unchanged. The manager is initialised with VigameLoader.mActivity, not the activity
 * passed in, each time setActivity runs and again before each splash. checkAd does nothing.
 */
package com.norneVio.adapter;

import android.app.Activity;

import com.norneVio.ADAgents.MMAdManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseAdapter;
import com.libVigame.VigameLoader;

public class MMAdapter extends BaseAdapter {
  public String TAG = "MMAdapter";
  public static final String adapterName = "Mi"; // 适配器类名

  @Override
  public String getName() {
    return adapterName;
  }

  @Override
  public boolean init(Activity activity) {
    // Completion is reported straight away because the manager itself is set up later, in
    // setActivity or openSplash.
    onInitFinish();
    return true;
  }

  public void openSplash(String adKey, String showPosition, String appID, String shortPosition) {
    MMAdManager.getInstance().init(VigameLoader.mActivity);
    MMAdManager.getInstance().openSplash(adKey, showPosition, appID, shortPosition);
  }

  @Override
  public void setActivity(Activity activity) {
    super.setActivity(activity);
    MMAdManager.getInstance().init(VigameLoader.mActivity);
  }

  @Override
  public void loadAdSource(ADSourceParam param) {
    MMAdManager.getInstance().loadAdSource(param);
  }

  @Override
  public void loadAD(ADParam param) {
    MMAdManager.getInstance().loadAD(param);
  }

  @Override
  public void openAD(ADParam param) {
    MMAdManager.getInstance().openAD(param);
  }

  @Override
  public void checkAd(ADParam param) {
  }

  @Override
  public void closeAD(ADParam param) {
    MMAdManager.getInstance().closeAD(param);
  }

  @Override
  public void onDestroy(Activity activity) {
    super.onDestroy(activity);
    MMAdManager.getInstance().onDestroy(activity);
  }

}

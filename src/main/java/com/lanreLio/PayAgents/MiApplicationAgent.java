/*
 * Initializes the MiCommplatform SDK when the application is created, using an app id and key read
 * from manifest metadata with "wb_" removed. The init listener only logs its results, and the
 * success message is logged as soon as Init returns. getPayType returns 0 and attachBaseContext
 * does nothing.
 */
package com.lanreLio.PayAgents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.extra.platform.Utils;
import com.lanreLio.BasePayApplicationAgent;
import com.libVigame.VigameLog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class MiApplicationAgent extends BasePayApplicationAgent{
	public String TAG = "MiApplicationAgent";
	
	@Override
	public void onCreate(Application application) {
		String appId = Utils.getMateDate(application, "wb_mi_appid");
		String appKey = Utils.getMateDate(application, "wb_mi_appkey");
		if (appId != null && appId.length() > 0) {
			appId = appId.replace("wb_", "");
		}
		if (appKey != null && appKey.length() > 0) {
			appKey = appKey.replace("wb_", "");
		}
		// An empty string passes this check; init is skipped only when a value is null.
		if(appId != null && appKey != null) {
			MiAppInfo appInfo = new MiAppInfo();
			appInfo.setAppId(appId);
			appInfo.setAppKey(appKey);
			// 游戏SDK初始化，在Application时完成
			MiCommplatform.Init(application, appInfo, new OnInitProcessListener() {
				public void finishInitProcess(List<String> unfinishedTask,
						int errNo) {
					Log.i(TAG, "Init successful");
				}

				public void onMiSplashEnd() {
					Log.i(TAG, "Splash Opened");
				}
			});	
			
			VigameLog.e(TAG,"渠道sdk初始化成功");
		}
		else {
			VigameLog.e(TAG,"渠道sdk初始化失败，appkey为空");
		}
	}
	@Override
	public void attachBaseContext(Application application, Context appContext) {}
	@Override
	public int getPayType() {
		return 0;
	}
}

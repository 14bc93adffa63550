/*
 * Adapts the MiCommplatform game SDK to the BasePayAgent contract. init reads the app credentials
 * from manifest metadata, logs the user in and installs an exit handler, and pay sends each
 * request through login and real-name verification before asking the SDK to charge a product code.
 * Login, verification and payment are asynchronous callbacks chained together, and each completed
 * path reports through onPayFinish with a result code set on PayParams. The fields isLoginSuccess,
 * isRealNameVerify, miUid and sessionId carry state between these callbacks. After an SDK login, a
 * background thread posts a signed session check that may set isRealNameVerify before the login
 * callback runs on the UI thread.
 */
package com.lanreLio.PayAgents;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.extra.platform.Utils;
import com.lanreLio.BasePayAgent;
import com.lanreLio.FeeInfo;
import com.lanreLio.PayManager;
import com.lanreLio.PayParams;
import com.libVigame.VigameLog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 小米计费
 * 
 *
 */
public class MiAgent extends BasePayAgent {
	/**日志标记*/
	public static final String TAG = "MiAgent";
	/**计费类型*/
	public static final int PAYTYPE = 106;
	/**计费属性*/
	public static final int PAYATTR = 3;
	/**支付资费定义文件名*/
	public static final String PAYFILE = "feedata_mi.xml";
	/** app ID*/
	public String appId = null;
	/** app AppSecret*/
	public String appSecret = null;
	
	/** 服务端验证session地址*/
	public static String verifySessionUrl = "https://mis.migc.xiaomi.com/api/biz/service/loginvalidate";	
	
	/** 判断是否登录成功*/
	public boolean isLoginSuccess = false;	
	/** 小米用户id*/
	public String miUid = null;
	/** session*/
	public String sessionId = null;	
	/** 是否弹出退出对话框*/
	public boolean isQuitGameDialogShowing;
	
	/**
	 * Set true when the SDK verification reports success or when the server session check accepts
	 * the account; pay charges directly only when this and isLoginSuccess are both true.
	 */
	public boolean isRealNameVerify;
	/** 退出游戏*/
	public Runnable mRunnable = new Runnable() {
		 @Override
		 public void run() {
			Log.i(TAG, "setOpenExitGameCallback");
			if (isQuitGameDialogShowing) {
				return;
			}
			
			isQuitGameDialogShowing = true;
			MiCommplatform.getInstance().miAppExit(
				mActivity, new OnExitListner() {
					@Override
					public void onExit(int code) {
						Log.i(TAG, "调用小米退出0,code=" + code);
						isQuitGameDialogShowing = false;
						// For code 10001, PayManager's CM exit path runs if it is enabled,
						// otherwise its confirm handler runs; the process is killed after either
						// one.
						if (code == 10001) {							
							Log.i(TAG, "调用小米退出1");
							if (PayManager.getInstance().isOpenCMExitGameCallback()) {
								PayManager.getInstance().openCmExitGame();
								Log.i(TAG, "调用小米退出2");
							} else {
								PayManager.getInstance().onConfirmExitGame();
								Log.i(TAG, "调用小米退出3");
							}
							android.os.Process.killProcess(android.os.Process.myPid());
						} else if (!isLoginSuccess && code == -18006) {							
							PayManager.getInstance().setOpenExitGameCallback(null);
							PayManager.getInstance().setOpenCMExitGameCallback(null);
							PayManager.getInstance().openExitGame();			
						}
					}
				});
			}
	};

	/**
	 * 生成订单号：时间戳加4位随机数
	 */
	private String genOrderNum() {
		// Seventeen digits, down to milliseconds.
		String orderNum = "" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(System.currentTimeMillis()));
		// The mask turns the signed int into 0..4294967295; %04d pads to at least four digits and
		// substring keeps the first four, e.g. 123 gives "0123" and 3000000000 gives "3000".
		return orderNum + String.format("%04d", Long.valueOf(new Random().nextInt() & 0xffffffffL)).substring(0, 4);
	}

	/** 初始化*/
		@Override
		public boolean init(final Activity activity) {
			// Repeated calls skip the metadata reads and the second login.
			if (isInited()) return true;
			// 获取AppId, AppSecret
			appId = Utils.getMateDate(activity, "wb_mi_appid");
			appSecret = Utils.getMateDate(activity, "wb_mi_appsecret");
			if (appId != null && appId.length() > 0) {
				// replace removes every "wb_" in the value, not just a leading one.
				appId = appId.replace("wb_", "");
			}
			if (appSecret != null && appSecret.length() > 0) {
				appSecret = appSecret.replace("wb_", "");
			}
			
			// 通知SDK，用户已同意相关协议
			MiCommplatform.getInstance().onUserAgreed(activity);
			// 登录游戏帐号以获取UID & Session
			login(activity, new MiLoginCallback() {
				public void onLoginSuccess(String message) {
					Log.i(TAG, "Login success");
					// The exit handler is installed only after a successful login.
					PayManager.getInstance().setOpenExitGameCallback(mRunnable);
					// Verification at startup only updates isRealNameVerify; it does not start a
					// payment.
					showVerify(activity, new OnRealNameVerifyProcessListener() {

						@Override
						public void onSuccess() {
							Log.e(TAG, "showVerify 实名认证成功");
							isRealNameVerify = true;
						}
						@Override
						public void onFailure() {
							Log.e(TAG, "showVerify 实名认证失败");
							isRealNameVerify = false;
						}
						@Override
						public void closeProgress() {
							Log.e(TAG, "showVerify closeProgress");
						}						
					});
				}

				public void onLoginFail(String message) {
					Log.i(TAG, "Login Fail");
				}

				public void onLoginCancel(String message) {
					Log.i(TAG, "Login Cancel");
				}
			});

			// Success depends only on initFeeInfo; a failed or cancelled login does not make init
			// fail.
			if (initFeeInfo(activity)) {
				onInitFinish();
				return true;
			}
			return false;
		}
		/**
		 * 销毁
		 */
		@Override
		public void onDestroy(Activity activity) {
			super.onDestroy(activity);
			MiCommplatform.getInstance().onMainActivityDestory();			
			// 在退出游戏后将标记置为false
			isQuitGameDialogShowing = false;
		}
		/**
		 * 暂停
		 */
		@Override
		public void onPause(Activity activity) {
			super.onPause(activity);
		}
		/**
		 * 恢复
		 */
		@Override
		public void onResume(Activity activity) {
			super.onResume(activity);
			// 在退出游戏后恢复了游戏，需要将标记置为false
			if (isQuitGameDialogShowing) {
				isQuitGameDialogShowing = false;
			}			
		}
		/**
		 * 支付
		 */
		@Override
		public void pay(final Activity activity, final PayParams payParams) {
			// Reports -2 at once when init has not completed, so the caller still receives exactly
			// one onPayFinish.
			if (!isInited()) {
				payParams.setPayResult(-2);
				onPayFinish(payParams);
				return;
			}
			
			// 登录并完成实名认证后再进行支付
			if (isLoginSuccess && isRealNameVerify) {
				pay(activity,payParams,true);
			}
			else if(isLoginSuccess && !isRealNameVerify) {
				showVerify(activity, new OnRealNameVerifyProcessListener() {
					
					@Override
					public void onSuccess() {
						Log.e(TAG, "showVerify 实名认证成功");
						isRealNameVerify = true;
						pay(activity,payParams,true);
					}
					
					@Override
					public void onFailure() {
						Log.e(TAG, "showVerify 实名认证失败");
						isRealNameVerify = false;
						payParams.setReason("支付失败,需要实名认证");
						payParams.setPayResult(1);
						onPayFinish(payParams);
					}
					
					@Override
					public void closeProgress() {
						Log.e(TAG, "showVerify closeProgress");
					}
				});
			} else {				
				// login only ever calls onLoginSuccess or onLoginFail, so the onLoginCancel
				// handler here is not reached through it.
				login(activity, new MiLoginCallback() {
					public void onLoginSuccess(String message) {
						if(isRealNameVerify) {
							pay(activity,payParams,true);
						}
						else {
							showVerify(activity, new OnRealNameVerifyProcessListener() {
								
								@Override
								public void onSuccess() {
									Log.e(TAG, "showVerify 实名认证成功");
									isRealNameVerify = true;
									pay(activity,payParams,true);
								}
								
								@Override
								public void onFailure() {
									Log.e(TAG, "showVerify 实名认证失败");
									isRealNameVerify = false;
									payParams.setReason("支付失败,需要实名认证");
									payParams.setPayResult(1);
									onPayFinish(payParams);
								}
								
								@Override
								public void closeProgress() {
									Log.e(TAG, "showVerify closeProgress");
								}
							});
						}
					}
					public void onLoginFail(String message) {
						payParams.setReason("支付失败");
						payParams.setPayResult(1);
						onPayFinish(payParams);
					}
					public void onLoginCancel(String message) {
						payParams.setReason("支付失败");
						payParams.setPayResult(1);
						onPayFinish(payParams);
					}	
				});
			}
		}
		/**
		 * When already verified, onSuccess is called synchronously without touching the SDK, so
		 * callers can use one listener for both cases.
		 */
		public void showVerify(Activity activity,OnRealNameVerifyProcessListener mVerifyListener) {			
			if(!isRealNameVerify) {
				MiCommplatform.getInstance().realNameVerify(activity,mVerifyListener);
			}
			else {
				mVerifyListener.onSuccess();
			}			
		}
		/**
		 * 计费
		 * @param activity
		 * @param payParams
		 * @param isAutoLogin
		 */
		private void pay(final Activity activity,final PayParams payParams,final boolean isAutoLogin) {
			// The fee item is matched by pay id and price; a missing item or a null code ends the
			// request with result -3.
			FeeInfo.FeeItem feeItem = mFeeInfo.getFeeItem(payParams.getPayId(),payParams.getPayPrice());
			if(feeItem != null) {
				String payCode = feeItem.getCode();
				String desc = feeItem.getDesc();
				payParams.setPayCode(payCode);
				payParams.setPayDesc(desc);
				if (payCode != null) {		
					// 向SDK发送支付请求
					MiBuyInfo miBuyInfo = new MiBuyInfo();
					// A fresh UUID is made per call; a re-login retry in payWithCode reuses this
					// MiBuyInfo and so the same order id.
					miBuyInfo.setCpOrderId(UUID.randomUUID().toString());
					miBuyInfo.setProductCode(payCode);
					miBuyInfo.setCount(1);
					// Project id and IMEI joined with an underscore.
					miBuyInfo.setCpUserInfo(Utils.get_prjid() + "_" + Utils.get_imei());	
					// Passes true whatever this method's isAutoLogin is, so the first -102 can
					// trigger a re-login.
					payWithCode(activity,payParams,miBuyInfo,true);
					return;
				}
			}
			payParams.setPayResult(-3);
			onPayFinish(payParams);
			return;
		}
		/**
		 * 以计费点付费
		 * @param activity
		 * @param params
		 * @param miBuyInfo
		 * @param isAutoLogin 登录状态失效时是否自动重新登录
		 */
		final void payWithCode(final Activity activity,final PayParams params,final MiBuyInfo miBuyInfo,final boolean isAutoLogin) {			
			// SDK codes map to results: 0 to 0, -18004 and -12 to 2, -102 to a re-login, anything
			// else to 1.
			MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
				

				public void finishPayProcess(int code) {		
					Log.e(TAG, "payWithCode code = " + code);
					switch (code) {
					case 0:
						// 购买成功，请游戏发放道具						
						params.setReason("支付成功");
						params.setPayResult(0);
						onPayFinish(params);
						break;
					case -18004:
					case -12:
						// 支付过程被取消，游戏在此可不用发放道具
						params.setReason("支付取消");
						params.setPayResult(2);
						onPayFinish(params);
						break;
					case -102:
						// 登录状态失效，重新登录后再支付
						if(isAutoLogin) {
							login(activity, new MiLoginCallback() {
								public void onLoginSuccess(String message) {
									if(isRealNameVerify) {
										payWithCode(activity,params,miBuyInfo,false);
									} 
									else {
										showVerify(activity, new OnRealNameVerifyProcessListener() {
											@Override
											public void onSuccess() {
												Log.e(TAG, "showVerify 实名认证成功");
												isRealNameVerify = true;
												payWithCode(activity,params,miBuyInfo,false);
											}				
											@Override
											public void onFailure() {
												Log.e(TAG, "showVerify 实名认证失败");
												isRealNameVerify = false;
												params.setReason("支付失败，需要实名认证");
												params.setPayResult(1);
												onPayFinish(params);
											}									
											@Override
											public void closeProgress() {
												Log.e(TAG, "showVerify closeProgress");
											}
										});
									}
								}
								public void onLoginFail(String message) {
									params.setReason("支付失败，需要登录小米账号");
									params.setPayResult(1);
									onPayFinish(params);
								}
								public void onLoginCancel(String message) {
									params.setReason("支付失败，需要登录小米账号");
									params.setPayResult(1);
									onPayFinish(params);
								}	
							});
						}
						break;
					default:
						// 支付失败，游戏在此可不用发放道具
						params.setReason("支付失败");
						params.setPayResult(1);
						onPayFinish(params);
						break;
					}
				}
			});
		}
		/**
		 * 以金额付费
		 * @param activity
		 * @param payParams
		 * @param miBuyInfo
		 * @param isAutoLogin
		 */
		private void payWithMoney(final Activity activity,final PayParams payParams,final MiBuyInfo miBuyInfo,final boolean isAutoLogin) {
			// 价格以分计，金额以元计
			miBuyInfo.setAmount(payParams.getPayPrice()/100);
			
			// 用户交易统计信息
			Bundle mBundle = new Bundle();
			// The amount set above uses integer division, e.g. a price of 650 becomes 6. The
			// bundle holds constant values except roleId, which is the uid from the last
			// successful login, or null if there has been none.
			mBundle.putString("balance", "1000");
			mBundle.putString("vip", "1");
			mBundle.putString("lv", "1");
			mBundle.putString("partyName", "\u2f08");
			mBundle.putString("roleName", "player");
			mBundle.putString("roleId", miUid);
			mBundle.putString("serverName", "miPay");
			miBuyInfo.setExtraInfo(mBundle);
			
			MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {

				@Override
				public void finishPayProcess(int code) {					
					switch (code) {
					// Unlike payWithCode, -18006 here reports result 1 with a pending reason, and
					// -12 falls through to the default failure.
					case -18006:
						// 等待充值结果，游戏在此可不用发放道具
						payParams.setReason("正在支付");
						payParams.setPayResult(1);
						onPayFinish(payParams);
						break;
					case 0:
						// 购买成功，请游戏发放道具						
						payParams.setReason("支付成功");
						payParams.setPayResult(0);
						onPayFinish(payParams);
						break;
					case -18004:
						// 支付过程被取消，游戏在此可不用发放道具
						payParams.setReason("支付取消");
						payParams.setPayResult(2);
						onPayFinish(payParams);
						break;
					default:
						// 支付失败，游戏在此可不用发放道具
						payParams.setReason("支付失败");
						payParams.setPayResult(1);
						onPayFinish(payParams);
						break;
					}
				}
			});					
		}
		
	
	
	/**
	 * 登陆回调接口 
	 *
	 */
	public  interface MiLoginCallback{
		/**
		 * login passes an empty string as msg in every call it makes.
		 */
		void onLoginSuccess(String msg);
		void onLoginFail(String msg);
		void onLoginCancel(String msg);
	}	
	
	/**
	 * A code of 0 stores the uid and session, sets isLoginSuccess and starts the session check
	 * thread; any other code calls onLoginFail straight from the SDK callback. isLoginSuccess is
	 * only ever set true, never cleared.
	 */
	final void login(final Activity activity,final MiLoginCallback callback) {
		MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
			@Override
			public void finishLoginProcess(int code,MiAccountInfo accountInfo) {
				Log.e(TAG, "login code = " + code);
				switch (code) {
				case 0:
					miUid = accountInfo.getUid();
					sessionId = accountInfo.getSessionId();
					isLoginSuccess = true;
					new Thread(new Runnable() { 
						@Override
		                public void run() { 		            	
		                    try {
		                    	//需要在服务端对Session进行验证
		                    	Map<String, String> params = new HashMap<String,String>();
		                    	params.put("appId", appId);
		                    	params.put("uid", miUid);
		                    	params.put("session", sessionId);
		                    	// The sorted query and the signature are built from the same three
		                    	// params with appSecret; the signature is appended as a final
		                    	// signature field.
		                    	final String queryString = MiUtil.getSortQueryString(params);//加密排序
		                        final String sig = MiUtil.getSign(params, appSecret);//验签
		                        String message = post(verifySessionUrl, queryString + "&" + "signature=" + sig);//调用验证session地址进行验证
		                        JSONObject json = new JSONObject(message);
		                        // An errcode other than 200, another adult value, or an unparsable
		                        // body leaves isRealNameVerify unchanged; post returns "" on
		                        // failure, which JSONObject rejects with an exception caught
		                        // below.
		                        if(200 == json.optInt("errcode", -1)) {
		                        	int adult = json.optInt("adult", -1);
		                        	if(407 == adult || 408 == adult) {//adult值为407或408时视为已实名认证
		                        		isRealNameVerify = true;
		                        	}
		                        }
							
		                        VigameLog.e("", "");
		                    }catch (Exception e) {
		                            e.printStackTrace();
		                    }		                  
		                    // Runs after the check ends, whether it succeeded or threw, so the
		                    // caller's verification and payment run on the UI thread and see the
		                    // check's result.
		                    activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {									
									if(callback != null) callback.onLoginSuccess("");
						        }
						    });		                    
		                }
					}).start();					
					break;
				default:
					if(callback != null) callback.onLoginFail("");
					break;
				}
			}
		});	
	}
	
	/**
	 * Sends a form-encoded POST with 10-second connect and read timeouts. writeBytes sends only
	 * the low byte of each char, so content must be ASCII. Returns the body with "\n" after each
	 * line, or "" on a non-200 status or any exception.
	 */
	private String post(String urlPath, String content) {
		HttpURLConnection connection = null;
        BufferedReader reader = null;
        DataOutputStream dos = null;
        StringBuilder sb = new StringBuilder();
        try {
                URL url = new URL(urlPath);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Accept-Charset", "UTF-8");
                connection.setRequestProperty("contentType", "UTF-8");
                connection.setUseCaches(false);
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setConnectTimeout(10 * 1000);
                connection.setReadTimeout(10 * 1000);
                connection.connect();
                dos = new DataOutputStream(connection.getOutputStream());
                dos.writeBytes(content);
                dos.flush();
                dos.close();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStreamReader isr = new InputStreamReader(connection.getInputStream(), "UTF-8");
                        reader = new BufferedReader(isr);
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                                sb.append(line).append("\n");
                        }
                }
        } catch (Exception e) {
                e.printStackTrace();
        } finally {
                // The connection is released on every path, including failures before a response.
                if (connection != null) {
                        connection.disconnect();
                }
        }
        return sb.toString();
	}
			
	/**
	 * @return 返回支付资费定义文件名
	 */
	@Override
	public String getFeeInfoFileName() {
		return PAYFILE;
	}

	/**
	 * @return 返回支付类型
	 */
	@Override
	public int getPayType() {
		return PAYTYPE;
	}

	/**
	 * @return 返回支付属性
	 */
	@Override
	public int getPayAttribute() {
		return PAYATTR;	
	}
}

// Stand-in for the Xiaomi game center SDK (sign-in and billing, not served by any registry). It
// answers on the main thread: init finishes, login answers an account, the real-name check
// passes, a payment answers unpaid, and the exit dialog answers the player's confirmation
// (10001). Only a test's own call may set other answers in the static fields below; a test-set
// pay code answers one payment, then payments are unpaid again.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MiCommplatform {
    public static final int UNPAID = -18003;
    public static final int EXIT_CONFIRMED = 10001;

    public static int loginCode = 0;
    public static boolean realNameVerified = true;
    public static int payCode = UNPAID;
    public static int exitCode = EXIT_CONFIRMED;

    public static MiAppInfo appInfo;
    public static final List<MiBuyInfo> payments = new ArrayList<>();
    public static int logins;
    public static boolean userAgreed;
    public static boolean destroyed;

    private static MiCommplatform instance;
    private final String uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));

    public static MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    private static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static void Init(Context context, MiAppInfo info, final OnInitProcessListener listener) {
        appInfo = info;
        answer(() -> {
            listener.finishInitProcess(new ArrayList<>(), 0);
            listener.onMiSplashEnd();
        });
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        logins++;
        final int code = loginCode;
        answer(() -> listener.finishLoginProcess(code,
                code == 0 ? new MiAccountInfo(uid, UUID.randomUUID().toString()) : null));
    }

    public void realNameVerify(Activity activity, final OnRealNameVerifyProcessListener listener) {
        final boolean verified = realNameVerified;
        answer(() -> {
            listener.closeProgress();
            if (verified) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        payments.add(buyInfo);
        final int code = payCode;
        payCode = UNPAID;
        answer(() -> listener.finishPayProcess(code));
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        final int code = exitCode;
        answer(() -> listener.onExit(code));
    }

    public void onMainActivityDestory() {
        destroyed = true;
    }
}

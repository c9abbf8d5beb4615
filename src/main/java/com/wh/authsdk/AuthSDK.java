/*
 * Enforces real-name authentication and play-time limits, driven by the activity lifecycle. init
 * registers callbacks that track live activities. Each resume, unless AuthApplication reports
 * isVs, schedules either a one-time sync of auth info or a re-show of the last dialog. The sync
 * asks the server to refresh data when the user is not an authenticated adult. check() then
 * chooses among the quick-auth tip, the auth tip, the real-name dialog and a remaining-time query.
 * For minors, a one-second Timer counts down mSurplusTime and then shows the time-over dialog,
 * whose only action exits the process.
 */
package com.wh.authsdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 认证功能的接口工具类
 */
public class AuthSDK {
    /**
     * Milliseconds in one second, used as the countdown period.
     */
    public static final long SECOND = 1000;
    /**
     * Lazily created singleton.
     */
    private static volatile AuthSDK mInstance;
    private Context mContext;
    private Handler mHandler;
    /**
     * Activities in the order they were first created or resumed, with no duplicates. The last
     * entry is treated as the topmost, and dialogs are shown on it.
     */
    private List<Activity> mActivityList = new ArrayList<>();
    private Timer mTimer;

    /**
     * True until the delayed sync work has run. After that, resumes only restore the last dialog.
     */
    private boolean mNeedSync = true;
    /**
     * Set when the sync is scheduled and never cleared, so the sync work is posted at most once
     * per instance.
     */
    private boolean mReq = false;

    /**
     * Remaining play amount for a minor, taken from the server and decremented once per timer
     * tick.
     */
    private long mSurplusTime;
    /**
     * Prevents a second Timer from starting, and is cleared by cancelCountDown.
     */
    private boolean mTimerRunning = false;

    /**
     * Every call takes the class lock, and only the first one creates the instance.
     */
    public static AuthSDK getInstance() {
        synchronized (AuthSDK.class) {
            if (mInstance == null) {
                mInstance = new AuthSDK();
            }
        }
        return mInstance;
    }

    /**
     * 初始化SDK
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // The stored context is used for network requests and as the fallback in
        // getCurrentContext. The main-looper handler makes posted dialog work run on the UI
        // thread.
        this.mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                if (!mActivityList.contains(activity)) {
                    mActivityList.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (!mActivityList.contains(activity)) {
                    mActivityList.add(activity);
                }
                // Under isVs, activities are still tracked but no auth work is scheduled.
                if (AuthApplication.getIns().isVs()) return;
                onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removing destroyed activities keeps getContext from returning one. Its dialog is
                // also closed through DialogManager.
                mActivityList.remove(activity);
                DialogManager.getInstance().closeDialog(activity);
            }
        };
        // If the application context is not an Application, the callbacks are never registered, so
        // no tracking or auth flow ever starts.
        if (!(context.getApplicationContext() instanceof Application)) {
            return;
        }
        Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    /**
     * Waits 600 ms after each resume. It then runs the one-time sync, or, once that has happened,
     * restores the last dialog.
     */
    private void onResume(Activity activity) {
        Runnable rn = new Runnable() {
            @Override
            public void run() {
                if (mNeedSync) {
                    sync();
                } else {
                    resumeDlg();
                }
            }
        };
        HandlerUtil.postDelayed(mHandler, rn, 600);
    }


    //获取最上层的Activity
    private Activity getContext() {
        LogUtil.log("AuthSDK", mActivityList);
        // Returns null when no activity is tracked.
        if (mActivityList.isEmpty()) return null;
        int size = mActivityList.size();
        return mActivityList.get(size - 1);
    }

    //重新弹出对话框
    private void resumeDlg() {
        // Does nothing when no dialog was recorded or the last one is still showing. Otherwise it
        // dismisses the old dialog and rebuilds the same kind. For example, a ThirdAuthDialog
        // comes back as the quick-auth tip if the stored third-party info still parses, or else as
        // the real-name dialog without third-party info.
        Class<?> lastDialog = DialogManager.getInstance().getLastDialogClass();
        if (lastDialog != null) {
            Dialog dialog = DialogManager.getInstance().findDialog(getContext(), lastDialog);
            if (dialog != null && dialog.isShowing()) return;
            DialogManager.getInstance().dismissDialog();
            if (lastDialog == RealNameDialog.class) {
                showAuthDlg();
            } else if (lastDialog == AuthTipDialog.class) {
                showAuthTipDlg();
            } else if (lastDialog == AdultTimeOverDialog.class) {
                showAdultTimeOverDlg();
            } else if (lastDialog == ThirdAuthDialog.class) {
                AuthInfo info = AuthInfo.parse(AuthConfig.getInstance().getThirdAuthInfo());
                if (info != null) {
                    showUseThirdAuthTipDlg(info);
                } else {
                    showAuthDlg(null);
                }
            }
        }
    }


    //显示是否使用快速认证弹窗
    private void showUseThirdAuthTipDlg(AuthInfo authInfoBean) {
        String thirdName = "虫虫助手";
        final Activity activity = getContext();
        if (activity == null || activity.isFinishing()) return;
        // The first listener opens the real-name dialog with the third-party info attached. The
        // second applies that identity at once through onUseThird.
        DialogManager.getInstance().showThirdAuthTip(activity,
                String.format("游客（未实名用户）请完成实名认证才可游戏。\n当前游戏已接入%s快速认证服务。如果您%s通过了国家网络防沉迷实名认证系统的真实认证，此服务可帮助您:",
                        thirdName, TextUtils.isEmpty(thirdName) ? "" : "已经在" + thirdName),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAuthDlg(authInfoBean);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onUseThird(activity, authInfoBean);
                    }
                });
    }

    /**
     * Dismisses the current dialog and saves the third-party uid as the local identity. For a
     * minor, it then starts the remaining-time check.
     */
    private void onUseThird(Context activity, AuthInfo authInfoBean) {
        DialogManager.getInstance().dismissDialog();
        String thirdName = "虫虫助手";
        ToastUtil.show(activity, String.format("%s%s", thirdName, "快速认证成功，正在开始游戏~"));
        AuthConfig.getInstance().saveUid(authInfoBean.getUid());
        if (authInfoBean.isAdult()) { //成人

        } else { //未成年人
            checkTeenagerGameTime();
        }
    }

    //显示是否进行实名认证弹窗
    private void showAuthTipDlg() {
        final Activity activity = getContext();
        if (activity == null || activity.isFinishing()) return;

        String tipContent = AuthConfig.getInstance().getTipNotice();
        // The configured notice is used when non-empty, and a built-in default otherwise.
        tipContent = TextUtils.isEmpty(tipContent) ? "游客（未实名用户）请完成实名认证才\n可游戏。" : tipContent;
        DialogManager.getInstance().showAuthTip(activity, tipContent, new AuthTipDialog.AuthTipCallback() {
            @Override
            public void onExit() {
                // Exit ends the whole process with status -1.
                System.exit(-1);
            }

            @Override
            public void onConfirm() {
                showAuthDlg();
            }
        });
    }

    //显示实名认证弹窗
    private void showAuthDlg(AuthInfo authInfoBean) {
        final Activity activity = getContext();
        if (activity == null || activity.isFinishing()) return;
        // The boolean passed tells DialogManager whether third-party info was supplied. The extra
        // listener applies that info through onUseThird.
        DialogManager.getInstance().showRealNameDialog(activity, authInfoBean != null, new RealNameDialog.RealNameCallback() {
            @Override
            public void onResult(boolean adult) {
                DialogManager.getInstance().dismissDialog();
                if (!adult) { //不是成年人
                    checkTeenagerGameTime();
                } else {  //是成年人

                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUseThird(activity, authInfoBean);
            }
        });
    }

    private void showAuthDlg() {
        // Third-party info is attached only when supportThirdAuth holds, and parse may still
        // return null.
        showAuthDlg(supportThirdAuth() ? AuthInfo.parse(AuthConfig.getInstance().getThirdAuthInfo()) : null);
    }

    //显示游戏时间已过弹窗
    private void showAdultTimeOverDlg() {
        final Activity activity = getContext();
        // With no live activity to show the dialog on, the process exits immediately instead.
        if (activity == null || activity.isFinishing()) {
            System.exit(-1);
            return;
        }

        String tipContent = AuthConfig.getInstance().getAdultNotice();
        tipContent = TextUtils.isEmpty(tipContent) ? "根据未成年人防沉迷保护法，您今日不\n允许进行登陆，您可在周五，周六，周\n日及节假日20:00-21:00进行游戏。" : tipContent;
        DialogManager.getInstance().showAdultTimeOver(activity, tipContent, new AdultTimeOverDialog.AdultTimeOverCallback() {
            @Override
            public void onExit() {
                System.exit(-1);
            }
        });
    }

    //检查未成年玩家游戏时间
    public void checkTeenagerGameTime() {
        // A request failure is treated like exhausted time and shows the time-over dialog.
        RemainTimeRequest request = new RemainTimeRequest(mContext);
        request.setCallback(new NetRequest.RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                checkRemainTime((RemainTime) result);
            }

            @Override
            public void onFailed(int code, String msg) {
                showAdultTimeOverDlg();
            }
        });
        request.execute();
    }

    private void checkRemainTime(RemainTime result) {
        // A null result or one marked over ends play. Otherwise the server value replaces
        // mSurplusTime, so a timer that is already running continues from the new value instead of
        // a second one starting.
        if (result == null || result.isOver()) {
            showAdultTimeOverDlg();
        } else {
            mSurplusTime = result.getSurplusTime();
            startCountDown();
        }
    }

    /**
     * Dismisses any current dialog, then stops if config says auth is not needed. With no stored
     * auth, quick auth is offered when supported and its refreshed info parses; otherwise the auth
     * tip appears. Stored but unauthenticated info leads to the real-name dialog, and an
     * authenticated minor goes to the time check.
     */
    private void check() {
        DialogManager.getInstance().dismissDialog();
        if (!needAuth()) return;
        String authJson = AuthConfig.getInstance().getAuthInfo();
        final AuthInfo authInfoBean = AuthInfo.parse(authJson);
        if (authInfoBean == null) { //没有认证信息
            //如果支持快速认证,则弹出快速认证对话框
            if (supportThirdAuth()) {
                ThirdAuthUtil.refresh();
                String thirdAuthJson = AuthConfig.getInstance().getThirdAuthInfo();
                AuthInfo info = AuthInfo.parse(thirdAuthJson);
                if (info != null) {
                    showUseThirdAuthTipDlg(info);
                    return;
                }
            }
            //当不支持快速认证或用户未使用过快速认证,则弹出实名认证对话框
            showAuthTipDlg();
        } else {
            if (!authInfoBean.isAuthed()) { //未实名
                showAuthDlg();
            } else {  //实名
                if (!authInfoBean.isAdult()) { //未成年人
                    checkTeenagerGameTime();
                } else {  //成年

                }
            }
        }
    }

    //是否支持第三方快速认证
    private boolean supportThirdAuth() {
        // Requires both the config switch and an installed third-party package. An empty package
        // name counts as not installed.
        return AuthConfig.getInstance().isThirdAuthSupported() && isInstall(AuthConfig.getInstance().getThirdPackage());
    }

    private void sync() {
        try {
            // A null activity or dialog throws inside this try and is ignored, so in that case the
            // sync still proceeds.
            BaseDialog dialog = DialogManager.getInstance().getCurrentDialog(getContext());
            LogUtil.log("AuthSDK", dialog);
            if (dialog.isShowing()) return;
        } catch (Exception e) {

        }

        // Several resumes can reach this point, but only the first one schedules the work below.
        if (mReq) return;
        mReq = true;

        HandlerUtil.postDelayed(mHandler, new Runnable() {
            @Override
            public void run() {
                String authJson = AuthConfig.getInstance().getAuthInfo();
                AuthInfo authInfoBean = AuthInfo.parse(authJson);
                // The server sync runs for anyone who is not an authenticated adult, so an
                // authenticated minor still syncs and reaches check(). mNeedSync is cleared in
                // both branches, so later resumes go to resumeDlg.
                if (authInfoBean == null || !authInfoBean.isAuthed() || !authInfoBean.isAdult()) {
                    mNeedSync = false;
                    syncGameAuthInfo();
                } else {
                    mNeedSync = false;
                }
            }
        }, 500);
    }

    //同步游戏内的认证信息
    private void syncGameAuthInfo() {
        // check() runs on both success and failure, so a network error still leads to a decision
        // based on the locally stored info. The failure message is shown as a toast.
        SyncAuthRequest request = new SyncAuthRequest(mContext);
        request.setCallback(new NetRequest.RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                check();
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.show(mContext, msg);
                check();
            }
        });
        request.execute();
    }

    //启动游戏后为已认证、未成年弹出游戏剩余时间
    private void showTeenagerGameTimeByAuthForNotAdult() {
        if (!needAuth()) return;
        String authJson = AuthConfig.getInstance().getAuthInfo();
        AuthInfo authInfoBean = AuthInfo.parse(authJson);
        if (authInfoBean != null) {
            if (authInfoBean.isAuthed()) { //实名
                if (!authInfoBean.isAdult()) { //未成年
                    checkTeenagerGameTime();
                }
            }
        }
    }

    /**
     * Does nothing unless a timer is running. Clearing the flag lets a later startCountDown create
     * a new Timer.
     */
    private void cancelCountDown() {
        if (mTimer == null || !mTimerRunning) return;
        mTimerRunning = false;
        mTimer.cancel();
    }

    private void startCountDown() {
        if (mTimerRunning) return;
        mTimerRunning = true;
        mTimer = new Timer();
        // The task runs at once and then every second on the Timer's own thread. For example,
        // starting at 3, the value drops below 1 on the third run, two seconds in. The dialog is
        // then posted to the main thread and the timer is cancelled.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mSurplusTime--;
                if (mSurplusTime < 1) {
                    HandlerUtil.post(mHandler, new Runnable() {
                        @Override
                        public void run() {
                            showAdultTimeOverDlg();
                        }
                    });
                    cancelCountDown();
                }
            }
        }, 0, 1 * SECOND);
    }


    //是否需要显示认证界面
    private boolean needAuth() {
        // Auth is needed unless the config value is exactly "no_need_auth"; null or any other
        // value means it is needed.
        String auth = AuthConfig.getInstance().getRealNameSupport();
        return auth == null || (!TextUtils.equals(auth, "no_need_auth"));
    }

    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;

    //判断APP是否安装
    private boolean isInstall(String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        // Any exception from the lookup, including a missing package or no tracked activity,
        // counts as not installed.
        try {
            final Context ctx = getContext();
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Prefers the topmost tracked activity and falls back to the context given to init, which is
     * null if init never ran.
     */
    public Context getCurrentContext() {
        Context cur = getContext();
        return cur == null ? mContext : cur;
    }
}

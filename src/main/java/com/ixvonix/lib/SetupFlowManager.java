/*
 * A process-wide singleton that drives the input-method setup prompts and chooses which screen
 * starts the app. Its public flags record whether enabling or switching to this keyboard is needed
 * and whether each prompt was already shown. The enable and switch show methods open the setup
 * dialog activity only while the matching need flag is set and its shown flag is clear, so
 * needEnableIme must be set, or needsSwitchIme called, before they show anything. A stored
 * preference records that the setup wizard was entered, and launchMain uses it to choose between
 * the splash screen and the navigation screen.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.setup.SetupWizardDialogActivity;
import com.bralerix.application.IMEApplication;
import com.bralerix.SplashActivity;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;

public class SetupFlowManager {
    // ========== 常量定义 ==========
    public static final int REQUEST_CODE_IME_SETTINGS = 1001;  // 系统输入法设置页返回
    public static final int REQUEST_CODE_SETUP_WIZARD = 1002;
    public static final int TYPE_ENABLE_IME = 1;
    public static final int TYPE_SWITCH_IME = 2;
    public static final int TYPE_SETUP_WIZARD = 3;

    // ========== 内部常量 ==========
    private static final String SETUP_WIZARD_PREF_KEY = "sp_has_entered_setup_wizard";

    // ========== 单例 ==========
    private static SetupFlowManager instance;

    public static SetupFlowManager getInstance() {
        if (instance == null) {
            // The second null check inside the class lock stops two threads racing through the
            // first call from each creating an instance.
            synchronized (SetupFlowManager.class) {
                if (instance == null) {
                    instance = new SetupFlowManager();
                }
            }
        }
        return instance;
    }

    private SetupFlowManager() {}

    // ========== 状态字段 ==========
    public boolean needEnableIme = false;
    public boolean needSwitchIme = false;
    public boolean enableDialogShown = false;
    public boolean switchDialogShown = false;
    public boolean extraShown = false;

    /**
     * 重置所有标志
     */
    public void resetFlags() {
        needEnableIme = false;
        needSwitchIme = false;
        enableDialogShown = false;
        switchDialogShown = false;
        extraShown = false;
    }

    /**
     * 根据输入法配置状态设置 needSwitchIme
     */
    public boolean needsSwitchIme(Context context) {
        // This reads the live system state again on every call. It returns true only while setup
        // is incomplete and the switch prompt has not been marked as shown.
        needSwitchIme = isImeSetupIncomplete(context);
        // 若弹窗未显示，返回 true 表示需要触发
        return needSwitchIme && !switchDialogShown;
    }

    /**
     * 是否存在未完成的输入法设置（需要引导启用或切换）
     */
    public boolean isImeSetupPending(Context context) {
        return isImeSetupIncomplete(context);
    }

    /**
     * 检查输入法设置是否未完成（任一步骤未完成即返回 true）
     */
    public static boolean isImeSetupIncomplete(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // Setup counts as incomplete when this keyboard is not enabled, or is enabled but not
            // the current input method.
            return !InputMethodLookup.isThisImeEnabled(context, imm) ||
                    !InputMethodLookup.isThisImeCurrent(context, imm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception from the lookup is printed and treated as setup being complete, so no
        // prompt follows.
        return false;
    }

    /**
     * 显示启用输入法弹窗
     */
    public void showEnableImeDialog(Context activity) {
        if (activity != null && needEnableIme && !enableDialogShown) {
            SetupWizardDialogActivity.show(activity,  TYPE_ENABLE_IME);
        }
    }

    /**
     * 显示切换输入法弹窗
     */
    public void showSwitchImeDialog(Context activity) {
        if (activity != null && needSwitchIme && !switchDialogShown) {
            SetupWizardDialogActivity.show(activity, TYPE_SWITCH_IME);
        }
    }

    /**
     * 显示设置引导弹窗
     */
    public void showSetupDialog(Context applicationContext) {
       if(applicationContext != null) {
           SetupWizardDialogActivity.show(applicationContext, TYPE_SETUP_WIZARD);
       }
    }

    /**
     * 打开系统输入法设置页
     */
    public static void openImeSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The settings page is started for a result, so the calling activity can recognise the
        // return by REQUEST_CODE_IME_SETTINGS.
        activity.startActivityForResult(intent, REQUEST_CODE_IME_SETTINGS);
    }

    // ========== SharedPreferences 标记 ==========
    public static void markSetupWizardEntered() {

        PreferenceUtils.putBoolean(IMEApplication.getInstance(), SETUP_WIZARD_PREF_KEY, true);
    }

    public static boolean hasEnteredSetupWizard() {

        return PreferenceUtils.getBoolean(IMEApplication.getInstance(), SETUP_WIZARD_PREF_KEY, false);
    }

    // ========== 启动主界面 ==========
    public void launchMain(Context context, Intent intent) {
        // Once the wizard has been entered, launches go through the splash screen unless the
        // incoming intent sets ExtraNoSplashAd to true. Otherwise the incoming extras are copied
        // onto a direct launch of the navigation screen.
        if (hasEnteredSetupWizard() && !intent.getBooleanExtra("ExtraNoSplashAd", false)) {
            launchSplash(context, intent);
        } else {
            Intent mainIntent = new Intent();
            if (intent.getExtras() != null) {
                mainIntent.putExtras(intent.getExtras());
            }
            mainIntent.setClass(context, NavigationActivity.class);
            context.startActivity(mainIntent);
        }
    }

    private static void launchSplash(Context context, Intent intent) {
        Intent splashIntent = createSplashIntent(context);
        // launchStore is set before the caller's extras are copied, so an incoming launchStore
        // extra replaces it.
        splashIntent.putExtra("launchStore", true);
        if (intent.getExtras() != null) {
            splashIntent.putExtras(intent.getExtras());
        }
        context.startActivity(splashIntent);
    }

    private static Intent createSplashIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SplashActivity.class);
        // NEW_TASK allows this launch from a non-activity context. CLEAR_TOP removes any
        // activities above an existing splash instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    // ========== 页面跳转工具 ==========
    public static void startActivityClearTask(Context context, Class activityClass) {
        Intent intent = new Intent();
        intent.setClass(context, activityClass);
        // setFlags replaces the intent's flags rather than adding to them. SINGLE_TOP together
        // with CLEAR_TOP reuses an existing instance of the target instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }
}

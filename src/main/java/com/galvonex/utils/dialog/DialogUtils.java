/*
 * Builds and configures the app's dialogs: MyDialogBtnNormal for one-, two- and three-button,
 * typed, leveled and setting layouts, MyDialogBtnEdit for text input, V9LoadingDialog for
 * progress, and a themed AlertDialog.Builder. Many public methods are thin overloads that fill in
 * default flags (the back key cancels, an outside touch does not) and forward to a smaller set of
 * builders such as createNormalDialog, createShownNormalDialog and createEditDialogWithFlags. The
 * builders that construct a MyDialog type from an Activity first call isActivityUnavailable and
 * return null for a null or finishing activity, so callers must null-check the result. Some
 * methods return the dialog already shown through showDialog, while the rest leave showing to the
 * caller. The class keeps no state between calls.
 */
package com.galvonex.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.melvenix.android.util.V9LoadingDialog;
import com.galvonex.common.ui.R;
import com.galvonex.logsdk.AppLog;
import com.galvonex.utils.dialog.MyDialogBase.DialogButtonListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * 创建各类对话框的静态工具方法
 */
public class DialogUtils {
    /**
     * Returns true for a null activity or one that is already finishing, and every builder that
     * guards with it then returns null instead of attaching a window to such an activity. Only
     * isFinishing is checked, so an activity that is destroyed but not finishing still passes.
     */
    public static boolean isActivityUnavailable(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    /**
     * 创建loading对话框
     */
    public static V9LoadingDialog createLoadingDialog(Activity ctx, String msg) {
        // The Activity goes straight into the constructor with no availability check, unlike the
        // MyDialog builders in this class.
        V9LoadingDialog loadingDialog = new V9LoadingDialog(ctx, R.style.v9DialogStyle);
        loadingDialog.setMessage(msg);
        // Neither the back key nor an outside touch dismisses it, so whoever shows it must also
        // dismiss it when the work ends.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Alpha applies to the whole dialog window: 0.9f leaves it 90% opaque, so the screen
        // behind shows through slightly.
        lp.alpha = 0.9f;
        window.setAttributes(lp);
        // Returned unshown; the caller decides when to call show().
        return loadingDialog;
    }

    /**
     * 创建指定类型的对话框
     */
    public static Dialog createTypedDialog(Activity cx,
                                           int type,
                                           String title,
                                           String msg,
                                           DialogButtonListener buttonListener1,
                                           String btnTxt2,
                                           DialogButtonListener buttonListener2,
                                           boolean cancelable,
                                           boolean canceledOnTouchOutside) {
        // A null or finishing activity yields null here, before any dialog object is created.
        if (isActivityUnavailable(cx)) {
            return null;
        }
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(cx);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // The type is passed through unchanged to setContentWithType. The first button slot gets
        // only a listener here, while the second gets both btnTxt2 and buttonListener2.
        dialog.setContentWithType("", type, title, msg, buttonListener1, btnTxt2,
                buttonListener2);
        // Not shown; the caller must show it.
        return dialog;
    }

    /**
     * 创建指定类型的对话框，单按钮模式
     */
    public static Dialog createSimpleTypedDialog(Activity cx,
                                                 int type,
                                                 String msg,
                                                 String btnTxt2,
                                                 DialogButtonListener buttonListener1,
                                                 boolean cancelable,
                                                 boolean canceledOnTouchOutside) {
        // Forwards null for the first listener, so the caller's buttonListener1 ends up on the
        // second button slot together with btnTxt2. The result is unshown, or null for an
        // unavailable activity.
        return createTypedDialog(cx, type, msg, null, null, btnTxt2, buttonListener1,
                cancelable, canceledOnTouchOutside);
    }

    /**
     * 创建带等级图标的对话框
     */
    public static Dialog createLeveledDialog(Activity cx,
                                             String title,
                                             String message,
                                             int levelIconIndex,
                                             String leftText,
                                             DialogButtonListener leftlistener,
                                             String rightText,
                                             DialogButtonListener rightListener) {
        // Always cancelable by the back key and never by an outside touch. levelIconIndex becomes
        // the icon type of the styled builder, which also fixes the level at 3. Returned unshown,
        // or null for an unavailable activity.
        return createTwoButtonDialogWithStyle(cx, title, message, leftText,
                leftlistener, rightText, rightListener, true, false,
                levelIconIndex);
    }

    /**
     * 创建只有确认按钮的对话框
     */
    public static Dialog createConfirmDialog(Activity cx,
                                             String title,
                                             String msg,
                                             DialogButtonListener buttonListener) {
        // This uses the default flags: back key cancels, outside touch does not. Only the second
        // button slot is bound, to buttonListener. Its callers only create it, so it is shown here.
        return createShownConfirmDialog(cx, null, title, msg, buttonListener);
    }

    /**
     * 创建只有确认按钮的对话框
     */
    public static Dialog createConfirmDialogWithFlags(Activity cx,
                                                      String title,
                                                      String msg,
                                                      DialogButtonListener buttonListener,
                                                      boolean cancelable,
                                                      boolean canceledOnTouchOutside) {
        // Unlike createConfirmDialog, the result is not shown and the caller chooses both cancel
        // flags. Null comes back when the activity is unavailable.
        return createTwoButtonDialogSimple(cx, null,
                title, msg, buttonListener,
                cancelable, canceledOnTouchOutside);
    }

    /**
     * Single-button dialog built on MyDialogBtnNormal, not MyDialogBtnHight. Only the second
     * button gets text and a listener. Shown here, as its callers only create it; returns null
     * for an unavailable activity.
     */
    public static Dialog createHighConfirmDialog(Activity cx,
                                                 String title,
                                                 String msg,
                                                 String btnTxt2,
                                                 DialogButtonListener buttonListener1) {
        // Cancelable by the back key but not by an outside touch.
        return createShownNormalDialog(cx, title, msg, null, null,
                btnTxt2, buttonListener1, true, false);
    }

    /**
     * 创建两个按钮的对话框
     */
    public static Dialog createTwoButtonDialog(Activity cx,
                                               String title,
                                               String msg,
                                               String btnTxt1,
                                               DialogButtonListener buttonListener1,
                                               String btnTxt2,
                                               DialogButtonListener buttonListener2) {
        // Defaults: the back key cancels and an outside touch does not. Its callers only create it, so
        // the dialog is shown here; null for an unavailable activity.
        return createShownTwoButtonDialog(cx, title, msg, btnTxt1,
                buttonListener1, btnTxt2, buttonListener2);
    }

    /**
     * 创建三个按钮的对话框
     */
    public static Dialog createThreeButtonDialog(Activity cx,
                                                 String title,
                                                 String msg,
                                                 String btnTxt1,
                                                 DialogButtonListener buttonListener1,
                                                 String btnTxt2,
                                                 DialogButtonListener buttonListener2,
                                                 String btnTxt3,
                                                 DialogButtonListener buttonListener3) {
        // Defaults: the back key cancels and an outside touch does not. Returned unshown, or null
        // for an unavailable activity.
        return createThreeButtonDialogWithFlags(cx, title, msg, btnTxt1,
                buttonListener1, btnTxt2, buttonListener2, btnTxt3, buttonListener3,
                true, false);
    }

    /**
     * 创建三个按钮的对话框
     */
    public static Dialog createThreeButtonDialogWithFlags(Activity cx,
                                                          String title,
                                                          String msg,
                                                          String btnTxt1,
                                                          DialogButtonListener buttonListener1,
                                                          String btnTxt2,
                                                          DialogButtonListener buttonListener2,
                                                          String btnTxt3,
                                                          DialogButtonListener buttonListener3,
                                                          boolean cancelable,
                                                          boolean canceledOnTouchOutside) {
        MyDialogBtnNormal dialog = null;
        if (isActivityUnavailable(cx)) {
            return null;
        }
        dialog = new MyDialogBtnNormal(cx);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // The three text and listener pairs are handed over in order: first, second, third. The
        // dialog comes back unshown.
        dialog.setThreeButtonContent(title, msg, btnTxt1, buttonListener1,
                btnTxt2, buttonListener2, btnTxt3, buttonListener3);
        return dialog;
    }

    /**
     * 创建通用的两个按钮的弹出窗口
     */
    public static Dialog createTwoButtonDialogWithStyle(Activity cx,
                                                        String title,
                                                        String msg,
                                                        String btnTxt1,
                                                        DialogButtonListener buttonListener1,
                                                        String btnTxt2,
                                                        DialogButtonListener buttonListener2,
                                                        boolean cancelable,
                                                        boolean canceledOnTouchOutside,
                                                        int iconType) {
        MyDialogBtnNormal dialog = null;
        if (isActivityUnavailable(cx)) {
            return null;
        }
        dialog = new MyDialogBtnNormal(cx);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Level 3 is fixed for every dialog built here, so only the icon index differs between
        // callers.
        dialog.setDialogLevel(3);
        // iconType is passed through with no range check.
        dialog.setLevelIconIndex(iconType);
        dialog.setTwoButtonContent(title, msg, btnTxt1, buttonListener1, btnTxt2,
                buttonListener2);
        // Returned unshown; the leveled and styled variants never call showDialog.
        return dialog;
    }

    /**
     * 创建只有确认按钮的对话框
     */
    public static Dialog createTwoButtonDialogSimple(Activity cx,
                                                     String title,
                                                     String msg,
                                                     String btnTxt,
                                                     DialogButtonListener buttonListener,
                                                     boolean cancelable,
                                                     boolean canceledOnTouchOutside) {
        // Null text and listener go to the first slot, leaving btnTxt and buttonListener on the
        // second. The result is unshown, and null for an unavailable activity.
        return createNormalDialog(cx, title, msg, null, null,
                btnTxt, buttonListener, cancelable, canceledOnTouchOutside);
    }

    /**
     * 创建编辑对话框
     */
    public static Dialog createEditDialog(Activity cx,
                                          String title,
                                          String msg,
                                          String inputHint,
                                          String defaultText,
                                          DialogButtonListener buttonListener1,
                                          String btnTxt2,
                                          DialogButtonListener buttonListener2) {
        // Defaults: the back key cancels, an outside touch does not, and keepOpened is true.
        return createEditDialogWithFlags(cx, title, msg, inputHint, defaultText,
                buttonListener1, btnTxt2, buttonListener2, true, false, true);
    }

    /**
     * 创建编辑对话框
     */
    public static Dialog createEditDialogWithFlags(Activity cx,
                                                   String title,
                                                   String msg,
                                                   String inputHint,
                                                   String defaultText,
                                                   DialogButtonListener buttonListener1,
                                                   String btnTxt2,
                                                   DialogButtonListener buttonListener2,
                                                   boolean cancelable,
                                                   boolean canceledOnTouchOutside,
                                                   boolean keepOpened) {
        if (isActivityUnavailable(cx)) {
            return null;
        }
        MyDialogBtnEdit dialog = new MyDialogBtnEdit(cx);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // keepOpened is handed to setEditContent along with the other fields. The first button
        // takes only a listener, and the second takes caller text and a listener.
        dialog.setEditContent(title, msg, inputHint,
                defaultText, buttonListener1, btnTxt2,
                buttonListener2, keepOpened);
        // Returned unshown; the caller must show it and read the input through the listeners.
        return dialog;
    }

    /**
     * 创建只有确认按钮的对话框
     */
    public static Dialog createContextConfirmDialog(Context cx,
                                                    String title,
                                                    String msg,
                                                    String btnTxt,
                                                    DialogButtonListener buttonListener) {
        // Only the second button carries text and a listener. The back key cancels and an outside
        // touch does not.
        return createContextTwoButtonDialog(cx, title, msg, null, null, btnTxt,
                buttonListener, true, false);
    }

    /**
     * 创建两个按钮的对话框
     */
    public static Dialog createContextTwoButtonDialog(Context cx,
                                                      String title,
                                                      String msg,
                                                      String btnTxt1,
                                                      DialogButtonListener buttonListener1,
                                                      String btnTxt2,
                                                      DialogButtonListener buttonListener2,
                                                      boolean cancelable,
                                                      boolean canceledOnTouchOutside) {
        // Accepts any Context with no null or finishing check. The caller must make sure cx can
        // host a window. Its callers only create it, so the dialog is shown here.
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(cx);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setTwoButtonContent(title, msg, btnTxt1,
                buttonListener1, btnTxt2, buttonListener2);
        dialog.showDialog();
        return dialog;
    }

    /**
     * 创建loading对话框
     */
    public static V9LoadingDialog createContextLoadingDialog(Context ctx, String msg) {
        // Same settings as createLoadingDialog, but it accepts any Context, so the caller must
        // make sure that context can host a dialog window.
        V9LoadingDialog loadingDialog = new V9LoadingDialog(ctx, R.style.v9DialogStyle);
        loadingDialog.setMessage(msg);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.9f;
        window.setAttributes(lp);
        return loadingDialog;
    }

    /**
     * Shows the dialog from createNormalDialog when one was built. The back key cancels and an
     * outside touch does not, and null passes straight through for an unavailable activity.
     */
    public static Dialog createShownConfirmDialog(Activity cx,
                                                  String title,
                                                  String msg,
                                                  String btnTxt,
                                                  DialogButtonListener buttonListener) {
        MyDialogBtnNormal dialog = createNormalDialog(cx, title, msg, null, null,
                btnTxt, buttonListener, true, false);
        // createNormalDialog returns null for a null or finishing activity, and this check keeps
        // showDialog from being called on null.
        if (dialog != null) {
            dialog.showDialog();
        }
        return dialog;
    }

    /**
     * 创建两个按钮的对话框
     */
    public static Dialog createShownTwoButtonDialog(Activity cx,
                                                    String title,
                                                    String msg,
                                                    String btnTxt1,
                                                    DialogButtonListener buttonListener1,
                                                    String btnTxt2,
                                                    DialogButtonListener buttonListener2) {
        // Both text and listener pairs go through with the default flags. The dialog is shown when
        // one was built, and null comes back otherwise.
        MyDialogBtnNormal dialog = createNormalDialog(cx, title, msg,
                btnTxt1, buttonListener1, btnTxt2, buttonListener2, true, false);
        if (dialog != null) {
            dialog.showDialog();
        }
        return dialog;
    }

    /**
     * 创建单按钮的 MyDialogBtnHight 对话框
     */
    public static Dialog createHighDialog(Activity cx,
                                          String title,
                                          String msg,
                                          String btnTxt1,
                                          DialogButtonListener buttonListener1,
                                          boolean cancelable,
                                          boolean canceledOnTouchOutside) {
        // A null or finishing activity yields null.
        if (isActivityUnavailable(cx)) {
            return null;
        }
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(cx);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Built on MyDialogBtnNormal with setSingleButtonContent; the result is left unshown.
        dialog.setSingleButtonContent(title, msg, btnTxt1, buttonListener1);
        return dialog;
    }

    /**
     * 创建编辑对话框
     */
    public static Dialog createEditDialogSimple(Activity cx,
                                                String title,
                                                String msg,
                                                String inputHint,
                                                String defaultText,
                                                DialogButtonListener buttonListener1,
                                                String btnTxt2,
                                                DialogButtonListener buttonListener2,
                                                boolean keepOpened) {
        // Fixes the flags (back key cancels, outside touch does not) but lets the caller choose
        // keepOpened, unlike createEditDialog, which always passes true.
        return createEditDialogWithFlags(cx, title, msg, inputHint, defaultText,
                buttonListener1, btnTxt2, buttonListener2, true, false, keepOpened);
    }

    /**
     * 创建普通的两个按钮对话框
     */
    public static MyDialogBtnNormal createNormalDialog(Activity cx,
                                                       String title,
                                                       String msg,
                                                       String btnTxt1,
                                                       DialogButtonListener buttonListener1,
                                                       String btnTxt2,
                                                       DialogButtonListener buttonListener2,
                                                       boolean cancelable,
                                                       boolean canceledOnTouchOutside) {
        // Core of several two-button builders in this class. It returns the concrete
        // MyDialogBtnNormal so callers can show it or adjust it, and returns null when the
        // activity is null or finishing.
        MyDialogBtnNormal dialog = null;
        if (isActivityUnavailable(cx)) {
            return null;
        }
        dialog = new MyDialogBtnNormal(cx);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setTwoButtonContent(title, msg, btnTxt1, buttonListener1, btnTxt2,
                buttonListener2);
        // Not shown here; createShownConfirmDialog and createShownTwoButtonDialog show the result
        // after their null check.
        return dialog;
    }

    public static Dialog createCenteredConfirmDialog(Activity cx,
                                                     String title,
                                                     String msg,
                                                     String btnTxt,
                                                     DialogButtonListener buttonListener) {
        // createHighDialog with defaults: the back key cancels and an outside touch does not.
        // Returned unshown, or null for an unavailable activity.
        return createHighDialog(cx, title, msg, btnTxt, buttonListener,
                true, false);
    }

    /**
     * 创建两个按钮，中央对齐
     */
    public static Dialog createCenteredTwoButtonDialog(Activity cx,
                                                       String title,
                                                       String msg,
                                                       String btnTxt1,
                                                       DialogButtonListener buttonListener1,
                                                       String btnTxt2,
                                                       DialogButtonListener buttonListener2) {
        if (isActivityUnavailable(cx)) {
            return null;
        }
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(cx);
        // Always cancelable by the back key and never by an outside touch; the caller cannot
        // change either flag.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTwoButtonContent(title, msg, btnTxt1, buttonListener1, btnTxt2, buttonListener2);

        // Centering is applied only after setTwoButtonContent has run. If getMessageView returns
        // null, the default alignment stays and no error is raised.
        if (dialog.getMessageView() != null) {
            dialog.getMessageView().setGravity(Gravity.CENTER);
        }

        // Returned unshown.
        return dialog;
    }

    /**
     * Same setup as createNormalDialog, then showDialog before returning. It returns null without
     * showing anything for an unavailable activity. createHighConfirmDialog and createDialogAlias
     * both route through it.
     */
    public static MyDialogBtnNormal createShownNormalDialog(Activity cx,
                                                            String title,
                                                            String msg,
                                                            String btnTxt1,
                                                            DialogButtonListener buttonListener1,
                                                            String btnTxt2,
                                                            DialogButtonListener buttonListener2,
                                                            boolean cancelable,
                                                            boolean canceledOnTouchOutside) {
        MyDialogBtnNormal dialog = null;
        if (isActivityUnavailable(cx)) {
            return null;
        }
        dialog = new MyDialogBtnNormal(cx);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setTwoButtonContent(title, msg, btnTxt1, buttonListener1, btnTxt2,
                buttonListener2);
        dialog.showDialog();
        return dialog;
    }

    /**
     * 创建设置对话框
     */
    public static Dialog createSetDialog(Activity cx,
                                         String title,
                                         String msg,
                                         String btnTxt1,
                                         DialogButtonListener buttonListener1,
                                         String btnTxt2,
                                         DialogButtonListener buttonListener2,
                                         boolean cancelable,
                                         boolean canceledOnTouchOutside) {
        if (isActivityUnavailable(cx)) {
            return null;
        }
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(cx);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Uses setSettingContent instead of setTwoButtonContent; otherwise it is built like
        // createNormalDialog and returned unshown.
        dialog.setSettingContent(title, msg, btnTxt1, buttonListener1, btnTxt2,
                buttonListener2);
        return dialog;
    }

    public static Dialog createDialogAlias(Activity cx,
                                           String title,
                                           String msg,
                                           String btnTxt1,
                                           DialogButtonListener buttonListener1,
                                           String btnTxt2,
                                           DialogButtonListener buttonListener2,
                                           boolean cancelable,
                                           boolean canceledOnTouchOutside) {
        // Behaves exactly like createShownNormalDialog with the same arguments.
        return createShownNormalDialog(cx, title, msg, btnTxt1, buttonListener1,
                btnTxt2, buttonListener2, cancelable, canceledOnTouchOutside);
    }

    /**
     * 有主题
     */
    public static AlertDialog.Builder createThemedBuilder(Context ctx) {

        // Wraps ctx in R.style.my_dialog, and when AlertDialog.THEME_HOLO_LIGHT can be read it
        // also passes that value as the builder theme. Otherwise a plain builder on the wrapped
        // context is returned.
        return createBuilderWithTheme(ctx, getTheme());
    }

    /**
     * A theme of -1 is the sentinel getTheme returns when no theme value could be read.
     */
    private static AlertDialog.Builder createBuilderWithTheme(
            Context ctx, int theme) {

        // The wrapper is applied in both branches, so R.style.my_dialog is the base style even
        // when no theme id is available.
        ContextThemeWrapper wrappedContext = new ContextThemeWrapper(ctx, R.style.my_dialog);

        if (theme == -1) {
            return new AlertDialog.Builder(wrappedContext);
        } else {
            try {
                // The two-argument Builder constructor is looked up by reflection. Any Throwable,
                // whether from a missing constructor or from construction itself, falls back to
                // the one-argument builder.
                Constructor<AlertDialog.Builder> constructor = AlertDialog.Builder.class
                        .getConstructor(Context.class, int.class);
                return constructor.newInstance(wrappedContext, theme);
            } catch (Throwable e) {
                return new AlertDialog.Builder(wrappedContext);
            }
        }
    }

    /**
     * Reads AlertDialog.THEME_HOLO_LIGHT reflectively and returns it. It returns -1 when the field
     * is absent, holds null or cannot be read. For a static field, the object passed to get is
     * ignored.
     */
    private static int getTheme() {

        try {
            Field field = AlertDialog.class.getField("THEME_HOLO_LIGHT");
            if (field != null) {
                Object value = field.get(AlertDialog.class);
                if (value != null)
                    return (Integer) value;
            }
        } catch (Throwable e) {
            // Only the exception message is logged, and the method then falls through to the -1
            // sentinel.
            AppLog.logInfo("Error", e.getMessage());
        }

        return -1;
    }

    /**
     * 创建loading对话框
     */
    public static V9LoadingDialog createLoadingDialogCancelable(Context ctx,
                                                                String msg, boolean flag) {
        // Takes any Context, unlike createLoadingDialog.
        V9LoadingDialog loadingDialog = new V9LoadingDialog(ctx, R.style.v9DialogStyle);
        loadingDialog.setMessage(msg);
        // flag sets the back key and outside touch together: true makes the dialog dismissable
        // both ways, and false locks it like createLoadingDialog.
        loadingDialog.setCancelable(flag);
        loadingDialog.setCanceledOnTouchOutside(flag);
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.9f;
        window.setAttributes(lp);
        return loadingDialog;
    }

    /**
     * 显示两个按钮的对话框
     */
    public static Dialog showDialog(Activity cx, String title, String msg, String btnTxt1,
                                    DialogButtonListener buttonListener1, String btnTxt2,
                                    DialogButtonListener buttonListener2) {
        // Shown immediately through createShownTwoButtonDialog: the back key cancels, an outside
        // touch does not, and the result is null for an unavailable activity.
        return createShownTwoButtonDialog(cx, title, msg, btnTxt1, buttonListener1, btnTxt2, buttonListener2);
    }
}

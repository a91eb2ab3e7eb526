/*
 * Builds and shows the app's alert dialogs from static methods, each taking the Context the dialog
 * attaches to. Several dialogs are one-shot: a flag in AppPrefs is checked first and set when the
 * dialog is shown or acknowledged, so later calls return early. Dialogs that need a decision
 * report it through DialogCallback. The error dialogs hand off to EmailSender, RecordReporter or
 * the help center activity. showRecordExceptionDialog may also run checkSecurity before its own
 * work.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.criminal.screenrecorder.R;
import com.galrerel.screenrecorder.RecorderApplication;
import com.galrerel.screenrecorder.jni.JniUtil;
import com.galrerel.screenrecorder.ui.activity.ActivityHelpCenter;

public class DialogHelper {

    /**
     * Receives the user's choice from the confirm-style dialogs. Which button slot maps to
     * onPositive differs per dialog, so check each method's wiring rather than the button
     * position.
     */
    public interface DialogCallback {
        void onPositive();

        void onNegative();
    }

    /**
     * True while the activity can still navigate, that is while it is neither finishing nor
     * destroyed.
     */
    public static boolean isReady(Activity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void showMoveVideoNotice(final Context context) {
        // Skipped once either flag holds: the movies directory is writable, or the user already
        // accepted the move notice. Only the positive button sets the move flag, so closing the
        // dialog another way leaves it to show again on the next call.
        if (AppPrefs.isDirectoryMoviesCanWrite(context) || AppPrefs.isDirectoryMoviesMove(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.move_video_notice);
        builder.setMessage(R.string.move_video_content);
        builder.setPositiveButton(R.string.move_video_ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                AppPrefs.setDirectoryMoviesMove(context, true);
            }
        });
        builder.show();
    }

    public static void showSdcardUnavailableNotice(Context context) {
        // Shows only when hasEnoughStorage reports false. The message embeds the free space as
        // formatted by FileUtils.formatFileSize.
        if (!CameraMediaUtils.hasEnoughStorage()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.sdcard_available);
            builder.setMessage(context.getString(R.string.sdcard_available_content,
                    FileUtils.formatFileSize(DeviceInfo.getAvailableStorageSize())));
            builder.setPositiveButton(R.string.sdcard_available_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            // Not cancelable, so the user must press the button to close it; the listener does
            // nothing beyond that.
            builder.setCancelable(false);
            builder.show();
        }
    }

    public static void showNoEmailAppDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.email_no_email_title);
        builder.setMessage(R.string.email_no_email);
        builder.setNegativeButton(R.string.email_ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    public static void showRecordExceptionDialog(final Context context) {
        // When the name from JniUtil differs from this literal, checkSecurity runs first. Its
        // return value is ignored, so its dialog, if shown, appears alongside the rest of this
        // method.
        if (!"Screen Recorder HD".equals(new JniUtil().getName())) {
            checkSecurity(context);
        }

        // Once setAppRecordFinish(true) has run at the end of this method, later calls return here
        // before reporting or showing anything.
        if (AppPrefs.isAppRecordFinish(context)) {
            return;
        }
        // The crash report and disabling show-touches happen as soon as the dialog is about to
        // show, before the user picks anything.
        RecordReporter.reportCrash(context);
        TouchIndicatorSettings.disableShowTouches(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.record_exception_title);
        builder.setMessage(R.string.record_exception_desc);
        builder.setNeutralButton(R.string.record_exception_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton(R.string.record_exception_feedback, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Appends the running-app count and names that
                // ProcessCleaner.cleanBackgroundProcesses stored in AppPrefs to error_log.txt. It
                // then reports setting 25 and opens the crash-report email.
                FileUtils.writeBytesToFile("\n record not finish \n".getBytes(), "error_log.txt", true);
                FileUtils.writeBytesToFile(("\n record last apps num \n" + AppPrefs.getMobileRunningAppNums(context)).getBytes(), "error_log.txt", true);
                FileUtils.writeBytesToFile(("\n record last apps \n" + AppPrefs.getMobileRunningAppNames(context)).getBytes(), "error_log.txt", true);
                RecordReporter.reportSetting(context, 25, "1");
                EmailSender.sendErrorReport(context, true);
            }
        });
        builder.setPositiveButton(R.string.help_center, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(ActivityHelpCenter.createIntent(context));
                RecordReporter.reportSetting(context, 26, "1");
            }
        });
        builder.show();
        // Set right after show(), which displays the dialog without waiting for an answer. The
        // dialog therefore appears at most once until the flag is cleared elsewhere.
        AppPrefs.setAppRecordFinish(context, true);
    }

    public static void showExceptionDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.exception_title);
        builder.setMessage(R.string.exception_desc);
        builder.setNegativeButton(R.string.exception_ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(R.string.exception_feedback, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                EmailSender.sendErrorReport(context, true);
            }
        });
        builder.show();
    }

    /**
     * @param dp      当前失败的dpi，若无，可传null
     */
    public static void showVideoSettingWarning(final Context context, String dp, final DialogCallback callback) {
        // A null or empty dp returns with no dialog, as the javadoc allows null.
        if (TextUtils.isEmpty(dp)) {
            return;
        }
        // The value "0*0", in any letter case, is replaced by the localized auto label before
        // display.
        if (dp.equalsIgnoreCase("0*0")) {
            dp = context.getResources().getString(R.string.video_setting_dp_auto);
        }
        // Strips every single quote, so "'1280*720'" is shown as "1280*720".
        dp = dp.replace("'", "");
        // A missing string resource is caught and printed, leaving no dialog and no callback call.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.video_setting_dp_warning);
            builder.setMessage(context.getResources().getString(R.string.video_setting_dp_warning_content, dp));
            // The negative slot holds the try label and calls onPositive, while the positive slot
            // holds cancel and calls onNegative. The callback follows each button's meaning, not
            // its slot.
            builder.setNegativeButton(R.string.video_setting_dp_warning_try, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onPositive();
                }
            });
            builder.setPositiveButton(R.string.video_setting_dp_warning_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onNegative();
                }
            });
            // Not cancelable, so the dialog closes only through one of the two buttons, and each
            // calls its callback method.
            builder.setCancelable(false);
            builder.show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void showRecordMicNotice(Context context) {
        if (AppPrefs.isNoticeRecordInternal(context)) {
            return;
        }
        // The flag is set before showing, so the notice appears once even if the user never taps
        // OK.
        AppPrefs.setNoticeRecordInternal(context, true);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.record_mic);
        builder.setMessage(R.string.record_mic_content);
        builder.setPositiveButton(R.string.record_mic_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    public static boolean checkSecurity(final Context context) {
        // Returns true with no dialog when the JniUtil package name matches RecorderApplication's
        // packageName. Otherwise it shows a non-cancelable dialog whose only button opens the
        // rating page for the JniUtil package name. It returns false at once, without waiting for
        // the user.
        if (PackageInfoUtil.getJniPackageName().equals(RecorderApplication.getInstance().packageName)) {
            return true;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.security_examine_title);
        builder.setMessage(R.string.security_examine_content);
        builder.setPositiveButton(R.string.security_examine_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                RatingUtil.openRatingPage(context, new JniUtil().getPackageName());
            }
        });
        builder.setCancelable(false);
        builder.show();
        return false;
    }

    public static void showMicUnavailableDialog(final Context context, final DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.record_mic_unavailable);
        builder.setMessage(context.getResources().getString(R.string.record_mic_unavailable_content));
        // Not cancelable; cancel maps to onNegative and continue maps to onPositive, matching the
        // button slots.
        builder.setNegativeButton(R.string.record_mic_unavailable_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onNegative();
            }
        });
        builder.setPositiveButton(R.string.record_mic_unavailable_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onPositive();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    public static void showResetConfirmDialog(Context context, final DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.reset);
        builder.setMessage(context.getResources().getString(R.string.reset_video_setting_notice));
        // The positive slot holds cancel and maps to onNegative, while the negative slot holds the
        // OK label and maps to onPositive. Unlike the other callback dialogs, this one is
        // cancelable, and dismissing it calls neither method.
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onNegative();
            }
        });
        builder.setNegativeButton(R.string.email_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onPositive();
            }
        });
        builder.show();
    }

}

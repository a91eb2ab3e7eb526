/*
 * Opens a compose screen for feedback emails. It prefers the Gmail compose activity when that app
 * is installed and otherwise uses a plain ACTION_SEND intent. Both public senders build a subject
 * from resource strings plus the version name, then pass a recipient code of 0, 1 or 2 that
 * selects the address resource. sendErrorReport also appends a timestamp and the Android ID to
 * error_log.txt before sending. Failures in the Gmail path fall to the generic path, whose own
 * failures end in the no-email dialog.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.criminal.screenrecorder.R;

import java.io.File;

public class EmailSender {

    public static void sendErrorReport(Context context, boolean attachErrorLog) {
        // The subject is email_subject, then the version label, ": " and getVersionName, which is
        // empty when the version can't be read.
        String subject = context.getResources().getString(R.string.email_subject) +
                context.getResources().getString(R.string.setting_app_version) + ": "
                + PackageInfoUtil.getVersionName(context);
        String content = context.getResources().getString(R.string.email_body);
        FileUtils.writeBytesToFile(("\n date:" + FileNameUtils.currentTimestamp()).getBytes(), "error_log.txt", true);
        FileUtils.writeBytesToFile(("\n aid:" + DeviceInfo.getAndroidId(context)).getBytes(), "error_log.txt", true);

        if (attachErrorLog) {
            try {
                File logFile = new File(StorageUtils.getDataDirectory(),
                        "error_log.txt");
                logFile.exists();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Gmail is tried first, and only when it is installed. Any exception from starting it
        // falls back to the chooser path with the same recipient code. attachErrorLog selects
        // recipient 1, the crash account, over 0, the general account. Both paths get a null URI,
        // so no EXTRA_STREAM is added.
        if (AppLauncher.isAppInstalled(context, "com.google.android.gm")) {
            try {
                if (attachErrorLog) {
                    sendViaGmailCompose(context, subject, content, null, 1);
                } else {
                    sendViaGmailCompose(context, subject, content, null, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (attachErrorLog) {
                    sendViaChooser(context, subject, content, null, 1);
                } else {
                    sendViaChooser(context, subject, content, null, 0);
                }
            }
        } else {
            if (attachErrorLog) {
                sendViaChooser(context, subject, content, null, 1);
            } else {
                sendViaChooser(context, subject, content, null, 0);
            }
        }
    }

    /**
     * Same flow as sendErrorReport, but always to recipient 2, the translator account, and with no
     * writes to error_log.txt.
     */
    public static void sendCreditsEmail(Context context) {
        String subject = context.getResources().getString(R.string.credits_send) +
                " APP " +
                context.getResources().getString(
                        R.string.setting_app_version)
                + ": "
                + PackageInfoUtil.getVersionName(context);

        String content = context.getResources().getString(
                R.string.credits_content);
        if (AppLauncher.isAppInstalled(context, "com.google.android.gm")) {
            try {
                sendViaGmailCompose(context, subject, content, null, 2);
            } catch (Exception e) {
                e.printStackTrace();
                sendViaChooser(context, subject, content, null, 2);
            }
        } else {
            sendViaChooser(context, subject, content, null, 2);
        }
    }

    /**
     * recipient: 0 the general account, 1 the crash account, 2 the translator
     * account. Any other value leaves data and EXTRA_EMAIL unset. Exceptions propagate so the
     * caller can fall back.
     */
    private static void sendViaGmailCompose(Context context, String subject, String body,
                                            Uri uri, int recipient) throws Exception {
        // The explicit class name targets Gmail's compose activity directly. If that activity
        // can't be resolved, startActivity throws and the caller's catch takes over.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setType("vnd.android.cursor.dir/email");
        intent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        switch (recipient) {
            case 0:
                // The same address string serves both as the data URI and as the single
                // EXTRA_EMAIL entry.
                intent.setData(Uri.parse(context.getResources().getString(R.string.email_account)));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getResources().getString(R.string.email_account)});
                break;
            case 1:
                intent.setData(Uri.parse(context.getResources().getString(R.string.email_account_crash)));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getResources().getString(R.string.email_account_crash)});
                break;
            case 2:
                intent.setData(Uri.parse(context.getResources().getString(R.string.email_account_translator)));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getResources().getString(R.string.email_account_translator)});
                break;
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        context.startActivity(intent);
    }

    /**
     * Uses the same recipient mapping as the Gmail path but sets no data URI. Any exception, such as
     * having no mail app, shows the no-email dialog instead of propagating.
     */
    private static void sendViaChooser(Context context, String subject, String body, Uri uri, int recipient) {
        try {
            // ACTION_SEND lets the system resolve any app that handles the email MIME type instead
            // of naming one.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("vnd.android.cursor.dir/email");
            switch (recipient) {
                case 0:
                    intent.putExtra(Intent.EXTRA_EMAIL,
                            new String[]{context.getResources().getString(
                                    R.string.email_account)});
                    break;
                case 1:
                    intent.putExtra(Intent.EXTRA_EMAIL,
                            new String[]{context.getResources().getString(
                                    R.string.email_account_crash)});
                    break;
                case 2:
                    intent.putExtra(Intent.EXTRA_EMAIL,
                            new String[]{context.getResources().getString(
                                    R.string.email_account_translator)});
                    break;
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            if (uri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            context.startActivity(intent);
        } catch (Resources.NotFoundException e) {
            DialogHelper.showNoEmailAppDialog(context);
        } catch (Exception e) {
            DialogHelper.showNoEmailAppDialog(context);
        }
    }
}

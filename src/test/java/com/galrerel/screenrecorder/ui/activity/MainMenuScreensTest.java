/*
 * Tests the credits and help center screens, each started from a main-screen menu item.
 * openFromMenu builds the main screen, clicks the item and returns the started intent, which then
 * builds the target activity. Credits lists ten translators and mails the translator account
 * through ACTION_SEND when no mail app is installed. The help screen loads a local asset page and
 * exposes a JavaScript bridge under the name help; the test calls the bridge methods as the page
 * would.
 */
package com.galrerel.screenrecorder.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.galrerel.screenrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuScreensTest {

    /**
     * Builds a fresh main screen for each call, so the started queue holds only this menu click's
     * intent.
     */
    private static Intent openFromMenu(int itemId) {
        ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(itemId);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void creditsListTenTranslatorsAndMailTheTranslatorAccount() {
        ActivityCredits credits = Robolectric.buildActivity(ActivityCredits.class,
                openFromMenu(R.id.action_credits)).setup().get();
        assertEquals(10, ((RecyclerView) credits.findViewById(R.id.credits_translators)).getAdapter().getItemCount());

        // No Gmail installed: the mail goes through ACTION_SEND.
        credits.findViewById(R.id.credits_translate).performClick();
        Intent mail = shadowOf(credits).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{credits.getString(R.string.email_account_translator)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void helpPageBridge() {
        // Built now, but installed only after the help screen is set up, so the choice of mail app
        // is made when openEmail runs.
        PackageInfo gmail = new PackageInfo();
        gmail.packageName = "com.google.android.gm";
        ActivityHelpCenter help = Robolectric.buildActivity(ActivityHelpCenter.class,
                openFromMenu(R.id.action_help_center)).setup().get();
        shadowOf(help.getPackageManager()).installPackage(gmail);
        WebView webView = help.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/help_center.html", shadowOf(webView).getLastLoadedUrl());

        // What the page calls: help.getContent() and help.openEmail().
        ActivityHelpCenter.JSInterface bridge =
                (ActivityHelpCenter.JSInterface) shadowOf(webView).getJavascriptInterface("help");
        assertEquals(help.getString(R.string.help_content), bridge.getContent());
        bridge.openEmail();
        Intent mail = shadowOf(help).getNextStartedActivity();
        // With the package installed, openEmail starts an explicit component in it instead of a
        // generic send.
        assertEquals("com.google.android.gm.ComposeActivityGmail", mail.getComponent().getClassName());
        assertArrayEquals(new String[]{help.getString(R.string.email_account)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}

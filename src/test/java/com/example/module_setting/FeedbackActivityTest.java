/*
 * Drives the feedback screen under Robolectric through one flow in order: the box starts empty, is
 * then filled, then emptied again. The send button follows whether the box holds text. A tap
 * starts a chooser that wraps a send intent carrying the trimmed text and a content URI to the
 * crash log.
 */
package com.example.module_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void sendMailsTheTextWithTheCrashLog() {
        // As on a device: the public Pictures folder lies in the shared storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, new Intent()).setup().get();
        Button send = activity.findViewById(R.id.facebook_send);
        EditText edit = activity.findViewById(R.id.facebook_content_edit);
        // A fresh screen has an empty box, so sending starts disabled.
        assertFalse(send.isEnabled());

        // The text is padded with spaces so the later EXTRA_TEXT check proves it is trimmed before
        // sending.
        edit.setText("  The grid is great  ");
        assertTrue(send.isEnabled());
        send.performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, and the checks below read that
        // inner intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("The grid is great", mail.getStringExtra(Intent.EXTRA_TEXT));
        Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", log.getScheme());
        // The content scheme and the package name as authority show the log is shared through the
        // app's own provider rather than as a bare file.
        assertEquals(activity.getPackageName(), log.getAuthority());
        assertTrue(log.getPath(), log.getPath().endsWith("/rmImage/.log/crash.log"));

        // Clearing the box disables the button again, so enablement follows the text as it
        // changes.
        edit.setText("");
        assertFalse(send.isEnabled());
    }
}

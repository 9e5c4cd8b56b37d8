/*
 * Robolectric test that opens the About screen's list dialog, clicks its entries and checks the
 * title and opening text of the changelog and licence dialogs each click brings up.
 */
package com.dorroLor.global.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /** Clicks an item of a new About screen's dialog and answers the text dialog it opens. */
    AlertDialog open(int item) {
        // Each call builds a new activity, so the second click starts from a fresh list dialog
        // rather than the one the first click closed.
        About about = Robolectric.buildActivity(About.class).setup().get();
        Dialog dialog = about.dialogHolder.getDialog();
        ((ListView) dialog.findViewById(android.R.id.list)).performItemClick(null, item, item);
        // Idling the main looper runs whatever the click posted, so the text dialog exists before
        // it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aboutShowsTheChangelogAndTheLicence() {
        AlertDialog changelog = open(0);
        assertEquals("Version Change Log", shadowOf(changelog).getTitle());
        assertTrue(shadowOf(changelog).getMessage().toString().startsWith("Version 1.0\n- Ten band"));
        AlertDialog licence = open(1);
        assertEquals("Xiph License", shadowOf(licence).getTitle());
        assertTrue(shadowOf(licence).getMessage().toString().contains("Copyright (c) 2002, Xiph.org Foundation"));
    }
}

/*
 * Closes the shared progress dialog if it is showing, then tells the preference list's adapter to
 * redraw its rows.
 */
package com.dorroLor.global.effects;

import dorroLor.beatbox.media.flash.MainUiHelper;

class AdapterRefreshRunnable implements Runnable {

    final Preferences preferences;

    AdapterRefreshRunnable(Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void run() {
        try {
            // The null check and the isShowing check both guard the dismiss, and any exception it
            // throws is printed and swallowed.
            if(MainUiHelper.progressDialog != null && MainUiHelper.progressDialog.isShowing()) MainUiHelper.progressDialog.dismiss();
        } catch (IllegalStateException e) {e.printStackTrace();}
        catch (RuntimeException e) {e.printStackTrace();}
        catch (Exception e) {e.printStackTrace();}
        finally {
            // This sits in finally so the list is refreshed even when dismissing the dialog fails,
            // and a ClassCastException from an adapter of another type is caught here too.
            try {((Preferences.PreferenceAdapter) preferences.preferenceList.getAdapter()).notifyDataSetChanged();} catch (Exception e) {e.printStackTrace();}
        }
    }
}

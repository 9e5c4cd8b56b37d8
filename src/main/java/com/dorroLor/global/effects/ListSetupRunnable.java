/*
 * Runs on the UI thread after AddonListLoaderThread has built its rows. It finds the list view in
 * the skin package by resource name and styles it. It attaches a ListContentAdapter over the rows
 * and an UpgradeItemClickListener, then closes the shared loading dialog.
 */
package com.dorroLor.global.effects;

import android.widget.ListView;

import com.mopub.nativeads.RequestParameters;

import java.util.ArrayList;

import dorroLor.beatbox.media.flash.MainUiHelper;

class ListSetupRunnable implements Runnable {
    final AddonListLoaderThread loaderThread;
    final ArrayList list;

    ListSetupRunnable(AddonListLoaderThread loaderThread, ArrayList list) {
        this.loaderThread = loaderThread;
        this.list = list;
    }

    public void run() {
        try {
            // Get our list view
            loaderThread.store.listView = (ListView) loaderThread.view.findViewById(AppConfig.skinContext.getResources().getIdentifier("lstSkins", "id", AppConfig.skinPackageName));
            // Both ids are looked up by name in AppConfig.skinPackageName, so renaming lstSkins or
            // actionbar_item_bg there breaks the lookup. Any failure is caught at the end and
            // leaves the dialog for LoadingTimeoutRunnable to close.
            loaderThread.store.listView.setBackgroundResource(AppConfig.skinContext.getResources().getIdentifier("actionbar_item_bg", "drawable", AppConfig.skinPackageName));

            // This try has its own catch, so a header failure does not stop the adapter setup
            // below.
            try {
                MainUiHelper.applyListHeaderBackground(AppConfig.skinContext, loaderThread.store.listView);
            } catch(Exception ex){
                ex.printStackTrace();
            }

            // With a null list, the loading dialog is not dismissed here.
            if (list != null) {
                UpgradeStore.ListContentAdapter adapter = loaderThread.store.new ListContentAdapter(loaderThread.store, list);
                loaderThread.store.listView.setAdapter(adapter);

                new RequestParameters.Builder().build();
                loaderThread.store.listView.setSelection(0);
                loaderThread.store.listView.setOnItemClickListener(new UpgradeItemClickListener(this, adapter));
                // The list is up, so the loading dialog goes
                if (MainUiHelper.progressDialog != null && MainUiHelper.progressDialog.isShowing())
                    MainUiHelper.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.dorroLor.global.effects;

import android.widget.ListView;

import com.mopub.nativeads.RequestParameters;

import java.util.ArrayList;

import dorroLor.beatbox.media.flash.MainUiHelper;

class ListSetupRunnable implements Runnable {
    final AddonListLoaderThread thread;
    final ArrayList list;

    ListSetupRunnable(AddonListLoaderThread thread, ArrayList list) {
        this.thread = thread;
        this.list = list;
    }

    /**
     * Runs on the UI thread. The list view is looked up by name through getIdentifier, so the
     * inflated layout must contain an id named lstSkins.
     */
    public void run() {
        try {
            // Get our list view
            thread.store.listView = (ListView) thread.view.findViewById(AppConfig.skinContext.getResources().getIdentifier("lstSkins", "id", AppConfig.skinPackageName));
            // listView is used without a null check, so a missing id ends in the outer catch.
            thread.store.listView.setBackgroundResource(AppConfig.skinContext.getResources().getIdentifier("actionbar_item_bg", "drawable", AppConfig.skinPackageName));

            try {
                MainUiHelper.applyListHeaderBackground(AppConfig.skinContext, thread.store.listView);
            } catch(Exception ex){
                ex.printStackTrace();
            }

            // With a null list, the view is still styled but gets no adapter, selection or click
            // listener.
            if (list != null) {
                UpgradeStore.AddonAdapter adapter = thread.store.new AddonAdapter(thread.store, list);
                thread.store.listView.setAdapter(adapter);

                new RequestParameters.Builder().build();
                thread.store.listView.setSelection(0);
                thread.store.listView.setOnItemClickListener(new SkinItemClickListener(this, adapter));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Runs on the UI thread after MenuIconLoaderThread has decoded its bitmaps. It sets the cog bitmap
 * as the submenu's own icon, then for each item applies the matching slot of the loader's icons
 * array and attaches a MenuActionClickListener.
 */
package com.dorroLor.global.effects;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

class MenuIconApplier implements Runnable {

    final MenuIconLoaderThread loaderThread;

    final Bitmap bitmap;

    MenuIconApplier(MenuIconLoaderThread loaderThread, Bitmap bitmap) {
        this.loaderThread = loaderThread;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            // getItem() with no index is the SubMenu's own item, which takes the overflow bitmap.
            loaderThread.menu.getItem().setIcon(new BitmapDrawable(bitmap));
            for (int i = 0; i < loaderThread.menu.size(); i++) {

                try {
                    // This uses the same heap threshold as the loader, so per-item icons are
                    // applied only when the loader tried to decode them.
                    if(BoomServiceX.applicationHeapSize >= 50) {
                        try {
                            loaderThread.menu.getItem(i).setIcon(
                                    new BitmapDrawable(loaderThread.icons[i]));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The listener is attached whatever the heap size, so menu actions work even
                    // without icons.
                    try {
                        loaderThread.menu.getItem(i).setOnMenuItemClickListener(
                                new MenuActionClickListener(MenuIconApplier.this));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Publishes the application as the shared app context and initialises Hawk storage when the app is
 * created, and installs MultiDex when the base context attaches.
 */
package com.mivetix.transitdriver;

import android.app.Application;
import android.content.Context;

import android.support.multidex.MultiDex;

import com.orhanobut.hawk.Hawk;

public final class MainApplication extends Application {

     @Override public void onCreate() {
         super.onCreate();
         app.core.AppContext.context = this;
          Hawk.init(this).build();
     }

     @Override public void attachBaseContext(Context base) {
          super.attachBaseContext(base);
          MultiDex.install(base);
     }
}

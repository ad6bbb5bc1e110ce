package com.mivetix.transitdriver;

import android.app.Application;
import android.content.Context;

import b.a.a_2;

import c.h.a.g_2;

public final class MainApplication extends Application {

     @Override public void onCreate() {
         super.onCreate();
          g_2.a(g_2.a(this));
     }

     @Override public void attachBaseContext(Context base) {
          super.attachBaseContext(base);
          // Runs right after the base context is attached, before onCreate.
          a_2.b(base);
     }
}

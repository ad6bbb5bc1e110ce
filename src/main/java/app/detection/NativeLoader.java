/*
 * Loads the native code library once an application context is known. init keeps the first
 * non-null application context and then requests the load. loadLibraries uses ReLinker with a
 * JniLogger when a context is present and falls back to System.loadLibrary otherwise.
 */
package app.detection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import app.util.SdkUtils;

import com.getkeepsafe.relinker.ReLinker;
import com.getkeepsafe.relinker.ReLinkerInstance;

public final class NativeLoader {
  @SuppressLint("StaticFieldLeak")
  public static final NativeLoader INSTANCE = new NativeLoader();

  public Context appContext;

  /**
   * Synchronized on the singleton, so loads run one at a time. A link error stops at the failing
   * name, is logged and reported, then rethrown to the caller.
   */
  public final synchronized void loadLibraries(String... libs) {
    try {
      if (appContext != null) {
        JniLogger logger = new JniLogger(this);
        ReLinkerInstance loader = ReLinker.log(logger);
        for (String l : libs) {
          loader.loadLibrary(appContext, l);
        }
      } else {
        for (String l : libs) {
          System.loadLibrary(l);
        }
      }
    } catch (UnsatisfiedLinkError err) {
      SdkUtils.logMessage("JniLoader", "loadLibraries", Log.ERROR,
          "Native code library failed to load.\n %s: " + err.getMessage(), new Object[0]);
      ErrorReporter.report(err);
      throw err;
    }
  }

  public void init(Context context) {
    if (context != null && appContext == null) {
      appContext = context.getApplicationContext();
    }

    // Set where the library cannot be had: the stand-in cdetectorlibJNI (stubs/) answers instead.
    if (Boolean.getBoolean("gallevo.sdk.native_stand_in")) {
      return;
    }
    loadLibraries("zdcd");
  }
}

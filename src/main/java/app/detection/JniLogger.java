package app.detection;

import android.util.Log;

import app.util.SdkUtils;

import com.getkeepsafe.relinker.ReLinker;

/**
 * Passes the native library loader's messages to the SDK log.
 */
public final class JniLogger implements ReLinker.Logger {
  public final NativeLoader owner;

  public JniLogger(NativeLoader owner) {
    this.owner = owner;
  }

  @Override
  public void log(String message) {
    SdkUtils.logMessage("JniLoader", "loadLibraries", Log.DEBUG, message, new Object[0]);
  }
}

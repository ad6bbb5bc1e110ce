package app.common.ui.messages;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

/**
 * Message helpers: the SDK builds its log texts from a prefix and an exception here, and the app
 * shows its error and confirmation toasts through it.
 */
public final class ErrorDialogs {

  private ErrorDialogs() {}

  // ---- SDK message texts: the prefix in the builder followed by the exception's message.

  public static String appendError(Throwable e, StringBuilder prefix) {
    return prefix.append(e.getMessage()).toString();
  }

  public static String appendMessage(Throwable e, StringBuilder prefix) {
    return appendError(e, prefix);
  }

  public static String appendToMessage(Throwable e, StringBuilder prefix) {
    return appendError(e, prefix);
  }

  public static String withMessage(Throwable e, StringBuilder prefix) {
    return appendError(e, prefix);
  }

  public static String getStackTraceMessage(Throwable e, StringBuilder prefix) {
    return prefix.append(Log.getStackTraceString(e)).toString();
  }

  public static String concat(String first, String second, String third) {
    return first + second + third;
  }

  public static String joinPath(StringBuilder path, String separator, String name) {
    return path.append(separator).append(name).toString();
  }

  // ---- App messages.

  public static StringBuilder buildMessage(String prefix) {
    return new StringBuilder().append(prefix);
  }

  public static StringBuilder newBuilder(String prefix) {
    return buildMessage(prefix);
  }

  /** Shows the message followed by the error's message as a toast (duration as for Toast). */
  public static void showError(Throwable error, StringBuilder message, Context context, int duration) {
    if (context == null) {
      return;
    }
    Toast.makeText(context, message.append(error.getMessage()).toString(), duration).show();
  }

  public static void showToast(Fragment fragment, String message, int duration) {
    Context context = fragment.getActivity();
    if (context == null) {
      return;
    }
    Toast.makeText(context, message, duration).show();
  }

  public static void showMessage(Fragment fragment, String message, int duration) {
    showToast(fragment, message, duration);
  }
}

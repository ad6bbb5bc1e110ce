/*
 * Runs a task on the main thread through one lazily created main-looper Handler shared by all
 * calls. With no delay, a caller already on the main thread runs the task inline before returning,
 * and any other caller has it posted. A positive delay always posts, even from the main thread.
 */
package app.driver.jobs2;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.Nullable;

public final class MainHandler {

	/**
	 * Post run on main thread
	 *
	 * @param r runnable
	 */
	public static void postOnMainThread(@Nullable final Runnable r, long delay) {

		// A zero or negative delay takes the immediate path; a null runnable is ignored on both
		// paths.
		if(delay<=0)
			{
	    if (r != null) {
			if (mainHandler == null) {
				Looper looper = Looper.getMainLooper();
		    	mainHandler = new Handler(looper);
			}
			Looper myLooper = Looper.myLooper();
			Handler mainHandler = MainHandler.mainHandler;
			if (mainHandler == null) {
				Intrinsics.throwNpe();
				throw null;
			} else if (Intrinsics.areEqual(myLooper, mainHandler.getLooper())) {
                r.run();
			} else {
				Handler mainHandler2 = MainHandler.mainHandler;
				if (mainHandler2 == null) {
					Intrinsics.throwNpe();
					throw null;
				}
                mainHandler2.post(r);
			}
			}
	}else{
		if (r != null) {
		if (mainHandler == null) {
			Looper looper = Looper.getMainLooper();
			mainHandler = new Handler(looper);
		}
		Handler h=mainHandler;
		if(h!=null) {
			h.postDelayed(r, delay);
		}else{
			Intrinsics.throwNpe();
			throw null;
		}
	}
		}
	}
	public static Handler mainHandler ;
}

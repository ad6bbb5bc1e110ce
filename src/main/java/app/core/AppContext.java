/*
 * Application subclass exposing a static Context field, which stays null until something assigns
 * it.
 */
package app.core;

import android.app.Application;
import android.content.Context;

public class AppContext extends Application {	
	public static Context context = null;
}

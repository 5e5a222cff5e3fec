/*
 * Both public methods go through newInstance. It scans the class's public constructors and calls
 * the first one whose parameters fit the given arguments.
 */
package com.landeren.utiladsuperlib.helper;

import android.content.Context;
import android.util.Log;

import com.landeren.utiladsuperlib.AdSuper;
import com.landeren.utiladsuperlib.IntegralWall;
import com.landeren.utiladsuperlib.OnExchangeListener;

import java.lang.reflect.Constructor;

/**
 * Builds an ad or wall from its full class name through the public constructor that takes the
 * given context (an ad's may ask for an Activity). Returns null when the class is absent or the
 * constructor fails.
 */
public class InvokeInstanceHelper {

	private InvokeInstanceHelper() {
	}

	public static AdSuper getAdInstance(Context context, String fullClassName) {
		return (AdSuper) newInstance(fullClassName, context);
	}

	public static IntegralWall getIntegralWallInstance(Context context, String fullClassName,
			OnExchangeListener listener) {
		return (IntegralWall) newInstance(fullClassName, context, listener);
	}

	private static Object newInstance(String fullClassName, Object... args) {
		try {
			for (Constructor<?> constructor : Class.forName(fullClassName).getConstructors()) {
				Class<?>[] types = constructor.getParameterTypes();
				// getConstructors has no fixed order, so when several constructors fit, which one
				// is used is not defined.
				if (types.length == args.length && accepts(types, args)) {
					return constructor.newInstance(args);
				}
			}
		} catch (Throwable e) {
			Log.e("InvokeInstanceHelper", "cannot build " + fullClassName, e);
		}
		return null;
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		for (int i = 0; i < types.length; i++) {
			// A null argument fits any parameter. A non-null one must be an instance of the
			// parameter type, so an Activity fits a Context parameter.
			if (args[i] != null && !types[i].isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}
}

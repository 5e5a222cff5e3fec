/*
 * Fills the public static int fields of the nested classes with resource ids that are looked up by
 * name at run time. loadResourceIds must run before any field is read; until then, every field is
 * 0.
 */
package com.lanvotec.plugin.sns.qq.resources;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Resource ids of the QQ plugin, looked up by name at run time in the calling application's
 * package: the field fooBar of StringIds is the string lanvotec_sns_qq_foo_bar, and so on for the
 * other types. A missing resource leaves its field 0.
 */
public class QQResourceIds {

	public static void loadResourceIds(Context context) {
		// Each nested class is paired with one resource type. A field placed in the wrong class is
		// looked up under that class's type and stays 0.
		load(context, StringIds.class, "string");
		load(context, DrawableIds.class, "drawable");
		load(context, IntegerIds.class, "integer");
		load(context, ArrayIds.class, "array");
	}

	private static void load(Context context, Class<?> ids, String type) {
		Resources res = context.getResources();
		for (Field field : ids.getFields()) {
			// An underscore goes before each capital letter, and the result is lower-cased with
			// Locale.US so the device locale cannot alter the letters. For example,
			// missingMetaDataDescription becomes lanvotec_sns_qq_missing_meta_data_description.
			String name = "lanvotec_sns_qq_" + field.getName().replaceAll("([A-Z])", "_$1").toLowerCase(Locale.US);
			try {
				// getIdentifier returns 0 when no such resource exists. A null receiver works
				// because the fields are static.
				field.setInt(null, res.getIdentifier(name, type, context.getPackageName()));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static final class StringIds {
		public static int name;
		public static int localizedName;
		public static int category;
		public static int region;
		public static int version;
		public static int imageType;
		public static int imagePathType;
		public static int missingMetaDataDescription;
		public static int missingMetaDataFailure;
		public static int missingMetaDataRecovery;
		public static int missingActivityDescription;
		public static int missingActivityFailure;
		public static int missingActivityRecovery;
		public static int missingPermissionDescription;
		public static int missingPermissionFailure;
		public static int missingPermissionRecovery;
		public static int networkUnavailableDescription;
		public static int networkUnavailableFailure;
		public static int networkUnavailableRecovery;
		public static int clientNotInstalledDescription;
		public static int clientNotInstalledFailure;
		public static int clientNotInstalledRecovery;
	}

	public static final class DrawableIds {
		public static int icon;
	}

	public static final class IntegerIds {
		public static int priority;
	}

	public static final class ArrayIds {
		public static int shareableTargets;
	}
}

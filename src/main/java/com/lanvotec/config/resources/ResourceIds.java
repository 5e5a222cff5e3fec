package com.lanvotec.config.resources;

import android.content.Context;
import android.content.res.Resources;

/**
 * Resource Ids
 * 
 */
public class ResourceIds {

	/**
	 * Looks up every id by resource name and type inside the calling application's package, so the
	 * resources must be packaged into that application under exactly these names. Until this runs,
	 * every field keeps the int default of 0. A missing name also yields 0, because getIdentifier
	 * returns 0 when nothing matches and raises no exception. A renamed or missing resource
	 * therefore only shows up later, when the 0 id is used. Calling this again repeats the lookups
	 * and overwrites the fields with the same values for the same package.
	 */
	public static void loadResourceIds(Context context) {
		// Resource
		Resources res = context.getResources();

		// Package
		String pkgName = context.getPackageName();

		// Load resource ids
		// Dimen
		DimenIds.dialogListviewHeight = res.getIdentifier("lanvotec_foundation_commons_dialog_listview_height", "dimen", pkgName);
		// The type argument must match the kind the resource is declared as. A name declared under
		// another type is not found as "dimen", and the result is then 0.
		DimenIds.dialogListviewItemHeight = res.getIdentifier("lanvotec_foundation_commons_dialog_listview_item_height", "dimen", pkgName);
		DimenIds.pullViewFontSize = res.getIdentifier("lanvotec_foundation_commons_pull_view_font_size", "dimen", pkgName);
		// Drawable
		DrawableIds.pullRefreshArrow = res.getIdentifier("lanvotec_pull_refreshview_arrow", "drawable", pkgName);
		// View
		ViewIds.dialogContentView = res.getIdentifier("lanvotec_dialog_contentview", "id", pkgName);
		// Names of type "id" are ids declared on views, so these resolve only if a packaged layout
		// or ids file declares them.
		ViewIds.dialogMessage = res.getIdentifier("lanvotec_dialog_message", "id", pkgName);
		ViewIds.dialogNegativeButton = res.getIdentifier("lanvotec_dialog_negative_button", "id", pkgName);
		ViewIds.dialogPositiveButton = res.getIdentifier("lanvotec_dialog_positive_button", "id", pkgName);
		ViewIds.dialogTitle = res.getIdentifier("lanvotec_dialog_title", "id", pkgName);
		ViewIds.dialogTitleContainer = res.getIdentifier("lanvotec_dialog_title_container", "id", pkgName);
		ViewIds.menuDialogCancel = res.getIdentifier("lanvotec_menu_dialog_cancel", "id", pkgName);
		ViewIds.menuDialogItemButton = res.getIdentifier("lanvotec_menu_dialog_item_button", "id", pkgName);
		ViewIds.menuDialogItemIcon = res.getIdentifier("lanvotec_menu_dialog_item_icon", "id", pkgName);
		ViewIds.menuDialogItemList = res.getIdentifier("lanvotec_menu_dialog_item_list", "id", pkgName);
		ViewIds.menuDialogItemText = res.getIdentifier("lanvotec_menu_dialog_item_text", "id", pkgName);
		ViewIds.menuDialogTitle = res.getIdentifier("lanvotec_menu_dialog_title", "id", pkgName);
		ViewIds.pullRefreshImage = res.getIdentifier("lanvotec_pull_refreshview_image", "id", pkgName);
		ViewIds.pullRefreshProgress = res.getIdentifier("lanvotec_pull_refreshview_progress", "id", pkgName);
		ViewIds.pullRefreshText = res.getIdentifier("lanvotec_pull_refreshview_text", "id", pkgName);
		ViewIds.pullRefreshTime = res.getIdentifier("lanvotec_pull_refreshview_time", "id", pkgName);
		// Integer
		IntegerIds.maxImageHeight = res.getIdentifier("lanvotec_foundation_max_imageheight", "integer", pkgName);
		// ScreenConfig.loadDimens reads maxImageWidth and maxImageHeight right after this method.
		// If either stays 0, getInteger throws and the remaining read is skipped. The exception is
		// logged there, and ScreenConfig replaces any non-positive size with 1280.
		IntegerIds.maxImageWidth = res.getIdentifier("lanvotec_foundation_max_imagewidth", "integer", pkgName);
		// Layout
		LayoutIds.pullRefreshHead = res.getIdentifier("lanvotec_pull_refreshview_head", "layout", pkgName);
		// String
		StringIds.add = res.getIdentifier("lanvotec_add", "string", pkgName);
		// Only the id is stored here; the text getString returns for it follows the device locale.
		StringIds.authFailed = res.getIdentifier("lanvotec_auth_failed", "string", pkgName);
		StringIds.back = res.getIdentifier("lanvotec_back", "string", pkgName);
		StringIds.cancel = res.getIdentifier("lanvotec_cancel", "string", pkgName);
		StringIds.commonsDate = res.getIdentifier("lanvotec_commons_date", "string", pkgName);
		StringIds.commonsDateYear = res.getIdentifier("lanvotec_commons_date_year", "string", pkgName);
		StringIds.commonsDatetime = res.getIdentifier("lanvotec_commons_datetime", "string", pkgName);
		StringIds.commonsDatetimeDetail = res.getIdentifier("lanvotec_commons_datetime_detail", "string", pkgName);
		StringIds.commonsWaiting = res.getIdentifier("lanvotec_commons_waiting", "string", pkgName);
		StringIds.connectionFailed = res.getIdentifier("lanvotec_connection_failed", "string", pkgName);
		// The field is named continueLabel because continue is a Java keyword; the resource name
		// still uses the plain word.
		StringIds.continueLabel = res.getIdentifier("lanvotec_continue", "string", pkgName);
		StringIds.exit = res.getIdentifier("lanvotec_exit", "string", pkgName);
		StringIds.finish = res.getIdentifier("lanvotec_finish", "string", pkgName);
		StringIds.networkError = res.getIdentifier("lanvotec_network_error", "string", pkgName);
		StringIds.networkUnavailable = res.getIdentifier("lanvotec_network_unavailable", "string", pkgName);
		StringIds.noData = res.getIdentifier("lanvotec_no_data", "string", pkgName);
		StringIds.ok = res.getIdentifier("lanvotec_ok", "string", pkgName);
		StringIds.post = res.getIdentifier("lanvotec_post", "string", pkgName);
		StringIds.pullRefreshLoading = res.getIdentifier("lanvotec_pull_refresh_loading", "string", pkgName);
		StringIds.pullRefreshLoosenfresh = res.getIdentifier("lanvotec_pull_refresh_loosenfresh", "string", pkgName);
		StringIds.pullRefreshPullrefresh = res.getIdentifier("lanvotec_pull_refresh_pullrefresh", "string", pkgName);
		StringIds.pullRefreshUnknown = res.getIdentifier("lanvotec_pull_refresh_unknown", "string", pkgName);
		StringIds.pullRefreshUpdateat = res.getIdentifier("lanvotec_pull_refresh_updateat", "string", pkgName);
		StringIds.update = res.getIdentifier("lanvotec_update", "string", pkgName);
	}

	/**
	 * Dimension resource ids
	 */
	public static final class DimenIds {

		/**
		 * Dimension dialog_listview_height id
		 */
		public static int dialogListviewHeight;

		/**
		 * Dimension dialog_listview_item_height id
		 */
		public static int dialogListviewItemHeight;

		/**
		 * Dimension pull_view_font_size id
		 */
		public static int pullViewFontSize;
	}

	/**
	 * Drawable resource ids
	 */
	public static final class DrawableIds {

		/**
		 * Drawable pull_refreshview_arrow id
		 */
		public static int pullRefreshArrow;
	}

	/**
	 * Integer resource ids
	 */
	public static final class IntegerIds {

		/**
		 * Integer max_imageheight id
		 */
		public static int maxImageHeight;

		/**
		 * Integer max_imagewidth id
		 */
		public static int maxImageWidth;
	}

	/**
	 * Layout resource ids
	 */
	public static final class LayoutIds {

		/**
		 * Layout pull_refreshview_head id
		 */
		public static int pullRefreshHead;
	}

	/**
	 * String resource ids
	 */
	public static final class StringIds {

		/**
		 * String add id
		 */
		public static int add;

		/**
		 * String auth_failed id
		 */
		public static int authFailed;

		/**
		 * String back id
		 */
		public static int back;

		/**
		 * String cancel id
		 */
		public static int cancel;

		/**
		 * String commons_date id
		 */
		public static int commonsDate;

		/**
		 * String commons_date_year id
		 */
		public static int commonsDateYear;

		/**
		 * String commons_datetime id
		 */
		public static int commonsDatetime;

		/**
		 * String commons_datetime_detail id
		 */
		public static int commonsDatetimeDetail;

		/**
		 * String commons_waiting id
		 */
		public static int commonsWaiting;

		/**
		 * String connection_failed id
		 */
		public static int connectionFailed;

		/**
		 * String continue id
		 */
		public static int continueLabel;

		/**
		 * String exit id
		 */
		public static int exit;

		/**
		 * String finish id
		 */
		public static int finish;

		/**
		 * String network_error id
		 */
		public static int networkError;

		/**
		 * String network_unavailable id
		 */
		public static int networkUnavailable;

		/**
		 * String no_data id
		 */
		public static int noData;

		/**
		 * String ok id
		 */
		public static int ok;
		
		/**
		 * String post id
		 */
		public static int post;

		/**
		 * String pull_refresh_loading id
		 */
		public static int pullRefreshLoading;

		/**
		 * String pull_refresh_loosenfresh id
		 */
		public static int pullRefreshLoosenfresh;

		/**
		 * String pull_refresh_pullrefresh id
		 */
		public static int pullRefreshPullrefresh;

		/**
		 * String pull_refresh_unknown id
		 */
		public static int pullRefreshUnknown;

		/**
		 * String pull_refresh_updateat id
		 */
		public static int pullRefreshUpdateat;

		/**
		 * String update id
		 */
		public static int update;
	}

	/**
	 * View resource ids
	 */
	public static final class ViewIds {

		/**
		 * View dialog_contentview id
		 */
		public static int dialogContentView;

		/**
		 * View dialog_message id
		 */
		public static int dialogMessage;

		/**
		 * View dialog_negative_button id
		 */
		public static int dialogNegativeButton;

		/**
		 * View dialog_positive_button id
		 */
		public static int dialogPositiveButton;

		/**
		 * View dialog_title id
		 */
		public static int dialogTitle;

		/**
		 * View dialog_title_container id
		 */
		public static int dialogTitleContainer;

		/**
		 * View menu_dialog_cancel id
		 */
		public static int menuDialogCancel;

		/**
		 * View menu_dialog_item_button id
		 */
		public static int menuDialogItemButton;

		/**
		 * View menu_dialog_item_icon id
		 */
		public static int menuDialogItemIcon;

		/**
		 * View menu_dialog_item_list id
		 */
		public static int menuDialogItemList;

		/**
		 * View menu_dialog_item_text id
		 */
		public static int menuDialogItemText;

		/**
		 * View menu_dialog_title id
		 */
		public static int menuDialogTitle;

		/**
		 * View pull_refreshview_image id
		 */
		public static int pullRefreshImage;

		/**
		 * View pull_refreshview_progress id
		 */
		public static int pullRefreshProgress;

		/**
		 * View pull_refreshview_text id
		 */
		public static int pullRefreshText;

		/**
		 * View pull_refreshview_time id
		 */
		public static int pullRefreshTime;
	}
}

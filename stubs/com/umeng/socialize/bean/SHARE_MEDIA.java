package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK's platform list (the SDK is not available here): only the
 * platform used here.
 */
public enum SHARE_MEDIA {
	QZONE
}

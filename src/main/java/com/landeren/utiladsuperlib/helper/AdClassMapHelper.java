/*
 * Maps the short platform names found in ad configs to fully qualified wrapper class names. There
 * are separate tables for ads and walls, and both managers use the class name both to build an
 * instance and as its key.
 */
package com.landeren.utiladsuperlib.helper;

import java.util.HashMap;
import java.util.Map;

public class AdClassMapHelper {

    /**
     * Interstitial and banner ad classes, keyed by platform name; a name listed here is usable
     * only when its class can be instantiated at runtime.
     */
    private final static Map<String, String> AD_FULL_CLASS_NAME_MAP = new HashMap<String, String>();
    /**
     * Wall classes are kept apart because a name such as FeiWo points to a different class here
     * than in the ad map.
     */
    private final static Map<String, String> IW_FULL_CLASS_NAME_MAP = new HashMap<String, String>();

    static{
        //需要添加广告需增加，比如万豆家：("WanDouJia", "com.landeren.utiladwandoujialib.UtilAdWanDouJia")
    	AD_FULL_CLASS_NAME_MAP.put("WanDouJia", "com.landeren.utiladwandoujialib.UtilAdWanDouJia");
    	AD_FULL_CLASS_NAME_MAP.put("FeiWo", "com.landeren.utiladfeiwolib.FeiwoInterstitial");
    	AD_FULL_CLASS_NAME_MAP.put("KeKe", "com.landeren.utiladkekelib.UtilAdKeKe");
    	AD_FULL_CLASS_NAME_MAP.put("AD4399","com.landeren.util4399lib.UtilAd4399");
    	AD_FULL_CLASS_NAME_MAP.put("GDT", "com.landeren.utilgdtadlib.GDTAd");
    	AD_FULL_CLASS_NAME_MAP.put("ad360", "com.landeren.util360lib.UtilAd360");
    	AD_FULL_CLASS_NAME_MAP.put("ChangSi", "com.landeren.utilcslib.UtilAdCSLib");
    	AD_FULL_CLASS_NAME_MAP.put("ChangXiang", "com.landeren.utiladcxlib.UtilAdCXLib");
    	
    	IW_FULL_CLASS_NAME_MAP.put("FeiWo", "com.landeren.utiladfeiwolib.FeiwoWall");
    	IW_FULL_CLASS_NAME_MAP.put("KeKe", "com.landeren.utiladkekelib.KeKeWall");
    	IW_FULL_CLASS_NAME_MAP.put("AD4399", "com.landeren.util4399lib.UtilWall4399");
    	IW_FULL_CLASS_NAME_MAP.put("DianLe", "com.landeren.utildianlelib.WallDianLe");
    	IW_FULL_CLASS_NAME_MAP.put("GDT", "com.landeren.utilgdtadlib.GDTWALL");
    	IW_FULL_CLASS_NAME_MAP.put("WanDouJia", "com.landeren.utiladwandoujialib.UtilWallWanDouJia");
    }

    private AdClassMapHelper() {
    }

    /**
     * Returns null for a name that is not in the ad map, and the managers then skip that config
     * entry.
     */
    public static String getAdFullClassName(String adname){
        return AD_FULL_CLASS_NAME_MAP.get(adname);
    }
    
    /**
     * Returns null for an unknown name, the same as getAdFullClassName but looked up in the wall
     * map.
     */
    public static String getIWFullClassName(String adname){
        return IW_FULL_CLASS_NAME_MAP.get(adname);
    }
}

/*
 * Does the same job as the ad manager but for point walls. It builds one wall per usable JSON
 * entry, with the shared exchange listener passed to each, and show picks one at random, weighted
 * by the entries. Instances are cached by wall class name until destroy clears them and the
 * singleton.
 */
package com.landeren.utiladsuperlib.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.landeren.utiladsuperlib.IntegralWall;
import com.landeren.utiladsuperlib.OnExchangeListener;
import com.landeren.utiladsuperlib.entity.AdWeight;
import com.landeren.utiladsuperlib.helper.AdClassMapHelper;
import com.landeren.utiladsuperlib.helper.InvokeInstanceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeightWallManger {

    /**
     * Stays set until destroy, so getInstance ignores new arguments meanwhile.
     */
    private static WeightWallManger mSingleInstance;
    /**
     * The same listener is given to every wall built at startup and to each one built on demand by
     * getAdInstance.
     */
    private OnExchangeListener mlistener;
    private Context mContext;
    private ArrayList<AdWeight> mAdWeightDataList = new ArrayList<AdWeight>();
    private HashMap<String, IntegralWall> mWallInstanceList = new HashMap<String, IntegralWall>();
    private int mSumWeight = 0;


    /**
     * The listener must be stored before initWallConfig runs, because each wall it builds receives
     * it.
     */
    private WeightWallManger(Context mContext, String adConfig, OnExchangeListener listener) {
        this.mContext = mContext;
        mlistener = listener;
        initWallConfig(adConfig, mlistener);
    }

    /**
     * The context, config and listener count only when no manager exists yet.
     */
    public static WeightWallManger getInstance(Context context, String adConfig, OnExchangeListener listener) {
        if (mSingleInstance == null) {
            mSingleInstance = new WeightWallManger(context, adConfig, listener);
        }

        return mSingleInstance;
    }

    /**
     * Calls destory on every built wall, then drops the singleton, so the next getInstance builds
     * a new manager.
     */
    public void destroy() {
        for (Iterator<String> it = mWallInstanceList.keySet().iterator(); it.hasNext(); ) {
            IntegralWall ad = mWallInstanceList.get(it.next());
            if (ad != null) {
                ad.destory();
            }
        }
        mSingleInstance = null;
    }

    /**
     * A cache miss builds a wall with the stored listener and does not cache it.
     */
    public IntegralWall getAdInstance(String key) {
        IntegralWall ad = mWallInstanceList.get(key);

        if (ad == null && !TextUtils.isEmpty(key)) {
            ad = InvokeInstanceHelper.getIntegralWallInstance(mContext, key, mlistener);
        }

        return ad;
    }

    public void show() {
        if (mSumWeight > 0) {
        	Log.v("TAG", "RAND 墙"+mSumWeight);
            // With FeiWo 1 and KeKe 4, rand 0 falls in FeiWo's range 0 and values 1 to 4 fall in
            // KeKe's range.
            int rand = new Random().nextInt(mSumWeight);
            Log.v("TAG", "RAND 墙"+rand);
            int sumWeight = 0;

            for (AdWeight adWeight : mAdWeightDataList) {
                // There is no break, but after a match sumWeight exceeds rand, so at most one wall
                // is shown.
                if (rand >= sumWeight) {
                    sumWeight += adWeight.getWeight();

                    if (rand < sumWeight) {
                        System.out.println("Weight Ad Name: " + adWeight.getAdName());
                        // Uses the wall map, matching the keys written by initWallConfig.
                        String adFullClassName = AdClassMapHelper.getIWFullClassName(adWeight.getAdName());
                        IntegralWall ad = mWallInstanceList.get(adFullClassName);
                        if (ad != null) {
                            ad.show();
                        }
                    }
                }
            }
        }
    }

    /**
     * A JSONException ends parsing early; walls built before the bad entry stay registered.
     */
    private void initWallConfig(String adConfig, OnExchangeListener listener) {
        try {
        	Log.v("TAG", "积分墙配置："+adConfig);
            JSONArray adWeightArr = new JSONArray(adConfig);

            for (int i = 0; i < adWeightArr.length(); i++) {
                JSONObject singleAdJsonObj = adWeightArr.getJSONObject(i);
                String adName = singleAdJsonObj.getString("name");
                int weight = singleAdJsonObj.getInt("weight");
                String fullAdClassKey = AdClassMapHelper.getIWFullClassName(adName);

                // Skips unknown names and non-positive weights, so mSumWeight counts only entries
                // that have a built wall.
                if (!TextUtils.isEmpty(fullAdClassKey) && weight > 0) {
                	IntegralWall wall = InvokeInstanceHelper.getIntegralWallInstance(mContext, fullAdClassKey, listener);

                    if (wall != null) {
                        mWallInstanceList.put(fullAdClassKey, wall);
                        mSumWeight += weight;
                        mAdWeightDataList.add(new AdWeight(adName, weight));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

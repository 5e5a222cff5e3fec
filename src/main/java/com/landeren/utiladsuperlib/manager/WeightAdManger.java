/*
 * Holds one process-wide manager that reads a JSON array of name and weight entries and builds one
 * ad instance for each usable entry. Each show call then picks one instance at random, with
 * chances proportional to the weights. Instances are cached by full class name, and destroy tears
 * them down and clears the singleton.
 */
package com.landeren.utiladsuperlib.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.landeren.utiladsuperlib.AdSuper;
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

public class WeightAdManger {

    /**
     * Shared by all callers until destroy sets it back to null.
     */
    private static WeightAdManger mSingleInstance;
    private Context mContext;
    private ArrayList<AdWeight> mAdWeightDataList = new ArrayList<AdWeight>();
    private HashMap<String, AdSuper> mAdInstanceList = new HashMap<String, AdSuper>();
    /**
     * Sum of the accepted positive weights; it stays 0 when the config is empty or has no usable
     * entries, and show and showBanner then do nothing.
     */
    private int mSumWeight = 0;


    private WeightAdManger(Context mContext, String adConfig) {
        this.mContext = mContext;
        initAdConfig(adConfig);
    }

    /**
     * The context and config take effect only on the first call after startup or after destroy;
     * later calls return the existing manager and ignore their arguments.
     */
    public static WeightAdManger getInstance(Context context, String adConfig) {
        if (mSingleInstance == null) {
            mSingleInstance = new WeightAdManger(context, adConfig);
        }

        return mSingleInstance;
    }

    /**
     * Calls destory on every built ad, then drops the singleton, so the next getInstance builds a
     * new manager.
     */
    public void destroy() {
        for (Iterator<String> it = mAdInstanceList.keySet().iterator(); it.hasNext(); ) {
            AdSuper ad = mAdInstanceList.get(it.next());
            if (ad != null) {
                ad.destory();
            }
        }
        mSingleInstance = null;
    }

    /**
     * The key is a full class name; on a cache miss a new instance is built but not stored, so
     * each such call returns a fresh object.
     */
    public AdSuper getAdInstance(String key) {
        AdSuper ad = mAdInstanceList.get(key);

        if (ad == null && !TextUtils.isEmpty(key)) {
            ad = InvokeInstanceHelper.getAdInstance(mContext, key);
        }

        return ad;
    }

    /**
     * 显示广告
     */
    public void show() {
        if (mSumWeight != 0) {
            AdSuper weightAd = randomAdObject();
            weightAd.show();
        }
    }

    /**
     * 显示Banner广告
     */
    public void showBanner() {
        if (mSumWeight != 0) {
            randomAdObject().showBanner();
        }
    }

    /**
     * Every entry needs a name and a weight, or getString or getInt throws.
     */
    private void initAdConfig(String adConfig) {
        try {
            JSONArray adWeightArr = new JSONArray(adConfig);

            for (int i = 0; i < adWeightArr.length(); i++) {
                JSONObject singleAdJsonObj = adWeightArr.getJSONObject(i);
                String adName = singleAdJsonObj.getString("name");
                int weight = singleAdJsonObj.getInt("weight");
                String fullAdClassKey = AdClassMapHelper.getAdFullClassName(adName);

                // Entries with unknown names, weight 0 or less, or a class that cannot be built
                // add nothing to the pool or to the total.
                if (!TextUtils.isEmpty(fullAdClassKey) && weight > 0) {
                    AdSuper ad = InvokeInstanceHelper.getAdInstance(mContext, fullAdClassKey);

                    if (ad != null) {
                        mAdInstanceList.put(fullAdClassKey, ad);
                        mSumWeight += weight;
                        mAdWeightDataList.add(new AdWeight(adName, weight));
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed entry stops the parse, but entries read before it stay loaded.
            e.printStackTrace();
        }
    }

    /**
     * Draws rand in the range 0 to sum minus 1 and walks the list adding up the weights. For
     * example, with FeiWo 3 and GDT 2 the sum is 5; rand 3 fails the first range 0 to 2 (3 < 3 is
     * false), then 3 < 5 picks GDT.
     */
    private AdSuper randomAdObject() {
        Log.v("TAG", "随机一个广告对象"+mSumWeight);
        int rand=0;
        if(mSumWeight<=0) {
        	rand=0;
        }
        else {
        	rand = new Random().nextInt(mSumWeight);
        }
        int sumWeight = 0;

        AdSuper adChoosed = null;
        for (AdWeight adWeight : mAdWeightDataList) {
            Log.v("TAG", "rand1: " + rand);
            // Once a match breaks out, sumWeight is past rand, so earlier ranges never match twice.
            if (rand >= sumWeight) {
                sumWeight += adWeight.getWeight();

                if (rand < sumWeight) {
                    Log.v("TAG", "rand2: " + rand);
                    System.out.println("Weight Ad Name: " + adWeight.getAdName());

                    String adFullClassName = AdClassMapHelper.getAdFullClassName(adWeight.getAdName());
                    // This lookup succeeds because initAdConfig stored the instance under this
                    // same class name.
                    adChoosed = mAdInstanceList.get(adFullClassName);
                    Log.v("TAG", "即将加载广告："+adFullClassName+"平台");

                    break;
                }
            }
        }

        return adChoosed;
    }
}

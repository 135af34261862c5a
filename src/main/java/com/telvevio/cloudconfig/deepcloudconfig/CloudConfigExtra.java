/*
 * Caches parsed JSON config objects under the key "configId,group" and fills each entry from
 * CloudConfig.getInstance().getData on a cache miss. The typed getters read one field from the
 * cached object and fall back to the caller's default when the object or the field is missing.
 * updateData sets needUpdata so that getJsonObj refetches every cached key instead of returning
 * the cached value. Keys whose fetched data comes back empty are collected in needRemove and
 * deleted only after the loop.
 */
package com.telvevio.cloudconfig.deepcloudconfig;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对 CloudConfig 扩展获取方法，内部保存配置数据，通过 updateData 同步更新配置
 */
public class CloudConfigExtra {
    /**
     * 根据configId 和 User_Group获取相应的json对象
     */
    private static volatile HashMap<String,JSONObject> data = new HashMap<>();

    /**
     * 标记需要更新的data数据
     */
    private static boolean needUpdata = false;

    /**
     * 标记在更新时拉取不到相应configId和User_Group的key，需要在更新结束后在data中删除
     */
    private static List<String> needRemove = new ArrayList<>();

    /**
     * 清空data数据
     */
    public static synchronized void clearData(){
        data.clear();
    }

    /**
     * 根据configId和User_Group获取boolean类型的配置数据,获取失败时返回默认值
     */
    public static boolean getBooleanValue(Integer configId,String User_group,String key,boolean defaultValue){
        JSONObject object = getJsonObj(configId,User_group);
        if(object != null){
            try{
                // optBoolean returns defaultValue both when the key is absent and when its value
                // cannot be read as a boolean.
                return object.optBoolean(key,defaultValue);
            }catch (Exception e){
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * 根据configId和User_Group获取double类型的配置数据,获取失败时返回默认值
     */
    public static double getDoubleValue(Integer configId,String User_group,String key,double defaultValue){
        JSONObject object = getJsonObj(configId,User_group);
        if(object != null){
            try{
                return object.optDouble(key,defaultValue);
            }catch (Exception e){
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * 根据configId和User_Group获取int类型的配置数据,获取失败时返回默认值
     */
    public static int getIntValue(Integer configId,String User_group,String key,int defaultValue){
        JSONObject object = getJsonObj(configId,User_group);
        if(object != null){
            try{
                return object.optInt(key,defaultValue);
            }catch (Exception e){
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * 根据configId和User_Group获取对应的json对象
     */
    private static synchronized JSONObject getJsonObj(Integer configId,String User_group){
        // For example, configId 12 and group "vip" give "12,vip"; a null group gives "12,null",
        // and an empty group gives "12,".
        String key = configId + "," + User_group;
        JSONObject object = null;
        object = data.get(key);
        // A cache miss or an update in progress forces a fresh fetch; otherwise the cached object
        // is returned unchanged.
        if(object == null || needUpdata){
            String dataStr = CloudConfig.getInstance().getData(configId,User_group);
            if(TextUtils.isEmpty(dataStr)){
                // An entry that was cached but now has no data is only marked here. Removing it
                // during updateData's iteration over the key set would be a structural change to
                // the map.
                if(object != null){
                    needRemove.add(key);
                }
                return null;
            }else{
                try{
                    // On success the new object replaces the old one under an existing key. That
                    // is not a structural change, so updateData's iterator keeps working.
                    object = new JSONObject(dataStr);
                    data.put(key,object);
                } catch (JSONException e){
                    // On a parse failure the previously cached object, if any, stays in the map.
                    return null;
                }
            }
        }
        return object;
    }

    /**
     * 根据configId和User_Group获取long类型的配置数据,获取失败时返回默认值
     */
    public static long getLongValue(Integer configId,String User_group,String key,long defaultValue){
        JSONObject object = getJsonObj(configId,User_group);
        if(object != null){
            try{
                return object.optLong(key,defaultValue);
            }catch (Exception e){
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * 根据configId和User_Group获取string类型的配置数据,获取失败时返回默认值
     */
    public static String getStringValue(Integer configId,String User_group,String key,String defaultValue){
        JSONObject object = getJsonObj(configId,User_group);
        if(object != null){
            try{
                return object.optString(key,defaultValue);
            }catch (Exception e){
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * 清除已缓存的规则
     */
    public static synchronized void removeData(Integer configId, String User_group) {
        String key = configId + "," + User_group;
        data.remove(key);
    }

    /**
     * 更新data缓存数据
     * Synchronized like getJsonObj, so no other thread adds or removes a key while the loop below
     * iterates the key set.
     */
    public static synchronized void updateData(){
        // Discards marks left by lookups outside an update, so only keys that came back empty
        // during this pass are deleted.
        needRemove.clear();
        if(data.size() > 0){
            Set<String> keys = data.keySet();
            if(keys != null && keys.size() > 0){
                Iterator<String> iterator = keys.iterator();
                needUpdata = true;
                while (iterator.hasNext()){
                    String key = iterator.next();
                    try {
                        // String.split drops trailing empty strings, so "12," splits to ["12"].
                        // The length-1 branch restores the empty group. A group containing a comma
                        // gives more than two parts, and that key is skipped.
                        String[] arr = key.split(",");
                        if(arr != null && arr.length == 2){
                            // The result is ignored; the call is made only to refresh or mark the
                            // entry. An unparsable id such as "null" throws and is swallowed
                            // below.
                            getJsonObj(Integer.parseInt(arr[0]),arr[1]);
                        }else if(arr != null && arr.length == 1){
                            getJsonObj(Integer.parseInt(arr[0]),"");
                        }
                    } catch (Exception e){
                    }
                }
            }
        }
        // Reset so that later lookups use the cache again.
        needUpdata = false;
        if(needRemove.size() > 0){
            for(String removeKey : needRemove){
                try {
                    // Deletion happens after the loop, once the key-set iterator is no longer in
                    // use.
                    data.remove(removeKey);
                } catch (Exception e){
                }
            }
        }
    }
}

/*
 * Keeps one process-wide, ordered list of open activities, oldest first, where each entry is a map
 * pairing an Activity with a name string. Callers can remove an entry by name, drop the newest,
 * finish every activity, or read the newest activity and its name. The single instance is created
 * on the first getInstance call. Its private constructor replaces the static list with a new empty
 * one. An optional callback hears when an add starts from an empty list, and when deleteActivity
 * or exitAllActivity leaves the list empty.
 */
package com.renvevel.aiproforremote.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivityRecord {
    public void Logd(String msgLog){
        Application.Logd(getClass().getCanonicalName(), msgLog);
    }
    private static final String KEY_ACTIVITY_NAME="ActivityName";
    private static final String KEY_ACTIVITY_OBJECT="ActivityObject";
    /**
     * Each element holds exactly two keys, KEY_ACTIVITY_OBJECT and KEY_ACTIVITY_NAME; the newest
     * entry is always at the end.
     */
    private static ArrayList<HashMap<String,Object>> activityInfoList;

    public interface ActivityRecordCallback
    {
        /**
         * 通知栈中无栈帧
         */
        void callActivityEmpty();
        /**
         * 当栈中第一帧被加入是调用
         */
        void addFirstActivity();
    }
    /**
     * Null until setRecordCallback is called, and every notification checks it for null before
     * use.
     */
    ActivityRecordCallback activityRecordCallback;

    private static class ActivityRecordProduce
    {
        /**
         * The holder class is initialized on the first getInstance call, so the instance and its
         * empty list are built then.
         */
        public static ActivityRecord instance=new ActivityRecord();
    }
    public static  ActivityRecord getInstance(){
        return ActivityRecordProduce.instance;
    }


    private ActivityRecord(){
        init();
    }

    private void init(){
        activityInfoList=new ArrayList<HashMap<String, Object>>();
    }

    /**
     * 添加 页面
     * @param activity
     * @param actName
     */
    public void addActivity(Activity activity,String actName){
        // Checked before the add, so the callback fires only on the step from zero to one entry,
        // and it runs before the new entry is in the list.
        if (activityInfoList.size()==0){
            if (activityRecordCallback!=null){
                activityRecordCallback.addFirstActivity();
            }
        }
        HashMap<String, Object> map=new  HashMap<String,Object>();
        map.put(KEY_ACTIVITY_OBJECT, activity);
        map.put(KEY_ACTIVITY_NAME, actName);
        activityInfoList.add(map);
    }

    /**
     * 删除页面
     * @param actName
     */
    public void deleteActivity(String actName){
        for (int i=0;i<activityInfoList.size();i++){
            // The literal equals KEY_ACTIVITY_NAME, so the two must stay in step or no name will
            // ever match.
            String actNameInList=(String)activityInfoList.get(i).get("ActivityName");
            // A null actName throws NullPointerException here. Only the first match from the
            // oldest end is removed: with two entries named "A", one call removes the older one.
            if (actName.equals(actNameInList)){
                activityInfoList.remove(i);
                break;
            }
        }
        // Runs whether or not a name matched, so deleting an unknown name while the list is empty
        // still fires the empty callback.
        if (activityInfoList.size()==0){
            callActivityEmpty();
        }
    }

    /**
     * 删除最后一页
     */
    public void deleteLastActivity(){
        // Unlike deleteActivity, this never notifies the callback, even when it removes the last
        // entry.
        if (activityInfoList.size()>0){
            activityInfoList.remove(activityInfoList.size()-1);
        }
    }

    /**
     * 退出所有的页面
     */
    public  void exitAllActivity(){
        for (int i=0;i<activityInfoList.size();i++){
            Activity act=(Activity)activityInfoList.get(i).get("ActivityObject");
            act.finish();
        }
        // The list is cleared only after every activity has had finish called, and the callback
        // fires even if the list was already empty.
        activityInfoList.clear();
        callActivityEmpty();
    }

    /**
     * 得到顶部页面
     * @return
     */
    public Activity getLastActivity(){
        if (activityInfoList.size()>0){
            Activity act=(Activity)activityInfoList.get(activityInfoList.size()-1).get("ActivityObject");
            return act;
        }
        return null;
    }

    /**
     * 得到顶部页面（就是最后一页）名字
     */
    public String getLastActivityName(){
        if (activityInfoList.size()>0){
            String actName=(String)activityInfoList.get(activityInfoList.size()-1).get("ActivityName");
            return actName;
        }
        // Returns an empty string rather than null when nothing is recorded.
        return "";
    }





    public void setRecordCallback(ActivityRecordCallback activityRecordCallback) {
        this.activityRecordCallback = activityRecordCallback;
    }

    /**
     * 调用无栈帧时的回调
     */
    private void callActivityEmpty(){
        if (activityRecordCallback!=null){
            activityRecordCallback.callActivityEmpty();
        }
    }

}

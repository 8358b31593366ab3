/*
 * Turns comma-separated GPS strings received over the network into GpsInfo objects, reading
 * latitude, longitude and speed from fixed field positions. The instance is a holder singleton,
 * created on the first getInstance call.
 */
package com.renvevel.aiproforremote.function;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.data.GpsInfo;

public class GpsInfoFromNetwork {
    
    public static final String STR_COMMA = ",";
    public static final String STR_INFO_VALID = "A";
    public static final String STR_INFO_INVALID = "V";
    
    public static final int INFO_NUM = 17;
    
    private GpsInfoFromNetwork(){}
    
    public void Logd(String msg) {
        Application.Logd(getClass().getCanonicalName(), msg);
    }
    
    public static class GpsInfoFromNetworkProduce {
        public static GpsInfoFromNetwork instance = new GpsInfoFromNetwork();
    }
    
    public static GpsInfoFromNetwork getInstance() {
        return GpsInfoFromNetworkProduce.instance;
    }
    
    /**
     * string 格式如下：
     * 000002138,20150314 144404.000,0.000000,N,0.000000,E,0.000000,0.000000,000000,00\0a
     * 时间(GPST时间),纬度,N：北纬 S:南纬 经度,E:东经 W:西经(A为定位成功，V定位失败) 速度 角度 GPS定位
     * @param strGPSInfo
     */
    public GpsInfo parseGPSInfoStr(String strGPSInfo) {
        // Field 2 is read as latitude, field 4 as longitude and field 6 as speed. Validity is true
        // only when the string's first character is 'A'.
        String[] paramSections = strGPSInfo.split(STR_COMMA);
        // Fields are parsed in the order speed, longitude, latitude. Any failure, including fewer
        // than seven fields, ends with all three at 0, because a failed field is never assigned
        // and the catch resets longitude and speed. For example, a latitude of "abc" zeroes the
        // speed and longitude already parsed.
        double mLatitude = 0, mLongtitude = 0, mSpeed = 0;
        try{
            mSpeed = Double.parseDouble(paramSections[6]);
            mLongtitude = Double.parseDouble(paramSections[4]);
            mLatitude = Double.parseDouble(paramSections[2]);
        }catch(Exception e){
            mLongtitude = 0;
            mSpeed = 0;
        }
       
        // GpsInfo receives longitude before latitude.
        return new GpsInfo(mLongtitude, mLatitude, mSpeed, strGPSInfo.charAt(0)=='A');
    }
    
    private double GPSPosDMS2Degree(int nDegree, int nMinute, double nSecond)
    {
        double fTemp = 0;
        double fDegree = nDegree;
        double fMinute = nMinute / 60;
        fTemp = fTemp / 3600.0 / 10000000;
        return fDegree + fMinute + fTemp;
    }
    
    
}

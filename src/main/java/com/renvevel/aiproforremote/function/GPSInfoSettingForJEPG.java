package com.renvevel.aiproforremote.function;

import android.media.ExifInterface;

import java.io.IOException;

public class GPSInfoSettingForJEPG {
    private static final String LATITUDE_NORTH = "N";
    private static final String LATITUDE_SOUTH = "S";
    private static final String LONGITUDE_EAST = "E";
    private static final String LONGITUDE_WEST = "W";

    /**
     * The N/S and E/W refs come only from the flags. The values are written in DMS form by
     * decimalToDMS, e.g. 22.5 becomes "22/1,30/1,0/1", and the sign of the value is left as
     * given. Returns false if the file cannot be opened or saved.
     */
    public static boolean setGPSInfo(String filePath, boolean isSouthLatitude, double latitude, boolean isEastLongitude, double longitude) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            return false;
        }
        if (isSouthLatitude) {
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, LATITUDE_SOUTH);
        }
        else {
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, LATITUDE_NORTH);
        }

        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, decimalToDMS(latitude));

        if (isEastLongitude) {
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, LONGITUDE_EAST);
        }
        else {
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, LONGITUDE_WEST);
        }

        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, decimalToDMS(longitude));

        try {
            exif.saveAttributes();
        }catch(IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns null if the file cannot be read, and "" if the tag is missing or cannot be parsed.
     */
    public static String getLatitude(String filePath) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            return null;
        }
        return toDegree(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
    }

    public static String getLongitude(String filePath) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            return null;
        }
        return toDegree(exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
    }

    /**
     * Convert DMS format to degrees.
     *
     * @param gpsString
     *            in DMS format <br />
     * @return Degree value
     * */
    private static String toDegree(String gpsString) {
        // Each of the degree, minute and seconds parts is divided by its own denominator.
        // Example: "22/1,30/1,1800/100" gives 22 + 30/60 + 1800/3600/100 =
        // "22.505".
        String returnStr = "";
        try {
            String[] listStr = gpsString.split(",");
            Double d = Double.valueOf(listStr[0].substring(0, listStr[0].indexOf("/")))
                    / (Double.valueOf(listStr[0].substring(listStr[0].indexOf("/") + 1)));
            Double m = (Double.valueOf(listStr[1].substring(0, listStr[1].indexOf("/"))) / 60.0)
                    / (Double.valueOf(listStr[1].substring(listStr[1].indexOf("/") + 1)));
            Double s = (Double.valueOf(listStr[2].substring(0, listStr[2].indexOf("/"))) / 3600.0)
                    / (Double.valueOf(listStr[2].substring(listStr[2].indexOf("/") + 1)));
            returnStr = String.valueOf(d + m + s);
        } catch (Exception e) {
        }
        return returnStr;
    }

    /**
     * Example: 22.5 becomes "22/1,30/1,0/1". For -22.5 the degrees are "-22", and the minutes and
     * seconds drop their sign.
     */
    private static String decimalToDMS(double coord) {
        String output, degrees, minutes, seconds;

        double mod = coord % 1;
        int intPart = (int)coord;

        degrees = String.valueOf(intPart);

        coord = mod * 60;
        mod = coord % 1;
        intPart = (int)coord;
        if (intPart < 0) {
            // Truncate the negative sign 'cause it's already in degrees
            intPart *= -1;
        }

        minutes = String.valueOf(intPart);

        coord = mod * 60;
        intPart = (int)coord;
        if (intPart < 0) {
        // Truncate the negative sign 'cause it's already in degrees
            intPart *= -1;
        }

        seconds = String.valueOf(intPart);

        output = degrees + "/1," + minutes + "/1," + seconds + "/1";
        return output;
    }
}

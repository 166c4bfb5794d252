// Stand-in for the Baidu location SDK's BDLocation: a position with its address texts.
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

public class BDLocation implements Parcelable {

    private double latitude;
    private double longitude;
    private double altitude;
    private float radius;
    private String addrStr;
    private String locationDescribe;

    public BDLocation() {
    }

    /**
     * This fix has a fixed radius of 10 and address texts built only from the coordinates, whereas
     * the SDK fills the radius and texts from the location service's result.
     */
    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        radius = 10;
        // the SDK's texts start with the country and with "在", which the callers cut off
        addrStr = String.format("中国北纬%.5f 东经%.5f", latitude, longitude);
        locationDescribe = "在当前位置附近";
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeFloat(radius);
        dest.writeString(addrStr);
        dest.writeString(locationDescribe);
    }

    public static final Creator<BDLocation> CREATOR = new Creator<BDLocation>() {
        @Override
        public BDLocation createFromParcel(Parcel in) {
            BDLocation location = new BDLocation();
            location.latitude = in.readDouble();
            location.longitude = in.readDouble();
            location.altitude = in.readDouble();
            location.radius = in.readFloat();
            location.addrStr = in.readString();
            location.locationDescribe = in.readString();
            return location;
        }

        @Override
        public BDLocation[] newArray(int size) {
            return new BDLocation[size];
        }
    };
}

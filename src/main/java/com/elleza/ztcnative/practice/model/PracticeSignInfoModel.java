/*
 * Immutable record of one sign-in entry: sign and absence types, the sign time, address, distance
 * and absence reason, plus a display string built once from the sign time.
 */
package com.elleza.ztcnative.practice.model;

import com.elleza.ztcnative.common.util.MyDate;

import java.io.Serializable;
import java.util.Date;

public class PracticeSignInfoModel implements Serializable{
    private int signType;
    private int absentType;
    private long signDate;
    private String updateDate;
    private String address;
    private String distance;
    private String absentReason;
    private String signStr;

    /**
     * Parameters do not follow field order: checkType fills signType, lastUpdateTime fills
     * updateDate, and absentType comes after distance. Callers must pass arguments in exactly this
     * order.
     */
    public PracticeSignInfoModel(int checkType, long signDate, String lastUpdateTime, String address, String distance, int absentType, String absentReason) {
        this.signType = checkType;
        this.absentType = absentType;
        this.signDate = signDate;
        this.updateDate = lastUpdateTime;
        this.address = address;
        this.distance = distance;
        this.absentReason = absentReason;

        // Derived once here from signDate, read as milliseconds by Date. It is never refreshed,
        // since signDate has no setter.
        this.signStr = MyDate.Date2String(new Date(signDate));
    }

    public int getAbsentType() {
        return absentType;
    }

    public int getSignType() {
        return signType;
    }

    public String getAbsentReason() {
        return absentReason;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public long getSignDate() {
        return signDate;
    }

    public String getSignStr() {
        return signStr;
    }
}

/*
 * Signed-in student's profile. It is Parcelable so it can be stored whole in MMKV under user_info
 * and read back with decodeParcelable, as InClassActivity does. Its layout is twelve strings, six
 * boxed numbers and the nested SimsDevice, and the Parcel constructor must read them in exactly
 * the order writeToParcel writes them. Numbers are boxed Integer and Double so a missing value
 * stays null instead of 0. The getters and setters are plain accessors with no checks.
 */
package com.talsadex.student.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录与学员信息接口返回的学员；存于 MMKV 的 user_info
 */
public class UserInfo implements Parcelable {
    private String id;
    /**
     * InClassActivity uses uid as the user id for both TRTC and IM login, and to tell the student
     * apart from other group members.
     */
    private String uid;
    private String name;
    private String token;
    private String mobilePhone;
    private String password;
    /**
     * InClassActivity passes simsPassword as the user signature to TRTC enterRoom and to IM login.
     */
    private String simsPassword;
    private String avatar;
    private String engName;
    private String gender;
    private String birth;
    private String payStatus;
    /**
     * Boxed, like the Double fields below, so an absent value stays null.
     */
    private Integer student_tag;
    private Double surplusPeriod;
    private Double surplusPoint;
    private Double accumulatiTime;
    private Double surplusMainPeriod;
    private Double accumulatiMainPeriod;
    private SimsDevice simsDevice;

    /**
     * Leaves every field null; an instance can then be filled through the setters.
     */
    public UserInfo() {
    }

    /**
     * Protected, so outside code rebuilds from a Parcel through CREATOR. Each read must match the
     * write at the same position in writeToParcel.
     */
    protected UserInfo(Parcel in) {
        id = in.readString();
        uid = in.readString();
        name = in.readString();
        token = in.readString();
        mobilePhone = in.readString();
        password = in.readString();
        simsPassword = in.readString();
        avatar = in.readString();
        engName = in.readString();
        gender = in.readString();
        birth = in.readString();
        payStatus = in.readString();
        // readValue returns whatever type was written at this position, and the cast checks it.
        // Swapping the order of two Double fields would silently swap their values, while putting
        // a Double where an Integer is expected throws ClassCastException.
        student_tag = (Integer) in.readValue(Integer.class.getClassLoader());
        surplusPeriod = (Double) in.readValue(Double.class.getClassLoader());
        surplusPoint = (Double) in.readValue(Double.class.getClassLoader());
        accumulatiTime = (Double) in.readValue(Double.class.getClassLoader());
        surplusMainPeriod = (Double) in.readValue(Double.class.getClassLoader());
        accumulatiMainPeriod = (Double) in.readValue(Double.class.getClassLoader());
        // The app's class loader is given because the nested class lives in the app, not in the
        // framework; a null simsDevice comes back as null.
        simsDevice = in.readParcelable(SimsDevice.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(token);
        dest.writeString(mobilePhone);
        dest.writeString(password);
        dest.writeString(simsPassword);
        dest.writeString(avatar);
        dest.writeString(engName);
        dest.writeString(gender);
        dest.writeString(birth);
        dest.writeString(payStatus);
        // writeValue tags each value with its type and accepts null, so an unset count reads back
        // as null rather than 0.
        dest.writeValue(student_tag);
        dest.writeValue(surplusPeriod);
        dest.writeValue(surplusPoint);
        dest.writeValue(accumulatiTime);
        dest.writeValue(surplusMainPeriod);
        dest.writeValue(accumulatiMainPeriod);
        // The same flags are passed on to the nested object.
        dest.writeParcelable(simsDevice, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel framework finds this static field by the name CREATOR to rebuild UserInfo;
     * newArray only allocates an array of nulls.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSimsPassword() {
        return simsPassword;
    }

    public void setSimsPassword(String simsPassword) {
        this.simsPassword = simsPassword;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEngName() {
        return engName;
    }

    public void setEngName(String engName) {
        this.engName = engName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public Integer getStudent_tag() {
        return student_tag;
    }

    public void setStudent_tag(Integer student_tag) {
        this.student_tag = student_tag;
    }

    public Double getSurplusPeriod() {
        return surplusPeriod;
    }

    public void setSurplusPeriod(Double surplusPeriod) {
        this.surplusPeriod = surplusPeriod;
    }

    public Double getSurplusPoint() {
        return surplusPoint;
    }

    public void setSurplusPoint(Double surplusPoint) {
        this.surplusPoint = surplusPoint;
    }

    public Double getAccumulatiTime() {
        return accumulatiTime;
    }

    public void setAccumulatiTime(Double accumulatiTime) {
        this.accumulatiTime = accumulatiTime;
    }

    public Double getSurplusMainPeriod() {
        return surplusMainPeriod;
    }

    public void setSurplusMainPeriod(Double surplusMainPeriod) {
        this.surplusMainPeriod = surplusMainPeriod;
    }

    public Double getAccumulatiMainPeriod() {
        return accumulatiMainPeriod;
    }

    public void setAccumulatiMainPeriod(Double accumulatiMainPeriod) {
        this.accumulatiMainPeriod = accumulatiMainPeriod;
    }

    public SimsDevice getSimsDevice() {
        return simsDevice;
    }

    public void setSimsDevice(SimsDevice simsDevice) {
        this.simsDevice = simsDevice;
    }
}

/*
 * Parcelable record describing an app entry; two instances are equal when their package names
 * match, whatever their other fields hold.
 */
package com.galrerel.screenrecorder.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {
  // 自增 id
  private int mAutoId;
  // 包名
  private String mPackageName;
  // 名称
  private String mName;
  // 屏幕方向
  private int mOrientation;
  // 创建时间
  private long mCreateTime;
  // 排序号
  private int mOrderNum;
  // 数据状态
  private int mStatus = 1;

  /**
   * Bitmap carried through the parcel but left out of equals, hashCode and toString.
   */
  private Bitmap icon;

  public void setAutoId(int autoId) {
    this.mAutoId = autoId;
  }

  public String getPackageName() {
    return mPackageName;
  }

  public void setPackageName(String packageName) {
    this.mPackageName = packageName;
  }

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    this.mName = name;
  }

  public int getOrientation() {
    return mOrientation;
  }

  public void setOrientation(int orientation) {
    this.mOrientation = orientation;
  }

  public long getCreateTime() {
    return mCreateTime;
  }

  public void setCreateTime(long createTime) {
    this.mCreateTime = createTime;
  }

  public int getOrderNum() {
    return mOrderNum;
  }

  public void setOrderNum(int orderNum) {
    this.mOrderNum = orderNum;
  }

  public int getStatus() {
    return mStatus;
  }

  public void setStatus(int status) {
    this.mStatus = status;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof AppInfo)) return false;

    AppInfo appInfo = (AppInfo) o;

    // Null package names compare equal to each other, so two entries with no package are treated
    // as the same app.
    return mPackageName != null ? mPackageName.equals(appInfo.mPackageName)
        : appInfo.mPackageName == null;
  }

  @Override public int hashCode() {
    // Uses the same single field as equals, so equal objects hash alike.
    return mPackageName != null ? mPackageName.hashCode() : 0;
  }

  @Override public String toString() {
    return "AppInfo{"
        + "mAutoId="
        + mAutoId
        + ", mPackageName='"
        + mPackageName
        + '\''
        + ", mName='"
        + mName
        + '\''
        + ", mOrientation="
        + mOrientation
        + ", mCreateTime="
        + mCreateTime
        + ", mOrderNum="
        + mOrderNum
        + ", mStatus="
        + mStatus
        + '}';
  }

  @Override public int describeContents() {
    // Zero because no file descriptors are written.
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    // Field order here must match the Parcel constructor exactly; reordering one side misreads
    // every later value.
    dest.writeInt(this.mAutoId);
    dest.writeString(this.mPackageName);
    dest.writeString(this.mName);
    dest.writeInt(this.mOrientation);
    dest.writeLong(this.mCreateTime);
    dest.writeInt(this.mOrderNum);
    dest.writeInt(this.mStatus);
    dest.writeParcelable(this.icon, flags);
  }

  public AppInfo() {
  }

  protected AppInfo(Parcel in) {
    this.mAutoId = in.readInt();
    this.mPackageName = in.readString();
    this.mName = in.readString();
    this.mOrientation = in.readInt();
    this.mCreateTime = in.readLong();
    this.mOrderNum = in.readInt();
    this.mStatus = in.readInt();
    // Bitmap's class loader is passed so the framework can rebuild the icon; a null icon written
    // earlier reads back as null.
    this.icon = in.readParcelable(Bitmap.class.getClassLoader());
  }

  /**
   * Required by Android to rebuild instances from a Parcel and to allocate typed arrays.
   */
  public static final Parcelable.Creator<AppInfo> CREATOR =
      new Parcelable.Creator<AppInfo>() {
        @Override public AppInfo createFromParcel(Parcel source) {
          return new AppInfo(source);
        }

        @Override public AppInfo[] newArray(int size) {
          return new AppInfo[size];
        }
      };
}

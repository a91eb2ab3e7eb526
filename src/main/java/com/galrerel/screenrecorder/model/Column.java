/*
 * Parcelable holder of an integer id and a name, written and read in the same order: id, then
 * name.
 */
package com.galrerel.screenrecorder.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Column implements Parcelable {
  private int id;
  private String name;

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.id);
    dest.writeString(this.name);
  }

  public Column() {
  }

  /**
   * Must read id before name to match writeToParcel.
   */
  protected Column(Parcel in) {
    this.id = in.readInt();
    this.name = in.readString();
  }

  /**
   * Android reads instances back through this creator, which calls the Parcel constructor.
   */
  public static final Parcelable.Creator<Column> CREATOR =
      new Parcelable.Creator<Column>() {
        @Override public Column createFromParcel(Parcel source) {
          return new Column(source);
        }

        @Override public Column[] newArray(int size) {
          return new Column[size];
        }
      };
}

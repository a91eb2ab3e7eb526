/*
 * Parcelable record for a translator entry with an id, a country, an integer flag and a name; it
 * round-trips through a Parcel and prints all four fields in toString.
 */
package com.galrerel.screenrecorder.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Translator implements Parcelable {
  private int id;        //译者 id
  private String country;    //译者国家
  private int flag;        //译者国旗
  private String translator;  //译者名称

  public void setId(int id) {
    this.id = id;
  }

  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public int getFlag() {
    return flag;
  }

  public void setFlag(int flag) {
    this.flag = flag;
  }

  public String getTranslator() {
    return translator;
  }

  public void setTranslator(String translator) {
    this.translator = translator;
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Order is int, string, int, string; the Parcel constructor reads the same sequence, so any new
   * field must be added at the same position on both sides.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.id);
    dest.writeString(this.country);
    dest.writeInt(this.flag);
    dest.writeString(this.translator);
  }

  public Translator() {
  }

  protected Translator(Parcel in) {
    this.id = in.readInt();
    this.country = in.readString();
    this.flag = in.readInt();
    this.translator = in.readString();
  }

  /**
   * Used by Android when unparceling a single Translator or an array of them.
   */
  public static final Parcelable.Creator<Translator> CREATOR =
      new Parcelable.Creator<Translator>() {
        @Override public Translator createFromParcel(Parcel source) {
          return new Translator(source);
        }

        @Override public Translator[] newArray(int size) {
          return new Translator[size];
        }
      };

  /**
   * Strings are shown in single quotes; a null country or name prints as null.
   */
  @Override public String toString() {
    return "Translator{"
        + "id="
        + id
        + ", country='"
        + country
        + '\''
        + ", flag="
        + flag
        + ", translator='"
        + translator
        + '\''
        + '}';
  }
}

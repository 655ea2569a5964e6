/*
 * A mutable record describing one remote controller (id, name, type, producer, model, brand, tip,
 * value, button count, layout id) that can be passed between Android components as a Parcelable.
 * writeToParcel writes the eight strings and then the two ints in a fixed order, and CREATOR
 * rebuilds a new instance by reading them back in that same order.
 */
package com.yu.Controller;

import android.os.Parcel;
import android.os.Parcelable;

public class ControllerInfo implements Parcelable {
	public String mControllerID;
	public String mControllerName;
	public String mControllerType;
	public String mProducer;
	public String mControllerModel;
	public String mControllerBrand;
	public String mControllerTip;
	public String mValue;
	public int mButtonCount;
	public int mLayoutID;

	/**
	 * Reads each field in exactly the order writeToParcel writes it; adding, removing or
	 * reordering a field on only one side shifts every later read.
	 */
	public final static Parcelable.Creator<ControllerInfo> CREATOR = new Creator<ControllerInfo>() {
		@Override
		public ControllerInfo[] newArray(int size) {
			return null;
		}

		@Override
		public ControllerInfo createFromParcel(Parcel source) {
			ControllerInfo info = new ControllerInfo();
			info.mControllerID = source.readString();
			info.mControllerName = source.readString();
			info.mControllerType = source.readString();
			info.mProducer = source.readString();
			info.mControllerModel = source.readString();
			info.mControllerBrand = source.readString();
			info.mControllerTip = source.readString();
			info.mValue = source.readString();
			info.mButtonCount = source.readInt();
			info.mLayoutID = source.readInt();

			return info;
		};
	};

	/**
	 * Returns 0 because the parcel holds only strings and ints, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(mControllerID);
		parcel.writeString(mControllerName);
		parcel.writeString(mControllerType);
		parcel.writeString(mProducer);
		parcel.writeString(mControllerModel);
		parcel.writeString(mControllerBrand);
		parcel.writeString(mControllerTip);
		parcel.writeString(mValue);
		parcel.writeInt(mButtonCount);
		parcel.writeInt(mLayoutID);
	}

}

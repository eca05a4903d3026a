/*
 * Holds the name of the selected sound and lets it travel through Android parcels as one string,
 * defaulting to SoundConstants.LASER_PEW. Equality and hashing both depend only on that name, so a
 * null name is allowed.
 */
package com.fenremex.pewpew;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class SoundState implements Parcelable {

    private String mCurrentSound;

    public SoundState()
    {
        mCurrentSound = SoundConstants.LASER_PEW;
    }

    public void setCurrentSound(String soundName)
    {
        mCurrentSound = soundName;
    }

    public String getCurrentSound()
    {
        return mCurrentSound;
    }

    /**
     * Reads back the single string written by writeToParcel. Any field added later must be read
     * here in the same order it is written.
     */
    protected SoundState(Parcel in) {
        mCurrentSound = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCurrentSound);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SoundState> CREATOR = new Creator<SoundState>() {
        @Override
        public SoundState createFromParcel(Parcel in) {
            return new SoundState(in);
        }

        @Override
        public SoundState[] newArray(int size) {
            return new SoundState[size];
        }
    };

    @Override
    public int hashCode()
    {
        // Uses the same field as equals, so equal states always hash alike.
        return Objects.hashCode(this.getCurrentSound());
    }

    @Override
    public boolean equals(Object other)
    {
        if (other instanceof SoundState)
        {
            return Objects.equals(((SoundState)other).getCurrentSound(), this.getCurrentSound());
        }

        return false;
    }
}

/*
 * A contact parsed from JSON and made Parcelable so it can be passed between Android components.
 * Seven strings are written in a fixed order and read back in the same order.
 */
package com.telvivo.sdk.android.model.Contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

public class ContactsUser implements Parcelable
{
    /**
     * Any of these may be null. writeString and readString carry null values through the parcel.
     */
    @Key
    public String userId, firstName, lastName, avatar, jobTitle, phone, mobile;

    public ContactsUser()
    {
    }

    /**
     * The reads must follow the order of writeToParcel, userId first and mobile last. Swapping two
     * of them would swap those fields on the receiving side.
     */
    protected ContactsUser(Parcel in)
    {
        userId = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        avatar = in.readString();
        jobTitle = in.readString();
        phone = in.readString();
        mobile = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a parcel.
     */
    public static final Creator<ContactsUser> CREATOR = new Creator<ContactsUser>()
    {
        @Override
        public ContactsUser createFromParcel(Parcel in)
        {
            return new ContactsUser(in);
        }

        @Override
        public ContactsUser[] newArray(int size)
        {
            return new ContactsUser[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(userId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(avatar);
        dest.writeString(jobTitle);
        dest.writeString(phone);
        dest.writeString(mobile);
    }

    public String getUserId()
    {
        return userId;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public String getLastName()
    {
        return lastName;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public String getJobTitle()
    {
        return jobTitle;
    }

    public String getPhone()
    {
        return phone;
    }

    public String getMobile()
    {
        return mobile;
    }
}

/*
 * The contact behind a page link, with its unread count, made Parcelable so it can travel between
 * Android components. The nested user is written as a Parcelable of its own, followed by the
 * count.
 */
package com.telvivo.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The contact a page link offers to call or message, with its unread count.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PFChatInfo implements Parcelable
{
    public PFChatUser contact;
    public int unread_message;

    public PFChatInfo()
    {
    }

    /**
     * The reads must follow the write order, contact and then count. The class loader of
     * PFChatUser is needed for readParcelable to build the nested user.
     */
    protected PFChatInfo(Parcel in)
    {
        contact = in.readParcelable(PFChatUser.class.getClassLoader());
        unread_message = in.readInt();
    }

    public static final Creator<PFChatInfo> CREATOR = new Creator<PFChatInfo>()
    {
        @Override
        public PFChatInfo createFromParcel(Parcel in)
        {
            return new PFChatInfo(in);
        }

        @Override
        public PFChatInfo[] newArray(int size)
        {
            return new PFChatInfo[size];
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
        // A null contact is written as a null marker and read back as null.
        dest.writeParcelable(contact, flags);
        dest.writeInt(unread_message);
    }

    public PFChatUser getContact()
    {
        return contact;
    }

    public int getUnread_message()
    {
        return unread_message;
    }
}

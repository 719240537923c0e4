/*
 * Holds one chat participant's first and last name, avatar, chat id, form user id, phone and
 * mobile. Jackson fills it from JSON and ignores unknown keys. It can also be passed between
 * Android components as a Parcelable. The Parcel constructor reads the seven strings in exactly
 * the order writeToParcel writes them, so the two must change together.
 */
package com.telvivo.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PFChatUser implements Parcelable
{
    /**
     * These are public so Jackson can fill them directly. Any of them may be null, which Parcel's
     * writeString and readString carry through unchanged.
     */
    public String first_name, last_name, avatar, chat_id, form_user_id, phone, mobile;

    public PFChatUser()
    {
    }

    /**
     * CREATOR calls this to rebuild a user from a Parcel. Reading out of order would shift values
     * into the wrong fields, for example last_name into first_name.
     */
    protected PFChatUser(Parcel in)
    {
        first_name = in.readString();
        last_name = in.readString();
        avatar = in.readString();
        chat_id = in.readString();
        form_user_id = in.readString();
        phone = in.readString();
        mobile = in.readString();
    }

    public static final Creator<PFChatUser> CREATOR = new Creator<PFChatUser>()
    {
        @Override
        public PFChatUser createFromParcel(Parcel in)
        {
            return new PFChatUser(in);
        }

        @Override
        public PFChatUser[] newArray(int size)
        {
            return new PFChatUser[size];
        }
    };

    @Override
    public int describeContents()
    {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(avatar);
        dest.writeString(chat_id);
        dest.writeString(form_user_id);
        dest.writeString(phone);
        dest.writeString(mobile);
    }

    public String getFirst_name()
    {
        return first_name;
    }

    public void setFirst_name(String first_name)
    {
        this.first_name = first_name;
    }

    public String getLast_name()
    {
        return last_name;
    }

    public void setLast_name(String last_name)
    {
        this.last_name = last_name;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public void setChat_id(String chat_id)
    {
        this.chat_id = chat_id;
    }

    public void setForm_user_id(String form_user_id)
    {
        this.form_user_id = form_user_id;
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

/*
 * Holds the login answer (user id, e-mail and company list) together with the inherited status. It
 * is parsed from JSON and carried as a Parcelable. The Parcel constructor must read the fields in
 * the same order writeToParcel writes them, including the marker byte for the optional status.
 */
package com.telvivo.sdk.android.model.maintenance;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;
import com.telvivo.sdk.android.model.PFApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetLoginAPIResponse extends PFApiResponse implements Parcelable
{
    @Key
    public String userId, userEmail;
    @Key
    public List<String> companyList;

    public GetLoginAPIResponse()
    {
    }

    protected GetLoginAPIResponse(Parcel in)
    {
        userId = in.readString();
        userEmail = in.readString();
        // A list written as null is read back as null.
        companyList = in.createStringArrayList();
        // The marker byte tells whether a status follows. A 0 leaves status null, as it was when
        // the object was written.
        if (in.readByte() != 0)
        {
            status = new Status();
            status.error_no = in.readInt();
            status.error_msg = in.readString();
        }
    }

    public static final Creator<GetLoginAPIResponse> CREATOR = new Creator<GetLoginAPIResponse>()
    {
        @Override
        public GetLoginAPIResponse createFromParcel(Parcel in)
        {
            return new GetLoginAPIResponse(in);
        }

        @Override
        public GetLoginAPIResponse[] newArray(int size)
        {
            return new GetLoginAPIResponse[size];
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
        dest.writeString(userEmail);
        dest.writeStringList(companyList == null ? null : new ArrayList<>(companyList));
        // This marker is what the Parcel constructor checks before it reads error_no and
        // error_msg.
        dest.writeByte((byte) (status != null ? 1 : 0));
        if (status != null)
        {
            dest.writeInt(status.error_no);
            dest.writeString(status.error_msg);
        }
    }
}

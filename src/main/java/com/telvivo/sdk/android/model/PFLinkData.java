/*
 * Carries the parameters of one navigation or action link: Jackson fills it from JSON, mapping
 * hyphenated keys with @JsonProperty and ignoring unknown ones, and it is sent between Android
 * components as a Parcelable. The content type arrives as a string, and getContentType() turns it
 * into a ContentType enum on first use and caches it in mContentType; needPrint() and needTimer()
 * build on that. NavigationCallbacks is the interface through which another PFLinkData is pushed,
 * popped, loaded or opened modally.
 */
package com.telvivo.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telvivo.sdk.android.model.maintenance.GetLoginAPIResponse;

import java.util.LinkedHashMap;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PFLinkData implements Parcelable
{
    /**
     * The two CONTENT_ values equal strings that getContentType() maps to OFFLINE_FORM and
     * CONDUCT_FORM.
     */
    public final static String CONTENT_OFFLINE_FORM_PREVIEW = "offline-form-preview";
    public final static String CONTENT_FORM_CONDUCT = "form-conduct";
    public final static String LOCAL_URL_FORM_LIST = "forms_list.html";
    public final static String LOCAL_URL_PENDING_LIST = "pending_submissions_list.html";
    public final static String LOCAL_URL_CONDUCT_PREVIEW = "forms_conduct_preview.html";
    public final static String LOCAL_URL_CONDUCT_FORM = "forms_conduct.html";

    public String host;
    public String path;
    public String url;
    public String conductID;
    public String title;
    public String formID;
    public String funcName;
    public String complete;
    public String submissionID;
    public String completionUrl;
    public String completionFunction;
    public String filename;
    public String[] questionIds;
    public String userID;

    // Chat params
    public PFChatInfo chat_info;
    public String message;

    @JsonProperty("submit-later")
    public String submitLater;

    @JsonProperty("upload-success")
    public String uploadSuccess;

    @JsonProperty("reload-previous")
    public String reloadPreviousView;

    @JsonProperty("content-type")
    public String strContentType;

    // resolved lazily from strContentType; NOT_DEFINED_YET until then
    private ContentType mContentType = ContentType.NOT_DEFINED_YET;
    public int success;

    // new login API params will parse here :
    public GetLoginAPIResponse loginAPIResponse;
    /**
     * Not included in writeToParcel, so a copy rebuilt from a Parcel has data set to null.
     */
    public LinkedHashMap<String, Object> data;

    // a simple flag to know if the form is a edit form :)
    public boolean isEditForm;

    // callback interface for navigation
    public interface NavigationCallbacks
    {
        void push(PFLinkData linkData, boolean showSlideAnimation);

        void pop(PFLinkData linkData);

        void dismissModalActivity(boolean doEvenIfNotOnTop);

        void openModalActivity(PFLinkData linkData);

        void load(PFLinkData linkData);

        void setHeaderTitle(CharSequence header);
    }

    /**
     * matched against strContentType strings, see the contentType getter
     */
    public enum ContentType
    {
        /**
         * NOT_DEFINED_YET only marks an unresolved cache; getContentType() never returns it.
         */
        NOT_DEFINED_YET, UNKNOWN, HTML, MSWORD, PDF, FORM, OFFLINE_FORM, CONDUCT_FORM, FORM_PENDING_SUBMISSION, FORM_LISTING, NOTIFICATION, MESSAGE, ONLINE_EDIT, ALERT
    }

    public PFLinkData()
    {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field on
     * one side only would shift every later value. mContentType is not restored, so it starts
     * again at NOT_DEFINED_YET and is recomputed from strContentType on the first getContentType()
     * call.
     */
    protected PFLinkData(Parcel in)
    {
        host = in.readString();
        path = in.readString();
        url = in.readString();
        conductID = in.readString();
        title = in.readString();
        formID = in.readString();
        funcName = in.readString();
        complete = in.readString();
        uploadSuccess = in.readString();
        submitLater = in.readString();
        strContentType = in.readString();
        reloadPreviousView = in.readString();
        filename = in.readString();
        completionFunction = in.readString();
        submissionID = in.readString();
        completionUrl = in.readString();
        questionIds = in.createStringArray();
        success = in.readInt();
        userID = in.readString();
        chat_info = in.readParcelable(PFChatInfo.class.getClassLoader());
        message = in.readString();
        loginAPIResponse = in.readParcelable(GetLoginAPIResponse.class.getClassLoader());
        // The boolean travels as one byte: 1 for true, 0 for false.
        isEditForm = in.readByte() != 0;
    }

    public static final Creator<PFLinkData> CREATOR = new Creator<PFLinkData>()
    {
        @Override
        public PFLinkData createFromParcel(Parcel in)
        {
            return new PFLinkData(in);
        }

        @Override
        public PFLinkData[] newArray(int size)
        {
            return new PFLinkData[size];
        }
    };

    // the explicit url if set, otherwise host + path
    public String getUrl()
    {
        // If url is null both parts are joined as they are, so with host "a" and path null the
        // result is "anull".
        return url != null ? url : host + path;
    }

    public void setStrContentType(String s)
    {
        strContentType = s;
    }

    /**
     * Setting anything but NOT_DEFINED_YET fixes what getContentType() returns while
     * strContentType is non-empty, because the switch only runs while the cache is unset.
     */
    public void setmContentType(ContentType type)
    {
        mContentType = type;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    // not using run time reflection, just compare it with string
    public ContentType getContentType()
    {
        // A null or empty string always gives UNKNOWN, even if a type was cached or set earlier.
        if (TextUtils.isEmpty(strContentType))
            mContentType = ContentType.UNKNOWN;
        else if (mContentType == ContentType.NOT_DEFINED_YET)
            switch (strContentType)
            {
                case "html":
                    mContentType = ContentType.HTML;
                    break;
                case "msword":
                    mContentType = ContentType.MSWORD;
                    break;
                case "pdf":
                    mContentType = ContentType.PDF;
                    break;
                case "form":
                    mContentType = ContentType.FORM;
                    break;

                // Matching is exact and case-sensitive; MESSAGE and ONLINE_EDIT have no string
                // here, so since mContentType is private they can only come from setmContentType.
                case "offline-form-preview":
                    mContentType = ContentType.OFFLINE_FORM;
                    break;
                case "form-conduct":
                    mContentType = ContentType.CONDUCT_FORM;
                    break;
                case "pending-submissions":
                    mContentType = ContentType.FORM_PENDING_SUBMISSION;
                    break;
                case "form-listing":
                    mContentType = ContentType.FORM_LISTING;
                    break;
                case "notification":
                    mContentType = ContentType.NOTIFICATION;
                    break;

                case "alert":
                    mContentType = ContentType.ALERT;
                    break;

                // Any other string, such as "PDF" in capitals, maps to UNKNOWN, and that is cached
                // like any other result.
                default:
                    mContentType = ContentType.UNKNOWN;
                    break;
            }

        return mContentType;
    }

    public Boolean needPrint()
    {
        // True for PDF or MSWORD content; after the first call, getContentType() just returns the
        // cached value.
        return getContentType() == ContentType.PDF || getContentType() == ContentType.MSWORD;
    }

    public Boolean needTimer()
    {
        // True for FORM or CONDUCT_FORM content; the result is autoboxed, so it is never null.
        return getContentType() == ContentType.FORM || getContentType() == ContentType.CONDUCT_FORM;
    }

    public boolean shouldReloadPreviousView()
    {
        // Only the exact string "1" counts; "true" or "0" give false, and null is guarded against.
        return reloadPreviousView != null && reloadPreviousView.equals("1");
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order here must stay in step with the Parcel constructor.
        dest.writeString(host);
        dest.writeString(path);
        dest.writeString(url);
        dest.writeString(conductID);
        dest.writeString(title);
        dest.writeString(formID);
        dest.writeString(funcName);
        dest.writeString(complete);
        dest.writeString(uploadSuccess);
        dest.writeString(submitLater);
        dest.writeString(strContentType);
        dest.writeString(reloadPreviousView);
        dest.writeString(filename);
        dest.writeString(completionFunction);
        dest.writeString(submissionID);
        dest.writeString(completionUrl);
        // A null array is written as null, and createStringArray reads it back as null.
        dest.writeStringArray(questionIds);
        dest.writeInt(success);
        dest.writeString(userID);
        // flags are passed on to the nested Parcelables.
        dest.writeParcelable(chat_info, flags);
        dest.writeString(message);
        dest.writeParcelable(loginAPIResponse, flags);
        dest.writeByte((byte) (isEditForm ? 1 : 0));
    }
}

/*
 * Carries one image-attachment request (form, conduct, question, the page's completion function
 * and a size cap) and copies the chosen image into an upload directory, named after the question
 * id. setFilePath copies from a file path on the calling thread. setRawUriToParse opens a content
 * Uri on the calling thread and copies it on a new thread. Both go through copy, which sets
 * storedFile. fileTooLarge, getCompletionScript and the returned names all read storedFile, so a
 * copy must run first. As a Parcelable it crosses component boundaries, with storedFile carried as
 * its path.
 */
package com.telvivo.sdk.android.model.fileUploader;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A page's request for an image for one question: the picked or taken file is copied into the
 * conduct's submission directory, and the page's completion function is told its path.
 */
public class PFImageRequestPackage implements Parcelable
{
    private String formId, conductId, questionId, completionFunction;
    /**
     * The limit in megabytes; a value of 0 or less turns off the check in fileTooLarge.
     */
    private float maxFileSizeMB;
    /**
     * Null until copy runs. It is assigned before any bytes are written, so it names the target
     * even when the copy fails.
     */
    private File storedFile;

    public interface GetFilenameCallback
    {
        void onFilenameGot(String filePath);
    }

    public PFImageRequestPackage(String formId, String conductId, String questionId, String completionFunction, float maxFileSizeMB)
    {
        this.formId = formId;
        this.conductId = conductId;
        this.questionId = questionId;
        this.completionFunction = completionFunction;
        this.maxFileSizeMB = maxFileSizeMB;
    }

    protected PFImageRequestPackage(Parcel in)
    {
        formId = in.readString();
        conductId = in.readString();
        questionId = in.readString();
        completionFunction = in.readString();
        maxFileSizeMB = in.readFloat();
        String path = in.readString();
        // A null path means no copy had run, so storedFile stays null instead of becoming new
        // File(null), which would throw.
        storedFile = path != null ? new File(path) : null;
    }

    public static final Creator<PFImageRequestPackage> CREATOR = new Creator<PFImageRequestPackage>()
    {
        @Override
        public PFImageRequestPackage createFromParcel(Parcel in)
        {
            return new PFImageRequestPackage(in);
        }

        @Override
        public PFImageRequestPackage[] newArray(int size)
        {
            return new PFImageRequestPackage[size];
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
        dest.writeString(formId);
        dest.writeString(conductId);
        dest.writeString(questionId);
        dest.writeString(completionFunction);
        dest.writeFloat(maxFileSizeMB);
        dest.writeString(storedFile != null ? storedFile.getPath() : null);
    }

    public String getFormId()
    {
        return formId;
    }

    public String getConductId()
    {
        return conductId;
    }

    /**
     * Copies the file into uploadDirectory, named after the question; returns the stored name.
     */
    public String setFilePath(String uploadDirectory, String filePath, boolean deleteSource) throws IOException
    {
        File source = new File(filePath);
        // The source name only supplies the extension; the stored file is named after the
        // question.
        copy(new FileInputStream(source), uploadDirectory, source.getName());
        if (deleteSource)
        {
            // This runs only after the copy succeeded, because copy throws before reaching it on
            // failure; the result of delete is ignored.
            source.delete();
        }
        return storedFile.getName();
    }

    /**
     * Copies a gallery pick off the main thread, then hands the stored name to the callback.
     */
    public void setRawUriToParse(final String uploadDirectory, final Uri uri, final Context context, final GetFilenameCallback callback) throws IOException
    {
        // The stream is opened here, on the caller's thread, so an unreadable Uri throws to the
        // caller rather than inside the worker.
        final InputStream in = context.getContentResolver().openInputStream(uri);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The Uri's last segment gives the extension; a segment without a dot yields
                    // .jpg.
                    copy(in, uploadDirectory, uri.getLastPathSegment());
                    // The callback runs on the worker thread. On an IOException it is not called
                    // at all.
                    callback.onFilenameGot(storedFile.getName());
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void copy(InputStream in, String uploadDirectory, String sourceName) throws IOException
    {
        // For example, "IMG_12.png" gives ".png", "a.b.jpeg" gives ".jpeg" (taken from the last
        // dot), and "photo" or null gives ".jpg".
        String extension = sourceName != null && sourceName.contains(".") ? sourceName.substring(sourceName.lastIndexOf('.')) : ".jpg";
        File directory = new File(uploadDirectory);
        directory.mkdirs();
        // A later copy for the same question into the same directory overwrites the earlier file.
        storedFile = new File(directory, questionId + extension);
        // try-with-resources closes both the caller's stream and the output, even when a read or
        // write throws.
        try (InputStream input = in; OutputStream out = new FileOutputStream(storedFile))
        {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
        }
    }

    public boolean fileTooLarge()
    {
        // For example, a limit of 2 MB is 2097152 bytes, so a 3000000-byte file is too large.
        return maxFileSizeMB > 0 && storedFile.length() > maxFileSizeMB * 1024 * 1024;
    }

    public float getMaxFileSizeMB()
    {
        return maxFileSizeMB;
    }

    /**
     * The page's completion function called with the question id and the stored file's URL.
     */
    public String getCompletionScript()
    {
        return completionFunction + "(" + JSONObject.quote(questionId) + "," + JSONObject.quote("file://" + storedFile.getAbsolutePath()) + ");";
    }
}

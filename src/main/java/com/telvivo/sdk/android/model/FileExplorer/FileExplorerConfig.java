package com.telvivo.sdk.android.model.FileExplorer;

import java.util.HashMap;

/**
 * What a file explorer module needs: the user, the folders of the menu and the endpoints.
 */
public class FileExplorerConfig
{
    public String userID, headerBGColor, headerFontColor, userEditProfileUrl, managePlanUrl;
    public String myFileRootFolderName, myFileRootFolderID, cameraUploadRootFolderName, cameraUploadRootFolderID;
    public String submissionRootFolderName, submissionRootFolderID, deletedFilesRootFolderName, deletedFilesRootFolderID;
    public String offlineFileRootFolderName, settingsTitle, dashboardTitle;
    public HashMap<String, String> apis;
    public long uploadLimitSize;

    public FileExplorerConfig()
    {
    }
}

/*
 * Groups small holder classes, one per app signal, such as login changes, theme and config
 * updates, drawer state, form restarts and background submission start and stop. Most carry one or
 * a few values set in the constructor and read back through getters, while the empty ones mean
 * something by their type alone. Only OnRestartFormEvent lets its payload be cleared after it is
 * built; none of the others has a setter.
 */
package com.telvivo.sdk.android.model;

import com.telvivo.sdk.android.model.Chat.ChatConfig;
import com.telvivo.sdk.android.model.FileExplorer.FileExplorerConfig;
import com.telvivo.sdk.android.model.maintenance.PFTheme;

public class ResultEvent
{
    /**
     * This and the other empty classes here have no fields, so they can only be told apart by
     * type.
     */
    public static class OnNotificationReceiveEvent
    {
    }

    public static class OnBackgroundFormSubmitted
    {
    }

    public static class PendingFormsAllImagesUploadedEvent
    {
    }

    /**
     * The flag is final, so reporting a different drawer state needs a new event.
     */
    public static class DisableDrawerEvent
    {
        private final boolean disable;

        public DisableDrawerEvent(boolean disable)
        {
            this.disable = disable;
        }

        public boolean isDisable()
        {
            return disable;
        }
    }

    public static class ReloadApplicationEvent
    {
    }


    public static class RedirectToMenuItemEvent
    {
        /**
         * Stored as passed, null included; getMenuKeyToLoad() returns it unchanged.
         */
        private final String menuKeyToLoad;

        public RedirectToMenuItemEvent(String menuKeyToLoad)
        {
            this.menuKeyToLoad = menuKeyToLoad;
        }

        public String getMenuKeyToLoad()
        {
            return menuKeyToLoad;
        }
    }

    /**
     * data is not final: after clearLinkData() sets it to null, getLinkData() returns null, so a
     * reader has to check for null before using the link.
     */
    public static class OnRestartFormEvent
    {
        private PFLinkData data;
        public OnRestartFormEvent(PFLinkData data)
        {
            this.data = data;
        }

        public PFLinkData getLinkData()
        {
            return data;
        }

        public void clearLinkData()
        {
            this.data = null;
        }


    }

    public static class AttachLoginEvent
    {
        private final boolean fromConduct;
        private final boolean fromPending;

        public AttachLoginEvent(boolean fromConduct, boolean fromPending)
        {
            this.fromConduct = fromConduct;
            this.fromPending = fromPending;
        }

        /**
         * The same as passing false for both flags.
         */
        public AttachLoginEvent()
        {
            this.fromConduct = false;
            this.fromPending = false;
        }

        public boolean getFromConduct()
        {
            return fromConduct;
        }

        public boolean getFromPending()
        {
            return fromPending;
        }

    }

    /**
     * Both constructors set all four fields; formUserID is not final but has no setter, so it
     * keeps the value it was built with.
     */
    public static class LoginStatusChangedEvent
    {
        private String formUserID;
        private final boolean isLoggedIn;
        private final boolean fromConduct;
        private final boolean fromPending;

        /**
         * This shorter form sets fromConduct and fromPending to false; formUserID is stored as
         * given, null included.
         */
        public LoginStatusChangedEvent(boolean isLoggedIn, String formUserID)
        {
            this.isLoggedIn = isLoggedIn;
            this.fromConduct = false;
            this.fromPending = false;
            this.formUserID = formUserID;
        }

        public LoginStatusChangedEvent(boolean isLoggedIn, boolean fromConduct, boolean fromPending, String formUserID)
        {
            this.isLoggedIn = isLoggedIn;
            this.fromConduct = fromConduct;
            this.fromPending = fromPending;
            this.formUserID = formUserID;
        }

        public boolean getFromConduct()
        {
            return fromConduct;
        }

        public boolean getFromPending()
        {
            return fromPending;
        }

        public boolean isLoggedIn()
        {
            return isLoggedIn;
        }

        public String getFormUserID()
        {
            return formUserID;
        }
    }

    public static class StopBackgroundSubmissionService
    {
        private boolean fromLogout;

        /**
         * fromLogout is set only here and read through isFromLogout().
         */
        public StopBackgroundSubmissionService(boolean fromLogout)
        {
            this.fromLogout = fromLogout;
        }

        public boolean isFromLogout()
        {
            return fromLogout;
        }
    }

    public static class StartBackgroundSubmissionService
    {
    }

    public static class FileUploadsCompletedFor
    {
        /**
         * Package-private and not final, so code in the same package can read or change it
         * directly; other code sees it only through getConductId().
         */
        String mConductId;

        public FileUploadsCompletedFor(String conductId)
        {
            this.mConductId = conductId;
        }

        public String getConductId()
        {
            return mConductId;
        }
    }

    public static class AttachSiteIdFragment
    {
        private final String title;
        private boolean isAdminMode;

        /**
         * The same as the two-argument constructor with isAdmin set to false.
         */
        public AttachSiteIdFragment(String title)
        {
            this.title = title;
            this.isAdminMode = false;
        }

        public AttachSiteIdFragment(String title, boolean isAdmin)
        {
            this.title = title;
            this.isAdminMode = isAdmin;
        }

        public String getTitle()
        {
            return title;
        }

        public boolean getIsAdminMode()
        {
            return isAdminMode;
        }
    }

    public static class AttachFormsFragmentEvent
    {
        private final PFLinkData data;
        /**
         * The false initializer is always replaced, since the only constructor assigns
         * clearDiskCache from its argument.
         */
        private boolean clearDiskCache = false;

        public AttachFormsFragmentEvent(PFLinkData data, boolean clearDiskCache)
        {
            this.data = data;
            this.clearDiskCache = clearDiskCache;
        }

        public PFLinkData getData()
        {
            return data;
        }

        public boolean getShouldClearDiskCache()
        {
            return this.clearDiskCache;
        }
    }

    public static class OnThemeChangedEvent
    {
        private final PFTheme theme;

        public OnThemeChangedEvent(PFTheme theme)
        {
            this.theme = theme;
        }

        public PFTheme getTheme()
        {
            return theme;
        }
    }

    public static class OnFileExplorerConfigReadyEvent
    {
        private final FileExplorerConfig fileExplorerConfig;

        public OnFileExplorerConfigReadyEvent(FileExplorerConfig fileExplorerConfig)
        {
            this.fileExplorerConfig = fileExplorerConfig;
        }

        public FileExplorerConfig getFileExplorerConfig()
        {
            return this.fileExplorerConfig;
        }
    }

    public static class OnChatConfigReadyEvent
    {
        private final ChatConfig chatConfig;

        public OnChatConfigReadyEvent(ChatConfig chatConfig)
        {
            this.chatConfig = chatConfig;
        }

        public ChatConfig getChatConfig()
        {
            return this.chatConfig;
        }
    }

    public static class AttachFileExplorerFragmentEvent
    {
        /**
         * Stored as passed, null included; getMenu_key() returns it unchanged.
         */
        private String menu_key;

        public AttachFileExplorerFragmentEvent(String menu_key)
        {
            this.menu_key = menu_key;
        }

        public String getMenu_key()
        {
            return menu_key;
        }


    }

}

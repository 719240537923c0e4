/*
 * Dagger members injector that fills a NativePendingListFragment from seven providers. The
 * constructor and create only store the providers. injectMembers calls get on them each time it
 * runs. It first sets the inherited SubmissionFragment fields through that class's static helpers,
 * then the presenter declared on NativeFormListFragment, then this class's pfFileService and
 * pending-list presenter.
 */
package com.telvivo.sdk.android.view.fragment.NativeImproved;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.NativeFormListPresenter;
import com.telvivo.sdk.android.presenter.NativePendingListPresenter;
import com.telvivo.sdk.android.view.fragment.SubmissionFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NativePendingListFragment_MembersInjector implements MembersInjector<NativePendingListFragment> {
    private final Provider<View> footerViewProvider;
    private final Provider<TextView> titleViewProvider;
    private final Provider<Toolbar> toolbarProvider;
    private final Provider<PFFileService> pfFileServiceProvider;
    private final Provider<PFService> pfServiceProvider;
    private final Provider<NativeFormListPresenter> presenterProvider;
    /**
     * Supplies the subclass's own presenter field, which is separate from the
     * NativeFormListFragment presenter.
     */
    private final Provider<NativePendingListPresenter> pendingPresenterProvider;

    public NativePendingListFragment_MembersInjector(Provider<View> footerViewProvider,
            Provider<TextView> titleViewProvider,
            Provider<Toolbar> toolbarProvider,
            Provider<PFFileService> pfFileServiceProvider,
            Provider<PFService> pfServiceProvider,
            Provider<NativeFormListPresenter> presenterProvider,
            Provider<NativePendingListPresenter> pendingPresenterProvider) {  
        // These checks run only when assertions are enabled; otherwise a null provider is stored
        // and fails later at get.
        assert footerViewProvider != null;
        this.footerViewProvider = footerViewProvider;  
        assert titleViewProvider != null;
        this.titleViewProvider = titleViewProvider;  
        assert toolbarProvider != null;
        this.toolbarProvider = toolbarProvider;  
        assert pfFileServiceProvider != null;
        this.pfFileServiceProvider = pfFileServiceProvider;  
        assert pfServiceProvider != null;
        this.pfServiceProvider = pfServiceProvider;  
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;  
        assert pendingPresenterProvider != null;
        this.pendingPresenterProvider = pendingPresenterProvider;
    }

    public static MembersInjector<NativePendingListFragment> create(Provider<View> footerViewProvider,
            Provider<TextView> titleViewProvider,
            Provider<Toolbar> toolbarProvider,
            Provider<PFFileService> pfFileServiceProvider,
            Provider<PFService> pfServiceProvider,
            Provider<NativeFormListPresenter> presenterProvider,
            Provider<NativePendingListPresenter> pendingPresenterProvider) {  
        // Parameter order must match the constructor exactly, since several providers share
        // neighbouring positions.
        return new NativePendingListFragment_MembersInjector(footerViewProvider, titleViewProvider, toolbarProvider, pfFileServiceProvider, pfServiceProvider, presenterProvider, pendingPresenterProvider);
    }

    @Override
    public void injectMembers(NativePendingListFragment instance) {  
        // A null target is rejected up front rather than failing partway through the field
        // assignments.
        if (instance == null) {  
            throw new NullPointerException("Cannot inject members into a null reference");  
        }
        // The base-class fields are filled before the subclass fields.
        SubmissionFragment_MembersInjector.injectFooterView(instance, footerViewProvider);  
        SubmissionFragment_MembersInjector.injectTitleView(instance, titleViewProvider);  
        SubmissionFragment_MembersInjector.injectToolbar(instance, toolbarProvider);  
        SubmissionFragment_MembersInjector.injectPfFileService(instance, pfFileServiceProvider);  
        SubmissionFragment_MembersInjector.injectPfService(instance, pfServiceProvider);
        ((NativeFormListFragment) instance).presenter = presenterProvider.get();
        // pfFileServiceProvider is read a second time here, after the SubmissionFragment helper
        // already used it.
        instance.pfFileService = pfFileServiceProvider.get();
        instance.presenter = pendingPresenterProvider.get();  
    }

    /**
     * Sets only the subclass presenter field and leaves the base-class presenter untouched.
     */
    public static void injectPresenter(NativePendingListFragment instance, Provider<NativePendingListPresenter> presenterProvider) {  
        instance.presenter = presenterProvider.get();  
    }
}

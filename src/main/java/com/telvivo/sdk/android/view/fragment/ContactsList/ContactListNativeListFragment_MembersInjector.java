/*
 * Sets the presenter field of ContactListNativeListFragment from a Provider. The constructor or
 * create keeps the provider, and each injectMembers or injectPresenter call assigns the presenter
 * returned by provider.get().
 */
package com.telvivo.sdk.android.view.fragment.ContactsList;

import com.telvivo.sdk.android.presenter.ContactsList.ContactListNativeListPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactListNativeListFragment_MembersInjector implements MembersInjector<ContactListNativeListFragment> {
  private final Provider<ContactListNativeListPresenter> presenterProvider;

  public ContactListNativeListFragment_MembersInjector(Provider<ContactListNativeListPresenter> presenterProvider) {  
    // Checked only when assertions are enabled; otherwise a null provider fails at the first
    // get().
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ContactListNativeListFragment> create(Provider<ContactListNativeListPresenter> presenterProvider) {  
      return new ContactListNativeListFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ContactListNativeListFragment instance) {  
    // Fails fast with NullPointerException before any provider call when no fragment is given.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  /**
   * Static form with no null check on the fragment.
   */
  public static void injectPresenter(ContactListNativeListFragment instance, Provider<ContactListNativeListPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}

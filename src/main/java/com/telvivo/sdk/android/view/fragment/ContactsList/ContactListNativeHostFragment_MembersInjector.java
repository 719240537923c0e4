/*
 * Sets the presenter field of ContactListNativeHostFragment from a Provider. create and the
 * constructor store the provider, and injectMembers or injectPresenter assign the presenter that
 * provider.get() returns.
 */
package com.telvivo.sdk.android.view.fragment.ContactsList;

import com.telvivo.sdk.android.presenter.ContactsList.ContactListNativeHostPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactListNativeHostFragment_MembersInjector implements MembersInjector<ContactListNativeHostFragment> {
  private final Provider<ContactListNativeHostPresenter> presenterProvider;

  public ContactListNativeHostFragment_MembersInjector(Provider<ContactListNativeHostPresenter> presenterProvider) {  
    // The assertion runs only when assertions are enabled, so a null provider otherwise fails
    // later at get().
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ContactListNativeHostFragment> create(Provider<ContactListNativeHostPresenter> presenterProvider) {  
      return new ContactListNativeHostFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ContactListNativeHostFragment instance) {  
    // A null fragment is rejected here with NullPointerException, before the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
  
  /**
   * Unlike injectMembers, this static form has no null check on the fragment.
   */
  public static void injectPresenter(ContactListNativeHostFragment instance, Provider<ContactListNativeHostPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
  }

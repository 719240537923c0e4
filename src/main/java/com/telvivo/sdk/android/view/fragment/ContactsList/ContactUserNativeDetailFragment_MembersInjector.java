/*
 * Assigns a ContactUserNativeDetailFragment its detail presenter from a single Dagger provider.
 * injectMembers rejects a null target, and injectPresenter sets the same field without that check.
 */
package com.telvivo.sdk.android.view.fragment.ContactsList;

import com.telvivo.sdk.android.presenter.ContactsList.ContactUserDetailPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class ContactUserNativeDetailFragment_MembersInjector implements MembersInjector<ContactUserNativeDetailFragment> {
  private final Provider<ContactUserDetailPresenter> presenterProvider;

  public ContactUserNativeDetailFragment_MembersInjector(Provider<ContactUserDetailPresenter> presenterProvider) {
    // This assert checks only when assertions are enabled at runtime.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ContactUserNativeDetailFragment> create(
      Provider<ContactUserDetailPresenter> presenterProvider) {
    return new ContactUserNativeDetailFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ContactUserNativeDetailFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection. Whether the presenter is new or shared depends on the
    // provider's scope.
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(
      ContactUserNativeDetailFragment instance,
      Provider<ContactUserDetailPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}

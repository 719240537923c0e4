/*
 * Hands one activity's objects to a Dagger graph: the caller builds the module with a spice
 * manager, toolbar, title view, footer view and context, and each @Provides method returns the
 * matching stored field unchanged under the @PerActivity scope.
 */
package com.telvivo.sdk.android.internal.di.modules;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.internal.di.PerActivity;

import dagger.Module;
import dagger.Provides;

@Module
public class ActivityModule
{
    private final PFSpiceManager spiceManager;
    private final Toolbar toolbar;
    private final TextView titleView;
    private final View footerView;
    private final Context context;

    public ActivityModule(PFSpiceManager spiceManager, Toolbar toolbar, TextView titleView, View footerView, Context context)
    {
        this.spiceManager = spiceManager;
        this.toolbar = toolbar;
        this.titleView = titleView;
        this.footerView = footerView;
        this.context = context;

    }

    @Provides
    @PerActivity
    PFSpiceManager spiceManager()
    {
        return spiceManager;
    }


    @Provides
    @PerActivity
    @Nullable
    Toolbar toolbar()
    {
        return toolbar;
    }

    @Provides
    @PerActivity
    @Nullable
    TextView titleView()
    {
        return titleView;
    }

    @Provides
    @PerActivity
    @Nullable
    View footerView()
    {
        return footerView;
    }


    @Provides
    @PerActivity
    Context context()
    {
        return context;
    }

}

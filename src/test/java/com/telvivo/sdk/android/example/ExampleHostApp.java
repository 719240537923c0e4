package com.telvivo.sdk.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.PFClient;
import com.octo.android.robospice.Jackson2GoogleHttpClientSpiceService;

import org.robolectric.Robolectric;

/**
 * The shortest host app: it initialises the SDK, and does what Android would do and Robolectric
 * doesn't, bind RoboSpice's service for the SDK's requests.
 */
public class ExampleHostApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PFClient.sharedClient().init(this);
        Jackson2GoogleHttpClientSpiceService spiceService = Robolectric.setupService(Jackson2GoogleHttpClientSpiceService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, Jackson2GoogleHttpClientSpiceService.class),
                spiceService.onBind(new Intent(this, Jackson2GoogleHttpClientSpiceService.class)));
    }
}

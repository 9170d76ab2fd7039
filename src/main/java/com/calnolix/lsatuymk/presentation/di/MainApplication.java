/*
 * Builds the app's dependency graph once, in onCreate, and keeps it so screens can fetch it
 * through getComponent.
 */
package com.calnolix.lsatuymk.presentation.di;

import android.app.Application;

import com.calnolix.lsatuymk.presentation.di.component.AppComponent;
import com.calnolix.lsatuymk.presentation.di.component.DaggerAppComponent;
import com.calnolix.lsatuymk.presentation.di.provider.ApplicationContextModule;

public class MainApplication extends Application {

    private AppComponent component;

    @Override
    public void onCreate() {
        super.onCreate();

        bootstrap();
    }

    /**
     * Returns null until onCreate has run bootstrap.
     */
    public AppComponent getComponent() {
        return component;
    }

    private void bootstrap() {

        component = DaggerAppComponent.builder()
                .applicationContextModule(new ApplicationContextModule(this))
                .build();
    }
}

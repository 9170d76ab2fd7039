/*
 * Exposes the MainApplication it was built with as a plain Context, so consumers receive the
 * application-wide context rather than an Activity's.
 */
package com.calnolix.lsatuymk.presentation.di.provider;

import android.content.Context;

import com.calnolix.lsatuymk.presentation.di.MainApplication;

public class ApplicationContextModule {

    private MainApplication application;

    public ApplicationContextModule(MainApplication application) {
        this.application = application;
    }

    Context getContext() {
        return application;
    }
}

package com.calnolix.lsatuymk.presentation.di.provider;

import app.mission.api.MissionApi;
import d.a.a.c.s;
import h.c0;

import java.util.concurrent.TimeUnit;

public class NetworkModule {

    s createObjectMapper() {
        s mapper = new s();
        mapper.x(d.a.a.a.r.a.NON_NULL);
        mapper.k(d.a.a.c.h_2.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper;
    }

    c0 createOkHttpClient() {
        c0.a builder = new c0.a();
        // Both durations set on this builder are 12000 ms, that is 12 seconds.
        builder.c(12000, TimeUnit.MILLISECONDS);
        h.l0.a interceptor = new h.l0.a();
        interceptor.d(h.l0.a.a_2.BODY);
        builder.a(interceptor);
        builder.H(12000, TimeUnit.MILLISECONDS);
        return builder.b();
    }

    /**
     * Uses whatever mapper it is given; passing one not built by createObjectMapper drops the
     * settings applied there.
     */
    k.u createRetrofit(c0 okHttpClient, s mapper) {
        k.u.b builder = new k.u.b();
        builder.b("https://mobile.service.example/mobile/modules/");
        builder.f(okHttpClient);
        builder.a(k.z.a.a.f(mapper));
        return builder.d();
    }

    MissionApi createApiService(k.u retrofit) {
        return retrofit.b(MissionApi.class);
    }
}

package com.calnolix.lsatuymk.presentation.di.component;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;

import com.calnolix.lsatuymk.presentation.di.provider.ActivityFactory;
import com.calnolix.lsatuymk.presentation.di.provider.ActivityLocationManagerFactory;
import com.calnolix.lsatuymk.presentation.di.provider.ActivityModule;
import com.calnolix.lsatuymk.presentation.di.provider.ApiServiceFactory;
import com.calnolix.lsatuymk.presentation.di.provider.ApplicationContextModule;
import com.calnolix.lsatuymk.presentation.di.provider.BluetoothAdapterFactory;
import com.calnolix.lsatuymk.presentation.di.provider.BluetoothAdapterModule;
import com.calnolix.lsatuymk.presentation.di.provider.ContextFactory;
import com.calnolix.lsatuymk.presentation.di.provider.DataRepositoryFactory;
import com.calnolix.lsatuymk.presentation.di.provider.DataRepositoryModule;
import com.calnolix.lsatuymk.presentation.di.provider.DataSourceModule;
import com.calnolix.lsatuymk.presentation.di.provider.JsonMapperFactory;
import com.calnolix.lsatuymk.presentation.di.provider.KeySettingsFactory;
import com.calnolix.lsatuymk.presentation.di.provider.KeySettingsModule;
import com.calnolix.lsatuymk.presentation.di.provider.LocalDataSourceFactory;
import com.calnolix.lsatuymk.presentation.di.provider.LocationManagerFactory;
import com.calnolix.lsatuymk.presentation.di.provider.LocationProviderFactory;
import com.calnolix.lsatuymk.presentation.di.provider.NetworkModule;
import com.calnolix.lsatuymk.presentation.di.provider.OkHttpClientFactory;
import com.calnolix.lsatuymk.presentation.di.provider.RemoteDataSourceFactory;
import com.calnolix.lsatuymk.presentation.di.provider.RetrofitFactory;
import com.calnolix.lsatuymk.presentation.modules.iseoKeySettings.IseoKeySettingsActivity;
import com.calnolix.lsatuymk.presentation.modules.iseoKeySettings.IseoKeySettingsInjector;
import com.calnolix.lsatuymk.presentation.modules.iseoKeySettings.IseoKeySettingsPresenter;
import com.calnolix.lsatuymk.presentation.modules.iseoKeyValidation.IseoKeyValidationFragment;
import com.calnolix.lsatuymk.presentation.modules.iseoKeyValidation.IseoKeyValidationPresenter;
import com.calnolix.lsatuymk.presentation.modules.iseoKeyValidation.IseoKeyValidationPresenterInjector;
import com.calnolix.lsatuymk.presentation.modules.iseoKeyValidation.IseoKeyValidationPresenter_Factory;
import com.calnolix.lsatuymk.presentation.modules.iseoKeyValidation.IseoKeyValidationPresenter_MembersInjector;
import com.calnolix.lsatuymk.presentation.modules.missions.MissionFragment;
import com.calnolix.lsatuymk.presentation.modules.missions.MissionPresenter;
import com.calnolix.lsatuymk.presentation.modules.missions.MissionPresenterFactory;
import com.calnolix.lsatuymk.presentation.modules.missions.MissionPresenterInjector;
import com.calnolix.lsatuymk.presentation.modules.missions.MissionPresenter_MembersInjector;
import com.calnolix.lsatuymk.presentation.modules.termsConditions.TermsConditionsActivity;
import com.calnolix.lsatuymk.presentation.modules.termsConditions.TermsConditionsMembersInjector;
import com.calnolix.lsatuymk.presentation.modules.termsConditions.TermsConditionsPresenter;
import com.calnolix.lsatuymk.presentation.modules.termsConditions.TermsConditionsPresenterFactory;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

import retrofit2.Retrofit;

import app.scan.ui.ScanController;
import app.mission.service.MissionService;
import app.mission.api.MissionApi;
import app.sdk.task.CheckKeyTask;
import app.sdk.task.CheckKeyTaskFactory;
import app.sdk.task.SdkCommandTask;
import app.sdk.task.StopTask;
import app.sdk.task.StopTaskFactory;
import app.sdk.task.StringTask;
import app.sdk.task.StringTaskFactory;
import app.sdk.task.ToggleTask;
import app.sdk.task.ToggleTaskFactory;

/**
 * The app-wide graph. Providers wrapped in DoubleCheck hand out one instance for this component's
 * lifetime, while the provide and create methods build anew on every call.
 */
public final class DaggerAppComponent implements AppComponent {
    private Provider<Context> contextProvider;

    private Provider<BluetoothAdapter> bluetoothAdapterProvider;

    private Provider<OkHttpClient> httpClientProvider;

    private Provider<ObjectMapper> mapperProvider;

    private Provider<Retrofit> retrofitProvider;

    private Provider<MissionApi> missionApiProvider;

    private final DataSourceModule dataSourceModule;

    private final DataRepositoryModule dataRepositoryModule;

    /**
     * Only the data modules are kept as fields, because the child components reach them later; the
     * others are used only by initialize.
     */
    private DaggerAppComponent(ApplicationContextModule applicationContextModuleParam,
        NetworkModule networkModuleParam,
        DataSourceModule dataSourceModuleParam,
        DataRepositoryModule dataRepositoryModuleParam,
        BluetoothAdapterModule bluetoothAdapterModuleParam) {
        this.dataSourceModule = dataSourceModuleParam;
        this.dataRepositoryModule = dataRepositoryModuleParam;

        initialize(applicationContextModuleParam, networkModuleParam, dataSourceModuleParam, dataRepositoryModuleParam, bluetoothAdapterModuleParam);

    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Not cached: each call goes through DataRepositoryFactory again, though the MissionApi and
     * mapper it receives are the shared ones.
     */
    private MissionService provideKeyRepository() {
        return DataRepositoryFactory.provideDataRepository(dataRepositoryModule, missionApiProvider.get(), mapperProvider.get());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam,
        final NetworkModule networkModuleParam,
        final DataSourceModule dataSourceModuleParam,
        final DataRepositoryModule dataRepositoryModuleParam,
        final BluetoothAdapterModule bluetoothAdapterModuleParam) {

        // Order matters here. retrofitProvider needs httpClientProvider and mapperProvider
        // assigned first, and missionApiProvider needs retrofitProvider, so moving a line up
        // passes a null provider.
        this.contextProvider = DoubleCheck.provider(ContextFactory.create(applicationContextModuleParam));
        this.bluetoothAdapterProvider = DoubleCheck.provider(BluetoothAdapterFactory.create(bluetoothAdapterModuleParam));


        this.httpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(networkModuleParam));


        this.mapperProvider = DoubleCheck.provider(JsonMapperFactory.create(networkModuleParam));


        this.retrofitProvider = DoubleCheck.provider(RetrofitFactory.create(networkModuleParam, httpClientProvider, mapperProvider));


        this.missionApiProvider = DoubleCheck.provider(ApiServiceFactory.create(networkModuleParam, retrofitProvider));

    }

    private TermsConditionsActivity injectTermsConditions(TermsConditionsActivity instance) {
        TermsConditionsMembersInjector.injectPresenter(instance, provideTermsPresenter());
        return instance;
    }

    /**
     * Builds a new presenter per injection, on the single application Context.
     */
    private TermsConditionsPresenter provideTermsPresenter() {
        return TermsConditionsPresenterFactory.create(contextProvider.get());
    }

    @Override
    public void inject(TermsConditionsActivity activity) {
        injectTermsConditions(activity);
    }

    @Override
    public FragmentComponent fragmentComponent(ActivityModule module) {
        // checkNotNull throws NullPointerException for a null module.
        Preconditions.checkNotNull(module);
        // Each call yields a separate child graph whose held instances are not shared with earlier
        // ones.
        return new FragmentComponentImpl(module);
    }

    @Override
    public IseoKeySettingsComponent settingsComponent(KeySettingsModule module) {
        Preconditions.checkNotNull(module);
        return new SettingsComponentImpl(module);
    }

    /**
     * Only applicationContextModule can be set. The other modules are always made with their
     * no-argument constructors in build.
     */
    public static final class Builder {
        private ApplicationContextModule applicationContextModule;

        private NetworkModule networkModule;

        private DataSourceModule dataSourceModule;

        private DataRepositoryModule dataRepositoryModule;

        private BluetoothAdapterModule bluetoothAdapterModule;

        private Builder() {
        }

        public Builder applicationContextModule(ApplicationContextModule applicationContextModuleParam) {
            Preconditions.checkNotNull(applicationContextModuleParam);
            this.applicationContextModule = applicationContextModuleParam;
            return this;
        }

        public AppComponent build() {
            // Throws IllegalStateException when applicationContextModule was never set.
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            if (networkModule == null) {
                this.networkModule = new NetworkModule();
            }
            if (dataSourceModule == null) {
                this.dataSourceModule = new DataSourceModule();
            }
            if (dataRepositoryModule == null) {
                this.dataRepositoryModule = new DataRepositoryModule();
            }
            if (bluetoothAdapterModule == null) {
                this.bluetoothAdapterModule = new BluetoothAdapterModule();
            }
            return new DaggerAppComponent(applicationContextModule, networkModule, dataSourceModule, dataRepositoryModule, bluetoothAdapterModule);
        }
    }

    /**
     * The per-activity graph. The location manager, ScanController and Activity are held once per
     * instance, while tasks and presenters are rebuilt for every injection.
     */
    private final class FragmentComponentImpl implements FragmentComponent {
        private Provider<LocationManager> activityLocationManagerProvider;

        private Provider<ScanController> scanControllerProvider;

        private Provider<Activity> activityProvider;

        private FragmentComponentImpl(ActivityModule activityModuleParam) {

            initialize(activityModuleParam);

        }

        @SuppressWarnings("unchecked")
        private void initialize(final ActivityModule activityModuleParam) {

            this.activityLocationManagerProvider = DoubleCheck.provider(ActivityLocationManagerFactory.create(activityModuleParam));


            // Depends on activityLocationManagerProvider, so that provider must be assigned first.
            this.scanControllerProvider = DoubleCheck.provider(LocationProviderFactory.create(activityModuleParam, activityLocationManagerProvider));


            this.activityProvider = DoubleCheck.provider(ActivityFactory.create(activityModuleParam));

        }

        private IseoKeyValidationFragment injectValidationFragment(IseoKeyValidationFragment instance) {
            IseoKeyValidationPresenterInjector.injectPresenter(instance, createValidationPresenter());
            return instance;
        }

        private IseoKeyValidationPresenter injectValidationPresenter(IseoKeyValidationPresenter instance) {
            IseoKeyValidationPresenter_MembersInjector.injectLsaRequester(instance, provideValidationRepository());
            return instance;
        }

        private MissionFragment injectMissionFragment(MissionFragment instance) {
            MissionPresenterInjector.injectPresenter(instance, createMissionPresenter());
            return instance;
        }

        /**
         * Setters are paired with tasks exactly as written: injectKeyUseCase gets a StringTask,
         * injectStartMissionUseCase a StopTask, injectFinalizeMissionUseCase a CheckKeyTask, and
         * injectSendAckUseCase a ToggleTask.
         */
        private MissionPresenter injectMissionPresenter(MissionPresenter instance) {
            MissionPresenter_MembersInjector.injectKeyUseCase(instance, provideValidationRepository());
            MissionPresenter_MembersInjector.injectStartMissionUseCase(instance, provideSyncRepository());
            MissionPresenter_MembersInjector.injectFinalizeMissionUseCase(instance, provideMissionRepository());
            MissionPresenter_MembersInjector.injectSendAckUseCase(instance, provideSettingsRepository());
            return instance;
        }

        /**
         * Each task takes its data sources straight from the factories and its MissionService from
         * provideKeyRepository, none of them cached here.
         */
        private CheckKeyTask provideMissionRepository() {
            return CheckKeyTaskFactory.create(LocalDataSourceFactory.provideLocalDataSource(dataSourceModule), RemoteDataSourceFactory.provideRemoteDataSource(dataSourceModule), provideKeyRepository());
        }

        private StringTask provideValidationRepository() {
            return StringTaskFactory.create(LocalDataSourceFactory.provideLocalDataSource(dataSourceModule), RemoteDataSourceFactory.provideRemoteDataSource(dataSourceModule), provideKeyRepository());
        }

        private SdkCommandTask provideValidationHelper() {
            // A new SdkCommandTask is built per presenter, but all of them share this graph's
            // single ScanController.
            return new SdkCommandTask(LocalDataSourceFactory.provideLocalDataSource(dataSourceModule), RemoteDataSourceFactory.provideRemoteDataSource(dataSourceModule), scanControllerProvider.get());
        }

        private IseoKeyValidationPresenter createValidationPresenter() {
            // Members are set after construction, so the lsaRequester is not yet present while the
            // presenter's constructor runs.
            return injectValidationPresenter(IseoKeyValidationPresenter_Factory.create(provideValidationHelper(), activityProvider.get()));
        }

        private ToggleTask provideSettingsRepository() {
            return ToggleTaskFactory.create(LocalDataSourceFactory.provideLocalDataSource(dataSourceModule), RemoteDataSourceFactory.provideRemoteDataSource(dataSourceModule), provideKeyRepository());
        }

        private StopTask provideSyncRepository() {
            return StopTaskFactory.create(LocalDataSourceFactory.provideLocalDataSource(dataSourceModule), RemoteDataSourceFactory.provideRemoteDataSource(dataSourceModule), provideKeyRepository());
        }

        private MissionPresenter createMissionPresenter() {
            // The validation and mission presenters each get their own SdkCommandTask but the same
            // Activity.
            return injectMissionPresenter(MissionPresenterFactory.create(provideValidationHelper(), activityProvider.get()));
        }

        @Override
        public void inject(MissionFragment fragment) {
            injectMissionFragment(fragment);
        }

        @Override
        public void inject(IseoKeyValidationFragment fragment) {
            injectValidationFragment(fragment);
        }
    }

    /**
     * The presenter is held once per settings graph. The BluetoothAdapter provider belongs to the
     * parent, so every settings graph shares one adapter.
     */
    private final class SettingsComponentImpl implements IseoKeySettingsComponent {
        private Provider<LocationManager> locationManagerProvider;

        private Provider<IseoKeySettingsPresenter> iseoKeySettingsPresenterProvider;

        private SettingsComponentImpl(KeySettingsModule keySettingsModuleParam) {

            initialize(keySettingsModuleParam);

        }

        @SuppressWarnings("unchecked")
        private void initialize(final KeySettingsModule keySettingsModuleParam) {

            this.locationManagerProvider = DoubleCheck.provider(LocationManagerFactory.create(keySettingsModuleParam));


            // locationManagerProvider must be assigned before this line.
            this.iseoKeySettingsPresenterProvider = DoubleCheck.provider(KeySettingsFactory.create(keySettingsModuleParam, locationManagerProvider, DaggerAppComponent.this.bluetoothAdapterProvider));

        }

        private IseoKeySettingsActivity injectSettingsActivity(IseoKeySettingsActivity instance) {
            IseoKeySettingsInjector.injectPresenter(instance, iseoKeySettingsPresenterProvider.get());
            return instance;
        }

        @Override
        public void inject(IseoKeySettingsActivity activity) {
            injectSettingsActivity(activity);
        }
    }
}

/*
 * Hand-wired AppComponent that builds and caches the app's shared objects and creates the two
 * child graphs. The Builder takes the context module and defaults the other four. The constructor
 * stores two modules, and initialize wraps factories in DoubleCheck providers, so the context,
 * Bluetooth adapter, HTTP client, JSON mapper, Retrofit and MissionApi are each built on the first
 * get() and then reused. FragmentComponentImpl and SettingsComponentImpl are inner classes: they
 * read the parent's providers and modules and add their own cached providers from the module they
 * receive. Tasks and MissionService are not cached and are rebuilt on every request.
 */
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
import com.calnolix.lsatuymk.presentation.di.provider.MissionServiceFactory;
import com.calnolix.lsatuymk.presentation.di.provider.MissionServiceModule;
import com.calnolix.lsatuymk.presentation.di.provider.TaskExecutorModule;
import com.calnolix.lsatuymk.presentation.di.provider.JsonMapperFactory;
import com.calnolix.lsatuymk.presentation.di.provider.KeySettingsFactory;
import com.calnolix.lsatuymk.presentation.di.provider.KeySettingsModule;
import com.calnolix.lsatuymk.presentation.di.provider.TaskSubmitterFactory;
import com.calnolix.lsatuymk.presentation.di.provider.LocationManagerFactory;
import com.calnolix.lsatuymk.presentation.di.provider.ScanControllerFactory;
import com.calnolix.lsatuymk.presentation.di.provider.NetworkModule;
import com.calnolix.lsatuymk.presentation.di.provider.OkHttpClientFactory;
import com.calnolix.lsatuymk.presentation.di.provider.DispatcherFactory;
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
import app.sdk.task.EndMissionTask;
import app.sdk.task.EndMissionTaskFactory;
import app.sdk.task.SdkCommandTask;
import app.sdk.task.RequestMissionTask;
import app.sdk.task.RequestMissionTaskFactory;
import app.sdk.task.MasterIpAddressTask;
import app.sdk.task.MasterIpAddressTaskFactory;
import app.sdk.task.AcknowledgeMissionTask;
import app.sdk.task.AcknowledgeMissionTaskFactory;

public final class DaggerAppComponent implements AppComponent {
    /**
     * Every provider field here is assigned only in initialize and wrapped in DoubleCheck. The
     * first get() builds the object, and each later get() on this component returns that same
     * instance.
     */
    private Provider<Context> contextProvider;

    private Provider<BluetoothAdapter> bluetoothAdapterProvider;

    private Provider<OkHttpClient> httpClientProvider;

    private Provider<ObjectMapper> mapperProvider;

    /**
     * Built by RetrofitFactory, which receives the client and mapper providers rather than
     * finished objects.
     */
    private Provider<Retrofit> retrofitProvider;

    private Provider<MissionApi> missionApiProvider;

    /**
     * Kept as fields, unlike the other modules, because the uncached task and MissionService
     * bindings call their factories with these modules on every request, including calls from the
     * child components.
     */
    private final TaskExecutorModule taskExecutorModule;

    private final MissionServiceModule missionServiceModule;

    private DaggerAppComponent(ApplicationContextModule applicationContextModuleParam,
        NetworkModule networkModuleParam,
        TaskExecutorModule taskExecutorModuleParam,
        MissionServiceModule missionServiceModuleParam,
        BluetoothAdapterModule bluetoothAdapterModuleParam) {
        // The two modules are stored before initialize runs. initialize gets all five as
        // parameters and only fills the provider fields.
        this.taskExecutorModule = taskExecutorModuleParam;
        this.missionServiceModule = missionServiceModuleParam;

        initialize(applicationContextModuleParam, networkModuleParam, taskExecutorModuleParam, missionServiceModuleParam, bluetoothAdapterModuleParam);

    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Not cached: each call goes through MissionServiceFactory again, though the MissionApi and
     * mapper it receives are the shared ones.
     */
    private MissionService provideMissionService() {
        return MissionServiceFactory.provideMissionService(missionServiceModule, missionApiProvider.get(), mapperProvider.get());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam,
        final NetworkModule networkModuleParam,
        final TaskExecutorModule taskExecutorModuleParam,
        final MissionServiceModule missionServiceModuleParam,
        final BluetoothAdapterModule bluetoothAdapterModuleParam) {

        // Order matters here. Any provider passed to a later factory must already be assigned, or
        // that factory captures null. So the client and mapper come before Retrofit, and Retrofit
        // comes before MissionApi.
        this.contextProvider = DoubleCheck.provider(ContextFactory.create(applicationContextModuleParam));
        this.bluetoothAdapterProvider = DoubleCheck.provider(BluetoothAdapterFactory.create(bluetoothAdapterModuleParam));


        this.httpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(networkModuleParam));


        this.mapperProvider = DoubleCheck.provider(JsonMapperFactory.create(networkModuleParam));


        this.retrofitProvider = DoubleCheck.provider(RetrofitFactory.create(networkModuleParam, httpClientProvider, mapperProvider));


        this.missionApiProvider = DoubleCheck.provider(ApiServiceFactory.create(networkModuleParam, retrofitProvider));

    }

    /**
     * A new TermsConditionsPresenter is made on each inject call; only the Context it receives is
     * cached.
     */
    private TermsConditionsActivity injectTermsConditions(TermsConditionsActivity instance) {
        TermsConditionsMembersInjector.injectPresenter(instance, provideTermsPresenter());
        return instance;
    }

    private TermsConditionsPresenter provideTermsPresenter() {
        return TermsConditionsPresenterFactory.create(contextProvider.get());
    }

    @Override
    public void inject(TermsConditionsActivity activity) {
        injectTermsConditions(activity);
    }

    @Override
    public FragmentComponent fragmentComponent(ActivityModule module) {
        // A null module fails here with NullPointerException rather than later inside a provider.
        Preconditions.checkNotNull(module);
        // Each call returns a fresh child graph. Its location manager, scan controller and
        // Activity are cached per FragmentComponent, while the parent's providers and modules stay
        // shared by all children.
        return new FragmentComponentImpl(module);
    }

    @Override
    public IseoKeySettingsComponent settingsComponent(KeySettingsModule module) {
        Preconditions.checkNotNull(module);
        // Likewise a new settings graph per call, so its presenter cache is per component, not
        // app-wide.
        return new SettingsComponentImpl(module);
    }

    /**
     * Only the context module has a setter. The network, executor, mission service and Bluetooth
     * modules are created with their no-argument constructors in build.
     */
    public static final class Builder {
        private ApplicationContextModule applicationContextModule;

        private NetworkModule networkModule;

        private TaskExecutorModule taskExecutorModule;

        private MissionServiceModule missionServiceModule;

        private BluetoothAdapterModule bluetoothAdapterModule;

        private Builder() {
        }

        public Builder applicationContextModule(ApplicationContextModule applicationContextModuleParam) {
            Preconditions.checkNotNull(applicationContextModuleParam);
            this.applicationContextModule = applicationContextModuleParam;
            return this;
        }

        public AppComponent build() {
            // Throws IllegalStateException when applicationContextModule was never set, so
            // applicationContextModule(...) must be called before build.
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            // The first build on a Builder creates the default modules. A second build on the same
            // Builder reuses them, because they are stored in its fields, so both components would
            // share those module objects.
            if (networkModule == null) {
                this.networkModule = new NetworkModule();
            }
            if (taskExecutorModule == null) {
                this.taskExecutorModule = new TaskExecutorModule();
            }
            if (missionServiceModule == null) {
                this.missionServiceModule = new MissionServiceModule();
            }
            if (bluetoothAdapterModule == null) {
                this.bluetoothAdapterModule = new BluetoothAdapterModule();
            }
            return new DaggerAppComponent(applicationContextModule, networkModule, taskExecutorModule, missionServiceModule, bluetoothAdapterModule);
        }
    }

    /**
     * Inner, non-static class, so it reaches the enclosing component's taskExecutorModule, mapper
     * and MissionApi providers, for example through provideMissionService.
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

            // Assigned before the scan controller provider because ScanControllerFactory receives
            // it; swapping the two lines would hand that factory null.
            this.activityLocationManagerProvider = DoubleCheck.provider(ActivityLocationManagerFactory.create(activityModuleParam));


            this.scanControllerProvider = DoubleCheck.provider(ScanControllerFactory.create(activityModuleParam, activityLocationManagerProvider));


            // Cached per child component, so the validation and mission presenters built by one
            // FragmentComponent get the same Activity.
            this.activityProvider = DoubleCheck.provider(ActivityFactory.create(activityModuleParam));

        }

        /**
         * Builds a new validation presenter on every call and sets it on the fragment.
         */
        private IseoKeyValidationFragment injectValidationFragment(IseoKeyValidationFragment instance) {
            IseoKeyValidationPresenterInjector.injectPresenter(instance, createValidationPresenter());
            return instance;
        }

        /**
         * Runs after construction. IseoKeyValidationPresenter_Factory supplies the constructor
         * arguments, then the lsaRequester member gets its own new MasterIpAddressTask.
         */
        private IseoKeyValidationPresenter injectValidationPresenter(IseoKeyValidationPresenter instance) {
            IseoKeyValidationPresenter_MembersInjector.injectLsaRequester(instance, provideMasterIpAddressTask());
            return instance;
        }

        private MissionFragment injectMissionFragment(MissionFragment instance) {
            MissionPresenterInjector.injectPresenter(instance, createMissionPresenter());
            return instance;
        }

        /**
         * Setters are paired with tasks exactly as written: injectMasterIpAddressUseCase gets a
         * MasterIpAddressTask, injectStartMissionUseCase a RequestMissionTask,
         * injectFinalizeMissionUseCase an EndMissionTask, and injectSendAckUseCase an
         * AcknowledgeMissionTask.
         */
        private MissionPresenter injectMissionPresenter(MissionPresenter instance) {
            // These four calls build four task objects and, through them, four separate
            // MissionService instances, all backed by the same cached MissionApi and ObjectMapper.
            MissionPresenter_MembersInjector.injectMasterIpAddressUseCase(instance, provideMasterIpAddressTask());
            MissionPresenter_MembersInjector.injectStartMissionUseCase(instance, provideRequestMissionTask());
            MissionPresenter_MembersInjector.injectFinalizeMissionUseCase(instance, provideEndMissionTask());
            MissionPresenter_MembersInjector.injectSendAckUseCase(instance, provideAcknowledgeMissionTask());
            return instance;
        }

        /**
         * Each task takes its submitter and dispatcher straight from the factories and its
         * MissionService from provideMissionService, none of them cached here.
         */
        private EndMissionTask provideEndMissionTask() {
            return EndMissionTaskFactory.create(TaskSubmitterFactory.provideTaskSubmitter(taskExecutorModule), DispatcherFactory.provideDispatcher(taskExecutorModule), provideMissionService());
        }

        private MasterIpAddressTask provideMasterIpAddressTask() {
            return MasterIpAddressTaskFactory.create(TaskSubmitterFactory.provideTaskSubmitter(taskExecutorModule), DispatcherFactory.provideDispatcher(taskExecutorModule), provideMissionService());
        }

        private SdkCommandTask provideSdkCommandTask() {
            // Built with new rather than a factory. Each call yields a new task, but the
            // ScanController is cached per child component, so the validation and mission
            // presenters from one FragmentComponent drive the same controller.
            return new SdkCommandTask(TaskSubmitterFactory.provideTaskSubmitter(taskExecutorModule), DispatcherFactory.provideDispatcher(taskExecutorModule), scanControllerProvider.get());
        }

        private IseoKeyValidationPresenter createValidationPresenter() {
            // Construction first, then member injection; the presenter is returned only after its
            // requester has been set.
            return injectValidationPresenter(IseoKeyValidationPresenter_Factory.create(provideSdkCommandTask(), activityProvider.get()));
        }

        private AcknowledgeMissionTask provideAcknowledgeMissionTask() {
            return AcknowledgeMissionTaskFactory.create(TaskSubmitterFactory.provideTaskSubmitter(taskExecutorModule), DispatcherFactory.provideDispatcher(taskExecutorModule), provideMissionService());
        }

        private RequestMissionTask provideRequestMissionTask() {
            return RequestMissionTaskFactory.create(TaskSubmitterFactory.provideTaskSubmitter(taskExecutorModule), DispatcherFactory.provideDispatcher(taskExecutorModule), provideMissionService());
        }

        private MissionPresenter createMissionPresenter() {
            // Same two steps as the validation presenter: the factory constructs it with a new
            // SdkCommandTask and the cached Activity, then the four task setters run.
            return injectMissionPresenter(MissionPresenterFactory.create(provideSdkCommandTask(), activityProvider.get()));
        }

        @Override
        public void inject(MissionFragment fragment) {
            // The returned instance is discarded; injection works by setting fields on the
            // fragment passed in.
            injectMissionFragment(fragment);
        }

        @Override
        public void inject(IseoKeyValidationFragment fragment) {
            injectValidationFragment(fragment);
        }
    }

    /**
     * Unlike FragmentComponentImpl, this component caches its presenter, so repeated inject calls
     * on one settings component give every activity the same IseoKeySettingsPresenter.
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


            // Combines this component's own location manager provider with the parent's Bluetooth
            // adapter provider, which all settings components share.
            this.iseoKeySettingsPresenterProvider = DoubleCheck.provider(KeySettingsFactory.create(keySettingsModuleParam, locationManagerProvider, DaggerAppComponent.this.bluetoothAdapterProvider));

        }

        private IseoKeySettingsActivity injectSettingsActivity(IseoKeySettingsActivity instance) {
            // The first call creates the presenter through KeySettingsFactory; later calls on this
            // component return that instance.
            IseoKeySettingsInjector.injectPresenter(instance, iseoKeySettingsPresenterProvider.get());
            return instance;
        }

        @Override
        public void inject(IseoKeySettingsActivity activity) {
            injectSettingsActivity(activity);
        }
    }
}

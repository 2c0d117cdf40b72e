/*
 * Builds the application's object graph and injects App, two activities and two services from it.
 * Builder.build requires an Application, and then the constructor runs initialize, which wires
 * memoizing providers for the shared objects so that each is created on first use and reused after
 * that. App receives dispatching injectors whose maps link each activity or service class to a
 * provider of a fresh subcomponent builder. Building that subcomponent and calling inject fills
 * the target's fields. Subcomponents read the outer component's singleton providers directly,
 * while Prefs objects and the main view model are made anew on every injection.
 */
package com.dorvetor.range.common.di;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Service;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dorvetor.range.App;
import com.dorvetor.range.App_MembersInjector;
import com.dorvetor.range.common.db.AppDatabase;
import com.dorvetor.range.common.util.MainTimer;
import com.dorvetor.range.common.util.Prefs;
import com.dorvetor.range.common.util.PresetManager;
import com.dorvetor.range.common.util.RxEventBus;
import com.dorvetor.range.features.main.MainActivity;
import com.dorvetor.range.features.main.MainActivityViewModel;
import com.dorvetor.range.features.main.MainActivityViewModel_Factory;
import com.dorvetor.range.features.main.MainActivityViewModel_MembersInjector;
import com.dorvetor.range.features.main.MainActivity_MembersInjector;
import com.dorvetor.range.features.onboarding.OnboardingActivity;
import com.dorvetor.range.features.onboarding.OnboardingActivity_MembersInjector;
import com.dorvetor.range.services.alert.AlertService;
import com.dorvetor.range.services.alert.AlertService_MembersInjector;
import com.dorvetor.range.services.ble.BleService;
import com.dorvetor.range.services.ble.BleService_MembersInjector;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import timber.log.Timber;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Held in DoubleCheck, so every get returns the same bus. App, MainActivity, both services and
   * the MainTimer factory all draw from this one provider, so they share a single event bus
   * instance.
   */
  private Provider<RxEventBus> provideAppBusProvider;

  private Provider<Timber.Tree> provideTimberTreeProvider;

  /**
   * Wraps the Application passed to the builder and feeds the preset manager, shared preferences
   * and database factories.
   */
  private Provider<Application> applicationProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<PresetManager> providePresetManagerProvider;

  /**
   * Each get returns a new subcomponent builder, so every MainActivity injection runs through its
   * own subcomponent; the same holds for the three builder providers below.
   */
  private Provider<ActivityBuilder_BindMainActivity.MainActivitySubcomponent.Builder>
      mainActivitySubcomponentBuilderProvider;

  private Provider<
          ActivityBuilder_BindOnboardingActivity.OnboardingActivitySubcomponent.Builder>
      onboardingActivitySubcomponentBuilderProvider;

  private Provider<ServiceBuilder_BindAlertService.AlertServiceSubcomponent.Builder>
      alertServiceSubcomponentBuilderProvider;

  private Provider<ServiceBuilder_BindBleService.BleServiceSubcomponent.Builder>
      bleServiceSubcomponentBuilderProvider;

  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  private Provider<AppDatabase> provideAppDatabaseProvider;

  private Provider<MainTimer> provideMainTimerProvider;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Keyed by activity class, this map is how the dispatching injector finds the subcomponent
   * builder for a given activity, and a class not listed here has no injector. The raw Provider
   * casts are needed because Java generics are invariant: a provider of a specific subcomponent
   * Builder is not typed as a provider of AndroidInjector.Factory, even though
   * AndroidInjector.Builder implements that factory.
   */
  private Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>
      getActivityInjectorFactories() {
    return MapBuilder
        .<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>
            newMapBuilder(2)
        .put(MainActivity.class, (Provider) mainActivitySubcomponentBuilderProvider)
        .put(OnboardingActivity.class, (Provider) onboardingActivitySubcomponentBuilderProvider)
        .build();
  }

  /**
   * A new dispatcher and a new map are built on each call, so callers never share one instance.
   */
  private DispatchingAndroidInjector<Activity> getActivityInjector() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        getActivityInjectorFactories());
  }

  /**
   * No framework fragment type is registered, so this dispatcher has no factory to hand out; the
   * support fragment dispatcher below is empty in the same way.
   */
  private DispatchingAndroidInjector<Fragment> getFrameworkFragmentInjector() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        Collections
            .<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>
                emptyMap());
  }

  private DispatchingAndroidInjector<android.support.v4.app.Fragment> getSupportFragmentInjector() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        Collections
            .<Class<? extends android.support.v4.app.Fragment>,
                Provider<AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>>
                    emptyMap());
  }

  /**
   * Same scheme as the activity map, with AlertService and BleService as the two keys.
   */
  private Map<Class<? extends Service>, Provider<AndroidInjector.Factory<? extends Service>>>
      getServiceInjectorFactories() {
    return MapBuilder
        .<Class<? extends Service>, Provider<AndroidInjector.Factory<? extends Service>>>
            newMapBuilder(2)
        .put(AlertService.class, (Provider) alertServiceSubcomponentBuilderProvider)
        .put(BleService.class, (Provider) bleServiceSubcomponentBuilderProvider)
        .build();
  }

  private DispatchingAndroidInjector<Service> getServiceInjector() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        getServiceInjectorFactories());
  }

  /**
   * Assignment order matters because later factories receive earlier provider fields as arguments.
   * applicationProvider must be set before the preset manager, shared preferences and database
   * providers, and provideAppBusProvider before the main timer provider. A field passed before its
   * assignment would still be null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.provideAppBusProvider =
        DoubleCheck.provider(AppModule_ProvideAppBusFactory.create(builder.appModule));
    this.provideTimberTreeProvider =
        DoubleCheck.provider(AppModule_ProvideTimberTreeFactory.create(builder.appModule));
    this.applicationProvider = InstanceFactory.create(builder.application);
    this.provideGsonProvider =
        DoubleCheck.provider(AppModule_ProvideGsonFactory.create(builder.appModule));
    // PresetManager depends on the Application and Gson providers assigned above, and DoubleCheck
    // makes the resulting manager a single shared object.
    this.providePresetManagerProvider =
        DoubleCheck.provider(
            AppModule_ProvidePresetManagerFactory.create(
                builder.appModule, applicationProvider, provideGsonProvider));
    // These anonymous providers create a new builder on each get instead of memoizing, so no
    // subcomponent state carries over between two activity or service injections.
    this.mainActivitySubcomponentBuilderProvider =
        new Provider<ActivityBuilder_BindMainActivity.MainActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_BindMainActivity.MainActivitySubcomponent.Builder get() {
            return new MainActivitySubcomponentBuilder();
          }
        };
    this.onboardingActivitySubcomponentBuilderProvider =
        new Provider<ActivityBuilder_BindOnboardingActivity.OnboardingActivitySubcomponent.Builder>() {
          @Override
          public ActivityBuilder_BindOnboardingActivity.OnboardingActivitySubcomponent.Builder get() {
            return new OnboardingActivitySubcomponentBuilder();
          }
        };
    this.alertServiceSubcomponentBuilderProvider =
        new Provider<ServiceBuilder_BindAlertService.AlertServiceSubcomponent.Builder>() {
          @Override
          public ServiceBuilder_BindAlertService.AlertServiceSubcomponent.Builder get() {
            return new AlertServiceSubcomponentBuilder();
          }
        };
    this.bleServiceSubcomponentBuilderProvider =
        new Provider<ServiceBuilder_BindBleService.BleServiceSubcomponent.Builder>() {
          @Override
          public ServiceBuilder_BindBleService.BleServiceSubcomponent.Builder get() {
            return new BleServiceSubcomponentBuilder();
          }
        };
    this.provideSharedPreferencesProvider =
        DoubleCheck.provider(
            AppModule_ProvideSharedPreferencesFactory.create(builder.appModule, applicationProvider));
    this.provideAppDatabaseProvider =
        DoubleCheck.provider(
            AppModule_ProvideAppDatabaseFactory.create(builder.appModule, applicationProvider));
    // The timer factory gets the same memoized bus provider that every other bus consumer uses.
    this.provideMainTimerProvider =
        DoubleCheck.provider(
            AppModule_ProvideMainTimerFactory.create(builder.appModule, provideAppBusProvider));
  }

  @Override
  public void inject(App app) {
    injectApp(app);
  }

  /**
   * Fills App with the shared bus, Timber tree and preset manager, then with four dispatching
   * injectors. The activity and service dispatchers carry the two-entry maps above, and the two
   * fragment dispatchers carry empty maps. The first get on each DoubleCheck provider here is what
   * creates that object.
   */
  private App injectApp(App instance) {
    App_MembersInjector.injectBus(instance, provideAppBusProvider.get());
    App_MembersInjector.injectTree(instance, provideTimberTreeProvider.get());
    App_MembersInjector.injectPresetManager(instance, providePresetManagerProvider.get());
    App_MembersInjector.injectActivityDispatchingAndroidInjector(
        instance, getActivityInjector());
    App_MembersInjector.injectFragmentDispatchingAndroidInjector(
        instance, getFrameworkFragmentInjector());
    App_MembersInjector.injectSupportFragmentDispatchingAndroidInjector(
        instance, getSupportFragmentInjector());
    App_MembersInjector.injectServiceDispatchingAndroidInjector(instance, getServiceInjector());
    return instance;
  }

  private static final class Builder implements AppComponent.Builder {
    private AppModule appModule;

    private Application application;

    @Override
    public AppComponent build() {
      // This builder has no setter for appModule, so this branch always runs and each built
      // component gets a fresh AppModule.
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      // The Application is mandatory, so build fails fast with an IllegalStateException naming the
      // class instead of returning a component.
      if (application == null) {
        throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    @Override
    public Builder application(Application application) {
      // Preconditions.checkNotNull rejects null with a NullPointerException, so a null never
      // reaches the field or build.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }
  }

  /**
   * A fresh one comes from mainActivitySubcomponentBuilderProvider; AndroidInjector.Builder's
   * create seeds it with the activity and then calls build.
   */
  private final class MainActivitySubcomponentBuilder
      extends ActivityBuilder_BindMainActivity.MainActivitySubcomponent.Builder {
    private MainActivity seedInstance;

    @Override
    public ActivityBuilder_BindMainActivity.MainActivitySubcomponent build() {
      // build refuses to run until seedInstance has stored a non-null activity.
      if (seedInstance == null) {
        throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
      }
      return new MainActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(MainActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  private final class MainActivitySubcomponentImpl
      implements ActivityBuilder_BindMainActivity.MainActivitySubcomponent {
    /**
     * The builder is accepted but not read; the activity arrives again through inject.
     */
    private MainActivitySubcomponentImpl(MainActivitySubcomponentBuilder builder) {}

    /**
     * Creates a new view model on each call from a fresh Prefs and the shared database, then sets
     * its preset manager field, so the model is complete before the activity receives it.
     */
    private MainActivityViewModel getMainActivityViewModel() {
      return injectMainActivityViewModel(
          MainActivityViewModel_Factory.newMainActivityViewModel(
              getPrefs(), provideAppDatabaseProvider.get()));
    }

    /**
     * Each call wraps the one shared SharedPreferences in a new Prefs. For example, a single
     * MainActivity injection makes two Prefs objects, one for the view model and one for the
     * activity, both backed by the same preferences.
     */
    private Prefs getPrefs() {
      return new Prefs(provideSharedPreferencesProvider.get());
    }

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    private MainActivityViewModel injectMainActivityViewModel(MainActivityViewModel instance) {
      MainActivityViewModel_MembersInjector.injectPresetManager(
          instance, DaggerAppComponent.this.providePresetManagerProvider.get());
      return instance;
    }

    /**
     * Worked case: injecting two MainActivity instances yields two distinct view models and four
     * Prefs objects. Both activities still get the same bus, and their models share one database
     * and one preset manager.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getSupportFragmentInjector());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getFrameworkFragmentInjector());
      MainActivity_MembersInjector.injectModel(instance, getMainActivityViewModel());
      MainActivity_MembersInjector.injectPrefs(instance, getPrefs());
      MainActivity_MembersInjector.injectAppBus(instance, provideAppBusProvider.get());
      return instance;
    }
  }

  private final class OnboardingActivitySubcomponentBuilder
      extends ActivityBuilder_BindOnboardingActivity.OnboardingActivitySubcomponent.Builder {
    private OnboardingActivity seedInstance;

    @Override
    public ActivityBuilder_BindOnboardingActivity.OnboardingActivitySubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(
            OnboardingActivity.class.getCanonicalName() + " must be set");
      }
      return new OnboardingActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(OnboardingActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  private final class OnboardingActivitySubcomponentImpl
      implements ActivityBuilder_BindOnboardingActivity.OnboardingActivitySubcomponent {
    private OnboardingActivitySubcomponentImpl(OnboardingActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(OnboardingActivity activity) {
      injectOnboardingActivity(activity);
    }

    /**
     * Unlike MainActivity, this activity receives the shared SharedPreferences directly rather
     * than a Prefs wrapper, and nothing else beyond the two empty fragment dispatchers.
     */
    private OnboardingActivity injectOnboardingActivity(OnboardingActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(
          instance, getSupportFragmentInjector());
      DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(
          instance, getFrameworkFragmentInjector());
      OnboardingActivity_MembersInjector.injectSharedPrefs(
          instance, provideSharedPreferencesProvider.get());
      return instance;
    }
  }

  private final class AlertServiceSubcomponentBuilder
      extends ServiceBuilder_BindAlertService.AlertServiceSubcomponent.Builder {
    private AlertService seedInstance;

    @Override
    public ServiceBuilder_BindAlertService.AlertServiceSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(AlertService.class.getCanonicalName() + " must be set");
      }
      return new AlertServiceSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(AlertService instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  private final class AlertServiceSubcomponentImpl
      implements ServiceBuilder_BindAlertService.AlertServiceSubcomponent {
    private AlertServiceSubcomponentImpl(AlertServiceSubcomponentBuilder builder) {}

    private Prefs getPrefs() {
      return new Prefs(provideSharedPreferencesProvider.get());
    }

    @Override
    public void inject(AlertService service) {
      injectAlertService(service);
    }

    /**
     * Gives the service the shared database as its room field, a new Prefs over the shared
     * preferences, and the shared bus.
     */
    private AlertService injectAlertService(AlertService instance) {
      AlertService_MembersInjector.injectRoom(instance, DaggerAppComponent.this.provideAppDatabaseProvider.get());
      AlertService_MembersInjector.injectPrefs(instance, getPrefs());
      AlertService_MembersInjector.injectAppBus(instance, DaggerAppComponent.this.provideAppBusProvider.get());
      return instance;
    }
  }

  private final class BleServiceSubcomponentBuilder
      extends ServiceBuilder_BindBleService.BleServiceSubcomponent.Builder {
    private BleService seedInstance;

    @Override
    public ServiceBuilder_BindBleService.BleServiceSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(BleService.class.getCanonicalName() + " must be set");
      }
      return new BleServiceSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(BleService instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  private final class BleServiceSubcomponentImpl
      implements ServiceBuilder_BindBleService.BleServiceSubcomponent {
    private BleServiceSubcomponentImpl(BleServiceSubcomponentBuilder builder) {}

    @Override
    public void inject(BleService service) {
      injectBleService(service);
    }

    private BleService injectBleService(BleService instance) {
      // The timer's factory was given the same memoized bus provider that supplies the bus on the
      // next line.
      BleService_MembersInjector.injectMainTimer(instance, provideMainTimerProvider.get());
      BleService_MembersInjector.injectAppBus(instance, provideAppBusProvider.get());
      return instance;
    }
  }
}

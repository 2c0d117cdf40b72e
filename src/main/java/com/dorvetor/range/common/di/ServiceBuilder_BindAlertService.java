/*
 * Registers AlertService with the service injector map. The abstract binding puts the
 * subcomponent's Builder under the AlertService class key, and the nested subcomponent, configured
 * by AlertServiceModule, injects one AlertService per builder.
 */
package com.dorvetor.range.common.di;

import android.app.Service;

import com.dorvetor.range.services.alert.AlertService;
import com.dorvetor.range.services.alert.AlertServiceModule;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.ServiceKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ServiceBuilder_BindAlertService.AlertServiceSubcomponent.class)
public abstract class ServiceBuilder_BindAlertService {
  private ServiceBuilder_BindAlertService() {}

  /**
   * Binds lets the Builder itself serve as the factory value stored in the map.
   */
  @Binds
  @IntoMap
  @ServiceKey(AlertService.class)
  abstract AndroidInjector.Factory<? extends Service> bindAndroidInjectorFactory(
      AlertServiceSubcomponent.Builder builder);

  @Subcomponent(modules = AlertServiceModule.class)
  public interface AlertServiceSubcomponent extends AndroidInjector<AlertService> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<AlertService> {}
  }
}

/*
 * Registers BleService with the service injector map. The abstract binding puts the subcomponent's
 * Builder under the BleService class key, and the nested subcomponent, configured by
 * BleServiceModule, injects one BleService per builder.
 */
package com.dorvetor.range.common.di;

import android.app.Service;

import com.dorvetor.range.services.ble.BleService;
import com.dorvetor.range.services.ble.BleServiceModule;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.ServiceKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ServiceBuilder_BindBleService.BleServiceSubcomponent.class)
public abstract class ServiceBuilder_BindBleService {
  private ServiceBuilder_BindBleService() {}

  @Binds
  @IntoMap
  @ServiceKey(BleService.class)
  abstract AndroidInjector.Factory<? extends Service> bindAndroidInjectorFactory(
      BleServiceSubcomponent.Builder builder);

  @Subcomponent(modules = BleServiceModule.class)
  public interface BleServiceSubcomponent extends AndroidInjector<BleService> {
    /**
     * Extending AndroidInjector.Builder supplies the seedInstance and build steps the injector
     * uses.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<BleService> {}
  }
}

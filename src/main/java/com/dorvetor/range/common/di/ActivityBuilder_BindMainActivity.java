/*
 * Dagger module that plugs MainActivity into dagger.android injection, with the activity's
 * dependencies coming from MainActivityModule.
 */
package com.dorvetor.range.common.di;

import android.app.Activity;

import com.dorvetor.range.features.main.MainActivity;
import com.dorvetor.range.features.main.MainActivityModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

/**
 * Puts the subcomponent builder into the Activity injector map under MainActivity. Each
 * injection builds a subcomponent that uses MainActivityModule.
 */
@Module(subcomponents = ActivityBuilder_BindMainActivity.MainActivitySubcomponent.class)
public abstract class ActivityBuilder_BindMainActivity {
  private ActivityBuilder_BindMainActivity() {}

  /**
   * Binds the Builder as a Factory, which AndroidInjector.Builder implements; a second binding
   * under the MainActivity key would be a duplicate-key error.
   */
  @Binds
  @IntoMap
  @ActivityKey(MainActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(MainActivitySubcomponent.Builder builder);

  @Subcomponent(modules = MainActivityModule.class)
  public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
    /**
     * Dagger generates this Builder; its create(activity) seeds the MainActivity instance, so
     * MainActivityModule can depend on it.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<MainActivity> { }
  }
}

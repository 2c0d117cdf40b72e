/*
 * Registers a Dagger subcomponent that injects OnboardingActivity using OnboardingActivityModule.
 * The @IntoMap binding puts the subcomponent's Builder into the map of activity injector factories
 * under the OnboardingActivity class key, so an activity dispatching injector can find it for that
 * class. The private constructor prevents instances of this module.
 */
package com.dorvetor.range.common.di;

import android.app.Activity;

import com.dorvetor.range.features.onboarding.OnboardingActivity;
import com.dorvetor.range.features.onboarding.OnboardingActivityModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.ActivityKey;
import dagger.android.AndroidInjector;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ActivityBuilder_BindOnboardingActivity.OnboardingActivitySubcomponent.class)
public abstract class ActivityBuilder_BindOnboardingActivity {
  private ActivityBuilder_BindOnboardingActivity() {}

  @Binds
  @IntoMap
  @ActivityKey(OnboardingActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(OnboardingActivitySubcomponent.Builder builder);

  @Subcomponent(modules = OnboardingActivityModule.class)
  public interface OnboardingActivitySubcomponent extends AndroidInjector<OnboardingActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<OnboardingActivity> { }
  }
}

/*
 * Module pulled in by SettingsActionModule, declaring the single abstract SettingsFragment method
 * contributeInjector.
 */
package de.rendavia.ui.di.settings;

import dagger.Module;

import de.rendavia.ui.settings.SettingsFragment;

@Module
public abstract class SettingsModule {

    abstract SettingsFragment contributeInjector();
}

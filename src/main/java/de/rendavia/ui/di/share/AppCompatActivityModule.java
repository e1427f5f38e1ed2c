/*
 * Lets one AppCompatActivity serve as both LifecycleOwner and Activity. The included
 * ActivityModule then passes that Activity on to the @InFragment Context.
 */
package de.rendavia.ui.di.share;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import dagger.Binds;
import dagger.Module;

@Module(includes = ActivityModule.class)
public interface AppCompatActivityModule {

	@Binds
	LifecycleOwner lifecycleOwner(AppCompatActivity activity);

	@Binds
	Activity context(AppCompatActivity activity);
}

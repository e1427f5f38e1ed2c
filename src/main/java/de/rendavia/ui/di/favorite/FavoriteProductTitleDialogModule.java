/*
 * Declares FavoriteProductTitleDialog as a target of the injector defined in
 * FavoriteProductTitleDialogModule_Dialog.
 */
package de.rendavia.ui.di.favorite;

import dagger.Module;

import de.rendavia.ui.favorite.FavoriteProductTitleDialog;

@Module
public interface FavoriteProductTitleDialogModule {

    FavoriteProductTitleDialog dialog();
}

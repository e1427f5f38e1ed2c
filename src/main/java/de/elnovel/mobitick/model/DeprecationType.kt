/*
 * Three singleton deprecation levels, so exhaustive when-checks need no else branch.
 */
package de.elnovel.mobitick.model

sealed class DeprecationType{
    object None: de.elnovel.mobitick.model.DeprecationType()
    object Error: de.elnovel.mobitick.model.DeprecationType()
    object Warning: de.elnovel.mobitick.model.DeprecationType()
}

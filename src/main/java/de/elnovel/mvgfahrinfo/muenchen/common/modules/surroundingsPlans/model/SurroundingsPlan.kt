package de.elnovel.mvgfahrinfo.muenchen.common.modules.surroundingsPlans.model

/** The name and package the plan's callers give the surroundings plan. */
typealias SurroundingsPlan = de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.model.SourroundingsPlan

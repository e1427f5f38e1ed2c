/*
 * An unchecked exception raised when no default plan is found.
 */
package de.elnovel.mobitick.usecase

class DefaultPlanNotFoundException: RuntimeException()

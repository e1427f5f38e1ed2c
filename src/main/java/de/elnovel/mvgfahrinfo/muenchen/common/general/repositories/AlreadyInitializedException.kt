package de.elnovel.mvgfahrinfo.muenchen.common.general.repositories

/**
 * Thrown when a repository is initialized although it already was
 */
class AlreadyInitializedException(detailMessage: String) : Exception(detailMessage)

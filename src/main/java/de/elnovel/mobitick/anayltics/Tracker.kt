package de.elnovel.mobitick.anayltics

/**
 * Global External Events Tracking
 */
interface Tracker

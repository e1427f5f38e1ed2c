package unnamed

/**
 * MoticsImpl and NetworkClient name the storage so; it is the StorageHandler.
 */
typealias EtmoStorage = StorageHandler

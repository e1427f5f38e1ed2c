package tariff

/** The line tariff information under the name the trip details use; see [TariffRepository]. */
typealias TariffInformationResolver = TariffRepository

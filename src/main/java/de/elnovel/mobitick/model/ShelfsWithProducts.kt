/*
 * Holds one shelf's title and id, plus optional per-consumer product lists.
 */
package de.elnovel.mobitick.model

class ShelfsWithProducts(
        val shelfTitle: String,
        val shelfId: String,
        val productsByConsumer: List<ProductsByConsumer>?
)

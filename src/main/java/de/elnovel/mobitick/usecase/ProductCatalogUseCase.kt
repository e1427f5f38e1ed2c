package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.http.InfoDto
import de.elnovel.mobitick.http.ProductGroupDto
import de.elnovel.mobitick.repository.ProductRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlinx.coroutines.flow.Flow

/**
 * The product catalog is the list of all available product groups. It is loaded from the backend,
 * sorted by position and cached together with the hash of the product bundle.
 */
class ProductCatalogUseCase(
    private val backendService: BackendService = ValviNor.services.backendService,
    private val productRepository: ProductRepository = ProductRepository(ValviNor.services.mobitickSharedPrefs)
) {

    suspend fun getProductGroups(): List<ProductGroupDto> = withContext(Dispatchers.IO) {
        // The cache is used only when both the hash and the product list are non-empty, so an
        // empty list from the backend triggers a fetch on every call.
        when {
            // cache is loaded and has a product bundle hash
            productRepository.hash.isNotEmpty() && productRepository.products.isNotEmpty() -> productRepository.products
            // cache is empty, we have to fetch up-to-date data from network
            else -> fetchAndCacheProductGroups()
        }
    }

    /**
     * Loads from the network only when the cache is empty and discards the groups, so callers use
     * it just to fill the cache.
     */
    suspend fun fetchProductGroups() {
        getProductGroups()
    }

    suspend fun getProductGroup(id: String): ProductGroupDto =
        getProductGroups().find { it.id == id } ?: throw NullPointerException("product group not found")

    private suspend fun fetchAndCacheProductGroups(): List<ProductGroupDto> {
        val response = backendService.productCategories()
        val groups = response.productGroups.sortedBy { it.position }

        productRepository.hash = response.hash
        productRepository.products = groups

        ValviNor.log.i("LoadProductsUseCase", "Product list updated, hash=${response.hash}")
        return groups
    }

    suspend fun getStreifenkarteProduct() = withContext(Dispatchers.IO) {
        getProductGroups().firstOrNull { it.isStreifenkarte }
    }

    suspend fun reloadIfNeeded(info: InfoDto) {
        withContext(Dispatchers.IO) {
            // Clearing first means a failed fetch leaves the cache empty, so the next
            // getProductGroups refetches rather than serving groups from the old bundle.
            if (productRepository.hash != info.productBundleHash) {
                productRepository.clear()
                fetchAndCacheProductGroups()
            }
        }
    }

    fun getProductGroupsFlow(): Flow<List<ProductGroupDto>> = productRepository.productsFlow

    /**
     * Reset the cached data.
     */
    fun clear() {
        productRepository.clear()
    }

    fun currentProductBundleHash(): String {
        return productRepository.hash
    }

    companion object {
        const val TAG = "LoadProductsUseCase"
    }
}

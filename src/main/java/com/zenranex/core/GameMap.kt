/*
 * Key names of the map that the game passes to pay.
 */
package com.zenranex.core

/**
 * Keys of the params that the game hands to pay().
 */
object GameMap {
    const val SERVER_ID = "serverId"
    const val PRODUCT_ID = "productId"
    const val PRODUCT_PRICE = "productPrice"
}

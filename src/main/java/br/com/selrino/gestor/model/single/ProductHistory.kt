/*
 * Gson model pairing an id and serviceId with a product-type description.
 */
package br.com.selrino.gestor.model.single

import com.google.gson.annotations.Expose

data class ProductHistory(
    @Expose
    val id: Int,
    @Expose
    val serviceId: Int,
    @Expose
    val productTypeDescription: String
)

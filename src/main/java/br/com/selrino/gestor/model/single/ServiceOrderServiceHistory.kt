/*
 * Gson model for one service line in an order, with its description and an integer quantity.
 */
package br.com.selrino.gestor.model.single

import com.google.gson.annotations.Expose

data class ServiceOrderServiceHistory(
    @Expose
    val serviceId: Int,
    @Expose
    val serviceOrderId: String,
    @Expose
    val description: String,
    @Expose
    val quantity: Int
)

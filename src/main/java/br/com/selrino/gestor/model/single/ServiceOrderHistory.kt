/*
 * Gson model for one service order, carrying its nested services and an optional transaction, with
 * entry and exit times kept as unparsed strings.
 */
package br.com.selrino.gestor.model.single

import com.google.gson.annotations.Expose

/**
 * Gson leaves transaction null when the JSON omits it, so callers must handle a missing
 * transaction.
 */
data class ServiceOrderHistory(
    @Expose
    val serviceOrderId: String,
    @Expose
    val clientId: String,
    @Expose
    val establishmentId: Int,
    @Expose
    val transactionId: String,
    @Expose
    val entryDateTime: String,
    @Expose
    val exitDateTime: String,
    @Expose
    val plate: String,
    @Expose
    val vehicleModel: String,
    @Expose
    val vehicleColor: String,
    @Expose
    val typePrice: String,
    @Expose
    val situationId: Int,
    @Expose
    val serviceOrderServices: List<ServiceOrderServiceHistory>,
    @Expose
    val transaction: TransactionHistory?
)

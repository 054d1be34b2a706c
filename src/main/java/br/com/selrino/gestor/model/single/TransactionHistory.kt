/*
 * Holds one transaction record (amount, date-time string, payment method), with every field
 * carrying Gson's @Expose annotation.
 */
package br.com.selrino.gestor.model.single

import com.google.gson.annotations.Expose

data class TransactionHistory(
    @Expose
    val transactionId: String,
    @Expose
    val establishmentId: Int,
    @Expose
    val amount: Double,
    @Expose
    val transactionDateTime: String,
    @Expose
    val paymentMethodId: Int,
    @Expose
    val paymentMethodName: String
)

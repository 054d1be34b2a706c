/*
 * Gson wrapper pairing a response string with one ClientHistoryData payload.
 */
package br.com.selrino.gestor.model.dto.success

import com.google.gson.annotations.Expose

data class ClientHistoryResponse(
    @Expose
    val response: String,
    @Expose
    val data: ClientHistoryData
)

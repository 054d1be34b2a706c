/*
 * Retrofit declaration of the GET endpoint for a client's service orders. The three path
 * parameters fill the URL template, which is relative to the adapter's base URL.
 */
package br.com.selrino.gestor.api

import br.com.selrino.gestor.model.dto.success.ClientHistoryResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Path

interface ClientHistoryApi {

    @GET("{userId}/establishment/{establishmentId}/clients/{clientId}/service-orders")
    fun getHistory(@Path("userId") userId: Int, @Path("establishmentId") establishmentId: Int, @Path("clientId") clientId: String): Observable<ClientHistoryResponse>

}

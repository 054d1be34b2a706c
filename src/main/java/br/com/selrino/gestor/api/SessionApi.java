/*
 * Declares the form POSTs that open and close a work session. Opening sends the client date-time,
 * a mode string and the app version. Closing is keyed by sessionId in the path and sends lastSync,
 * JSONArray snapshots of local records, and the serviceOrderCount and rpsCount counters.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.success.CloseSessionResponse;
import br.com.selrino.gestor.model.dto.success.SessionResponse;

import io.reactivex.Observable;

import org.json.JSONArray;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SessionApi {

    /**
     * This method takes establishmentId before userId, the reverse of the URL and of every other
     * method here, so callers must pass arguments in that order. Retrofit binds path values by
     * annotation name, so the URL itself is still built correctly.
     */
    @FormUrlEncoded
    @POST("{userId}/establishment/{establishmentId}/session/open")
    Observable<SessionResponse> openSession(
            @Path("establishmentId") Integer establishmentId,
            @Path("userId") Integer userId,
            @Field("dateTime") String dateTime,
            @Field("mode") String mode,
            @Field("versionName") String versionName
    );

    /**
     * Carries the same record arrays as the cashier close request, without the cashier and
     * attachment fields; a null array is left out of the form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("{userId}/establishment/{establishmentId}/session/close/{sessionId}")
    Observable<CloseSessionResponse> closeSession(
            @Path("userId") Integer userId,
            @Path("establishmentId") Integer establishmentId,
            @Path("sessionId") Integer sessionId,
            @Field("dateTime") String dateTime,
            @Field("lastSync") String lastSync,
            @Field("arrayServiceOrders") JSONArray arrayServiceOrders,
            @Field("arrayServiceOrderServices") JSONArray arrayServiceOrderServices,
            @Field("arrayVehicles") JSONArray arrayVehicles,
            @Field("arrayVehicleDamages") JSONArray arrayVehicleDamages,
            @Field("arrayServiceContracts") JSONArray arrayServiceContracts,
            @Field("arrayClients") JSONArray arrayClients,
            @Field("arrayInvoices") JSONArray arrayInvoices,
            @Field("arrayTransactions") JSONArray arrayTransactions,
            @Field("arrayCommissions") JSONArray arrayCommissions,
            @Field("arrayDiscounts") JSONArray arrayDiscounts,
            @Field("arrayServiceOrderServiceProducts") JSONArray arrayServiceOrderServiceProducts,
            @Field("serviceOrderCount") Integer serviceOrderCount,
            @Field("rpsCount") Integer rpsCount
    );

}

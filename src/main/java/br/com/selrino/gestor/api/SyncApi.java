/*
 * Declares the sync endpoints used by AsyncServicesSyncApiImpl: an initial sync keyed by session,
 * a manual sync, an automatic sync that uploads local data, and a migration fetch keyed only by
 * userId. The two GET syncs and the migration call return SyncResponse, while the automatic POST
 * returns AutomaticSyncResponse.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.sync.AutomaticSyncResponse;
import br.com.selrino.gestor.model.dto.sync.SyncResponse;

import io.reactivex.Observable;

import org.json.JSONArray;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SyncApi {

    /**
     * versionName goes as a query parameter here but as a form field in the automatic sync; a null
     * value drops it from the URL.
     */
    @GET("{userId}/establishment/{establishmentId}/sync/initial/{sessionId}")
    Observable<SyncResponse> initialSync(
            @Path("userId") Integer userId,
            @Path("establishmentId") Integer establishmentId,
            @Path("sessionId") Integer sessionId,
            @Query("versionName") String versionName
    );

    @GET("{userId}/establishment/{establishmentId}/sync/manual")
    Observable<SyncResponse> manualSync(
            @Path("userId") Integer userId,
            @Path("establishmentId") Integer establishmentId
    );

    /**
     * Form field names come from the annotations, not from parameter order. Positional callers
     * still pass twenty-three arguments, most of them JSONArray, so the order in this signature is
     * what they must match. The *Local arrays travel next to the ordinary arrays in the same form.
     */
    @FormUrlEncoded
    @POST("{userId}/establishment/{establishmentId}/sync/automatic")
    Observable<AutomaticSyncResponse> automaticSyncSynchronous(
            @Path("userId") Integer userId,
            @Path("establishmentId") Integer establishmentId,
            @Field("sessionId") Integer sessionId,
            @Field("versionName") String versionName,
            @Field("serviceOrderCount") Integer serviceOrderCount,
            @Field("rpsCount") Integer rpsCount,
            @Field("lastSync") String lastSync,
            @Field("arrayServiceOrders") JSONArray arrayServiceOrders,
            @Field("arrayVehicles") JSONArray arrayVehicles,
            @Field("arrayVehicleDamages") JSONArray arrayVehicleDamages,
            @Field("arrayClients") JSONArray arrayClients,
            @Field("arrayServiceContracts") JSONArray arrayServiceContracts,
            @Field("arrayInvoices") JSONArray arrayInvoices,
            @Field("arrayTransactions") JSONArray arrayTransactions,
            @Field("arrayServiceOrderServices") JSONArray arrayServiceOrderServices,
            @Field("arrayImages") JSONArray arrayImages,
            @Field("arrayCommissions") JSONArray arrayCommissions,
            @Field("arrayServiceOrdersLocal") JSONArray arrayServiceOrdersLocal,
            @Field("arrayPlatesLocal") JSONArray arrayPlatesLocal,
            @Field("arrayInvoicesLocal") JSONArray arrayInvoicesLocal,
            @Field("arrayTransactionsLocal") JSONArray arrayTransactionsLocal,
            @Field("arrayDiscounts") JSONArray arrayDiscounts,
            @Field("arrayServiceOrderServiceProducts") JSONArray arrayServiceOrderServiceProducts
    );

    /**
     * No establishment segment appears in this path, and the implementation sends the request
     * through a separate adapter.
     */
    @GET("{userId}/migration")
    Observable<SyncResponse> oldSync(
            @Path("userId") Integer userId
    );

}

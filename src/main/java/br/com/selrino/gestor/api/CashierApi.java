/*
 * Declares the two Retrofit form-POST endpoints for opening and closing a cashier under a user and
 * establishment path. Closing sends the cashier's own fields together with a snapshot of local
 * records as JSONArray fields, plus the counters and lastSync mark. These are the same record
 * arrays the session close and automatic sync requests carry.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.success.CloseCashierResponse;
import br.com.selrino.gestor.model.dto.success.OpenCashierResponse;

import io.reactivex.Observable;

import org.json.JSONArray;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CashierApi {

    /**
     * Attachments are sent as a String rather than a JSONArray, so the caller must serialise them
     * beforehand.
     */
    @FormUrlEncoded
    @POST("{userId}/establishment/{establishmentId}/cashiers/open")
    Observable<OpenCashierResponse> openCashier(
            @Path("userId") Integer userId,
            @Path("establishmentId") Integer establishmentId,
            @Field("openingAmount") Double openingAmount,
            @Field("arrayAttachments") String arrayAttachments
    );

    /**
     * Retrofit turns each JSONArray field into text with toString, which for org.json yields the
     * JSON text. A null value for any field leaves it out of the form, while a null path value
     * makes Retrofit throw.
     */
    @FormUrlEncoded
    @POST("{userId}/establishment/{establishmentId}/cashiers/{cashierId}/close")
    Observable<CloseCashierResponse> closeCashier(
            @Path("userId") Integer userId,
            @Path("establishmentId") Integer establishmentId,
            @Path("cashierId") Integer cashierId,
            @Field("accountId") Integer accountId,
            @Field("closingObservation") String closingObservation,
            @Field("closingPrintAbstract") String closingPrintAbstract,
            @Field("arrayCashierTransactions") JSONArray arrayCashierTransactions,
            @Field("amount") Double amount,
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
            @Field("arrayAttachments") String arrayAttachments,
            @Field("serviceOrderCount") Integer serviceOrderCount,
            @Field("rpsCount") Integer rpsCount);

}

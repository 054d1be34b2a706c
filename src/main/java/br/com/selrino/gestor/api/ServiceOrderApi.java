/*
 * Declares three service order endpoints: a payment post, a sync post and a receipt send. The
 * first two use singular field names such as arrayServiceOrder, unlike the plural names in the
 * session and sync requests. Renaming a parameter must therefore keep the annotation string the
 * server expects.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.success.PayServiceOrderResponse;
import br.com.selrino.gestor.model.dto.success.ServiceOrderResponse;
import br.com.selrino.gestor.model.dto.success.SyncServiceOrderResponse;

import io.reactivex.Observable;

import java.util.Map;

import org.json.JSONArray;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ServiceOrderApi {

    /**
     * rpsGenerate is a separate Integer from rpsCount; both are posted as given, and Retrofit
     * drops any null Integer from the form.
     */
    @FormUrlEncoded
    @POST("{userId}/establishment/{establishmentId}/serviceorders/payment")
    Observable<PayServiceOrderResponse> payServiceOrder(
            @Path("userId") Integer userId,
            @Path("establishmentId") Integer establishmentId,
            @Field("serviceOrderCount") Integer serviceOrderCount,
            @Field("rpsCount") Integer rpsCount,
            @Field("rpsGenerate") Integer rpsGenerate,
            @Field("lastSync") String lastSync,
            @Field("paymentMethodId") Integer paymentMethodId,
            @Field("arrayServiceOrder") JSONArray arrayServiceOrder,
            @Field("arrayServiceOrderService") JSONArray arrayServiceOrderService,
            @Field("arrayVehicle") JSONArray arrayVehicle,
            @Field("arrayClient") JSONArray arrayClient
    );

    @FormUrlEncoded
    @POST("{userId}/establishment/{establishmentId}/sync/serviceorder")
    Observable<SyncServiceOrderResponse> syncServiceOrder(
            @Path("userId") Integer userId,
            @Path("establishmentId") Integer establishmentId,
            @Field("lastSync") String lastSync,
            @Field("arrayServiceOrder") JSONArray arrayServiceOrder,
            @Field("arrayServiceOrderService") JSONArray arrayServiceOrderService,
            @Field("arrayVehicle") JSONArray arrayVehicle
    );

    /**
     * Every map entry becomes a form field, so the map alone defines the request body; Retrofit
     * rejects a null map with an exception.
     */
    @FormUrlEncoded
    @POST("{userId}/establishment/{establishmentId}/serviceorders/receipt/send")
    Observable<ServiceOrderResponse> sendReceipt(
            @Path("userId") Integer userId,
            @Path("establishmentId") Integer establishmentId,
            @FieldMap Map<String, String> params
    );

}

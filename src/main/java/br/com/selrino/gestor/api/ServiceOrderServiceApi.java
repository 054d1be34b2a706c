/*
 * Declares a form POST that sends a JSONArray of service order ids, posted as its JSON text, and
 * receives the service order services for them.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.success.SyncServiceOrderServiceResponse;

import io.reactivex.Observable;

import org.json.JSONArray;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ServiceOrderServiceApi {

    @FormUrlEncoded
    @POST("{userId}/establishment/{establishmentId}/serviceorder/services/list")
    Observable<SyncServiceOrderServiceResponse> syncServiceOrderServices(
            @Path("userId") Integer userId,
            @Path("establishmentId") Integer establishmentId,
            @Field("serviceOrderIds") JSONArray serviceOrderIds
    );

}

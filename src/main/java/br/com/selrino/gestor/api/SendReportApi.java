/*
 * Declares a form POST that uploads debug text as the syncDebug field; here the ids follow a
 * debugs/send prefix instead of leading the path.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.success.SendReportResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SendReportApi {

    @FormUrlEncoded
    @POST("debugs/send/{userId}/{establishmentId}")
    Observable<SendReportResponse> sendReport(
            @Path("userId") Integer userId,
            @Path("establishmentId") Integer establishmentId,
            @Field("syncDebug") String syncDebug
    );

}

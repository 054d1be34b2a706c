/*
 * Declares two overloads of the same GET for an establishment's plate list. The second adds a
 * dateTimeLimit query flag, which Retrofit writes as true or false, while the first leaves the
 * parameter off entirely.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.success.PlatesResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PlateApi {

    @GET("{userId}/establishment/{establishmentId}/sync/plates")
    Observable<PlatesResponse> platesSync(@Path("userId") Integer userId, @Path("establishmentId") Integer establishmentId);

    @GET("{userId}/establishment/{establishmentId}/sync/plates")
    Observable<PlatesResponse> platesSync(
            @Path("userId") Integer userId,
            @Path("establishmentId") Integer establishmentId,
            @Query("dateTimeLimit") boolean dateTimeLimit);
}

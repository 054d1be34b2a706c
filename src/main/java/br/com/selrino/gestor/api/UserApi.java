/*
 * Declares the form POSTs for login, two-step password recovery and password change; each is
 * answered with a LoginResponse.
 */
package br.com.selrino.gestor.api;

import br.com.selrino.gestor.model.dto.success.LoginResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface UserApi {

    @FormUrlEncoded
    @POST("user/login")
    Observable<LoginResponse> loginUser(
            @Field("email") String email,
            @Field("password") String password,
            @Field("dateTime") String dateTime,
            @Field("versionName") String versionName
    );

    /**
     * Both recovery methods are named resetPassword but post to different paths; the Map overload
     * sends each entry as its own field, so its keys are the field names.
     */
    @FormUrlEncoded
    @POST("user/password-recovery")
    Observable<LoginResponse> resetPassword(@Field("email") String email);

    @FormUrlEncoded
    @POST("user/password-recovery/reset")
    Observable<LoginResponse> resetPassword(@FieldMap Map<String, String> params);

    /**
     * Only this method puts userId in the path, and here the user segment comes before the id,
     * unlike the other APIs where the id leads.
     */
    @FormUrlEncoded
    @POST("user/{userId}/password")
    Observable<LoginResponse> changePassword(
            @Path("userId") Integer userId,
            @Field("currentPassword") String currentPassword,
            @Field("password") String password,
            @Field("passwordConfirm") String passwordConfirm
    );

}

/*
 * Turns the error body of a failed Retrofit response into an error object, using the Gson
 * converter of the matching adapter in ServiceFactory so the same field rules apply as for normal
 * replies. Both methods start from a freshly built empty object. They return it unchanged when the
 * response has no error body or the conversion throws.
 */
package br.com.selrino.gestor.api.base;

import br.com.selrino.gestor.model.dto.error.ApiAppErrorResponse;
import br.com.selrino.gestor.model.dto.error.ErrorResponse;

import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;

public class HandleUnexpectedError {

    /**
     * Only fields of ErrorResponse marked with Expose are read from the body, because the jump
     * adapter's Gson ignores every other field.
     */
    public static ErrorResponse parseError(Response<?> response) {

        ErrorResponse error = new ErrorResponse();
        try {
            Converter<ResponseBody, ErrorResponse> converter =
                    ServiceFactory.getJumpConverter(
                            ErrorResponse.class,
                            new Annotation[0]);

            ResponseBody errorResponseBody = response.errorBody();

            if (null != errorResponseBody) {
                error = converter.convert(errorResponseBody);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return error;
    }

    // Mesma coisa que a anterior, porém com um ErrorResponse específico para esta api/camada
    public static ApiAppErrorResponse parseApiAppError(Response<?> response) {

        // Fetched before the try: it reads the api-app adapter field directly, so if that adapter
        // was never built the exception reaches the caller instead of the empty default.
        Converter<ResponseBody, ApiAppErrorResponse> converter =
                ServiceFactory.getJumpApiAppConverter(
                        ApiAppErrorResponse.class,
                        new Annotation[0]);

        ApiAppErrorResponse error = new ApiAppErrorResponse();
        try {
            ResponseBody errorResponseBody = response.errorBody();
            if (null != errorResponseBody) {
                error = converter.convert(errorResponseBody);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return error;
    }
}

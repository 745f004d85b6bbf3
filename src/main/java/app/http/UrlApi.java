/*
 * Declares the Retrofit calls that HttpTask uses. Each takes its target through @Url and returns
 * the body as a String call; postForm form-encodes the map as the request body.
 */
package app.http;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface UrlApi {

    @POST
    @FormUrlEncoded
    Call<String> postForm(@Url String url, @FieldMap HashMap<String, String> params);

    @GET
    Call<String> getByUrl(@Url String url);

    @GET
    Call<String> getWithHeaders(@Url String url, @HeaderMap Map<String, String> headers);

}

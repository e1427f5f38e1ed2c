/*
 * Retrofit endpoints for the asset server: the manifest text, its MD5 file, and a streamed file
 * whose path value is taken as already URL-encoded.
 */
package de.rendavia.core.assetpipe;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

public interface AssetApi {

    @GET("MANIFEST.txt")
    Call<ResponseBody> manifest();

    @GET("MANIFEST.md5")
    Call<ResponseBody> manifestHash();

    @Streaming
    @GET("{filename}")
    Call<ResponseBody> file(@Path(value = "filename", encoded = true) String filename);

}

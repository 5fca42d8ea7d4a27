/*
 * Retrofit declaration of the backend endpoints, each returning an RxJava Observable of a Result
 * wrapper. The two list calls send their map as form-encoded fields, while visible posts with no
 * body.
 */
package com.calronix.cleaner.repository.net.interfaces;

import com.calronix.cleaner.repository.net.Result;
import com.calronix.cleaner.repository.net.dto.CategoryDTO;
import com.calronix.cleaner.repository.net.dto.VideoListDTO;
import com.calronix.cleaner.repository.net.dto.VisibleDTO;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ServiceAPI {

    @FormUrlEncoded
    @POST(ServiceAPI.BASE_URL + "app/v100/category/getList")
    Observable<Result<List<CategoryDTO>>> getCategoryList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ServiceAPI.BASE_URL + "app/v100/video/getList")
    Observable<Result<List<VideoListDTO>>> getVideoList(@FieldMap Map<String, String> params);

    @POST(ServiceAPI.BASE_URL + "visible")
    Observable<Result<VisibleDTO>> visible();

    /**
     * Interface fields are implicitly public static final, which makes this a compile-time
     * constant usable in the annotations above.
     */
    String BASE_URL = "http://cleaner.api.example/";

}

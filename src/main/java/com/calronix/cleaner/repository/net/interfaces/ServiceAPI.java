package com.calronix.cleaner.repository.net.interfaces;

import com.calronix.cleaner.repository.net.Result;
import com.calronix.cleaner.repository.net.dto.CategoryDTO;
import com.calronix.cleaner.repository.net.dto.VideoListDTO;
import com.calronix.cleaner.repository.net.dto.VisibleDTO;

import io.reactivex.m;

import java.util.List;
import java.util.Map;

import retrofit2.z.c_2;
import retrofit2.z.d;
import retrofit2.z.l;

public interface ServiceAPI {

    /**
     * The form-encoded params map is sent as the request body, and each map entry becomes one form
     * field.
     */
    @d
    @l(ServiceAPI.BASE_UR + "app/v100/category/getList")
    m<Result<List<CategoryDTO>>> getCategoryList(@c_2 Map<String, String> params);

    @d
    @l(ServiceAPI.BASE_UR + "app/v100/video/getList")
    m<Result<List<VideoListDTO>>> getVideoList(@c_2 Map<String, String> params);

    /**
     * This request takes no parameters, and the response is a single object rather than a list.
     */
    @l(ServiceAPI.BASE_UR + "visible")
    m<Result<VisibleDTO>> visible();

    /**
     * Each path above is built by concatenating onto this constant, so it must keep its trailing
     * slash.
     */
    String BASE_UR = "http://cleaner.api.example/";

}

/*
 * Builds a Retrofit client for any of the module's web API interfaces, decoding bodies with Gson
 * and returning RxJava 2 Observables. Each call re-reads the file and builds a new Retrofit, so
 * nothing is cached.
 */
package meeting.confcloud.cn.bizaudiosdk.tools;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import meeting.confcloud.cn.bizaudiosdk.PropertiesTools;
import meeting.confcloud.cn.bizaudiosdk.webservice.APIService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APITools {

    public static APIService getApiService(Context context) {
        return create(context, APIService.class);
    }

    /**
     * A web API interface at "video_api" of config.properties.
     */
    public static <T> T create(Context context, Class<T> api) {
        // Loaded first so that video_api is set. Retrofit throws if that value is missing or does
        // not end with a slash.
        PropertiesTools.getPropertiesIns(context, "config.properties");
        return new Retrofit.Builder()
                .baseUrl(PropertiesTools.getStringValue("video_api"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(api);
    }
}

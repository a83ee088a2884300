package meeting.confcloud.cn.bizaudiosdk.tools;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import meeting.confcloud.cn.bizaudiosdk.PropertiesTools;
import meeting.confcloud.cn.bizaudiosdk.webservice.APIService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APITools {

    /**
     * The web API at "video_api" of config.properties.
     */
    public static APIService getApiService(Context context) {
        PropertiesTools.getPropertiesIns(context, "config.properties");
        return new Retrofit.Builder()
                .baseUrl(PropertiesTools.getStringValue("video_api"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(APIService.class);
    }
}

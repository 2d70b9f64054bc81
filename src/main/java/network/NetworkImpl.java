package network;

import com.blankj.utilcode.util.Utils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import service.ServiceLocator;

/**
 * Makes the backend's Retrofit APIs: JSON bodies through Gson, calls as RxJava types that run
 * asynchronously on OkHttp's threads.
 */
public class NetworkImpl {
    private final Retrofit retrofit;

    public NetworkImpl(NetworkEnv env) {
        retrofit = new Retrofit.Builder()
                .baseUrl(env.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
    }

    public static NetworkImpl getInstance() {
        return ServiceLocator.getService(Utils.getApp(), RetrofitEntryPoint.class).getNetworkImpl();
    }

    public <T> T create(Class<T> api) {
        return retrofit.create(api);
    }
}

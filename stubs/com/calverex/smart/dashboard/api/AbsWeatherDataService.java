// Stand-in for the dashboard bundle's weather service, which this build does not hold.
package com.calverex.smart.dashboard.api;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.sdk.api.IResultCallback;

public abstract class AbsWeatherDataService extends MicroService {
    public abstract void refreshWeather(Double lat, Double lon, IResultCallback callback);
}

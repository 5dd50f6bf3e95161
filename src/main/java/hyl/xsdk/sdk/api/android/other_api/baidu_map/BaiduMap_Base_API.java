/*
 * Wraps the Baidu map and location SDKs behind one process-wide singleton that holds the
 * application context. setMapView binds a MapView, turns on its my-location layer and starts a
 * location client that asks for a fix every 1000 ms; each fix is drawn on that map, and the camera
 * is recentred once while isFirstLoc is set. A separate client, built by setMyLocationClient and
 * run by startMyLocationClient and stopMyLocationClient, draws nothing and sends each fix as a
 * Parcelable broadcast through Android_API. The receiver section draws coordinates the caller
 * passes to receiverLatLng on a second map. The isFirstLoc flag is shared by both maps, and the
 * caller forwards the Activity pause, resume and destroy calls to the matching methods.
 */
package hyl.xsdk.sdk.api.android.other_api.baidu_map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import hyl.xsdk.sdk.api.android.Android_API;
import hyl.xsdk.sdk.api.android.utils.L;

/**
 *
 * <p>描述：百度地图开发基础封装类</p>
 * 1,描述 ：初始化百度地图SDK（<i>初始化只能一次</i>）<br>
 * 也中使用此SDK的activity中，添加 setMapView(MapView) 给出地图<br>
 * 2,在activity的声明周期中添加 onPauseMapView(MapView)，onResumeMapView(MapView)，onDestroyBaiDuMap(MapView) 3个生命周期函数<br>
 * 3，可以使用setCurrentLocation在定位中定位到当前为止<br>
 * 4,需要获取经纬度信息可以使用 setMyLocationClient获取经纬度信息<br>
 * 5,接收wear经纬度信息显示在地图中使用setMapView_receiver给出显示地图对象，使用 receiverLatLng(reveiverLat,reveiverlon)
 *
 */
public class BaiduMap_Base_API {
	
	
	 /**
	    * SDK提供的 基本api初始化类
	    */
    private Android_API api;
	/**
	 * Single instance, created lazily by getInstance under the class lock.
	 */
	private static BaiduMap_Base_API baiduMap_api;
    /**
     * Shared by both maps: true means the next fix recentres the camera. The first fix clears it
     * and setCurrentLocation sets it again.
     */
    boolean isFirstLoc=true;
    private Context applicationContext;
    private BaiduMap baiduMap;
    /**
     * Client that feeds the map bound by setMapView; each call to setMapView replaces it.
     */
    private LocationClient locationClient;
    public static final String BROADCASE_ACTION_Get_Baidu_Map_LocationClient_Info="BROADCASE_ACTION_Get_Baidu_Map_LocationClient_Info";
    /**
     * Client that only broadcasts fixes. It is created once and reused by every later
     * setMyLocationClient call.
     */
    private LocationClient myLocationClient;
    
    
    /**
     * 初始化一次
     * @param applicationContext
     */
    private BaiduMap_Base_API(Context applicationContext){
    	// Keeps the application context rather than the argument, so the singleton, which lives as
    	// long as the process, holds no Activity.
    	this.applicationContext=applicationContext.getApplicationContext();
    	api=Android_API.getInstance(this.applicationContext);
    }
    
    /**
     * Synchronized so that concurrent first calls create one instance. Later calls ignore their
     * argument and return that instance with the context from the first call.
     */
    public static synchronized BaiduMap_Base_API getInstance(Context applicationContext){
    	if(baiduMap_api==null){
    		baiduMap_api=new BaiduMap_Base_API(applicationContext);
    		return baiduMap_api;
    	}else{
    		return baiduMap_api;
    	}
    }
	
    /**
     * 只需初始化一次即可
     */
	public void initBaiDuMapSDK(){
		  // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(applicationContext);
	}
  
	/**
	 * 设置地图
	 */
  public void setMapView(final MapView mapView){
        //地理位置
	    baiduMap=mapView.getMap();
        //开启定位图层
        baiduMap.setMyLocationEnabled(true);
        // 配置定位图层显示方式：默认的LocationMode.NORMAL普通态，icon大小30，8仿射精度圆。在位置变化时会发生从河蟹一个图标到另一个图标（地图SDK默认提供的蓝点图标）的移动动画。
        //LocationMode.FOLLOWING状态图标随着态势从一个图标动画移动到另一个图标，精度范围icon大小48，精度圆也是动画变化大小。
        //LocationMode.COMPASS朝向跟随状态，只更新方向。icon大小48，中心点小锚点，精度圆背景是浅蓝色，精度圆描边浅蓝色，icon颜色偏深蓝色。
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,true,null);
        baiduMap.setMyLocationConfigeration(config);
        //定位初始化
        // 上一个界面的定位客户端先停止, 否则被覆盖后一直定位, 其监听也一直持有旧的地图
        if(locationClient!=null&&locationClient.isStarted()){
            locationClient.stop();
        }
        // A new client and listener per bound map, so the listener captures this call's mapView
        // while writing through the current baiduMap field.
        locationClient = new LocationClient(applicationContext);
        locationClient.registerLocationListener(new BDLocationListener(){
            @Override
            public void onReceiveLocation(BDLocation location) {
              //mapview 销毁后不在处理新接受的位置
            	if (location == null || mapView == null) {
              	    return;
    	        }
                // Accuracy comes from the fix radius, and direction from the device direction that
                // setNeedDeviceDirect below requests.
                MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                            .direction(location.getDirection()).latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    
                baiduMap.setMyLocationData(locData);
                // setMapView does not reset the flag, so a map bound later recentres only after
                // setCurrentLocation has been called.
                if (isFirstLoc) {
                            isFirstLoc = false;
                            LatLng ll = new LatLng(location.getLatitude(),
                                    location.getLongitude());
                            MapStatus.Builder builder = new MapStatus.Builder();
                            // Zoom 18 centres tightly on the first fix.
                            builder.target(ll).zoom(18.0f);
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        /**Hight_Accuracy：高精度定位模式：这种定位模式下，会同时使用wifi定位和GPS定位，优先返回最高精度的定位结果；Battery_Saving：低功耗定位模式：这种定位模式下，不会使用Gps定位，只会使用网络定位(wifi、基站定位)；DeviceSensors：仅用设备定位模式：这种定位模式下，只使用GPS定位。
         */
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setNeedDeviceDirect(true);//可选，设置是否需要设备方向结果
        option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要  
        option.setOpenGps(true);// 可选，默认false,设置是否使用gps
        // Asks for bd09ll coordinates, so the latitude and longitude can go to the Baidu map
        // without conversion.
        option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系 
        option.setScanSpan(1000);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        locationClient.setLocOption(option);
        // Started only after setLocOption, so the first request already uses these options.
        locationClient.start();
  }
  
  public void onPauseMapView(MapView mapView){
	  // 在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理
      if(mapView!=null){
    	  mapView.onPause();
      }
  }
  
  public void onResumeMapView(MapView mapView){
	    // 在activity执行onResume时执行mMapView. onResume (),实现地图生命周期管理
	  if(mapView!=null){
    	  mapView.onResume();
      } 
  }
  
  /**
   * Stops the client first so no more fixes reach a map being torn down, then turns off the
   * location layer, then destroys the view.
   */
  public void onDestroyBaiDuMap(MapView mapView){
	  if(locationClient!=null){
		  if(locationClient.isStarted()){
			  locationClient.stop();
		  }
	  }
	  // 关闭定位图层
      if(baiduMap!=null){
    	  baiduMap.setMyLocationEnabled(false);  
      }
      // 在activity执行onDestroy时执行mMapView. onDestroy (),实现地图生命周期管理
      if(mapView!=null){
    	  mapView.onDestroy();
       }
  }
  
  /**
   * 此方法主要是创建一个定位客户端并设置定位参数
   * 使用方法：setMyLocationClient(参数)---->startMyLocationClient
   * 结束方法：需要用的时候开始startMyLocationClient，不需要的时候结束stopMyLocationClient
   * 重新设置的方法：stopMyLocationClient（）->setCurrentLocation->setMyLocationClient->startMyLocationClient（）
   * 获取数据：接收注册ACTION BROADCASE_ACTION_Get_Baidu_Map_LocationClient_Info
   */
    public void setMyLocationClient(int time_ms,LocationClientOption.LocationMode lm){
    	// 定位服务的客户端，只创建一次
    	if(myLocationClient==null){
    		// Only the first call builds the client and its listener. Later calls just replace the
    		// options, and the same listener keeps broadcasting.
    		myLocationClient = new LocationClient(applicationContext);
            myLocationClient.registerLocationListener(new BDLocationListener(){
            @Override
            public void onReceiveLocation(BDLocation location) {
            	// Null fixes are dropped, so receivers of the broadcast never get a null
            	// Parcelable.
            	if (location == null) {
            		return ;
    	        }
            	//定位数据返回
            	api.sendBroadcastParcelable(BROADCASE_ACTION_Get_Baidu_Map_LocationClient_Info, location);
            }
          });
    	}
        //设置定位参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(lm);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setNeedDeviceDirect(true);//可选，设置是否需要设备方向结果
        option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);// 可选，默认false,设置是否使用gps
        option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
        // time_ms is passed through unchecked; for example 5000 gives a fix every five seconds,
        // and 0 gives a single fix.
        option.setScanSpan(time_ms);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setLocationNotify(false);//可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(true);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setIsNeedAltitude(true);//可选，默认false，设置定位时是否需要海拔信息，默认不需要，除基础定位版本都可用
        // Options apply through setLocOption; the method comment above says to stop the client
        // before setting them again.
        myLocationClient.setLocOption(option);
      }

   public void startMyLocationClient(){
	      // The guard makes start a no-op before setMyLocationClient has run and when the client
	      // is already running.
	      if(myLocationClient!=null&&!myLocationClient.isStarted()){
	    		L.sdk("startMyLocationClient");
	    		myLocationClient.start(); 
	    	}
   }
       
   public void stopMyLocationClient(){
    	//停止监听
    	if(myLocationClient!=null&&myLocationClient.isStarted()){
    		L.sdk("stopMyLocationClient");
    		myLocationClient.stop();
    	}
    }
  
    public void setCurrentLocation(){
    	// The next fix recentres the camera, whether it comes from the setMapView listener or from
    	// receiverLatLng.
    	isFirstLoc=true;
    }
    
    /**
     * Maps a BDLocation result type to a Chinese label. The two offline codes share one label, and
     * any other code, error codes included, gives "定位失败", so the result is never null; for example
     * TypeGpsLocation gives "GPS定位".
     */
    public String getMessgaeOfLocation(int errorCode){
		   String result=null;
		   switch(errorCode){
		   
		   case BDLocation.TypeGpsLocation:
			   result="GPS定位";
			   break;
			   
		   case BDLocation.TypeCacheLocation:
			   result="缓存定位";
			   break;
			   
		   case BDLocation.TypeOffLineLocationNetworkFail:
		   case BDLocation.TypeOffLineLocation:
			   result="离线定位";
			   break;
			   
		   case BDLocation.TypeNetWorkLocation:
			   result="网络定位";
			   break;
			   
		   default:
			   result="定位失败";
			   break;
			   
		   }
		   
		   return result;
	   }

    

    
    
    /*-----------------------接收抬腕信息--------------------------------------*/
    private BaiduMap baiduMap_receiver;
    
	/**
	 * Binds the second map, which only shows positions passed to receiverLatLng; no location
	 * client is started here.
	 */
	public void setMapView_receiver(final MapView mapView_receiver){
        //地理位置
	     baiduMap_receiver=mapView_receiver.getMap();
         //开启定位图层
         baiduMap_receiver.setMyLocationEnabled(true);
        // 配置定位图层显示方式：默认的LocationMode.NORMAL普通态，icon大小30，8仿射精度圆。在位置变化时会发生从河蟹一个图标到另一个图标（地图SDK默认提供的蓝点图标）的移动动画。
        //LocationMode.FOLLOWING状态图标随着态势从一个图标动画移动到另一个图标，精度范围icon大小48，精度圆也是动画变化大小。
        //LocationMode.COMPASS朝向跟随状态，只更新方向。icon大小48，中心点小锚点，精度圆背景是浅蓝色，精度圆描边浅蓝色，icon颜色偏深蓝色。
         MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,true,null);
         baiduMap_receiver.setMyLocationConfigeration(config);
	}    
	
    /**
     * setMapView_receiver must have run first, because baiduMap_receiver is used here without a
     * null check.
     */
    public void receiverLatLng(double latitude,double lontitude,float accuracy,float direction){
    	MyLocationData locData = new MyLocationData.Builder().accuracy(accuracy)
                   // 此处设置开发者获取到的方向信息，顺时针0-360
                     .direction(direction).latitude(latitude)
                     .longitude(lontitude).build();
         baiduMap_receiver.setMyLocationData(locData);
         // Reads and clears the same isFirstLoc flag as the local-fix listener, so whichever
         // delivers a position first uses up the recentre.
         if (isFirstLoc) {
                     isFirstLoc = false;
                     LatLng ll = new LatLng(latitude,
                             lontitude);
                     MapStatus.Builder builder = new MapStatus.Builder();
                     builder.target(ll).zoom(18.0f);
                     baiduMap_receiver.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
         }
    }
    
    public void onPauseMapView_receiver(MapView mapView_receiver){
  	  // 在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理
        if(mapView_receiver!=null){
      	       mapView_receiver.onPause();
        }
    }
    
    public void onResumeMapView_receiver(MapView mapView_receiver){
  	    // 在activity执行onResume时执行mMapView. onResume (),实现地图生命周期管理
  	  if(mapView_receiver!=null){
  		  mapView_receiver.onResume();
      } 
    }
    
    /**
     * This map has no location client of its own, so only its layer and view are shut down.
     */
    public void onDestroyBaiDuMap_receiver(MapView mapView_receiver){
  	  // 关闭定位图层
        if(baiduMap_receiver!=null){
        	baiduMap_receiver.setMyLocationEnabled(false);  
        }
        // 在activity执行onDestroy时执行mMapView. onDestroy (),实现地图生命周期管理
        if(mapView_receiver!=null){
        	 mapView_receiver.onDestroy();
        }
    }
    

}

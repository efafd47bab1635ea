/*
 * A long-lived service that keeps a push socket open, runs one PriceWatcher per watched fastbuy
 * product and posts status-bar notifications. onCreate builds the watcher map, requests the area
 * for the current cell and restores a watcher for every saved clock. It then opens the socket,
 * registers NetworkReceiver and initializes the push SDK. After that, watchers and listeners come
 * and go through the public methods, and socket messages reach them through SocketMessageTask.
 * MsApplication binds to the service, and LocalBinder hands back the instance that getInstance
 * returns.
 */
package com.Solvivio.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.Solvivio.data.CellLocator;
import com.Solvivio.data.UserSession;
import com.Solvivio.model.FastbuyGoods;
import com.Solvivio.task.TaskManager;
import com.Solvivio.task.TaskRequest;
import com.igexin.sdk.PushManager;

import java.net.URI;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MsService extends Service {
	private final String socketUrl = "ws://push.example:3232";
	NetworkInfo networkInfo;
	ConnectivityManager connectivityManager;
	List listeners = new LinkedList();
	Context appContext;
	Handler handler = new Handler();
	private BroadcastReceiver networkReceiver = new NetworkReceiver(this);
	MsSocketClient socketClient = new MsSocketClient(this, URI.create(socketUrl));
	/**
	 * Maps a fastbuy id to its PriceWatcher. The map is created in onCreate, so the watcher
	 * methods must not run before then.
	 */
	Map priceWatchers;
	
	public static MsService getInstance(){
		return MsApplication.getInstance().getService();
	}
    
	/**
	 * Reconnects only when the client reports itself closed, so repeated start commands do not
	 * open extra connections.
	 */
	final void connectSocket(){
		if (socketClient.isClosed()) {
			socketClient.reconnect();
		}
	}
	
	/**
	 * 通知web服务器已经登录
	 * @param fastbuyId
	 */
	public void sendLogin(int fastbuyId){
		// Sends nothing unless the socket is open. For id 7 the message is
		// {"type":"login","fastbuy_id":"7"}, with the id written as a JSON string.
		if(socketClient.isOpen()){
			String s = "{\"type\":\"login\",\"fastbuy_id\":\""+fastbuyId+"\"}";
			socketClient.send(s);
		}
	}
	
	/**
	 * Removing first keeps each listener in the list at most once. Re-adding an existing listener
	 * moves it to the end of the delivery order.
	 */
	public void addListener(PushListener l){
		removeListener(l);
		listeners.add(l);
	}
	
	/**
	 * Cancels the watcher's pending re-check before dropping it from the map. A null product or an
	 * unwatched id does nothing.
	 */
	public void removeWatcher(FastbuyGoods fb)
	{
		if(fb != null && priceWatchers.containsKey(fb.getFastbuyId()))
		{
			((PriceWatcher)priceWatchers.get(fb.getFastbuyId())).removeCallbacksAndMessages(null);
			priceWatchers.remove(fb.getFastbuyId());
		}
	}
	
	/**
	 * Posts ids as the poi parameter to the area endpoint, and AreaResponseCallback saves the
	 * reply. onCreate passes the cell as "cid,lac", for example "12345,678".
	 */
	public void requestArea(String ids)
	{
		String method = "getarea";
		TaskRequest task;
		task = new TaskRequest(this, 2, new AreaResponseCallback(this), method);
		task.setUrl(ApiUrls.areaUrl);
		task.putParam("poi", ids);
		TaskManager.getInstance().execute(task);
	}
	
	/**
	 * Always notifies under id 1, so each new notice replaces the last one. Sound is added only
	 * while the tip_ring setting is 0, which is its default. Request code 100 with
	 * FLAG_CANCEL_CURRENT makes the newest intent replace any earlier pending one.
	 */
	public void showNotification(String tip, Intent intent)
	{
    	NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);     //获得通知管理器，从而允许 app 向用户通知状态栏中的事件。
        Notification notification = new Notification(R.drawable.ic_launcher, null,   System.currentTimeMillis());       //创建提示对象
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE ;   //点击后自动取消，只提醒一次
        notification.icon=R.drawable.ic_launcher;
        notification.tickerText = tip;
        UserSession session = new UserSession(this);
        if(session.getIntSetting("tip_ring", 0) == 0)
        {
            notification.defaults = Notification.DEFAULT_SOUND ;
        }
        notification.setLatestEventInfo(this, "7天拍",tip, PendingIntent.getActivity(this, 100, intent,   PendingIntent.FLAG_CANCEL_CURRENT));        //设置通知内容
        nm.notify(1, notification);        //发出状态通知
	}
	
	/**
	 * Only shows a notification with content as its text. The intent decides what opens when the
	 * user taps it.
	 */
	public void openUrl(String content, Intent intent)
	{
		showNotification(content, intent);
	}
	
	/**
	 * Connection errors are printed and swallowed. A later start command calls connectSocket,
	 * which reconnects if the client is closed.
	 */
	public void connectWebSocket(){
		try {
			socketClient.connect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeListener(PushListener l){
		if(listeners.contains(l)){
			listeners.remove(l);
		}
	}
	
	/**
	 * An existing watcher for the id receives the new product and restarts its price request.
	 * Otherwise a new watcher is started and stored.
	 */
	public void watchProduct(FastbuyGoods goods){
		if(goods != null){
			if(priceWatchers.containsKey(goods.getFastbuyId()))
			{
				((PriceWatcher)priceWatchers.get(goods.getFastbuyId())).updateProduct(goods);
			}
			else
			{
				PriceWatcher watcher = new PriceWatcher(goods);
				watcher.start();
				priceWatchers.put(goods.getFastbuyId(), watcher);
			}
		}		
	}
	
	/**
	 * Sends the same login message as sendLogin, but with fastbuy_id set to "list" instead of a
	 * product id.
	 */
	public void sendListRequest(){
		if(socketClient.isOpen()){
			String s = "{\"type\":\"login\",\"fastbuy_id\":\"list\"}";
			socketClient.send(s);
		}
	}
	
    @Override
    public IBinder onBind(Intent intent)
    {
        return new LocalBinder(this);
    }
    
    /**
     * Routes every broadcast sent through this service via the application context.
     */
    @Override
    public void sendBroadcast(Intent intent) {
    	MsApplication.getInstance().getApplicationContext().sendBroadcast(intent);
    }
    
    @Override
    public void onCreate() 
    {
    	super.onCreate();
    	// appContext must be set first, because AreaResponseCallback reads it when the area reply
    	// arrives.
    	appContext = this.getApplicationContext();
    	
    	priceWatchers = new HashMap();
    	
        UserSession session = new UserSession(appContext);
        try {
        	// A cell id or area code of -1 means the value is unknown, and then no area is
        	// requested. Lookup exceptions are printed and ignored.
        	CellLocator location = new CellLocator(this);
            int cid = location.getCid();
            int lac = location.getLac();
            if(cid != -1 && lac != -1)
            	requestArea(cid+","+lac);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Every saved clock becomes a running watcher, so price checks resume each time the
        // service is created.
        Set<Integer> clockIds = (Set<Integer>) session.getClockStore().getClockIds();
    	for(int id : clockIds){
    		FastbuyGoods product = session.getClockStore().getClock(id);
    		PriceWatcher watcher = new PriceWatcher(product);
    		watcher.start();
			priceWatchers.put(product.getFastbuyId(), watcher);
    	}
    	
    	connectWebSocket();
    	
   		// NetworkReceiver is registered for connectivity changes, screen-on and user-present
   		// broadcasts.
   		IntentFilter filter = new IntentFilter();
   		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
   		filter.addAction("android.intent.action.SCREEN_ON");
   		filter.addAction("android.intent.action.USER_PRESENT");
   		registerReceiver(networkReceiver, filter);
   		
   		Log.d("GetuiSdkDemo", "initializing sdk...");
		PushManager.getInstance().initialize(this.getApplicationContext());
    }
      
    @Override
    public void onDestroy() {
        unregisterReceiver(networkReceiver);
        // Pending watcher callbacks are cancelled so that none fires after destruction. The map
        // entries themselves remain.
        for (Object watcher : priceWatchers.values()) {
            ((PriceWatcher) watcher).removeCallbacksAndMessages(null);
        }
    	super.onDestroy();
    	socketClient.close();
    }
      
    @Override
    public synchronized void onStart(Intent intent, int startId) {
    	connectSocket();
    }
}

/*
 * Service that does no work of its own: its lifecycle methods are empty and it cannot be bound.
 */
package gartedor.com.Other;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MyService extends Service{

    public MyService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(Intent intent, int flags,int startId)
    {
        // START_STICKY asks the system to recreate the service after killing it for memory,
        // possibly with a null intent.
        return START_STICKY;
    }
    @Override
    public void onDestroy()
    {
    }
}

package br.com.brarirex.forcadevenda.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.com.brarirex.forcadevenda.utilities.application.interfaces.IApplication;

import com.brarirex.utilities.factory.implementation.Factory;

/**
 * General helpers of the app.
 */
public class Utils {

    /**
     * Whether the device has a network connection, read from the application's current context.
     */
    public static boolean isOnline() {
        Context context = Factory.getInstance().getInstanceFor(IApplication.class).getContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}

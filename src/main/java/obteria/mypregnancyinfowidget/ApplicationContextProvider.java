package obteria.mypregnancyinfowidget;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application. It keeps the application context for classes such as DBHelper that have
 * none of their own.
 */
public class ApplicationContextProvider extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

}

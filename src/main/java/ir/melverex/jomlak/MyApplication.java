/*
 * Sets up the process-wide application: multidex, AppCompat vector drawables from resources, the
 * iOS-style emoji set, and the push SDK's task registry.
 */
package ir.melverex.jomlak;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;

import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import co.ronash.pushe.task.TaskRegistry;

public class MyApplication extends MultiDexApplication  {

    @Override protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // MultiDex.install belongs in attachBaseContext so that secondary dex files are loaded
        // before onCreate runs any code.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        EmojiManager.install(new IosEmojiProvider());
        // Picks the push SDK's task scheduler; android-job's creator of its jobs is added here.
        TaskRegistry.getInstance(this);
    }

}

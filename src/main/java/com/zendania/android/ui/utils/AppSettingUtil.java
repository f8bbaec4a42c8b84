/*
 * Reads boolean feature switches from the app_setting.properties file in the app's assets. Each
 * getter reloads the file, and returns false when the file cannot be read, the key is absent, or
 * the value is not "true".
 */
package com.zendania.android.ui.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppSettingUtil
{

    private static final String APP_SETTING_FILE = "app_setting.properties";
    /**
     * Overwritten on every load; the getters use the returned reference, not this field.
     */
    private static Properties properties;      //自定义配置文件

    private static Properties getProperties(String name, Context context)
    {
        try
        {
            InputStream inputStream = context.getAssets().open(name);
            properties = new Properties();   //属性集合对象
            properties.load(inputStream);    //将属性文件流装载到Properties对象中
            inputStream.close();      //关闭流
        } catch (IOException e)
        {
            e.printStackTrace();
            // A null return tells the getters to keep their false default.
            return null;
        }
        return properties;
    }

    /**
     * <p>在asset文件夹下查看app_setting.properties文件
     * <p>这里返回的Boolean值为true时，显示大logo
     */
    public static boolean getIsHomeActionBarUsingBigLogo(Context context)
    {

        Properties properties = getProperties(APP_SETTING_FILE, context);

        final String KEY = "isHomeActionBarUsingBigLogo";
        boolean isHomeActionBarUsingBigLogo = false;

        if (properties != null)
            if (properties.containsKey(KEY))
            {
                // parseBoolean ignores case: "TRUE" gives true, while "yes" or "1" give false.
                isHomeActionBarUsingBigLogo = Boolean.parseBoolean(properties.getProperty(KEY));
            }

        return isHomeActionBarUsingBigLogo;
    }

    /**
     * <p>在asset文件夹下查看app_setting.properties文件
     */
    public static boolean getIsFragmentFactoryNeedSet(Context context)
    {
        Properties properties = getProperties(APP_SETTING_FILE, context);

        final String KEY = "isFragmentFactoryNeedSet";
        boolean isSet = false;

        if (properties != null)
            if (properties.containsKey(KEY))
            {
                isSet = Boolean.parseBoolean(properties.getProperty(KEY));
            }

        return isSet;
    }
}

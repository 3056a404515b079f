/*
 * Static state shared by the screens: every field but imageLoader and defaultFbLogin is null or
 * zero until set, which AdminModes does from the server's app data before MainActivity opens and
 * reads them.
 */
package com.appkuma.como.library;

import android.graphics.Typeface;

import unnamed.AppConfig2;
import unnamed.DataSource;
import unnamed.ImageLoader;
import unnamed.RequestHelper;
import unnamed.RouteResolver;
import unnamed.ScreenConfig;
import unnamed.UrlBuilder;

/**
 * The loaded app. AdminModes fills these fields from the app data; the screens read them.
 */
public class App {
    public static final String LOGGED_IN = "login";
    public static final String NOT_LOGGED_IN = "logout";
    public static String defaultFbLogin = NOT_LOGGED_IN;

    public static String appId;
    public static AppConfig2 theme;
    public static UrlBuilder urlBuilder;
    public static RouteResolver routeResolver;
    public static DataSource dataSource;
    /**
     * Made when the class loads, so its memory cache spans every app loaded in the process.
     */
    public static ImageLoader imageLoader = new ImageLoader();
    public static Typeface typeface;
    public static ScreenConfig screenConfig;
    public static RequestHelper requestHelper;
    public static int adminMode;
    public static String userId;
    public static String token;
}

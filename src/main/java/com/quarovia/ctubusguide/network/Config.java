/*
 * Gathers the service base address, endpoint and parameter names, extra keys, a phone pattern and
 * several int codes as interface constants, which are implicitly public, static and final.
 * BASE_URL is computed once, when the interface is initialized, so setting the system property
 * after that has no effect.
 */
package com.quarovia.ctubusguide.network;

/**
 * Interface having config constants
 */
public interface Config {

    //url; the system property "transit.base.url" overrides the base
    String BASE_URL = System.getProperty("transit.base.url", "https://transit-api.example/CTUWEBSERVICES/CTUShellter.asmx/");

    String URL_ROUTES = "GetRoutes";
    String URL_STOPS = "GetShellter";
    String URL_PLACES = "GETSHELLTERDISTINCT";
    String URL_ROUTES_BY_TIME = "GetRouteWaywithtimeNew";
    String URL_ROUTES_BY_STOPS = "GetRoutebyShellterid";
    String URL_FEEDBACK = "SAVE_FEEDBACK";
    String URL_ROUTES_BETWEEN_STOPS = "CTU_SP_BetweenRoutes";

    //params url
    String PARAM_URL_ROUTES_BY_TIME_ROUTE_NAME = "Route_Name";
    String PARAM_URL_ROUTES_BY_STOPS_ID = "Shellterid";
    String PARAM_URL_FEEDBACK_NAME = "Name";
    String PARAM_URL_FEEDBACK_PHONE = "Phone";
    String PARAM_URL_FEEDBACK_EMAIL = "Email";
    String PARAM_URL_FEEDBACK_MSG = "Feedback";
    String PARAM_URL_ROUTES_BETWEEN_STOPS_UP = "Up";
    String PARAM_URL_ROUTES_BETWEEN_STOPS_DOWN = "Down";

    //others
    String EXTRA_ROUTE_TIME = "RouteTime";
    String EXTRA_SHELTER_NAME = "ShelterName";
    String EXTRA_ROUTE_ID = "RouteId";
    String EXTRA_ROUTE_NAME = "RouteName";

    String EXTRA_SOURCE = "Source";
    String EXTRA_DESTINATION = "Destination";

    String EXTRA_STOP_ID = "StopId";
    String EXTRA_STOP_NAME = "StopName";
    String EXTRA_STOP_TYPE = "StopType";

    /**
     * Matches exactly ten ASCII digits and nothing else: "0123456789" passes, while
     * "+910123456789" or "01234 56789" fail.
     */
    String PATTERN_PHONE = "^[0-9]{10}$";

    int TYPE_FROM = 701;
    int TYPE_TO = 702;
    int SPLASH_DELAY = 1500;
    int PERMISSIONS_REQUEST_CALL = 599;
}

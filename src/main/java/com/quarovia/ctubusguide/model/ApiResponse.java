/*
 * Holds the web service's reply shapes as inner classes, one per kind of reply: places, routes,
 * stops, routes leaving a stop, and routes running between two stops. Gson's @SerializedName ties
 * a field to a JSON key with a different name. A field without it is tied to a key spelled exactly
 * like the field, capitals included, so renaming an unannotated field changes which key it reads.
 * Each type is plain data with getters and setters and no checks, so a field whose key is absent
 * keeps its Java default, null for these strings.
 */
package com.quarovia.ctubusguide.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The nested classes are not static, so creating one in Java code needs an enclosing ApiResponse
 * instance, as in outer.new Places().
 */
public class ApiResponse {

    public class Places {
        /**
         * The JSON key "Shellter" fills PlaceName, so getPlaceName returns whatever the service
         * sends under that key.
         */
        @SerializedName("Shellter")
        private String PlaceName;

        public String getPlaceName() {
            return PlaceName;
        }

        public void setPlaceName(String placeName) {
            PlaceName = placeName;
        }
    }

    public class Routes {
        /**
         * RouteName, RouteId and Status carry no annotation, so they bind to keys spelled exactly
         * as these names.
         */
        private String RouteName;
        private String RouteId;
        /**
         * RouteSource and RouteDestination are read from the keys "Source" and "Desitnation". Each
         * key string must match the service's key character for character, or the field stays
         * null.
         */
        @SerializedName("Source")
        private String RouteSource;
        @SerializedName("Desitnation")
        private String RouteDestination;
        private String Status;

        public String getStatus() {
            return Status;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public String getRouteName() {
            return RouteName;
        }

        public void setRouteName(String routeName) {
            RouteName = routeName;
        }

        public String getRouteId() {
            return RouteId;
        }

        public void setRouteId(String routeId) {
            RouteId = routeId;
        }

        public String getRouteSource() {
            return RouteSource;
        }

        public void setRouteSource(String routeSource) {
            RouteSource = routeSource;
        }

        public String getRouteDestination() {
            return RouteDestination;
        }

        public void setRouteDestination(String routeDestination) {
            RouteDestination = routeDestination;
        }
    }

    public class Stops {
        /**
         * Shellter binds by its own name, while StopId and StopName come from "ShellterID" and
         * "ShellterName", so one stop record fills three shelter-related fields from three
         * different keys.
         */
        private String Shellter;
        @SerializedName("ShellterID")
        private String StopId;
        private String Status;
        private String RouteId;
        @SerializedName("ShellterName")
        private String StopName;
        /**
         * The key for this field is "Statustype" with a lowercase t, which is a different spelling
         * from the Shelters model's StatusType.
         */
        private String Statustype;

        public String getShellter() {
            return Shellter;
        }

        public void setShellter(String shellter) {
            Shellter = shellter;
        }

        public String getStopId() {
            return StopId;
        }

        public void setStopId(String stopId) {
            StopId = stopId;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public String getRouteId() {
            return RouteId;
        }

        public void setRouteId(String routeId) {
            RouteId = routeId;
        }

        public String getStopName() {
            return StopName;
        }

        public void setStopName(String stopName) {
            StopName = stopName;
        }

        public String getStatustype() {
            return Statustype;
        }

        public void setStatustype(String statustype) {
            Statustype = statustype;
        }
    }

    public class RoutesFromStop {
        private String RouteId;
        private String RouteName;
        /**
         * Srno and BusTime stay strings exactly as sent and are never parsed, so sorting them
         * gives text order, where "10" comes before "9".
         */
        private String Srno;
        private String BusTime;
        /**
         * The key "ShellterName" fills RouteDestination here, so getRouteDestination returns the
         * shelter name the service sends.
         */
        @SerializedName("ShellterName")
        private String RouteDestination;

        public String getRouteName() {
            return RouteName;
        }

        public void setRouteName(String routeName) {
            RouteName = routeName;
        }

        public String getRouteId() {
            return RouteId;
        }

        public void setRouteId(String routeId) {
            RouteId = routeId;
        }

        public String getSrno() {
            return Srno;
        }

        public void setSrno(String srno) {
            Srno = srno;
        }

        public String getBusTime() {
            return BusTime;
        }

        public void setBusTime(String busTime) {
            BusTime = busTime;
        }

        public String getRouteDestination() {
            return RouteDestination;
        }

        public void setRouteDestination(String routeDestination) {
            RouteDestination = routeDestination;
        }
    }

    public class RoutesBetweenStop {
        private String NR;
        private String RouteId;
        private String RouteName;
        private String Status;
        /**
         * col is lowercase and unannotated, so it binds only to a key spelled "col".
         */
        private String col;
        /**
         * Being transient, IsSelected and stopDetailsList are skipped by Gson in both directions.
         * They are never filled from a reply, so they start at 0 and null until their setters run,
         * and they are never written out.
         */
        private transient int IsSelected = 0;
        private transient List<StopDetails> stopDetailsList;

        public List<StopDetails> getStopDetailsList() {
            return stopDetailsList;
        }

        public void setStopDetailsList(List<StopDetails> stopDetailsList) {
            this.stopDetailsList = stopDetailsList;
        }

        public int getIsSelected() {
            return IsSelected;
        }

        public void setIsSelected(int isSelected) {
            IsSelected = isSelected;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public String getRouteName() {
            return RouteName;
        }

        public void setRouteName(String routeName) {
            RouteName = routeName;
        }

        public String getRouteId() {
            return RouteId;
        }

        public void setRouteId(String routeId) {
            RouteId = routeId;
        }

        public String getNR() {
            return NR;
        }

        public void setNR(String NR) {
            this.NR = NR;
        }

        public String getCol() {
            return col;
        }

        public void setCol(String col) {
            this.col = col;
        }

        /**
         * StopDetails is an inner class of RoutesBetweenStop, so an instance needs an enclosing
         * RoutesBetweenStop. Its keys are "ShelterName" and "ShelterId", spelled with one l,
         * unlike the "Shellter" keys above.
         */
        public class StopDetails {
            private String ShelterName;
            private String ShelterId;

            public String getShelterId() {
                return ShelterId;
            }

            public void setShelterId(String shelterId) {
                ShelterId = shelterId;
            }

            public String getShelterName() {
                return ShelterName;
            }

            public void setShelterName(String shelterName) {
                ShelterName = shelterName;
            }
        }
    }
}

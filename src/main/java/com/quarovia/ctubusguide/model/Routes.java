/*
 * Gathers route-related values in one mutable object: route identity and endpoints, length,
 * department, frequency, buses, a shelter name and id, a bus time, and lists of Shelters and Time
 * entries. Every value is text except the selection flag. No method checks or converts anything,
 * so a field that is never set stays null. There are no annotations, so any mapping from JSON uses
 * the field names exactly as written, capitals included.
 */
package com.quarovia.ctubusguide.model;

import java.util.List;

/**
 * Class is model used for routes
 */
public class Routes {
    private String SrNo;
    private String RouteId;
    private String BusTime;
    private String ShelterName;
    private String ShelterID;
    private String RouteName;
    private String RouteSource;
    private String RouteDestination;
    private String RouteLength;
    private String RouteDepartment;
    private String RouteFreq;
    private String RouteBuses;
    private String Status;
    private String NR;
    /**
     * IsSelected is a primitive int, so a new object starts at 0 rather than null.
     */
    private int IsSelected;
    /**
     * Shelter, ShelterName and ShelterID are separate fields, and setting one never updates the
     * others.
     */
    private String Shelter;
    /**
     * sheltersList has package access, unlike the other fields, so classes in this package can
     * read or replace it without calling getSheltersList.
     */
    List<Shelters> sheltersList;
    private List<Time> TimeList;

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

    public String getShelter() {
        return Shelter;
    }

    public void setShelter(String shelter) {
        Shelter = shelter;
    }

    public String getShelterID() {
        return ShelterID;
    }

    public void setShelterID(String shelterID) {
        ShelterID = shelterID;
    }

    public String getRouteLength() {
        return RouteLength;
    }

    public void setRouteLength(String routeLength) {
        RouteLength = routeLength;
    }

    public String getRouteFreq() {
        return RouteFreq;
    }

    public void setRouteFreq(String routeFreq) {
        RouteFreq = routeFreq;
    }

    public String getRouteBuses() {
        return RouteBuses;
    }

    public void setRouteBuses(String routeBuses) {
        RouteBuses = routeBuses;
    }

    public String getRouteDepartment() {
        return RouteDepartment;
    }

    public void setRouteDepartment(String routeDepartment) {
        RouteDepartment = routeDepartment;
    }

    public String getShelterName() {
        return ShelterName;
    }

    public void setShelterName(String shelterName) {
        ShelterName = shelterName;
    }

    public List<Time> getTimeList() {
        return TimeList;
    }

    /**
     * setTimeList stores the caller's list reference itself, so later changes the caller makes to
     * that list show through getTimeList.
     */
    public void setTimeList(List<Time> timeList) {
        TimeList = timeList;
    }

    public String getSrNo() {
        return SrNo;
    }

    public void setSrNo(String srNo) {
        SrNo = srNo;
    }

    public String getBusTime() {
        return BusTime;
    }

    public void setBusTime(String busTime) {
        BusTime = busTime;
    }

    public List<Shelters> getSheltersList() {
        return sheltersList;
    }

    public void setSheltersList(List<Shelters> sheltersList) {
        this.sheltersList = sheltersList;
    }

    public int getIsSelected() {
        return IsSelected;
    }

    public void setIsSelected(int isSelected) {
        IsSelected = isSelected;
    }

    public String getNR() {
        return NR;
    }

    public void setNR(String NR) {
        this.NR = NR;
    }

    public String getRouteDestination() {
        return RouteDestination;
    }

    public void setRouteDestination(String routeDestination) {
        RouteDestination = routeDestination;
    }

    public String getRouteSource() {
        return RouteSource;
    }

    public void setRouteSource(String routeSource) {
        RouteSource = routeSource;
    }
}

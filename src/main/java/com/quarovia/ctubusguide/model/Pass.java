/*
 * Holds one pass entry as four strings: category, nature, area and rate. The constructor sets all
 * four at once, and the setters replace single values later. Rate stays text, so any arithmetic
 * needs parsing by the caller.
 */
package com.quarovia.ctubusguide.model;

public class Pass {

    private String Category;
    private String Nature;
    private String Area;
    private String Rate;

    public Pass(String category, String nature, String area, String rate) {
        Category = category;
        Nature = nature;
        Area = area;
        Rate = rate;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getNature() {
        return Nature;
    }

    public void setNature(String nature) {
        Nature = nature;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getRate() {
        return Rate;
    }

    public void setRate(String rate) {
        Rate = rate;
    }
}

/*
 * Holds one top-level entry of a three-level address tree: a name, its cities, and each city's
 * areas as plain strings. Implementing IPickerViewData lets a picker list these entries by name.
 */
package com.jaldatia.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class AddressEntity implements IPickerViewData {
    private String name;
    private List<City> city;

    @Override
    public String getPickerViewText() {
        return name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<City> getCity() {
        return city;
    }

    public void setCity(List<City> city) {
        this.city = city;
    }

    /**
     * City is not an IPickerViewData itself, and its areas are bare strings.
     */
    public static class City {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }
    }
}

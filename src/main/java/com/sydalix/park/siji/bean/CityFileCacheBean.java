package com.sydalix.park.siji.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable cache of city name to city id rows, kept as a list that is searched linearly by
 * exact name.
 */
public class CityFileCacheBean implements Serializable {

    public List<Rows> cities;

    public CityFileCacheBean() {
        cities = new ArrayList<Rows>();
    }

    /**
     * Returns the id of the first row whose name equals the given name, or -999 when none matches;
     * a null or empty name is looked up as "北京市" instead. Every row's name must be non-null.
     */
    public long getCityId(String cityName) {
        long id = -999;
        String name = cityName;
        if (TextUtils.isEmpty(cityName)) {
            name = "北京市";
        }
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).name.equals(name)) {
                id = cities.get(i).id;
                break;
            }
        }
        return id;
    }

    /**
     * Matches rows by name: an existing row only has its id replaced, so the list never holds two
     * rows with the same name.
     */
    public void addOrUpdateRow(Rows row) {
        boolean hasRow = false;
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).name.equals(row.name)) {
                hasRow = true;
                cities.get(i).id = row.id;
                break;
            }
        }
        if (!hasRow) {
            cities.add(row);
        }
    }

    public static class Rows implements Serializable {
        public String name;
        public long id;
    }
}

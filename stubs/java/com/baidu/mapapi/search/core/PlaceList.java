// Stand-in for the Baidu map SDK (search) in this project's Robolectric host: the place list (baidu/places.tsv) the searches and fixes answer from.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlaceList {
    public static final double NEAR_METRES = 50000;

    public static final class Place {
        public final String uid, country, province, city, district, name, address;
        public final LatLng location;

        Place(String uid, String[] f) {
            this.uid = uid;
            country = f[0];
            province = f[1];
            city = f[2];
            district = f[3];
            name = f[4];
            address = f[5];
            location = new LatLng(Double.parseDouble(f[6]), Double.parseDouble(f[7]));
        }

        public String street() {
            return address.replaceFirst("[0-9]+号$", "");
        }

        public PoiInfo toPoi() {
            PoiInfo poi = new PoiInfo();
            poi.name = name;
            poi.uid = uid;
            poi.address = district + address;
            poi.city = city;
            poi.location = location;
            return poi;
        }
    }

    private static List<Place> places;

    private static synchronized List<Place> places() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    PlaceList.class.getResourceAsStream("/baidu/places.tsv"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        list.add(new Place(String.valueOf(list.size() + 1), line.split("\t")));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            places = list;
        }
        return places;
    }

    public static List<Place> match(String city, String keyword) {
        List<Place> found = new ArrayList<>();
        for (Place p : places()) {
            if (city != null && p.city.startsWith(city) && (p.name.contains(keyword) || p.address.contains(keyword))) {
                found.add(p);
            }
        }
        return found;
    }

    public static List<Place> near(final LatLng point, double radiusMetres) {
        List<Place> found = new ArrayList<>();
        for (Place p : places()) {
            if (distance(point, p.location) <= radiusMetres) {
                found.add(p);
            }
        }
        Collections.sort(found, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(point, a.location), distance(point, b.location));
            }
        });
        return found;
    }

    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}

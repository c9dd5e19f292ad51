/*
 * Loads the area table once, in the constructor, into three collections: a province list in file
 * order, a province-to-cities map and a city-to-counties map. Fields split on tabs, and the
 * getters return the live collections.
 */
package com.norbevan.utils;

import android.content.Context;

import com.norbevan.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Provinces, their cities and the cities' counties, read from res/raw/area
 * (one city a line: province, city, counties split by commas).
 */
public class CityPicker {
	private List<String> province_list = new ArrayList<String>();
	private HashMap<String, List<String>> city_map = new LinkedHashMap<String, List<String>>();
	private HashMap<String, List<String>> couny_map = new LinkedHashMap<String, List<String>>();

	public CityPicker(Context context) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.area), "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.split("\t");
				if (f.length < 3) continue;
				// A province seen for the first time starts its city list, so province_list keeps
				// first-appearance order with no duplicates.
				if (!city_map.containsKey(f[0])) {
					province_list.add(f[0]);
					city_map.put(f[0], new ArrayList<String>());
				}
				city_map.get(f[0]).add(f[1]);
				// Keyed by city name alone, so a later line with the same city replaces the
				// earlier counties; Arrays.asList lists are fixed-size.
				couny_map.put(f[1], Arrays.asList(f[2].split(",")));
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public List<String> getProvince_list() {
		return province_list;
	}

	public HashMap<String, List<String>> getCity_map() {
		return city_map;
	}

	public HashMap<String, List<String>> getCouny_map() {
		return couny_map;
	}
}

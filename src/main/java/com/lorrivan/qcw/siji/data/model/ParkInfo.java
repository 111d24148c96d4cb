/*
 * Park model parsed from JSON for the map, the list and the detail view. parse keeps nullable
 * numbers null when their keys are absent, builds the nested prices, charge standards and tag
 * lists, and leaves the arrays and lists empty when the JSON omits them. Price renders a free text
 * for a zero amount, otherwise the currency sign, the formatted amount and the unit.
 */
package com.lorrivan.qcw.siji.data.model;

import android.content.Context;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.util.MoneyFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 停车场: 地图和列表中的停车场, 以及停车场详情(收费标准、位置标签)
 */
public class ParkInfo implements Serializable {

    public long id;
    public Long sourceId;
    /** 摇车位超时推荐的停车场: 停车场编号和需求id */
    public String parkId;
    public Long demandId;
    public String name;
    public String address;
    /** 距离, 如 "1.2km" */
    public String distance;
    public String latitude;
    public String longitude;
    /** 每小时价格, 0 为免费 */
    public Double price;
    public String priceText;
    public Integer places;
    public Integer idlePlaces;
    public String businessTime;
    public Price preferentialPrice;
    public Price overnightPrice;
    public Price highestPrice;
    /**
     * Starts empty so callers can iterate without a null check when the JSON has no
     * charge_standards.
     */
    public ChargeStandard[] chargeStandards = new ChargeStandard[0];
    public String chargeDesc;
    /** 停车场的位置标签, 如 "商场(3)" */
    public ArrayList tags = new ArrayList();
    /** 可以添加的位置标签 */
    public ArrayList tagOptions = new ArrayList();

    /** 价格: 金额和单位 */
    public static class Price implements Serializable {
        public double amount;
        public String unit;

        public String getDisplayText(Context context) {
            // Only an amount of exactly 0 shows free. For example, amount 5 with unit "/h" gives
            // the rmb string, MoneyFormatter's text for 5, then "/h".
            if (amount == 0) {
                return context.getString(R.string.free);
            }
            return context.getString(R.string.rmb) + MoneyFormatter.format(amount) + unit;
        }
    }

    /** 收费标准: 时段和价格 */
    public static class ChargeStandard implements Serializable {
        public String period;
        public String price;
    }

    public static ParkInfo parse(JSONObject json) {
        ParkInfo park = new ParkInfo();
        park.id = json.optLong("id");
        // optLong returns 0 for a missing key, so sourceId and demandId become 0 rather than null.
        park.sourceId = json.optLong("source_id");
        // The null fallback keeps parkId null when the key is absent, where optString(key) alone
        // would give an empty string; businessTime and chargeDesc use the same fallback.
        park.parkId = json.optString("park_id", null);
        park.demandId = json.optLong("demand_id");
        park.name = json.optString("name");
        park.address = json.optString("address");
        park.distance = json.optString("distance");
        park.latitude = json.optString("lat");
        park.longitude = json.optString("lon");
        // The has checks keep price, places and idlePlaces null when their keys are absent, which
        // lets ParkListAdapter tell a missing price from a price of 0.
        park.price = json.has("price") ? json.optDouble("price") : null;
        park.priceText = json.optString("price_text");
        park.places = json.has("places") ? json.optInt("places") : null;
        park.idlePlaces = json.has("idle_places") ? json.optInt("idle_places") : null;
        park.businessTime = json.optString("business_time", null);
        park.preferentialPrice = price(json.optJSONObject("preferential_price"));
        park.overnightPrice = price(json.optJSONObject("overnight_price"));
        park.highestPrice = price(json.optJSONObject("highest_price"));
        JSONArray standards = json.optJSONArray("charge_standards");
        if (standards != null) {
            // The array is sized to the JSON length, and each slot gets its own ChargeStandard.
            park.chargeStandards = new ChargeStandard[standards.length()];
            for (int i = 0; i < standards.length(); i++) {
                park.chargeStandards[i] = new ChargeStandard();
                park.chargeStandards[i].period = standards.optJSONObject(i).optString("period");
                park.chargeStandards[i].price = standards.optJSONObject(i).optString("price");
            }
        }
        park.chargeDesc = json.optString("charge_desc", null);
        JSONArray tags = json.optJSONArray("tags");
        // The null check in the loop condition means an absent array runs no iterations.
        for (int i = 0; tags != null && i < tags.length(); i++) {
            // Tags are flattened into display strings: name "mall" with count 3 becomes "mall(3)",
            // and a missing count gives "(0)".
            park.tags.add(tags.optJSONObject(i).optString("name") + "(" + tags.optJSONObject(i).optInt("count") + ")");
        }
        JSONArray options = json.optJSONArray("tag_options");
        for (int i = 0; options != null && i < options.length(); i++) {
            park.tagOptions.add(options.optString(i));
        }
        return park;
    }

    /**
     * A null object gives null, so a price object absent from the JSON stays null on the park.
     */
    private static Price price(JSONObject json) {
        if (json == null) {
            return null;
        }
        Price price = new Price();
        price.amount = json.optDouble("amount");
        price.unit = json.optString("unit");
        return price;
    }
}

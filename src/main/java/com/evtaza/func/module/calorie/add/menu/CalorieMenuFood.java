/*
 * Keeps a food's values per 100 g and the grams eaten as strings, and derives everything shown
 * from them. Portion values scale each per-100 g figure by quantity / 100 and round to one
 * decimal. num turns any string into a number, treating blank or bad input as 0, and text formats
 * results for display. CalorieMenu sums the portion getters for a meal's totals.
 */
package com.evtaza.func.module.calorie.add.menu;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * A food eaten in a meal: its values per 100 g and the portion eaten. Stored as JSON inside the
 * day's row of calorie_menu, so only the fields are kept; totals are worked out from them.
 */
public class CalorieMenuFood {
    private static final BigDecimal HUNDRED = new BigDecimal(100);

    private String name;
    private String imgUrl;
    /**
     * kcal per 100 g.
     */
    private String galories;
    /**
     * Grams per 100 g.
     */
    private String carbohydrate;
    private String protein;
    private String fat;
    /**
     * The portion in grams.
     */
    private String quantity = "100";
    /**
     * The portion option last picked in the food dialog.
     */
    private int index = -1;

    public CalorieMenuFood() {
    }

    /**
     * A copy of a food as listed (values per 100 g), with the default portion.
     */
    public CalorieMenuFood(CalorieMenuFood food) {
        // quantity and index are not copied, so the copy starts at 100 g with index -1, whatever
        // the source food had.
        this.name = food.name;
        this.imgUrl = food.imgUrl;
        this.galories = food.galories;
        this.carbohydrate = food.carbohydrate;
        this.protein = food.protein;
        this.fat = food.fat;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getGalories() {
        return galories;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The portion as shown, e.g. "150克".
     */
    public String getUnit() {
        // Quantity passes through num and text, so "150.0" shows as "150克" and a blank quantity as
        // "0克".
        return text(num(quantity)) + "克";
    }

    /**
     * kcal of the portion.
     */
    public String getSumValue() {
        // With 52 kcal per 100 g and quantity "150": 52 × 150 / 100 = 78.0, shown as "78".
        return text(portion(galories));
    }

    public String getCarbohydrateValue() {
        return text(portion(carbohydrate));
    }

    public String getProteinValue() {
        return text(portion(protein));
    }

    public String getFatValue() {
        return text(portion(fat));
    }

    /**
     * The nutrition facts per 100 g shown in the food dialog.
     */
    public List<CalorieHeatDetail> getHeatDetailList() {
        List<CalorieHeatDetail> list = new ArrayList<>();
        list.add(new CalorieHeatDetail("热量", text(num(galories)), "千卡"));
        list.add(new CalorieHeatDetail("碳水化合物", text(num(carbohydrate)), "克"));
        list.add(new CalorieHeatDetail("蛋白质", text(num(protein)), "克"));
        list.add(new CalorieHeatDetail("脂肪", text(num(fat)), "克"));
        return list;
    }

    private BigDecimal portion(String per100g) {
        // Multiplies before dividing so nothing is lost early, then rounds half up to one decimal:
        // protein 2.6 at 150 g gives 390 / 100 = 3.9; a missing value or quantity gives 0.
        return num(per100g).multiply(num(quantity)).divide(HUNDRED, 1, RoundingMode.HALF_UP);
    }

    /**
     * A numeric string as a number; empty or malformed strings count as 0.
     */
    static BigDecimal num(String value) {
        // Surrounding spaces are ignored, so " 12.5 " reads as 12.5.
        if (value == null || value.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        // Anything BigDecimal cannot parse, such as "12g", becomes 0 instead of throwing, so one
        // bad field cannot break a meal's totals.
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * At most one decimal, no trailing zeros: 12.50 gives "12.5", 3.0 gives "3".
     */
    static String text(BigDecimal value) {
        BigDecimal scaled = value.setScale(1, RoundingMode.HALF_UP).stripTrailingZeros();
        // stripTrailingZeros can give exponent form for whole tens, 100.0 becoming 1E+2 with scale
        // -2; setScale(0) turns that back into "100".
        return scaled.scale() < 0 ? scaled.setScale(0).toPlainString() : scaled.toPlainString();
    }
}

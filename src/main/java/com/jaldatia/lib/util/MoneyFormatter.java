/*
 * Rounds half up to two places through BigDecimal: 2.345 gives "2.35" and 0 gives "0.00";
 * formatAmount is an alias.
 */
package com.jaldatia.lib.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts of money in yuan, shown with two decimals: 12.5 gives "12.50".
 */
public class MoneyFormatter {

    public static String format(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatAmount(double amount) {
        return format(amount);
    }
}
